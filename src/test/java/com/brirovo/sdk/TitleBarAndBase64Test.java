/*
 * Checks RefreshTitleBar on the opening screen and the package's own Base64 decoder. The title is
 * 18sp, found by dividing the pixel size by scaledDensity. A refresh tap reloads the web view
 * exactly once, shows a loading dialog, and stays refreshing until the page is in. The unqualified
 * Base64 below resolves to com.brirovo.sdk.Base64, since android.util.Base64 is not imported; it
 * decodes bytes and answers null on characters outside the alphabet.
 */
package com.brirovo.sdk;

import android.app.Dialog;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.brirovo.sdk.cordova.RefreshTitleBar;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleBarAndBase64Test {

    @Test
    public void refreshReloadsThePageUntilItIsIn() throws Exception {
        // The reload has to reach this server for the page to finish with status 200.
        SdkServer.start(RuntimeEnvironment.getApplication());
        SdkHost host = new SdkHost();
        final RefreshTitleBar bar = (RefreshTitleBar) host.activity.findViewById(R.id.open_title);
        // Dividing by scaledDensity turns pixels back into sp, within a tolerance of 0.01.
        assertEquals(18f, ((TextView) bar.findViewById(R.id.titlebar_tv_title)).getTextSize()
                / host.activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        bar.findViewById(R.id.titlebar_ibtn_refresh).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The refresh state and the dialog are both set at once by the tap, before any loading has
        // happened.
        assertTrue(bar.isRefreshing());
        assertTrue(loading.isShowing());
        SystemWebView page = (SystemWebView) host.activity.findViewById(R.id.cordovaWebView);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // The refresh flag clears only together with the loading, so both end when the page is in.
        assertFalse(bar.isRefreshing());
        assertEquals(200, page.getStatus());
    }

    @Test
    public void base64RoundTripsAndRefusesForeignBytes() {
        byte[] data = "开户 agreement".getBytes(StandardCharsets.UTF_8);
        // DEFAULT wraps lines with newlines, so the package decoder must accept them.
        byte[] encoded = android.util.Base64.encode(data, android.util.Base64.DEFAULT);
        assertArrayEquals(data, Base64.decode(encoded));
        // "$" is outside the Base64 alphabet, so the decoder answers null rather than throwing.
        assertNull(Base64.decode("ab$d".getBytes(StandardCharsets.US_ASCII)));
    }
}
