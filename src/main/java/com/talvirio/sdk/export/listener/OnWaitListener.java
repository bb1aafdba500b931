/*
 * Callback for waiting on a placement's ad, which passes back only the placement id.
 */
package com.talvirio.sdk.export.listener;

public interface OnWaitListener {
    /**
     * Called once, with the placement id, when an ad for the placement is cached.
     */
    void waitBack(String placementId);
}
