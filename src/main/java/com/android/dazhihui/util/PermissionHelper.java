/*
 * Runs a run-time permission request and routes the answer back to the helper that made it.
 * request() first checks what is still missing and reports at once if nothing is. Otherwise it
 * parks the helper in a static table under a fresh request code and asks through the fragment or
 * the activity. The static onRequestPermissionsResult, which the screens call, looks up the helper
 * by code, removes it, and reports either a grant or the denied names. showDeniedTip is a separate
 * step a callback can use to send the user to the app's settings.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of run-time permissions and reports to its callback. The screens' base classes
 * hand the system's answer back through onRequestPermissionsResult.
 */
public class PermissionHelper {
    /**
     * Maps a request code to the helper waiting for its answer. An entry stays until that answer
     * is delivered.
     */
    private static final SparseArray<PermissionHelper> PENDING = new SparseArray<>();
    /**
     * Codes count up from 100 and are shared by all helpers, so pending requests get distinct
     * codes.
     */
    private static int nextRequestCode = 100;

    private final Activity activity;
    private final Fragment fragment;
    private final String[] permissions;
    private final PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted(boolean alreadyGranted, int requestCode);

        void onDenied(List<String> permissionName);
    }

    /** A null callback asks without being told the answer. */
    public PermissionHelper(Activity activity, String[] permissions, PermissionCallback callback) {
        this(activity, null, permissions, callback);
    }

    public PermissionHelper(Fragment fragment, String[] permissions, PermissionCallback callback) {
        // getActivity() is read at construction, so the fragment must already be attached.
        this(fragment.getActivity(), fragment, permissions, callback);
    }

    private PermissionHelper(Activity activity, Fragment fragment, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.permissions = permissions;
        this.callback = callback;
    }

    /** Reports at once when all are granted, else asks the system for the missing ones. */
    public void request() {
        List<String> missing = missing();
        // A code is used up even when nothing needs asking; the callback still receives it, with
        // alreadyGranted set to true.
        int requestCode = nextRequestCode++;
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(true, requestCode);
            }
            return;
        }
        // The helper is registered before asking, so an answer that arrives immediately still
        // finds it.
        PENDING.put(requestCode, this);
        String[] asked = missing.toArray(new String[missing.size()]);
        if (fragment != null) {
            // A fragment request delivers its answer to the fragment's own
            // onRequestPermissionsResult, which has to forward it here.
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    /** The system's answer to a request made by a helper; other request codes are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper = PENDING.get(requestCode);
        if (helper == null) {
            return;
        }
        // The entry is removed before the callback runs, so a repeated answer for the same code is
        // ignored.
        PENDING.remove(requestCode);
        if (helper.callback == null) {
            return;
        }
        // A cancelled request comes back with empty arrays: then the ones still not granted are denied.
        List<String> denied = permissions.length == 0 ? helper.missing() : new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A name with no matching result counts as denied. For example, permissions {CAMERA,
            // RECORD_AUDIO} with results {GRANTED, DENIED} passes [RECORD_AUDIO] to onDenied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // alreadyGranted is false here, which tells the callback that the user answered a
            // prompt.
            helper.callback.onGranted(false, requestCode);
        } else {
            helper.callback.onDenied(denied);
        }
    }

    /** The permissions of this helper that are not granted yet. */
    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions are checked against the activity, even for a helper built from a
            // fragment.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Tells the user which permissions are missing; with openSettings, offers the app's settings. */
    public void showDeniedTip(List<String> permissionName, boolean openSettings) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("权限申请");
        // The names are listed as given, one per line.
        dialog.contentText = "缺少以下权限，请在设置中开启：\n" + android.text.TextUtils.join("\n", permissionName);
        if (openSettings) {
            dialog.setConfirmButton("去设置", new BaseDialog.ClickListener() {
                @Override
                public void onListener() {
                    // Opens this app's details page in the system settings, where the user can
                    // turn the permissions on.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        }
        // Cancel only closes the dialog; without openSettings it is the only button.
        dialog.setCancelButton("取消", null);
        dialog.showDialog(activity);
    }
}
