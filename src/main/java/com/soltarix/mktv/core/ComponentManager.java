package com.soltarix.mktv.core;

import android.content.Context;

/**
 * Holds the application context for the app's components; init is done once, the first call wins.
 */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    private Context appContext;

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
