/*
 * Produces one info-level log line per call under the MediationActionLog tag; nothing is sent or
 * stored, and each call stands alone.
 */
package com.talvirio.sdk.log.mediationlog;

import android.util.Log;

import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;

/**
 * Writes each mediation action report, with its action, to the Android log.
 */
public class MediationActionLogContext {
    private static final String TAG = "MediationActionLog";

    public void mediationActionLog(SDKMediationActionLogRequestEntity entity, int action) {
        // The entity is rendered through its toString, so a null entity prints as "null" after the
        // action number.
        Log.i(TAG, "action=" + action + " " + entity);
    }
}
