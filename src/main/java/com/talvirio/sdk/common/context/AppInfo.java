/*
 * Holds two strings that are fixed at construction and never change; neither is checked, so either
 * may be null.
 */
package com.talvirio.sdk.common.context;

/**
 * The app's key, given at init, and the token its config carries.
 */
public class AppInfo {
    private final String appkey;
    private final String token;

    public AppInfo(String appkey, String token) {
        this.appkey = appkey;
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getToken() {
        return token;
    }
}
