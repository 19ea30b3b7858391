/*
 * Gives two static entry points: the URL of the web server's risk test page, and a call that opens
 * the app's own risk test over the current activity. requestRiskEvaluation does nothing, and skips
 * the callback, when there is no current activity. Otherwise it starts the test with the argument
 * 2 and then calls onOpened.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.BaseActivity;

/** Where the fund risk test is done: the web page of some brokers, or the app's own test. */
public final class FundManager {
    /** Told that the risk test was opened. */
    public interface Callback {
        void onOpened();
    }

    private FundManager() {
    }

    /** The web server's risk test page. */
    public static String getRiskEvaluationUrl() {
        return AppSettings.getInstance().httpServer + "/web/risk_evaluation.html";
    }

    /** Opens the fund risk test over the screen in front; the callback, if any, is told. */
    public static void requestRiskEvaluation(Callback callback) {
        BaseActivity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            TradeData.startRiskTest(activity, 2);
            if (callback != null) {
                callback.onOpened();
            }
        }
    }
}
