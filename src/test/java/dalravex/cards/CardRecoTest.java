/*
 * Robolectric tests of the card OCR plugin, called through SdkHost.exec as a host app would call
 * it. An HK ID scan starts the engine and launches CardRecoActivity with a CardConfig extra. That
 * activity shows a trial warning and then a licence failure; confirming the failure finishes it,
 * and destroying it stops the engine. A plain ID scan never starts the engine.
 */
package dalravex.cards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.brirovo.sdk.SdkHost;

import dalravex.engine.EngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardRecoTest {
    /**
     * Plugin name that both tests pass to SdkHost.exec.
     */
    private static final String OCR = "KwlCardRecoPlugin";

    @Test
    public void theHkIdScanStopsAtTheRefusedLicence() {
        SdkHost host = new SdkHost();
        // The arguments are an empty JSON array.
        host.exec(OCR, "HKIdForFront", "[]");
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        // The scan's settings travel as a parcelable extra under CARDS_RECO_REQUEST.
        CardConfig config = started.getParcelableExtra(CardRecoActivity.CARDS_RECO_REQUEST);
        assertEquals("香港身份证", config.typeName);
        assertTrue(EngineManager.getInstance().isStarted());

        ActivityController<CardRecoActivity> scan = Robolectric.buildActivity(CardRecoActivity.class, started).setup();
        boolean trialWarned = false;
        // The licence dialog comes after the trial warning, so the warning is not the latest
        // dialog. Every shown dialog is scanned, and |= keeps the flag true once a match is found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            trialWarned |= dialog instanceof AlertDialog
                    && "测试版将于2016-12-31过期".equals(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        assertTrue(trialWarned);
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("识别核心初始化失败，请检查授权并重试", shadowOf(licence).getMessage().toString());
        licence.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the finishing state is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.get().isFinishing());
        scan.pause().stop().destroy();
        // The engine stays started through finishing and is stopped only once the activity is
        // destroyed.
        assertFalse(EngineManager.getInstance().isStarted());
    }

    @Test
    public void anIdScanEndsAtOnceWithoutALicence() {
        SdkHost host = new SdkHost();
        host.exec(OCR, "IdForFront", "[]");
        // The ID scan ends inside exec, without starting the engine.
        assertFalse(EngineManager.getInstance().isStarted());
    }
}
