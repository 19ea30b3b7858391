/*
 * Starts the trade web page and the video witness screen from a plain caller activity through
 * KwlManager. startTradeWeb starts KWLTradeWebActivity, which loads the given URL with the token
 * and userId sent as extra HTTP headers; a blank token starts nothing. The witness call starts
 * VideoVitness with the server address on screen. Hanging up finishes the screen and reports
 * RESULT_CANCELED with VideoVitness.CANCELLED to the given KwlVideoCallBack.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.brirovo.sdk.activity.VideoVitness;
import com.brirovo.sdk.manage.KwlManager;
import com.brirovo.sdk.manage.KwlVideoCallBack;
import com.brirovo.sdk.trade.KWLTradeWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeWebAndWitnessTest {

    @Test
    public void theTradePageIsLoadedWithTheUsersCredentials() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the URL, token and user id are checked; the fourth argument is passed through
        // untested.
        KwlManager.startTradeWeb(caller, "http://127.0.0.1:18090/trade/index.html", "8600", "tk-1", "u-1");
        Intent started = shadowOf(caller).getNextStartedActivity();
        KWLTradeWebActivity trade = Robolectric.buildActivity(KWLTradeWebActivity.class, started).setup().get();
        WebView web = (WebView) trade.findViewById(R.id.kwl_trade_webview);
        assertEquals("http://127.0.0.1:18090/trade/index.html", shadowOf(web).getLastLoadedUrl());
        // The credentials travel as request headers, not as URL parameters.
        assertEquals("tk-1", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        assertEquals("u-1", shadowOf(web).getLastAdditionalHttpHeaders().get("userId"));
    }

    @Test
    public void theTradePageNeedsAToken() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A single space is treated as no token, so the check looks for blank values, not only
        // empty ones.
        KwlManager.startTradeWeb(caller, "http://127.0.0.1:18090/trade/index.html", "8600", " ", "u-1");
        // No activity is started at all when the token is blank.
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void hangingUpTheWitnessReportsItToTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // An array lets the anonymous callback hand back its values, because captured locals must
        // be final.
        final Object[] result = new Object[2];
        KwlManager.getInstance().startAnyChatVideo(caller, "127.0.0.1", 8906, 12, "13800000000", "", "",
                "C001", "0", new KwlVideoCallBack() {
                    @Override
                    public void videoResult(int code, String message) {
                        result[0] = code;
                        result[1] = message;
                    }
                });
        Intent started = shadowOf(caller).getNextStartedActivity();
        // With the empty string arguments given here, the started intent carries no appGuid extra.
        assertTrue(!started.hasExtra("appGuid"));
        VideoVitness witness = Robolectric.buildActivity(VideoVitness.class, started).setup().get();
        // The info text shows the server as host:port.
        assertTrue(((TextView) witness.findViewById(R.id.kwl_vitness_info)).getText().toString().contains("127.0.0.1:8906"));
        witness.findViewById(R.id.kwl_vitness_hangup).performClick();
        assertTrue(witness.isFinishing());
        // Hanging up counts as cancelling, and the callback runs synchronously before the test
        // goes on.
        assertEquals(Activity.RESULT_CANCELED, result[0]);
        assertEquals(VideoVitness.CANCELLED, result[1]);
    }
}
