/*
 * Runs two MCPExtensionNew clients against the local servers to show the extension queue. The
 * first client gets the line. The second is refused with arg1 1, and its polling also fails. Once
 * the holder releases by POST, the second client's poll succeeds and GlobalVarHolder.account
 * becomes VideoService.EXTENSION. The configuration must load first: MCP_URL is cleared, then
 * queryConfig fills it asynchronously. Each step waits for the type of the last handler message,
 * and request counts taken beforehand show that new requests reached the server.
 */
package com.pingan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirovo.sdk.SdkHost;
import com.brirovo.sdk.SdkServer;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.extension.MCPExtensionNew;
import com.pingan.paphone.utils.HttpUtils;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.solvator.video.sdk.PAKHVideoSdk;
import com.solvator.video.sdk.VideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExtensionQueueTest {
    /**
     * The Robolectric application shared by every call in this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The handler of a video screen: keeps what the extension tells it. */
    private static Handler recorder(final List<Message> got) {
        // Runs on the main looper, so messages arrive only while the looper is idled.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Looper recycles a message once it is handled, so a copy is stored instead of msg
                // itself.
                got.add(Message.obtain(msg));
            }
        };
    }

    /**
     * Waits until the newest recorded message has the given type and returns it; earlier messages
     * of other types are ignored.
     */
    private static Message await(final List<Message> got, final int what) throws Exception {
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !got.isEmpty() && got.get(got.size() - 1).what == what;
            }
        });
        return got.get(got.size() - 1);
    }

    @Test
    public void aSecondUserQueuesAndGetsTheLineOnceTheFirstReleasesIt() throws Exception {
        VideoService.start(app);
        PAKHVideoSdk.setEnv(PAKHVideoSdk.FAT);
        // Cleared so the wait below only ends on the value queryConfig sets.
        GlobalConstants.MCP_URL = null;
        PAKHVideoSdk.queryConfig(app, "jzykh", null);
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalConstants.MCP_URL != null;
            }
        });

        List<Message> first = new ArrayList<>();
        List<Message> second = new ArrayList<>();
        MCPExtensionNew holder = new MCPExtensionNew(app, "u1", "jzykh", "13800000001", recorder(first));
        MCPExtensionNew waiting = new MCPExtensionNew(app, "u2", "jzykh", "13800000002", recorder(second));
        holder.getExtension();
        // The second client may only ask once the first holds the line, or both could succeed.
        await(first, MCPExtensionNew.GET_EXTENSION_SUCCESS_NEW);
        waiting.getExtension();
        assertEquals(1, await(second, MCPExtensionNew.GET_EXTENSION_FAIL_NEW).arg1);
        waiting.pollingExtension();
        await(second, MCPExtensionNew.POLLING_EXTENSION_GET_FAILED_NEW);

        // start also returns the server, whose request log counts the calls by path.
        final SdkServer server = SdkServer.start(app);
        // The count before releasing, so the wait ends only on this client's release.
        final int released = server.requests("/eim-mcp-portal/common/releaseExtension.do").size();
        holder.releaseByPost();
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/eim-mcp-portal/common/releaseExtension.do").size() > released;
            }
        });
        // Polling again after the release now finds the line free.
        waiting.pollingExtension();
        await(second, MCPExtensionNew.POLLING_EXTENSION_GET_SUCCESS_NEW);
        assertEquals(VideoService.EXTENSION, GlobalVarHolder.account);

        // Counts before the call and the record request, so get(calls) and get(records) below are
        // the new requests.
        final int calls = server.requests("/eim-mcp-portal/common/call.do").size();
        final int records = server.requests("/ydkh/servlet/json").size();
        waiting.callDo("call-7");
        HttpUtils.fetchCallUuId(app, "flow-7", "tk", "jzykh");
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/eim-mcp-portal/common/call.do").size() > calls
                        && server.requests("/ydkh/servlet/json").size() > records;
            }
        });
        String call = server.requests("/eim-mcp-portal/common/call.do").get(calls);
        // The request text is the assertion message, shown if the callee or system id is wrong.
        assertTrue(call, call.contains("calleeNumber=95500") && call.contains("systemId=OAS-jzykh"));
        assertTrue(server.requests("/ydkh/servlet/json").get(records).contains("flow_sn=flow-7"));
    }
}
