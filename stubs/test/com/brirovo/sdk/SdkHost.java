package com.brirovo.sdk;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.R;
import com.brirovo.sdk.activity.KwlOpenActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side helper (not app code): opens the account-opening web screen, the plugins' host, as
 * the drawer's row does, and plays the page's part: it calls a plugin through the host's bridge
 * and reads the answer, letting the main thread run meanwhile.
 */
public final class SdkHost {
    public final ActivityController<KwlOpenActivity> controller;
    public final KwlOpenActivity activity;

    public SdkHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KwlOpenActivity.class)
                .putExtra("openUrl", RuntimeEnvironment.getApplication().getString(R.string.open_account_url))
                .putExtra("title", "手机开户");
        controller = Robolectric.buildActivity(KwlOpenActivity.class, intent).setup();
        activity = controller.get();
    }

    /** The page's cordova.exec: the host's "_cordovaNative" bridge object. */
    public CallbackContext exec(String service, String action, String jsonArgs) {
        SystemWebView webView = (SystemWebView) activity.findViewById(R.id.cordovaWebView);
        PluginManager bridge = (PluginManager) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        return bridge.exec(service, action, jsonArgs);
    }

    /** Calls a plugin and waits for its first answer. */
    public JSONObject call(String service, String action, String jsonArgs) throws Exception {
        return next(exec(service, action, jsonArgs));
    }

    /** The callback's next answer as JSON, waiting up to 20 s while the main thread runs. */
    public static JSONObject next(CallbackContext callback) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String message = callback.nextMessage(50);
            if (message != null) {
                return message.startsWith("{") ? new JSONObject(message) : new JSONObject().put("status", message);
            }
        }
        throw new AssertionError("no answer from " + callback.getCallbackId());
    }

    /** Runs the main thread until the condition holds, up to 20 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
