// Stand-in for multi_image_selector's StringUtil (me.nereo.multi_image_selector.utils.string.StringUtil).
package me.nereo.multi_image_selector.utils.string;

public class StringUtil {
    /** True for null, empty or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
