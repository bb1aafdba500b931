/*
 * Holds the app id, source id, bid request id and session id the Unity Ads adapter records for one
 * load. The first two have getters; the bid request and session ids are only set here.
 */
package com.talvirio.sdk.ads.adapters.unityads;

/**
 * What the Unity Ads adapter keeps of a load until its ad is shown.
 */
public class UnityAdsTempEntity {
    private String appId;
    private String sourceId;
    private String bidRequestId;
    private String sessionId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
