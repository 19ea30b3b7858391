/*
 * Robolectric tests for the start-up notice. startUp agrees to the privacy notice and builds
 * MainScreen from the intent that screen started. It then waits for the application to start a
 * TestBulletScreen and builds that screen too. The screen's screenId tells which notice appeared:
 * 1 for an optional update, 2 for a forced update, 10 for the risk warning. Each test first edits
 * the stub's "update" JSON so the stub serves the case being tested. The cases are skipping a
 * version, a forced update that closes both screens, agreeing to the risk warning, and downloading
 * the update through FileDownloadService until install is offered.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.util.SharedPrefs;
import com.android.dazhihui.util.UpdateManager;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private StubServers servers;
    /**
     * Tests put "version", "force" or "risk" into this object before calling startUp.
     */
    private JSONObject update;
    private MainScreen main;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        update = servers.marketWeb.data().getJSONObject("update");
        // UpdateManager is a singleton that outlives a single test, so its downloadTask is cleared
        // to keep an earlier download from carrying over.
        UpdateManager.getInstance().downloadTask = null;
    }

    @After
    public void stop() throws Exception {
        servers.close();
    }

    /** Agrees to the privacy notice, which asks for the start-up notice; gives the screen it opened. */
    private TestBulletScreen startUp() throws Exception {
        PrivateAgreementActivity consent = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        // The privacy dialog is shown through the main looper, so the looper is idled before
        // ScreenText looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ScreenText.shownDialog(consent).getView();
        dialog.findViewById(R.id.check_ll).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        // MainScreen is built from the intent the consent screen started, so it receives whatever
        // that intent carries.
        main = Robolectric.buildActivity(MainScreen.class, shadowOf(consent).getNextStartedActivity()).setup().get();
        // The notice is started through the application, not through main, and only after an
        // asynchronous check. peek leaves the intent queued so the next line can take it.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TestBulletScreen screen = Robolectric.buildActivity(TestBulletScreen.class, notice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void checkAgain() {
        // Dispatches action 5029 with null fields. The tests use it to run the notice check a
        // second time.
        ActionDispatcher.dispatch(new ActionRequest(null, null, 0, 5029));
    }

    @Test
    public void aNewerVersionIsOfferedUntilTheUserSkipsIt() throws Exception {
        update.put("version", "8.1.0");
        TestBulletScreen screen = startUp();
        assertEquals(1, screen.screenId);
        DialogFragment dialog = ScreenText.shownDialog(screen);
        // The dialog must show the offered version, the upgrade button and the "don't remind"
        // option.
        assertTrue(ScreenText.texts(dialog.getView()).containsAll(Arrays.asList("8.1.0", "立即升级", "此版本不再提示")));
        dialog.getView().findViewById(R.id.cbUpdate).performClick();
        // Ticking the box stores the offered version under UPDATE_NOT_HINT immediately, before the
        // dialog is closed.
        assertEquals("8.1.0", SharedPrefs.getInstance(screen).getString("UPDATE_NOT_HINT"));
        dialog.getView().findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        checkAgain();
        // The check answers off the main thread and then posts back, hence idling, a real sleep,
        // then idling again. No screen starts because the stored version equals the offered one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateCannotBeSkippedOrClosedWithoutLeaving() throws Exception {
        update.put("version", "8.1.0").put("force", true);
        // 8.1.0 is marked as skipped beforehand. The forced notice (screenId 2) must still appear,
        // with the skip row hidden.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("UPDATE_NOT_HINT", "8.1.0");
        TestBulletScreen screen = startUp();
        assertEquals(2, screen.screenId);
        DialogFragment dialog = ScreenText.shownDialog(screen);
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.layHint).getVisibility());
        dialog.getView().findViewById(R.id.btnCancel).performClick();
        // Cancelling a forced update leaves the app: both MainScreen and the notice screen finish.
        assertTrue(main.isFinishing() && screen.isFinishing());
    }

    @Test
    public void theRiskWarningIsAgreedToOnceAndGoesBackToTheMainScreen() throws Exception {
        update.put("risk", true);
        TestBulletScreen screen = startUp();
        assertEquals(10, screen.screenId);
        ScreenText.shownDialog(screen).getView().findViewById(R.id.confirm).performClick();
        // The default is 1, so reading 0 proves the agreement was written.
        assertEquals(0, ConfigStore.getInstance().getInt("FIRST_WARN", 1));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the existing MainScreen instead of stacking a new
        // one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theUpdateIsDownloadedAndOfferedForInstall() throws Exception {
        update.put("version", "8.1.0");
        Application app = RuntimeEnvironment.getApplication();
        TestBulletScreen screen = startUp();
        DialogFragment dialog = ScreenText.shownDialog(screen);
        dialog.getView().findViewById(R.id.btnUpdate).performClick();
        // the phone starts the download service the downloader asked for
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        // The test builds the download service itself from the queued intent and sends it a start
        // command with flags 0 and startId 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // This is the local file path UpdateManager derives from the stub's APK address; its
        // length is checked once the download finishes.
        File apk = new File(UpdateManager.getLocalPath(servers.http.url() + "/apk/dzh-8.1.0.apk"));
        // the downloader hands its progress to the screen at intervals
        Wait.until(() -> {
            // Each poll idles 20 ms so the downloader's progress messages are delivered. When the
            // download finishes, the update button's text changes to "现在安装".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "现在安装".equals(((Button) dialog.getView().findViewById(R.id.btnUpdate)).getText().toString());
        });
        // The file must be as long as the stub's apk_size, which shows the whole file arrived.
        assertEquals(update.getInt("apk_size"), apk.length());
        dialog.getView().findViewById(R.id.btnUpdate).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        // A second tap on the same button starts an install intent typed as an Android package
        // archive.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
