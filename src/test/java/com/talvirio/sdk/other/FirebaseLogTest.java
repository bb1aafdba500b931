/*
 * Checks the analytics events FirebaseLog sends, as collected in the FirebaseAnalytics log of
 * TestSdk. Each event is one string: its name, then its parameters. The string is compared whole,
 * so both the order and the values of the parameters are pinned. Placement types are never passed
 * in; they are looked up by placement id in the config that start loads. Every event carries
 * version name 2.6.7.
 */
package com.talvirio.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvirio.sdk.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * FirebaseLog's events, sent only while the manifest's flag is true.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseLogTest {

    @Test
    public void mediationEventIsSentWithThePlacementsType() {
        TestSdk.start();

        // Source 2 and the click step are passed; placement type 1 comes from max_banner, and with
        // no error the code is 0 and the message empty.
        FirebaseLog.getInstance().trackMediationAdEvent(2, FirebaseLog.MEDIATIONSTEP.TYPE_CLICK, "max_banner", "unit", "app");

        assertEquals(List.of("nox_ad_sdk_mediation_step ad_sdk_placement_type=1 sdk_mediation_request_ad_status="
                + "mediation_ad_event_click sdk_error_msg= ad_sdk_mediation_app_id=app ad_sdk_placement_id=max_banner "
                + "ad_sdk_mediation_source=2 sdk_version_name=2.6.7 ad_sdk_mediation_ad_unit=unit sdk_error_code=0"),
                TestSdk.log("FirebaseAnalytics"));
    }

    @Test
    public void eventsAreDroppedWhileTheManifestFlagIsOff() {
        Activity activity = TestSdk.start();
        // Robolectric's package manager shadow turns the manifest flag off after start has already
        // run, so init is called again to read it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("com.talvirio.sdk.ads.FIREBASE_LOG_ENABLE", false);

        FirebaseLog.getInstance().init(activity);
        // Sent after the new init, this event must be dropped.
        FirebaseLog.getInstance().trackMaxStatus("max_rewarded", "start");

        assertEquals(List.of(), TestSdk.log("FirebaseAnalytics"));
    }

    @Test
    public void initStepFetchAndRefreshEventsAreSentOncePerPlacement() {
        TestSdk.start();
        FirebaseLog log = FirebaseLog.getInstance();

        log.trackSDKInitEvent(FirebaseLog.INIT.TYPE_SUCCESS);
        // A list of placements gives one step event per placement, each with the same code 7 and
        // message.
        log.trackSDKStepEvent(FirebaseLog.SDKSTEP.TYPE_FAIL, List.of("max_banner", "unity_video"), 7, "no fill");
        // The single-placement form carries code 0 and an empty message.
        log.trackSDKStepEvent(FirebaseLog.SDKSTEP.TYPE_START, "max_banner");
        // The call count 2 goes on one event per placement, each with that placement's type: 1 for
        // max_banner, 5 for unity_video.
        log.trackSDKFetchCallEvent(List.of("max_banner", "unity_video"), 2);
        log.trackRefreshShowEvent("max_banner");
        // An id missing from the config is still sent; the expected refresh impression line has
        // only the id and version, no placement type.
        log.trackRefreshImpressionEvent("unknown");

        assertEquals(List.of("nox_ad_sdk_init sdk_version_name=2.6.7 sdk_init_status=init_status_success",
                "nox_ad_execute_step sdk_ad_execute_status=sdk_step_request_fail sdk_error_msg=no fill "
                        + "ad_sdk_placement_id=max_banner sdk_version_name=2.6.7 sdk_error_code=7",
                "nox_ad_execute_step sdk_ad_execute_status=sdk_step_request_fail sdk_error_msg=no fill "
                        + "ad_sdk_placement_id=unity_video sdk_version_name=2.6.7 sdk_error_code=7",
                "nox_ad_execute_step sdk_ad_execute_status=sdk_step_request_start sdk_error_msg= "
                        + "ad_sdk_placement_id=max_banner sdk_version_name=2.6.7 sdk_error_code=0",
                "nox_ad_sdk_call_fetch fetch_call_value=2 ad_sdk_placement_type=1 ad_sdk_placement_id=max_banner sdk_version_name=2.6.7",
                "nox_ad_sdk_call_fetch fetch_call_value=2 ad_sdk_placement_type=5 ad_sdk_placement_id=unity_video sdk_version_name=2.6.7",
                "ad_refresh_show ad_sdk_placement_type=1 ad_sdk_placement_id=max_banner sdk_version_name=2.6.7",
                "ad_refresh_impression ad_sdk_placement_id=unknown sdk_version_name=2.6.7"),
                TestSdk.log("FirebaseAnalytics"));
    }
}
