package com.soltarix.mktv.common.util;

/**
 * Holder of the soft keyboard listener type.
 */
public class SoftInputUtil {
    public interface SoftInputListener {
        void onVisibilityChanged(boolean visible);
    }
}
