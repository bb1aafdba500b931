// Stand-in for the AppLovin SDK 9's AppLovinSdk: one shared instance that is enabled once
// initialized, and hands out the ad and native ad services. Written from the adapters' calls.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.nativeAds.AppLovinNativeAdService;

public final class AppLovinSdk {

    public static final String VERSION = "9.15.3";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();
    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();
    private volatile boolean enabled;
    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context).enabled = true;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        initializeSdk(context);
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
        AppLovinMainThread.post(() -> listener.onSdkInitialized(configuration));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * This stub only logs, while AppLovin's SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger requested (mediation provider: " + mediationProvider + ")");
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
