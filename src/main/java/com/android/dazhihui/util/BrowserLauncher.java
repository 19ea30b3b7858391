package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.ui.screen.BrowserActivity;

/** Opens a web page in the app's browser screen. */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    public static void open(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("nexturl", url);
        intent.putExtra("names", title);
        activity.startActivity(intent);
    }

    /** Opens a page; title names the page, stat is the caller's statistics id (not counted here). */
    public static void open(Activity activity, String title, String url, String stat) {
        open(activity, url, title);
    }

    /** A link's open mode and address: "mode,address" gives both, a plain address the default mode. */
    public static String[] parseUrl(String url, String defaultMode) {
        int comma = url == null ? -1 : url.indexOf(',');
        if (comma > 0 && !url.substring(0, comma).contains("/")) {
            return new String[]{url.substring(0, comma), url.substring(comma + 1)};
        }
        return new String[]{defaultMode, url};
    }
}
