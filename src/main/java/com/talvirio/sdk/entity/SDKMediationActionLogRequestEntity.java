/*
 * Builds the JSON body of a mediation action report one key at a time, with each setter doing one
 * put into a single JSONObject, and toString gives the body to send. Setting a key twice keeps the
 * last value.
 */
package com.talvirio.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mediation action report, kept as the JSON it is written as. A null value leaves its key out.
 */
public class SDKMediationActionLogRequestEntity {
    private final JSONObject json = new JSONObject();

    public void setToken(String token) {
        put("token", token);
    }

    public void setAppkey(String appkey) {
        put("appkey", appkey);
    }

    public void setVer(String ver) {
        put("ver", ver);
    }

    public void setDevice(JSONObject device) {
        put("device", device);
    }

    public void setUserInfo(JSONObject userInfo) {
        put("user_info", userInfo);
    }

    public void setAppInfo(JSONObject appInfo) {
        put("app_info", appInfo);
    }

    public void setPlacementId(String placementId) {
        put("placement_id", placementId);
    }

    public void setAdUnit(String adUnit) {
        put("ad_unit", adUnit);
    }

    /**
     * ad_source and ad_type go in as JSON numbers, not strings.
     */
    public void setAdSource(int adSource) {
        put("ad_source", adSource);
    }

    public void setTag(String tag) {
        put("tag", tag);
    }

    public void setApp(String app) {
        put("app", app);
    }

    public void setAdType(int adType) {
        put("ad_type", adType);
    }

    public void setBidRequestId(String bidRequestId) {
        put("bid_request_id", bidRequestId);
    }

    public void setConfigSessionId(String configSessionId) {
        put("config_session_id", configSessionId);
    }

    /**
     * A null value removes the key, so setting null after a real value clears what was set
     * earlier.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // only a non-finite number is refused, and no setter takes one
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
