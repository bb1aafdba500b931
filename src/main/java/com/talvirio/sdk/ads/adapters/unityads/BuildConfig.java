package com.talvirio.sdk.ads.adapters.unityads;

/**
 * Build flags of the adapter.
 */
public final class BuildConfig {
    /**
     * Whether the adapter writes its debug log (off in a release build).
     */
    public static final boolean LOG_DEBUG = false;
}
