/*
 * Bundles a Context and an AppInfo, neither of which changes later. AbstractAdapter.init takes its
 * context from here, and the reference passed in is kept as it is.
 */
package com.talvirio.sdk.common.context;

import android.content.Context;

/**
 * What the SDK was started with: the activity given to init and the app's info.
 */
public class BaseContext {
    private final Context context;
    private final AppInfo appInfo;

    public BaseContext(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
