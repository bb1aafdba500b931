/*
 * Reads one ad unit's four ids from its JSON object once and keeps them unchanged.
 */
package com.talvirio.sdk.entity;

import org.json.JSONObject;

/**
 * One ad unit of a placement's waterfall: the network (source name) and its ids there.
 */
public class AdUnitEntity {
    private final String sourceName;
    private final String sourceId;
    private final String networkAppId;
    private final String adUnitId;

    public AdUnitEntity(JSONObject json) {
        // optString gives an empty string for a missing key, so a getter returns "" rather than
        // null. MediationEventReport then sees an empty adUnitId and reports sourceId instead.
        sourceName = json.optString("sourceName");
        sourceId = json.optString("sourceId");
        networkAppId = json.optString("networkAppId");
        adUnitId = json.optString("adUnitId");
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getNetworkAppId() {
        return networkAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
