/*
 * Robolectric tests that drive the video SDK through its demo activity, against an SdkServer
 * started in the same process that records each request by path. Before each test both services
 * are started again. Each test reads a request count before it acts, waits until that count grows,
 * and then inspects the new entry at the old count's index. Toasts, started intents and activity
 * results show what the SDK did on screen.
 */
package com.pingan;

import android.app.Application;
import android.content.Intent;

import com.android.dazhihui.R;
import com.brirovo.sdk.SdkHost;
import com.brirovo.sdk.SdkServer;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.VideoActivity;
import com.pingan.paphone.VideoActivityNew;
import com.solvator.video.sdk.PAKHVideoSdk;
import com.solvator.video.sdk.VideoSdkDemoActivity;
import com.solvator.video.sdk.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {
    /**
     * The Robolectric application for the test; both services below are started with it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    /**
     * Runs before every test. Counts are always taken relative to a fresh read, so requests sent
     * during setup or by earlier steps never affect the assertions.
     */
    @Before
    public void service() throws Exception {
        VideoService.start(app);
        server = SdkServer.start(app);
    }

    /**
     * Waits through SdkHost.idleUntil until the latest toast's text equals text.
     */
    private static void toastSays(final String text) throws Exception {
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on text keeps this false, rather than throwing, while no toast
                // has been shown yet and the latest text is null.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theChannelCheckRefusesTheDemoAndTheVideoStaysShut() throws Exception {
        VideoSdkDemoActivity demo = Robolectric.buildActivity(VideoSdkDemoActivity.class).setup().get();
        // setup() runs the demo through create, start and resume, so the toast it shows on
        // start-up is already there.
        assertEquals("1.0.0", ShadowToast.getTextOfLatestToast());
        // The request that the click sends will sit at index checks in this list.
        int checks = server.requests("/openacc/channel/check").size();
        demo.findViewById(R.id.btn_start_custom).performClick();
        toastSays("鉴权失败");
        assertEquals(checks + 1, server.requests("/openacc/channel/check").size());
        // The body of that new request carries the placeholder app id, which the check refuses.
        assertTrue(server.requests("/openacc/channel/check").get(checks).contains("\"app_id\":\"YOUR_APP_ID\""));

        // Asking for video after the failed check: the SDK only shows a toast, and no activity is
        // started.
        PAKHVideoSdk.openVideo(demo, new Intent().putExtra("layout", R.layout.activity_video), 0);
        assertEquals("开启视频之前请先调用鉴权接口", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void withItsOwnerTheVideoScreenGetsAnAgentLineAndGivesItBack() throws Exception {
        PAKHVideoSdk.setEnv(PAKHVideoSdk.UAT_OUT);
        // Reset to "0" first, so the wait below can only end once queryConfig's reply has set it
        // to "1". A value left over from earlier would otherwise end the wait at once.
        GlobalConstants.SERVICE_URL_TYPE = "0";
        PAKHVideoSdk.queryConfig(app, "jzykh", null);
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(GlobalConstants.SERVICE_URL_TYPE);
            }
        });
        VideoSdkDemoActivity demo = Robolectric.buildActivity(VideoSdkDemoActivity.class).setup().get();
        // The ownerId matches the one queried above. Request code 7 makes the SDK start the screen
        // for a result.
        PAKHVideoSdk.openVideo(demo, new Intent().putExtra("layout", R.layout.activity_video_custom)
                .putExtra("ownerId", "jzykh").putExtra("userId", "u9"), 7);
        // The started intent is reused to build the activity, so it gets the same layout, ownerId
        // and userId extras.
        Intent started = shadowOf(demo).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivityNew.class.getName(), started.getComponent().getClassName());

        final int connected = server.requests("/papp/oas/oas_video_queue.connectedVideoFlag").size();
        ActivityController<VideoActivityNew> controller = Robolectric.buildActivity(VideoActivityNew.class, started).setup();
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/papp/oas/oas_video_queue.connectedVideoFlag").size() > connected;
            }
        });
        // The first request sent after the screen was built asks for extension 8001.
        assertTrue(server.requests("/papp/oas/oas_video_queue.connectedVideoFlag").get(connected).contains("extensionNumber=8001"));
        // Backing out sets the cancel result before teardown.
        controller.get().onBackPressed();
        assertEquals(PAKHVideoSdk.RESULT_CODE, shadowOf(controller.get()).getResultCode());
        assertEquals(VideoActivity.ERROR_CANCELLED, shadowOf(controller.get()).getResultIntent()
                .getIntExtra(PAKHVideoSdk.RET_ERROR_CODE, 0));
        // Counted before teardown, so the wait below only ends on a release that is sent as the
        // screen is paused, stopped and destroyed.
        int released = server.requests("/eim-mcp-portal/common/releaseExtension.do").size();
        controller.pause().stop().destroy();
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/eim-mcp-portal/common/releaseExtension.do").size() > released;
            }
        });
    }
}
