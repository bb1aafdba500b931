// Stand-in for the AppLovin SDK 9's AppLovinSdkConfiguration: what onSdkInitialized carries
// (the adapter reads nothing from it).
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
