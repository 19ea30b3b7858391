/*
 * Keeps the login state in layers: logout ends only the trade login, clearLoginState also drops
 * the pending-login flag, and reset also closes the user session and its stored key. login opens a
 * session with a random key when needed and always reports success later, on the main thread.
 */
package com.android.dazhihui.ui.delegate;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.session.UserSession;

import java.util.UUID;

/** Opens the user session before the first request, and ends the trade login. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    /** The last trade login: {account kind, account, branch}; null when logged out. */
    public String[] loginInfo;

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed();
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes sure a user session exists (a new one when force is set or there is none), then reports
     * on the main thread.
     */
    public void login(final LoginCallback callback, boolean force) {
        if (force || UserSession.getSession() == null) {
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            String key = UUID.randomUUID().toString().replace("-", "");
            UserSession.open(key);
            // The key is also kept in AppSettings, and reset clears it there along with the
            // session.
            AppSettings.getInstance().sessionKey = key;
        }
        // Posting delays the callback until after login returns, even when called on the main
        // thread, so the caller's code after the call runs first. Only onLoginSuccess is ever
        // called here, and a null callback is skipped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }
        });
    }

    /** Ends the trade login; the user session stays. */
    public void logout() {
        loginInfo = null;
        TradeData.clearSession();
    }

    public void clearLoginState() {
        logout();
        TradeData.loginPending = false;
    }

    /** Ends the trade login and the user session. */
    public void reset() {
        clearLoginState();
        UserSession.close();
        AppSettings.getInstance().clearSession();
    }
}
