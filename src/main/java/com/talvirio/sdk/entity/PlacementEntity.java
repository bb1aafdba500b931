/*
 * Parses one placement object from the config into fields that never change, plus its ad unit
 * list. The config-wide session id is passed in from outside.
 */
package com.talvirio.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A placement as the config gives it, with its ad units in waterfall order.
 */
public class PlacementEntity {
    private final String placementId;
    private final int adType;
    private final int rewardAmount;
    private final String bucketIds;
    private final String mediationName;
    private final String policyCode;
    private final String bidRequestId;
    private final String configSessionId;
    private final List<AdUnitEntity> adUnits = new ArrayList<>();

    /**
     * placementId and adUnits are required, so a missing one throws JSONException and ConfigCache
     * rejects the whole config. The other keys fall back to 0 or an empty string.
     */
    public PlacementEntity(JSONObject json, String configSessionId) throws JSONException {
        placementId = json.getString("placementId");
        // adType and rewardAmount become 0 when the key is missing or not numeric.
        adType = json.optInt("adType");
        rewardAmount = json.optInt("rewardAmount");
        bucketIds = json.optString("bucketIds");
        mediationName = json.optString("mediationName");
        policyCode = json.optString("policyCode");
        // Unlike the other strings, a missing bidRequestId stays null rather than becoming empty.
        bidRequestId = json.optString("bidRequestId", null);
        this.configSessionId = configSessionId;
        JSONArray units = json.getJSONArray("adUnits");
        for (int i = 0; i < units.length(); i++) {
            // Units are added in array order.
            adUnits.add(new AdUnitEntity(units.getJSONObject(i)));
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getBucketIds() {
        return bucketIds;
    }

    public String getMediationName() {
        return mediationName;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    /**
     * Returns the list itself, so a caller's change alters the cached placement for everyone.
     */
    public List<AdUnitEntity> getAdUnits() {
        return adUnits;
    }
}
