package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for Apache Cordova's CordovaInterface (Cordova is not served here): what a plugin
 * gets from its host activity.
 */
public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();

    /** Starts an activity whose result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
