/*
 * Starts the system package installer on a local APK. It turns the file into a content URI of the
 * app's FileProvider and grants the installer read access to that URI.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Hands files of the app to other apps through the app's FileProvider. */
public final class FileProviderUtil {
    private FileProviderUtil() {
    }

    /** Opens the system's installer for a downloaded package. */
    public static void installApk(File apk, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", so it has to match the provider
        // the app declares. FileProvider throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context, such as the application context UpdateManager
        // passes, start the activity. The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
