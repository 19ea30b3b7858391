/*
 * Starts BrowserActivity with a url and a title as intent extras. The other overloads normalise
 * their arguments and end in the first one.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.screen.BrowserActivity;

/** Opens a web page in the app's browser screen. */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    public static void open(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        // The url and title travel under the extra keys "nexturl" and "names"; the receiving
        // screen must read the same keys.
        intent.putExtra("nexturl", url);
        intent.putExtra("names", title);
        activity.startActivity(intent);
    }

    /** Opens a page with a statistics id; a path is one of the web server's pages. */
    public static void open(String url, Activity activity, String statId) {
        // The title is null here, and the next overload turns it into an empty title.
        open(activity, null, url, statId);
    }

    /** Opens a link of a menu or an advert, titled as given; a path is one of the web server's pages. */
    public static void open(Activity activity, String title, String url, String statId) {
        // The url must not be null. A leading slash marks a server path, so "/news.html" becomes
        // httpServer + "/news.html"; other urls pass through unchanged.
        open(activity, url.startsWith("/") ? AppSettings.getInstance().httpServer + url : url, title == null ? "" : title);
    }

    /**
     * The app's parameters of a link: {how it opens ("0" in the browser, else in the app; its
     * "type" parameter, or the default), the link without the parameter}.
     */
    public static String[] parseUrl(String url, String defaultType) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String type = uri.getQueryParameter("type");
        // Null input gives null. The second element is the url exactly as it was passed, type
        // parameter included: a url ending in ?type=0 gives {"0", the same url}.
        return new String[]{type == null ? defaultType : type, url};
    }
}
