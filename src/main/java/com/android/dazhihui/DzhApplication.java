/*
 * Tracks every activity from creation to destruction through lifecycle callbacks registered in
 * onCreate, so exitApp can finish them all. It also counts started activities to tell whether the
 * app is in front. Each resumed BaseActivity is handed to ActivityHolder, which makes the last
 * resumed screen reachable from code that has none. The static instance is set only in onCreate,
 * so getInstance gives null before that.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so that the whole app can be closed at once, and
 * whether the app is in front.
 */
public class DzhApplication extends Application {
    private static DzhApplication instance;
    private static boolean foreground;

    private final List<Activity> activities = new ArrayList<>();
    /**
     * Counts activities between onStart and onStop; a value above 0 means some screen of the app
     * is visible.
     */
    private int startedCount;
    private boolean privacyAccepted;

    public static DzhApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** Closes every open screen of the app. */
    public void exitApp() {
        // Works on a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Called once the user has accepted the privacy agreement: the first-start notice is done. */
    public void onPrivacyAccepted() {
        privacyAccepted = true;
        // The user settings are reloaded only after acceptance. The flag stored under this key
        // keeps acceptance past this process, while privacyAccepted lives only in memory.
        AppConfig.getInstance().loadUserSettings();
        SharedPrefs.getInstance(this).putBoolean("KEY_SHAREDPREFERENCES_DTQXSM", true);
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void updateForegroundState() {
        // With no instance yet, the app counts as being in the background.
        foreground = instance != null && instance.startedCount > 0;
    }

    /** Drops the state kept for the running session, as after the user switched accounts. */
    public static void resetState() {
        if (instance != null) {
            AppConfig.getInstance().loadUserSettings();
        }
        updateForegroundState();
    }

    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Each activity's start and stop come in pairs. When one screen opens another, the
            // count goes 1, 2, 1 and never reaches 0 in between.
            startedCount++;
            updateForegroundState();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof BaseActivity) {
                ActivityHolder.getInstance().setCurrentActivity((BaseActivity) activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            updateForegroundState();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
