/*
 * Turns an ActionRequest's code into its effect. dispatch returns an Intent or a new tab-root
 * fragment for the caller to start or show; for some codes it starts a screen or an update check
 * itself and returns null. createIntent builds the main-screen or browser Intent with the
 * request's extras, and openPage and createOpenAccountIntent serve the web pages and the
 * account-opening SDK. The codes that start something themselves need a request made with a
 * context.
 */
package com.android.dazhihui.ui.delegate.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.MyFragment;
import com.android.dazhihui.ui.delegate.screen.trade.MobileAccountManagerScreen;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.HomeFragment;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.AppConfig;
import com.brirovo.sdk.manage.KwlManager;
import com.android.dazhihui.util.UpdateManager;

/**
 * Routes an action code to what it opens: an Intent for a screen, or a fragment for a tab root.
 * Codes no screen of this build handles give null.
 */
public final class ActionDispatcher {
    public static final int MAIN_SCREEN = 1;
    public static final int MAIN_SCREEN_AFTER_NOTICE = 2;
    public static final int PRIVACY_ACCEPTED = 5029;
    public static final int FIND_PASSWORD = 5004;
    public static final int TRADE_ROOT = 5009;
    public static final int FIND_ACCOUNT = 5011;
    public static final int HOME_ROOT = 10004;
    public static final int MY_ROOT = 10006;
    public static final int OPEN_ACCOUNT = 5000;
    public static final int PAGE = 5001;
    public static final int OUTLETS = 5002;
    public static final int PHONE_ACCOUNTS = 5005;

    private ActionDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T dispatch(ActionRequest request) {
        switch (request.code) {
            case MAIN_SCREEN:
            case MAIN_SCREEN_AFTER_NOTICE:
                // Both main-screen codes go through createIntent, which adds the clear-top flags
                // only for MAIN_SCREEN_AFTER_NOTICE.
                return (T) createIntent(request);
            case HOME_ROOT:
                return (T) new HomeFragment();
            case TRADE_ROOT:
                return (T) new DelegateMainFragment();
            case MY_ROOT:
                return (T) new MyFragment();
            case OUTLETS:
                openPage(request, "/web/outlets.html", "营业网点");
                return null;
            case PRIVACY_ACCEPTED:
                UpdateManager.getInstance().checkUpdate();
                return null;
            case FIND_ACCOUNT:
            case FIND_PASSWORD:
                // One case serves both codes, and the code picks both the path and the title, so
                // the two choices always agree.
                openPage(request, request.code == FIND_ACCOUNT ? "/web/find_account.html" : "/web/find_password.html",
                        request.code == FIND_ACCOUNT ? "找回账号" : "找回密码");
                return null;
            case OPEN_ACCOUNT:
                return (T) createOpenAccountIntent(request);
            case PHONE_ACCOUNTS:
                request.context.startActivity(new Intent(request.context, MobileAccountManagerScreen.class));
                return null;
            default:
                return null;
        }
    }

    /** Opens the page of a request's "url" extra, else the web server's page at a path. */
    private static void openPage(ActionRequest request, String path, String title) {
        // Only a Bundle is searched for "url". An Intent or null as extras, or a Bundle without
        // "url", leads to httpServer followed by the path.
        String url = request.extras instanceof Bundle ? ((Bundle) request.extras).getString("url") : null;
        Intent intent = new Intent(request.context, BrowserActivity.class);
        intent.putExtra("nexturl", url != null ? url : AppSettings.getInstance().httpServer + path);
        intent.putExtra("names", title);
        request.context.startActivity(intent);
    }

    /**
     * The account-opening SDK's web screen, at the address of the open_account_url setting, with the
     * broker id as the app's token. The SDK starts its screen through the context it is given: it
     * gets one that keeps the Intent instead, so the caller starts it as for any other code.
     */
    private static Intent createOpenAccountIntent(ActionRequest request) {
        // A one-element array, because the anonymous class may only capture effectively final
        // locals yet must still hand the Intent out.
        final Intent[] started = new Intent[1];
        Context keeper = new ContextWrapper(request.context) {
            @Override
            public void startActivity(Intent intent) {
                // Keeps the Intent instead of starting it. A later call replaces it, so the last
                // Intent is returned, or null if the SDK started nothing through this context.
                started[0] = intent;
            }
        };
        KwlManager.startOpenAccountWeb(keeper, request.context.getString(R.string.open_account_url),
                String.valueOf(AppConfig.getBrokerId()));
        return started[0];
    }

    /** The Intent that opens the screen of a request's code; extras the request carries go along. */
    public static Intent createIntent(ActionRequest request) {
        if (request.code == PAGE) {
            // The browser Intent carries only the url; the request's other extras and the
            // clear-top flags don't apply to PAGE.
            return new Intent(request.context, BrowserActivity.class).putExtra("nexturl", ((Bundle) request.extras).getString("url"));
        }
        Intent intent = new Intent(request.context, MainScreen.class);
        if (request.code == MAIN_SCREEN_AFTER_NOTICE) {
            // With CLEAR_TOP and SINGLE_TOP, an existing MainScreen in the task is kept: the
            // screens above it are closed, and it gets this Intent through onNewIntent instead of
            // a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // An Intent passes on its extras and a Bundle is added as is. An Intent without extras
        // adds nothing, and any other object is ignored.
        if (request.extras instanceof Intent && ((Intent) request.extras).getExtras() != null) {
            intent.putExtras(((Intent) request.extras).getExtras());
        } else if (request.extras instanceof Bundle) {
            intent.putExtras((Bundle) request.extras);
        }
        return intent;
    }
}
