package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Apache Cordova's CordovaPlugin (Cordova is not served here): the base of the
 * plugins that res/xml/config.xml names. PluginManager creates each one, hands it the host's
 * CordovaInterface and passes it each call from the page.
 */
public class CordovaPlugin {
    public CordovaInterface cordova;

    /**
     * Stores only the interface; Cordova's also takes the service name, web view and preferences
     * and calls initialize and pluginInitialize.
     */
    public final void privateInitialize(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    /** Returns false for an action the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onPause(boolean multitasking) {
    }

    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }

    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }

    public Boolean shouldAllowNavigation(String url) {
        return null;
    }
}
