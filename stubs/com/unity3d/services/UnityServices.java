// Stand-in for Unity Ads 3's UnityServices: only its error kinds, which the monetization listener
// receives.
package com.unity3d.services;

public final class UnityServices {

    public enum UnityServicesError {
        INVALID_ARGUMENT,
        INIT_SANITY_CHECK_FAIL
    }

    private UnityServices() {
    }
}
