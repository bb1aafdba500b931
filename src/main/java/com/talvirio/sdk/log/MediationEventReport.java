/*
 * Turns five ad events into reports. Load start and failure are described from the placement and
 * its ad unit, while load success, impression and click are described from the loaded BaseAd.
 * Every event goes to FirebaseLog with the network's AdSource flag, and all but load failure also
 * go to MediationActionLog with a fixed action code. Success, impression and click reports send
 * code 0 and an empty message.
 */
package com.talvirio.sdk.log;

import android.text.TextUtils;

import com.talvirio.sdk.ads.entity.BaseAd;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * Reports each adapter load's start, success and failure, and each impression and click, to
 * FirebaseLog and to the MediationActionLog.
 */
public class MediationEventReport {
    /**
     * Marks a step that has no action log entry; loadFailed uses it, so failures reach only
     * FirebaseLog.
     */
    private static final int NO_ACTION = -1;

    public static void loadStart(PlacementEntity placement, AdUnitEntity adUnit) {
        // A start has no error, so it sends code 0 and an empty message.
        reportAdUnit(FirebaseLog.MEDIATIONSTEP.TYPE_START, MediationActionLog.ACTION_MEDIATION_REQUEST_START, placement, adUnit, 0, "");
    }

    public static void loadFailed(PlacementEntity placement, AdUnitEntity adUnit, int code, String message) {
        reportAdUnit(FirebaseLog.MEDIATIONSTEP.TYPE_FAIL, NO_ACTION, placement, adUnit, code, message);
    }

    public static void loadSuccess(BaseAd ad) {
        reportAd(FirebaseLog.MEDIATIONSTEP.TYPE_SUCCESS, MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, ad);
    }

    public static void impression(BaseAd ad) {
        reportAd(FirebaseLog.MEDIATIONSTEP.TYPE_IMPRESSION, MediationActionLog.ACTION_MEDIATION_IMPRESSION, ad);
    }

    public static void click(BaseAd ad) {
        reportAd(FirebaseLog.MEDIATIONSTEP.TYPE_CLICK, MediationActionLog.ACTION_MEDIATION_CLICK, ad);
    }

    /**
     * MAX ad units are named by their ad unit id, the others by their source id.
     */
    private static void reportAdUnit(String step, int action, PlacementEntity placement, AdUnitEntity adUnit, int code, String message) {
        // TextUtils.isEmpty treats null and "" alike. For example, an ad unit with adUnitId "" and
        // sourceId "s1" is reported as s1.
        String unit = TextUtils.isEmpty(adUnit.getAdUnitId()) ? adUnit.getSourceId() : adUnit.getAdUnitId();
        // Here the bid request and session ids come from the placement, while reportAd takes them
        // from the ad, so the two kinds of report match only if the adapter copied those ids onto
        // the ad.
        report(step, action, placement.getPlacementId(), adUnit.getSourceName(), unit, adUnit.getNetworkAppId(),
                placement.getBidRequestId(), placement.getConfigSessionId(), code, message);
    }

    private static void reportAd(String step, int action, BaseAd ad) {
        // The ad's sourceId is reported as the ad unit, without the adUnitId fallback that
        // reportAdUnit applies.
        report(step, action, ad.getPlacementId(), ad.getNetworkSourceName(), ad.getSourceId(), ad.getAppId(),
                ad.getBidRequestId(), ad.getSessionId(), 0, "");
    }

    private static void report(String step, int action, String placementId, String sourceName, String adUnit, String appId,
                               String bidRequestId, String sessionId, int code, String message) {
        // An unknown source name is still reported, with flag 0.
        int adSource = AdSource.getAdSourceFlag(sourceName);
        FirebaseLog.getInstance().trackMediationAdEvent(adSource, step, placementId, adUnit, appId, code, message);
        // The Firebase call comes first and is never skipped, so every event reaches Firebase even
        // when it has no action.
        if (action != NO_ACTION) {
            MediationActionLog.getInstance().mediationActionLog(action, adSource, placementId, adUnit, appId, bidRequestId, sessionId);
        }
    }
}
