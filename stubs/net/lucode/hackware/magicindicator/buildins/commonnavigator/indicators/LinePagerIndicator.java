// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its LinePagerIndicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** Stand-in for MagicIndicator's LinePagerIndicator: keeps its settings, draws nothing. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * Each setter ignores its argument; the library's changes how the line is drawn.
     */
    public void setMode(int mode) {
    }

    public void setLineHeight(float height) {
    }

    public void setLineWidth(float width) {
    }

    public void setRoundRadius(float radius) {
    }

    public void setStartInterpolator(Interpolator interpolator) {
    }

    public void setEndInterpolator(Interpolator interpolator) {
    }

    public void setColors(Integer... colors) {
    }
}
