/*
 * Holds the single config instance of the account-opening SDK and derives its protocol cache
 * folder from the external storage root.
 */
package com.brirovo.sdk;

import android.os.Environment;

import java.io.File;

/** Settings of the account-opening SDK: where its agreement files are kept. */
public final class KwlOpenConfig {
    private static final KwlOpenConfig INSTANCE = new KwlOpenConfig();

    private KwlOpenConfig() {
    }

    public static KwlOpenConfig getInstance() {
        return INSTANCE;
    }

    /** The folder the agreement PDFs are saved in, under the external storage. */
    public String getFullCacheDir() {
        // Only the path is built here; the folder itself is not created.
        return new File(Environment.getExternalStorageDirectory(), "kwlopen" + File.separator + "protocol").getPath();
    }
}
