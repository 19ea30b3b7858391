/*
 * Checks the camera and microphone permissions that the SDK's pages need and requests only the
 * missing ones. The answer goes to the activity's own onRequestPermissionsResult. When a
 * permission is refused, showMissingPermissionDialog offers the app's settings page. It uses
 * Activity's own permission methods, which are available from API level 23.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Asks for the permissions the account-opening pages need: the camera and the microphone. */
public class PermissionsChecker {
    /**
     * Both permissions are checked on every call; their order only sets the order of the request.
     */
    static final String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};

    private final Activity activity;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    /** Requests those not granted yet; the answer comes to the activity's onRequestPermissionsResult. */
    public void checkPermissions(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, nothing is requested and no result arrives for
        // requestCode.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Tells that a permission was refused; "设置" opens the app's settings page. */
    public Dialog showMissingPermissionDialog(final Activity activity) {
        // show() displays the dialog at once and returns it, so the caller can dismiss it later.
        return new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI selects this app's own details page.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
