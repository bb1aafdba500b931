/*
 * Sends analytics events through Firebase Analytics for SDK init, config, request, availability,
 * show, click and mediation steps. Logging stays off until init finds the manifest meta-data
 * switch true and the FirebaseAnalytics class present. Each public method builds a Bundle, usually
 * with the placement id and, when ConfigCache knows the placement, its ad type. Many of them also
 * add bucket ids and a policy code resolved from ConfigCache. Every event goes through the private
 * track, which drops events while disabled and stamps the SDK version on each. The list overloads
 * send one event per id.
 */
package com.talvirio.sdk.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 用于 Firebase 统计
 */
public class FirebaseLog {

    //Meta data
    private static final String META_DATA_SWITCH = "com.talvirio.sdk.ads.FIREBASE_LOG_ENABLE";

    /**
     * Event names passed to logEvent. The status strings in the nested classes below travel as
     * parameter values under these events, not as event names.
     */
    private static final String EVENT_SDK_INIT = "nox_ad_sdk_init";//SDK 初始化事件
    private static final String EVENT_SDK_CONFIG_STEP = "nox_ad_config_step";//SDK 配置环节事件
    private static final String EVENT_SDK_EXECUTE_STEP = "nox_ad_execute_step";//SDK 执行环节事件
    private static final String EVENT_SDK_FETCH_CALL = "nox_ad_sdk_call_fetch";//SDK 自动 prefetch 的次数统计
    private static final String EVENT_MEDIATION_AD_REQUEST = "nox_ad_sdk_mediation_step"; //SDK 聚合 ADNETWORK 事件
    private static final String EVENT_AD_REFRESH_IMPRESSION = "ad_refresh_impression";//ad refresh impression
    private static final String EVENT_AD_REFRESH_EVENT = "ad_refresh_show";// ad refresh show

    /**
     * The error code sent when a caller gives none; it is always paired with an empty message.
     */
    private static final int VALUE_NO_ERROR_DEFAULT = 0;

    /**
     * Assigned only in the successful branch of init. track also checks it for null, so a missing
     * instance sends nothing.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * False by default, so every track call made before init returns without logging.
     */
    private boolean enable = false;
    private static FirebaseLog instance;

    /**
     * 配置环节操作状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ConfigStepKey {
    }

    /**
     * 执行环节操作状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface SdkStepKey {
    }

    /**
     * 聚合SDK状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface MediationStepKey {
    }

    /**
     * 缓存池标识
     */
    public static final int CACHE_POOL_FLAG_HIGH = 1;
    /**
     * Values callers pass as cachePoolFlag or reqPoolType. They are written unchecked under
     * req_pool_type, or under cache_pool_size in trackSDKShowEvent.
     */
    public static final int CACHE_POOL_FLAG_LOW = 0;

    /**
     * 是否可用标识
     */
    public static final int REQUEST_NOT_AVAILABLE = 0;
    /**
     * Values callers pass as the isRequest or isAvailable ints; this class forwards them without
     * checking.
     */
    public static final int REQUEST_AVAILABLE = 1;

    /**
     * 是否高低池可用标识
     */
    public static final int AVAILABLE_STATUS_NOT_AVAILABLE_BOTH = 0;
    public static final int AVAILABLE_STATUS_AVAILABLE_HIGH = 1;
    public static final int AVAILABLE_STATUS_AVAILABLE_LOW = 2;
    /**
     * BOTH is 3, which equals HIGH plus LOW (1 + 2); NOT_AVAILABLE_BOTH is 0.
     */
    public static final int AVAILABLE_STATUS_AVAILABLE_BOTH = 3;

    /**
     * 请求结果标识
     */
    public static final int REQUEST_RESULT_FLAG_FAILED = 0;
    /**
     * trackThirdMediationRequest maps its boolean poolResult onto these: true becomes 1 and false
     * becomes 0.
     */
    public static final int REQUEST_RESULT_FLAG_SUCCESS = 1;

    /**
     * Parameter keys shared by several events. track adds the version key to every bundle,
     * overwriting any value a caller set under it.
     */
    private static class COMMONKEY {
        private static final String PLACEMENT_ID = "ad_sdk_placement_id";
        private static final String PLACEMENT_TYPE = "ad_sdk_placement_type";
        private static final String KEY_ERROR_CODE = "sdk_error_code";
        private static final String KEY_ERROR_MSG = "sdk_error_msg";
        private static final String KEY_SDK_VERSION = "sdk_version_name";
    }

    /**
     * Status and mediation parameter keys. Each status key holds the string value a caller passes
     * for its event.
     */
    private static class PARAMSKEY {
        private static final String KEY_INIT_STATUS = "sdk_init_status";
        private static final String KEY_SDK_CONFIG_STATUS = "sdk_ad_config_status";
        private static final String KEY_SDK_EXECUTE_STATUS = "sdk_ad_execute_status";
        private static final String KEY_AD_MEDIATION_REQUEST_STATUS = "sdk_mediation_request_ad_status";
        private static final String MEDIATION_AD_SOURCE = "ad_sdk_mediation_source";
        private static final String MEDIATION_AD_UNIT = "ad_sdk_mediation_ad_unit";
        private static final String MEDIATION_APP_ID = "ad_sdk_mediation_app_id";
    }

    /**
     * Values callers pass as requestAdStatus to trackMediationAdEvent, sent under the mediation
     * request status key.
     */
    public static class MEDIATIONSTEP {
        public static final String TYPE_START = "mediation_request_start";
        public static final String TYPE_FAIL = "mediation_request_fail";
        public static final String TYPE_SUCCESS = "mediation_request_success";
        public static final String TYPE_SHOW_START = "mediation_show_start";
        public static final String TYPE_IMPRESSION = "mediation_ad_event_impression";
        public static final String TYPE_CLICK = "mediation_ad_event_click";
        public static final String TYPE_ERROR = "mediation_ad_event_error";
    }

    /**
     * Values passed as the status of trackSDKConfigEvent and sent under the config status key.
     */
    public static class CONFIGSTEP {
        public static final String STEP_CONFIG_START = "sdk_step_config_start";
        public static final String STEP_CONFIG_FAIL = "sdk_step_config_fail";
        public static final String STEP_CONFIG_SUCCESS = "sdk_step_config_success";
    }

    /**
     * Values passed as the key of trackSDKStepEvent and sent under the execute status key of the
     * execute-step event.
     */
    public static class SDKSTEP {
        public static final String TYPE_SHOW_START = "sdk_step_ad_show_start";
        public static final String TYPE_CLICK = "sdk_step_ad_click";
        public static final String TYPE_IMPRESSION = "sdk_step_ad_impression";
        public static final String TYPE_REQUEST_ERROR = "sdk_step_request_error";
        public static final String TYPE_START = "sdk_step_request_start";
        public static final String TYPE_SUCCESS = "sdk_step_request_success";
        public static final String TYPE_FAIL = "sdk_step_request_fail";
    }

    /**
     * Values passed to trackSDKInitEvent and sent under the init status key.
     */
    public static class INIT {
        public static final String TYPE_NOT_INIT = "init_status_no_init";
        public static final String TYPE_FAIL = "init_status_fail";
        public static final String TYPE_SUCCESS = "init_status_success";

    }

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static FirebaseLog getInstance() {
        if (instance == null) {
            instance = new FirebaseLog();
        }
        return instance;
    }

    private boolean isFirebaseLogAvailable(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException is caught and yields false. Bundle.getBoolean returns false
            // when the key is absent or not a boolean.
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(META_DATA_SWITCH);
        } catch (Exception e) {
            return false;
        }
    }

    public void init(Context context) {
        try {
            // Both checks must pass. The class check keeps FirebaseAnalytics from being touched
            // when the library is not on the classpath.
            if (isFirebaseLogAvailable(context) && ConfigCheckHelper.slienceCheckIfPackageClassExist("com.google.firebase.analytics.FirebaseAnalytics")) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                enable = true;
            } else {
                enable = false;
            }
        } catch (Error | Exception e) {
            enable = false;
        }
    }

    private void track(String event, Bundle bundle) {
        // Every event is dropped until init has succeeded.
        if (!enable) {
            return;
        }

        // A null bundle becomes an empty one, so the event still goes out with only the version
        // key.
        if (bundle == null) {
            bundle = new Bundle();
        }
        //添加 SDK version 字段
        bundle.putString(COMMONKEY.KEY_SDK_VERSION, "2.6.7");
        // With enable true, this instance was set in the same init branch; the check keeps a
        // missing instance from throwing.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    public void trackSDKInitEvent(String key) {
        // Only the status and the version key are sent; no placement is attached to init events.
        Bundle bundle = new Bundle();
        bundle.putString(PARAMSKEY.KEY_INIT_STATUS, key);
        track(EVENT_SDK_INIT, bundle);
    }

    public void trackSDKStepEvent(@ConfigStepKey String key, String placementId) {
        // Sends the default code 0 and an empty message.
        trackSDKStepEvent(key, placementId, VALUE_NO_ERROR_DEFAULT, "");
    }

    public void trackSDKStepEvent(@ConfigStepKey String key, String placementId, int code, String msg) {
        // Sent as the execute-step event. The key goes under the execute status parameter,
        // alongside the placement, the code and the message.
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        bundle.putInt(COMMONKEY.KEY_ERROR_CODE, code);
        bundle.putString(COMMONKEY.KEY_ERROR_MSG, msg);
        bundle.putString(PARAMSKEY.KEY_SDK_EXECUTE_STATUS, key);
        track(EVENT_SDK_EXECUTE_STEP, bundle);
    }

    public void trackSDKStepEvent(@ConfigStepKey String key, List<String> pids) {
        // Sends the default code 0 and an empty message for each id.
        trackSDKStepEvent(key, pids, VALUE_NO_ERROR_DEFAULT, "");
    }

    /**
     * One event per id, in list order; a null or empty list sends nothing.
     */
    public void trackSDKStepEvent(@ConfigStepKey String stepKey, List<String> pids, int code, String msg) {
        // A null element in the list still sends an event whose placement id is null.
        if (pids == null) {
            return;
        }
        for (String pid : pids) {
            trackSDKStepEvent(stepKey, pid, code, msg);
        }
    }

    /**
     * One event per id, in list order; a null or empty list sends nothing.
     */
    public void trackSDKFetchCallEvent(List<String> list, int value) {
        // Each id gets its own event carrying the same value.
        if (list == null) {
            return;
        }
        for (String pid : list) {
            trackSDKFetchCallEvent(pid, value);
        }
    }

    public void trackSDKFetchCallEvent(String pid, int value) {
        // Starts from the placement id and type, then adds the caller's value under
        // fetch_call_value.
        Bundle bundle = placementBundle(pid);
        bundle.putInt("fetch_call_value", value);
        track(EVENT_SDK_FETCH_CALL, bundle);
    }

    /**
     * A bundle with the placement's id, and its type when the config has the placement.
     */
    private Bundle placementBundle(String placementId) {
        // The lookup runs for every id, null included; a miss only drops the type key.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        return bundle;
    }

    /**
     * 广告位统计上报，会区分聚合的广告源
     */
    public void trackMediationAdEvent(int source, String requestAdStatus, String placementId, String adUnit, String appId) {
        // Sends the default code 0 and an empty message.
        trackMediationAdEvent(source, requestAdStatus, placementId, adUnit, appId, VALUE_NO_ERROR_DEFAULT, "");
    }

    public void trackMediationAdEvent(int source, String requestAdStatus, String placementId, String adUnit, String appId, int code, String msg) {
        // Builds the same placement fields as placementBundle, then the mediation fields. source
        // stays the caller's int here, while show and click convert a source name through
        // AdSource.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt(COMMONKEY.KEY_ERROR_CODE, code);
        bundle.putString(COMMONKEY.KEY_ERROR_MSG, msg);
        bundle.putString(PARAMSKEY.MEDIATION_APP_ID, appId);
        bundle.putString(PARAMSKEY.MEDIATION_AD_UNIT, adUnit);
        bundle.putString(PARAMSKEY.KEY_AD_MEDIATION_REQUEST_STATUS, requestAdStatus);
        bundle.putInt(PARAMSKEY.MEDIATION_AD_SOURCE, source);

        track(EVENT_MEDIATION_AD_REQUEST, bundle);
    }

    public void trackSDKConfigEvent(@ConfigStepKey String status, String placementId) {
        // Sends the default code 0 and an empty message.
        trackSDKConfigEvent(status, placementId, VALUE_NO_ERROR_DEFAULT, "");
    }

    public void trackSDKConfigEvent(@ConfigStepKey String status, String placementId, int code, String msg) {
        // Sent as the config-step event with the status under the config status key.
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        bundle.putInt(COMMONKEY.KEY_ERROR_CODE, code);
        bundle.putString(COMMONKEY.KEY_ERROR_MSG, msg);
        bundle.putString(PARAMSKEY.KEY_SDK_CONFIG_STATUS, status);
        track(EVENT_SDK_CONFIG_STEP, bundle);
    }

    public void trackSDKConfigEvent(@ConfigStepKey String status, List<String> placementIds) {
        // Returns early on an empty list as well as null. Each id is sent with code 0 and an empty
        // message, so this overload cannot carry an error.
        if (placementIds == null || placementIds.size() == 0) {
            return;
        }
        for (String pid : placementIds) {
            trackSDKConfigEvent(status, pid);
        }
    }

    public void trackRefreshShowEvent(String placementId) {
        // Carries only the placement id, the type when known, and the version.
        track(EVENT_AD_REFRESH_EVENT, placementBundle(placementId));
    }

    public void trackRefreshImpressionEvent(String placementId) {
        // Same bundle as the refresh show event, under the refresh impression event name.
        track(EVENT_AD_REFRESH_IMPRESSION, placementBundle(placementId));
    }

    /**
     * facebook 状态上报
     *
     * @param placementId
     */
    public void trackFacebookShowStatus(String placementId, String adUnit, String appId, int isNotNull, int isValid, int isLoaded) {
        // The three status ints are sent exactly as passed; nothing here derives or checks them.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        Bundle bundle = new Bundle();

        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putString("mediation_app_id", appId);
        bundle.putString("mediation_app_unit", adUnit);
        bundle.putInt("facebook_status_is_not_null", isNotNull);
        bundle.putInt("facebook_status_is_valid", isValid);
        bundle.putInt("facebook_status_is_loaded", isLoaded);
        track("nox_sdk_facebook_show_status", bundle);
    }

    /**
     * max 状态上报
     *
     * @param placementId
     **/
    public void trackMaxStatus(String placementId, String status) {
        // The status string is sent as given under mediation_max_execute_status.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        Bundle bundle = new Bundle();

        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putString("mediation_max_execute_status", status);
        track("nox_sdk_mediation_max_execute", bundle);
    }

    /**
     * 请求增加打点
     */
    public void trackSDKRequest(String placementId, int isRequest, int cachePoolFlag, int size) {

        // The request flag, pool flag and cache size are forwarded unchanged.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        Bundle bundle = new Bundle();

        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt("is_req_ads", isRequest);
        bundle.putInt("req_pool_type", cachePoolFlag);
        bundle.putInt("req_pool_cache_size", size);
        track("nox_sdk_is_request_ads", bundle);
    }

    /**
     * isAvailable 增加打点
     *
     * @param placementId                    placementId
     * @param isAvailable                    聚合池是否有数据
     * @param availableStatus                高低池数据状态
     * @param mediationNameOrPolicyVersion   名字或版本
     * @param isAvailableOrDiffPolicyVersion 是否可用或者不同版本号是否包含当前 placementid
     */
    public void trackSDKAvailable(String placementId, int isAvailable, int availableStatus, String mediationNameOrPolicyVersion, String isAvailableOrDiffPolicyVersion) {
        // The two string parameters go under mediation_name and policy_version as given, whatever
        // mix of name or version the caller chose.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        Bundle bundle = new Bundle();

        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }

        bundle.putInt("is_available", isAvailable);
        bundle.putInt("is_available_status", availableStatus);
        bundle.putString("mediation_name", mediationNameOrPolicyVersion);
        bundle.putString("policy_version", isAvailableOrDiffPolicyVersion);
        track("nox_sdk_is_available", bundle);
    }

    /**
     * show 增加打点
     *
     * @param placementId
     * @param adUnit
     * @param appId
     * @param source
     * @param cachePoolFlag
     */
    public void trackSDKShowEvent(String placementId, String adUnit, String appId, String source, int cachePoolFlag) {
        // bucket_ids is added only when the placement is known; otherwise the key is absent.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
            bundle.putString("bucket_ids", placementEntity.getBucketIds());
        }
        // policy_code starts as the mediation name. Only when the name equals the one literal
        // checked here is it replaced by the placement's policy code. Any other name, null
        // included, is sent as is.
        String policyCode = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(policyCode)) {
            policyCode = ConfigCache.getInstance().getPolicyCode(placementId);
        }

        bundle.putString("mediation_app_id", appId);
        bundle.putString("mediation_app_unit", adUnit);
        // AdSource.getAdSourceFlag turns the source name into the int stored under the mediation
        // source key.
        bundle.putInt(PARAMSKEY.MEDIATION_AD_SOURCE, AdSource.getAdSourceFlag(source));

        // The cachePoolFlag argument is written under the cache_pool_size key.
        bundle.putInt("cache_pool_size", cachePoolFlag);
        bundle.putString("policy_code", policyCode);
        track("nox_sdk_show", bundle);
    }

    /**
     * 点击上报
     *
     * @param placementId
     * @param adUnit
     * @param appId
     * @param source
     */
    public void trackSDKClickEvent(String placementId, String adUnit, String appId, String source) {
        // Same fields as the show event except the pool flag, under the click event name.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
            bundle.putString("bucket_ids", placementEntity.getBucketIds());
        }
        // Same policy code rule as the show event.
        String policyCode = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(policyCode)) {
            policyCode = ConfigCache.getInstance().getPolicyCode(placementId);
        }
        bundle.putString("mediation_app_id", appId);
        bundle.putString("mediation_app_unit", adUnit);
        bundle.putInt(PARAMSKEY.MEDIATION_AD_SOURCE, AdSource.getAdSourceFlag(source));
        bundle.putString("policy_code", policyCode);
        track("nox_sdk_click", bundle);
    }


    /**
     * 配置请求增加打点
     *
     * @param placementId
     * @param status
     * @param spendTime
     */
    public void trackSDKConfigRequest(String placementId, int status, long spendTime) {
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        // Unlike the other methods, bucket_ids is always sent, as an empty string when the
        // placement is unknown.
        String bucket_ids = "";
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
            bucket_ids = placementEntity.getBucketIds();
        }
        String policyName = ConfigCache.getInstance().getMediationName(placementId);
        // The branch is 2 by default. When the mediation name matches the literal, the policy code
        // replaces the name and the branch becomes 1. For example, a matching name sends branch 1
        // with policy_code from getPolicyCode.
        int sdk_mediation_branch = 2;
        if ("Telnono".equals(policyName)) {
            policyName = ConfigCache.getInstance().getPolicyCode(placementId);
            sdk_mediation_branch = 1;
        }

        bundle.putInt("config_req_result", status);
        // spendTime is sent unchanged as a long; its unit is whatever the caller measured.
        bundle.putLong("config_req_interval", spendTime);
        bundle.putInt("sdk_mediation_branch", sdk_mediation_branch);
        bundle.putString("policy_code", policyName);
        bundle.putString("bucket_ids", bucket_ids);
        track("nox_sdk_request_config", bundle);
    }

    /**
     * load 请求增加打点
     *
     * @param placementId     placementId
     * @param requestResult   请求结果,失败还是成功
     * @param cachePoolFlag   缓存池标识
     * @param isRetry         是否是重试
     * @param retryTime       重试次数
     * @param intervalTime    间隔时间
     * @param version         版本
     * @param reqSpentTime    从加载到返回结果的时间
     */
    public void trackMediationRequest(String placementId, int requestResult, int cachePoolFlag, int isRetry, int retryTime, long intervalTime, String version, long reqSpentTime) {
        // Gathers the same placement fields as the show event before the request details.
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
            bundle.putString("bucket_ids", placementEntity.getBucketIds());
        }
        // Same policy code rule as the show event.
        String sdkName = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(sdkName)) {
            sdkName = ConfigCache.getInstance().getPolicyCode(placementId);
        }

        //是否是重试
        bundle.putInt("is_retry", isRetry);
        //重试次数
        bundle.putInt("retry_times", retryTime);
        //重试间隔
        bundle.putLong("retry_interval", intervalTime);
        //缓存池标识
        bundle.putInt("req_pool_type", cachePoolFlag);
        //policy版本
        bundle.putString("policy_version", version);
        //从加载到返回结果的时间
        bundle.putLong("req_spend_time", reqSpentTime);
        //请求结果
        bundle.putInt("req_pool_result", requestResult);
        //聚合ad平台
        bundle.putString("policy_code", sdkName);
        track("nox_sdk_request", bundle);
    }


    /**
     * 聚合请求增加打点
     *
     * @param placementId          placementId
     * @param mediationAdUnit      mediationAdUnit
     * @param mediationAppId       mediationAppId
     * @param mediationReqResult   mediationReqResult
     * @param mediationReqErrMsg   mediationReqErrMsg
     * @param mediationLoopCnt     mediationLoopCnt
     * @param mediationCurLoopTime mediationCurLoopTime
     * @param reqPoolType          reqPoolType
     * @param reqPooConcurrentCnt  reqPooConcurrentCnt
     * @param spendTime            spendTime
     */
    public void trackSDKWaterfallRequest(String placementId, String mediationAdUnit, String mediationAppId, int mediationReqResult, String mediationReqErrMsg, int mediationLoopCnt, int mediationCurLoopTime, int reqPoolType, int reqPooConcurrentCnt, long spendTime) {
        // Gathers the same placement fields and policy code as trackMediationRequest.
        PlacementEntity entity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        String sdkName;
        if (entity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, entity.getAdType());
            bundle.putString("bucket_ids", entity.getBucketIds());
        }
        sdkName = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(sdkName)) {
            sdkName = ConfigCache.getInstance().getPolicyCode(placementId);
        }

        bundle.putString("policy_code", sdkName);
        bundle.putString("mediation_app_id", mediationAppId);
        bundle.putString("mediation_app_unit", mediationAdUnit);
        bundle.putInt("mediation_req_result", mediationReqResult);
        bundle.putString("mediation_req_err_msg", mediationReqErrMsg);
        bundle.putInt("mediation_loop_cnt", mediationLoopCnt);
        // The current loop value is sent one higher than passed: 0 goes out as 1 and 2 as 3.
        // mediation_loop_cnt above is sent unchanged.
        bundle.putInt("mediation_current_loop_times", mediationCurLoopTime + 1);
        bundle.putInt("req_pool_type", reqPoolType);
        bundle.putInt("req_pool_concurrent_cnt", reqPooConcurrentCnt);
        //从请求到结束返回结果的时间耗时
        bundle.putLong("mediation_spend_time", spendTime);
        track("nox_sdk_waterfall_request", bundle);
    }

    public void trackThirdMediationRequest(String placementId, boolean isRetry, int retryTime, long retryInterval,
                                           boolean poolResult, long spendTime) {
        // Gathers the same placement fields and policy code as trackMediationRequest.
        PlacementEntity entity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        String sdkName;
        if (entity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, entity.getAdType());
            bundle.putString("bucket_ids", entity.getBucketIds());
        }
        sdkName = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(sdkName)) {
            sdkName = ConfigCache.getInstance().getPolicyCode(placementId);
        }

        // Booleans become 1 or 0, so is_retry and req_pool_result hold ints, as they do in
        // trackMediationRequest.
        int retry = isRetry ? 1 : 0;
        bundle.putInt("is_retry", retry);
        bundle.putInt("retry_times", retryTime);
        bundle.putLong("retry_interval", retryInterval);

        int cachePoolResult = poolResult ? REQUEST_RESULT_FLAG_SUCCESS : REQUEST_RESULT_FLAG_FAILED;
        bundle.putInt("req_pool_result", cachePoolResult);

        bundle.putLong("req_spend_time", spendTime);

        bundle.putString("policy_code", sdkName);


        track("third_mediation_request", bundle);

    }

    public void trackThirdMediationShow(String placementId, String adUnit) {
        // The ad unit goes under mediation_id, not mediation_app_unit as in the show and click
        // events.
        PlacementEntity entity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        String sdkName;
        if (entity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, entity.getAdType());
            bundle.putString("bucket_ids", entity.getBucketIds());
        }
        sdkName = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(sdkName)) {
            sdkName = ConfigCache.getInstance().getPolicyCode(placementId);
        }

        bundle.putString("mediation_id", adUnit);
        bundle.putString("policy_code", sdkName);

        track("third_mediation_show", bundle);
    }

    public void trackThirdMediationClick(String placementId, String adUnit) {
        // Same fields as trackThirdMediationShow, sent under the click event name.
        PlacementEntity entity = ConfigCache.getInstance().getPlacement(placementId);
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        String sdkName;
        if (entity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, entity.getAdType());
            bundle.putString("bucket_ids", entity.getBucketIds());
        }
        sdkName = ConfigCache.getInstance().getMediationName(placementId);
        if ("Telnono".equals(sdkName)) {
            sdkName = ConfigCache.getInstance().getPolicyCode(placementId);
        }

        bundle.putString("mediation_id", adUnit);
        bundle.putString("policy_code", sdkName);

        track("third_mediation_click", bundle);
    }

}
