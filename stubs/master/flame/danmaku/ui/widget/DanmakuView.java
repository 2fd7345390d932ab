// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): the layout view that implements IDanmakuView.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Draws nothing, unlike DanmakuFlameMaster's DanmakuView, which renders flying comments.
 */
public class DanmakuView extends View implements IDanmakuView {

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }
}
