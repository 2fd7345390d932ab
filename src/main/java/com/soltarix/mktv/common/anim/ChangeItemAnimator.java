package com.soltarix.mktv.common.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator a list uses to play the change (cross-fade) animation on updated rows.
 */
public class ChangeItemAnimator extends DefaultItemAnimator {
}
