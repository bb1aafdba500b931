/*
 * Holds one loaded ad's identity and report data as plain mutable fields. The adapter that loaded
 * the ad sets them, and they are read back when the ad is shown, destroyed or reported. The
 * subclasses only mark the ad's kind, so code that takes an ad by class can tell a banner from a
 * native ad. toString prints the ids for logs but leaves out the app, bid request and session ids
 * and the create time.
 */
package com.talvirio.sdk.ads.entity;

/**
 * What an adapter tells the SDK about an ad it loaded. The adId keys the adapter's own cache, and
 * the network source name matches the ad back to the adapter that loaded it.
 */
public class BaseAd {
    private String adId;
    private String placementId;
    /**
     * No getter reads this field; only toString shows it.
     */
    private String sourceType;
    private String networkSourceName;
    /**
     * Impression and click reports send sourceId as the ad unit and appId as the network app id.
     */
    private String sourceId;
    private String appId;
    /**
     * Carried on the ad so that its impression and click reports name the same bid request and
     * config session as the load report made from the placement.
     */
    private String bidRequestId;
    private String sessionId;
    /**
     * Zero until set, because this class never fills it itself.
     */
    private long createTime;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getNetworkSourceName() {
        return networkSourceName;
    }

    public void setNetworkSourceName(String networkSourceName) {
        this.networkSourceName = networkSourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{placementId=" + placementId + ", adId=" + adId
                + ", source=" + networkSourceName + ", sourceType=" + sourceType + ", sourceId=" + sourceId + "}";
    }
}
