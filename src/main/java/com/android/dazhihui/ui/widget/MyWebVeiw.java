/*
 * Sets up the web view when it is built: JavaScript on, a plain WebViewClient so followed links
 * load here, and a chrome client for file inputs. For a file input, it stores in uploadMessage a
 * callback that wraps the page's own, then starts the system chooser with request code
 * FILE_CHOOSER. The hosting Activity passes the result to uploadMessage, which hands it on to the
 * page.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: pages open inside it, with JavaScript on. A page's file input opens the
 * file picker (request FILE_CHOOSER); the screen hands the picked file, or a camera capture at
 * captureUri, to uploadMessage.
 */
public class MyWebVeiw extends WebView {
    public static final int FILE_CHOOSER = 2456;
    /** Gets the file picked for the page's file input; null while no input waits. */
    public ValueCallback<Uri> uploadMessage;
    /** Where a camera capture for the file input is written, when the picker offered one. */
    public Uri captureUri;

    public MyWebVeiw(Context context) {
        this(context, null);
    }

    public MyWebVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> files, FileChooserParams params) {
                // Only an Activity can start the chooser for a result; returning false leaves the
                // page's request unhandled.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                uploadMessage = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        // A null Uri reaches the page as null, so a cancelled pick still answers
                        // the page.
                        files.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                };
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(pick, null), FILE_CHOOSER);
                return true;
            }
        });
    }
}
