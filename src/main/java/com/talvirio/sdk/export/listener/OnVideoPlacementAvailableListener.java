/*
 * The adapter passes a placement id and an availability flag; AbstractAdapter.init stores this
 * listener.
 */
package com.talvirio.sdk.export.listener;

/**
 * Told by an adapter when a placement's video can no longer be shown.
 */
public interface OnVideoPlacementAvailableListener {
    void onVideoPlacementAvailableListener(String placementId, boolean available);
}
