/*
 * Maps a network source name to a fixed int flag by exact, case-sensitive match; null or any other
 * name gives UNKNOWN, which is 0.
 */
package com.talvirio.sdk.export;

/**
 * The ad networks the SDK mediates, as the flags that its reports carry.
 */
public class AdSource {
    public static final int UNKNOWN = 0;
    public static final int APPLOVIN = 1;
    public static final int APPLOVIN_MEDIATION = 2;
    public static final int UNITY_ADS = 3;

    /**
     * The flag of a network source name, as the adapters name their ads; UNKNOWN for any other.
     */
    public static int getAdSourceFlag(String sourceName) {
        // The literal comes first in each equals call, so a null sourceName returns UNKNOWN
        // instead of throwing.
        if ("AppLovin".equals(sourceName)) {
            return APPLOVIN;
        }
        if ("AppLovinMediation".equals(sourceName)) {
            return APPLOVIN_MEDIATION;
        }
        if ("UnityAds".equals(sourceName)) {
            return UNITY_ADS;
        }
        return UNKNOWN;
    }
}
