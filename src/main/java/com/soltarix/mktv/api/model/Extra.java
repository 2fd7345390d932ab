/*
 * Builds the device and app description in create. It reads the platform's build values, the
 * secure Android ID, and the version name, version code and channel through AppUtil.
 */
package com.soltarix.mktv.api.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.soltarix.mktv.core.AppUtil;

/**
 * The device and app description sent with every request (the "extra" header) and given to web
 * pages.
 */
public class Extra {
    private String device_type;
    private String device_id;
    private String os_version;
    private String model;
    private String app_version;
    private int version_code;
    private String channel;

    public static Extra create(Context context) {
        Extra extra = new Extra();
        extra.device_type = "android";
        extra.device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        extra.os_version = Build.VERSION.RELEASE;
        extra.model = Build.MODEL;
        extra.app_version = AppUtil.getVersionName(context);
        extra.version_code = AppUtil.getVersionCode(context);
        // Unlike the version lookups, the channel is read without the context.
        extra.channel = AppUtil.getChannel();
        return extra;
    }

    /**
     * This is the only setter, so device_type is the one field a caller can change after create.
     */
    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
