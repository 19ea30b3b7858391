package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Cordova's SystemWebView (Cordova is not served here): a WebView that also fetches
 * each http page it is told to load or reload, keeps the page it got, and reports the load's progress to its
 * chrome client (100 once the page is in, or has failed).
 */
public class SystemWebView extends WebView {
    private WebChromeClient chromeClient;
    private volatile String page;
    private volatile int status;

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any WebChromeClient is taken; Cordova's SystemWebView casts it to SystemWebChromeClient.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        chromeClient = client;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        fetchInBackground(url);
    }

    @Override
    public void reload() {
        super.reload();
        fetchInBackground(getUrl());
    }

    /**
     * Cordova's SystemWebView makes no such second fetch: here an http url is downloaded on a new
     * thread, and the chrome client gets 10 at once and 100 afterwards, even when the fetch fails.
     */
    private void fetchInBackground(final String url) {
        if (url == null || !url.startsWith("http")) {
            return;
        }
        progress(10);
        new Thread("page " + url) {
            @Override
            public void run() {
                fetch(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        progress(100);
                    }
                });
            }
        }.start();
    }

    private void fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            page = out.toString("UTF-8");
            connection.disconnect();
        } catch (Exception e) {
            status = -1;
            page = null;
        }
    }

    private void progress(int value) {
        if (chromeClient != null) {
            chromeClient.onProgressChanged(this, value);
        }
    }

    /** The last page fetched, or null if it could not be had. */
    public String getPage() {
        return page;
    }

    /** The HTTP status of the last fetch, -1 if there was no answer. */
    public int getStatus() {
        return status;
    }
}
