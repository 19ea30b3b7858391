/*
 * Listens to the orientation sensor and, once enabled, sets the activity's requested orientation
 * on every reading. The result is sensor-landscape when the phone is held sideways and portrait
 * otherwise. enable(Activity) starts listening only when the system auto-rotate setting is on and
 * the sensor can report. Stopping is left to OrientationEventListener's disable().
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Turns a screen with the phone, when the phone's auto-rotate setting is on: held sideways the
 * screen goes landscape, upright it goes portrait.
 */
public class OrientationHelper extends OrientationEventListener {
    private final Activity activity;

    private OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static OrientationHelper getInstance(Activity activity) {
        // Each call builds a fresh listener; no instance is shared between calls.
        return new OrientationHelper(activity);
    }

    /** Starts following the phone, if auto-rotate is on. */
    public void enable(Activity activity) {
        // The setting is read only here, so turning auto-rotate off later does not stop a listener
        // that is already running.
        if (getRotationSetting(activity) == 1 && canDetectOrientation()) {
            enable();
        }
    }

    /** The phone's auto-rotate setting: 1 on, 0 off. */
    public static int getRotationSetting(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // An unknown reading, such as when the phone lies flat, leaves the last requested
        // orientation in place.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Sideways means strictly 61 to 119 or 241 to 299 degrees. 90 gives landscape, while 60,
        // 180 and 350 give portrait, so upside-down also maps to portrait.
        boolean sideways = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
        activity.setRequestedOrientation(sideways ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
