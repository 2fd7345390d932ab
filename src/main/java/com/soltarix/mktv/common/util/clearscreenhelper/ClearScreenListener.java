package com.soltarix.mktv.common.util.clearscreenhelper;

/**
 * Hears the clear-screen state of a ClearScreenHelper.
 */
public interface ClearScreenListener {
    /** The screen has been cleared (after onPause). */
    void onEnter();

    /** A tap on the cleared screen. */
    void onTap();

    /** The views are back (after onResume). */
    void onExit();

    /** The views have come back into place. */
    void onResume();

    /** The views are being moved off the screen. */
    void onPause();
}
