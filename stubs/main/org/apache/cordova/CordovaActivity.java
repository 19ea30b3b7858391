package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cordova activity the app's web screens extend (Cordova is not served here).
 * It has the members the vendor's Cordova adds: the subclass puts its own SystemWebView in
 * systemWebView; loadUrl joins it to the plugins of config.xml and loads the page; page progress
 * comes to onProgressed, and stopRefresh is the subclass's hook. Intents, results and the
 * activity's resume and pause go on to the plugins.
 */
public class CordovaActivity extends Activity {
    protected SystemWebView systemWebView;
    protected PluginManager pluginManager;
    protected CordovaInterface cordovaInterface;

    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPlugin activityResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return CordovaActivity.this;
            }

            @Override
            public ExecutorService getThreadPool() {
                return threadPool;
            }

            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                activityResultCallback = command;
                CordovaActivity.this.startActivityForResult(intent, requestCode);
            }
        };
        pluginManager = new PluginManager(cordovaInterface);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * This needs systemWebView set first and exposes the PluginManager itself as _cordovaNative;
     * Cordova's loadUrl builds its own web view on the first call and exposes a separate bridge
     * object under that name.
     */
    public void loadUrl(String url) {
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.addJavascriptInterface(pluginManager, "_cordovaNative");
        systemWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgressed(view, newProgress);
            }
        });
        systemWebView.loadUrl(url);
    }

    /** Page load progress, 0 to 100. */
    protected void onProgressed(WebView view, int progress) {
    }

    public void stopRefresh() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (CordovaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (CordovaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onResume(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (CordovaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onPause(false);
        }
    }

    @Override
    protected void onDestroy() {
        threadPool.shutdown();
        super.onDestroy();
    }
}
