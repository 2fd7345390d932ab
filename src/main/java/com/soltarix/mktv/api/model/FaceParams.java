package com.soltarix.mktv.api.model;

import com.soltarix.mktv.AppPrefs;

/**
 * The camera beauty settings the user saved (smoothing, whitening, face thinning, eye enlarging,
 * filter), read from the face preferences.
 */
public class FaceParams {
    private float blurLevel;
    private float colorLevel;
    private float cheekThin;
    private float enlargeEye;
    private String filter;

    public static FaceParams create() {
        FaceParams params = new FaceParams();
        params.blurLevel = AppPrefs.getBeautyBlurLevel();
        params.colorLevel = AppPrefs.getBeautyColorLevel();
        params.cheekThin = AppPrefs.getBeautyCheekThin();
        params.enlargeEye = AppPrefs.getBeautyEnlargeEye();
        params.filter = AppPrefs.getBeautyFilter();
        return params;
    }
}
