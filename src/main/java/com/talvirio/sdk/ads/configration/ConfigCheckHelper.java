/*
 * Checks by class name whether a class can be loaded, either quietly or with a log warning, so a
 * caller can leave out a part whose library is absent.
 */
package com.talvirio.sdk.ads.configration;

import android.util.Log;

/**
 * Tells whether an outside library that a part of the SDK needs is in the app.
 */
public class ConfigCheckHelper {
    private static final String TAG = "ConfigCheckHelper";

    /**
     * Logs a warning when the class is missing, as its adapter is then not set up.
     */
    public static boolean checkIfPackageMainClass(String className) {
        boolean exists = slienceCheckIfPackageClassExist(className);
        if (!exists) {
            Log.w(TAG, className + " is missing: its ad network is left out");
        }
        return exists;
    }

    public static boolean slienceCheckIfPackageClassExist(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run when the
            // check succeeds.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
