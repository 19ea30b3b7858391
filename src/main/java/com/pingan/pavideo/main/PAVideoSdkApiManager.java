/*
 * Gives the SDK's storage folder on external storage and reports its authorisation flag. All
 * members are static.
 */
package com.pingan.pavideo.main;

import android.os.Environment;

import java.io.File;

/** The video SDK's paths and its use authorisation. */
public final class PAVideoSdkApiManager {
    /** Granted by the SDK's authorisation, which nothing in this build gives. */
    private static boolean authFlag;

    private PAVideoSdkApiManager() {
    }

    /** The SDK's folder for logs and recordings. */
    public static String getLogRootPath() {
        // The path is built on each call, so it follows the current external storage root.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "PinganSDK";
    }

    public static boolean getAuthFlag() {
        return authFlag;
    }
}
