package com.soltarix.mktv.common.util;

import android.text.TextUtils;

/**
 * File names taken from URLs.
 */
public class FileNameUtil {

    /**
     * The last path segment of the url, without query or fragment; null when there is none.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? null : name;
    }
}
