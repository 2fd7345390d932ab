package com.soltarix.mktv.usercentre.config;

import android.net.Uri;

import com.soltarix.mktv.App;

/**
 * Uris of the app's own drawables, for the Fresco views.
 */
public class ImageUriProvider {
    public static Uri getUri(int res) {
        return Uri.parse("res://" + App.getContext().getPackageName() + "/" + res);
    }
}
