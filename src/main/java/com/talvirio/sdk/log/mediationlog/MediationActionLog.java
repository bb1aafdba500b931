/*
 * Builds mediation action records and hands each one, with its action code, to a log context
 * looked up by name. initMediationActionLog must store a BaseContext on the shared instance before
 * any log call. Each mediationActionLog call then builds a fresh entity with the token, the app
 * key, a fixed SDK version string, and device, user and app info. It adds the ad fields and the ad
 * type from ConfigCache, then passes the entity to the registered MediationActionLogContext.
 */
package com.talvirio.sdk.log.mediationlog;

import android.text.TextUtils;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.utils.AppUtils;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserUtils;

public class MediationActionLog {
    /**
     * These codes pass unchanged as the action argument to
     * MediationActionLogContext.mediationActionLog; this class never inspects them.
     */
    public static final int ACTION_MEDIATION_REQUEST_START = 3000;
    public static final int ACTION_MEDIATION_REQUEST_SUCCESS = 3001;
    public static final int ACTION_MEDIATION_IMPRESSION = 3002;
    public static final int ACTION_MEDIATION_CLICK = 3003;

    /**
     * Must be set by initMediationActionLog before any log call, because
     * getMediationActionLogEntity reads it without a null check.
     */
    private BaseContext baseContext;

    public static MediationActionLog instance;

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static MediationActionLog getInstance() {
        if (instance == null) {
            instance = new MediationActionLog();
        }
        return instance;
    }

    public SDKMediationActionLogRequestEntity getMediationActionLogEntity() {
        // A new entity for each call, so fields set for one record never carry into the next.
        SDKMediationActionLogRequestEntity entity = new SDKMediationActionLogRequestEntity();
        entity.setToken(baseContext.getAppInfo().getToken());
        entity.setAppkey(baseContext.getAppInfo().getAppkey());
        entity.setVer("2.6.7");
        entity.setDevice(DeviceUtils.getDeviceInfo(baseContext.getContext()));
        entity.setUserInfo(UserUtils.getUserInfo(baseContext.getContext()));
        entity.setAppInfo(AppUtils.getAppInfo(baseContext.getContext()));
        return entity;
    }

    public void initMediationActionLog(BaseContext context) {
        this.baseContext = context;
    }


    public void mediationActionLog(int action, int adSource, String placementId, String adUnit,String app, String bid,String configSessionId) {
        // Behaves like the full overload with a null tag, which leaves the tag unset.
        mediationActionLog(action, adSource, placementId, adUnit, app,null,bid, configSessionId);
    }

    public void mediationActionLog(int action, int adSource, String placementId, String adUnit,String app, String tag, String bid,String configSessionId) {
        SDKMediationActionLogRequestEntity requestEntity = getMediationActionLogEntity();
        // Null or empty ids and tags are left unset. app, bid and configSessionId below are
        // written as given, even when null.
        if (!TextUtils.isEmpty(placementId)) {
            requestEntity.setPlacementId(placementId);
        }
        if (!TextUtils.isEmpty(adUnit)) {
            requestEntity.setAdUnit(adUnit);
        }
        requestEntity.setAdSource(adSource);
        if (!TextUtils.isEmpty(tag)) {
            requestEntity.setTag(tag);
        }
        requestEntity.setApp(app);
        // The lookup runs even for an empty placementId; when nothing matches, the ad type stays
        // unset.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        if (placementEntity != null) {
            requestEntity.setAdType(placementEntity.getAdType());
        }
        requestEntity.setBidRequestId(bid);
        requestEntity.setConfigSessionId(configSessionId);
        // When nothing is registered under this key, the record is dropped without error.
        MediationActionLogContext context = (MediationActionLogContext) ContextProxy.getNoxContext("aiad_mediation_action_log_context");
        if (context != null) {
            context.mediationActionLog(requestEntity, action);
        }
    }
}
