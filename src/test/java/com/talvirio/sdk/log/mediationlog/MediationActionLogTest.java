/*
 * Checks that a mediation action report reaches the MediationActionLog log only when a log context
 * is registered. TestSdk.start runs the SDK's init, which registers that context. The second test
 * sets the log up with a bare BaseContext instead, and nothing is written.
 */
package com.talvirio.sdk.log.mediationlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.TestSdk;
import com.talvirio.sdk.common.context.AppInfo;
import com.talvirio.sdk.common.context.BaseContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Mediation action reports, written by the log context that init registers.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationActionLogTest {

    @Test
    public void reportIsWrittenWithItsActionAndThePlacementsType() {
        TestSdk.start();

        // The arguments become ad_source 3, placement_id, app, bid_request_id and
        // config_session_id; ad_type 4 is not passed but taken from the unity_rewarded placement's
        // type in the config.
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_IMPRESSION, 3,
                "unity_rewarded", "", "3050001", "bid-1", "session-1");

        List<String> reports = TestSdk.log("MediationActionLog");
        assertEquals(1, reports.size());
        String report = reports.get(0);
        // Only the head and tail are compared, leaving the device object between them unchecked;
        // the report is the failure message, so a mismatch prints it whole.
        assertTrue(report, report.startsWith("action=3002 {\"token\":\"telnono-local-config\",\"appkey\":\"test-app-key\","
                + "\"ver\":\"2.6.7\",\"device\":{"));
        assertTrue(report, report.endsWith("\"placement_id\":\"unity_rewarded\",\"ad_source\":3,\"app\":\"3050001\","
                + "\"ad_type\":4,\"bid_request_id\":\"bid-1\",\"config_session_id\":\"session-1\"}"));
    }

    @Test
    public void reportIsDroppedWhenNoLogContextIsRegistered() {
        // No start here, so nothing has registered the log context that writes reports.
        MediationActionLog.getInstance().initMediationActionLog(new BaseContext(TestSdk.newActivity(), new AppInfo("key", "token")));

        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_CLICK, 1, "p", "u", "a", "b", "s");

        assertEquals(List.of(), TestSdk.log("MediationActionLog"));
    }
}
