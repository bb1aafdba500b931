/*
 * Carries only a mutable placement id, which is null until set. Subclasses name the ad kind, and
 * toString prints that class name together with the id.
 */
package com.talvirio.sdk.export.entity;

/**
 * What the SDK hands the app about a loaded ad: the placement it was loaded for.
 */
public class AiadEntity {
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{placementId=" + placementId + "}";
    }
}
