package com.solvator.video.sdk;

import android.content.Context;

import com.brirovo.sdk.SdkServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-side stand-in (not app code) of the remote-video service's HTTP endpoints, on SdkServer:
 * the service config, the channel check (which always refuses: this app holds no app id or
 * secret), one agent extension with its queue (get, poll, give up, refresh, release), the queue
 * info, the call-id and connect records and the log. Each reply is computed from the request and
 * the extension's state.
 */
public final class VideoService {
    public static final String EXTENSION = "8001";
    private static VideoService instance;

    private final String base;
    private String holder;
    private String token;
    private int tickets;
    private final List<String> queue = new ArrayList<>();

    private VideoService(SdkServer server, String base) {
        this.base = base;
        server.handle("/papp/oas/oas_video_queue.getServiceConfig", new SdkServer.Endpoint() {
            @Override
            public String reply(String path, String body) throws Exception {
                return config(form(body));
            }
        });
        server.handle("/openacc/channel/check", new SdkServer.Endpoint() {
            @Override
            public String reply(String path, String body) throws Exception {
                return checkChannel(body);
            }
        });
        server.handle("/eim-mcp-portal/common/", new SdkServer.Endpoint() {
            @Override
            public String reply(String path, String body) throws Exception {
                return extension(path.substring(path.lastIndexOf('/') + 1), form(body));
            }
        });
        server.handle("/papp/oas/", new SdkServer.Endpoint() {
            @Override
            public String reply(String path, String body) throws Exception {
                return queue(path.substring(path.lastIndexOf('.') + 1), form(body));
            }
        });
        server.handle("/ydkh/servlet/json", new SdkServer.Endpoint() {
            @Override
            public String reply(String path, String body) throws Exception {
                return "700010".equals(form(body).get("funcNo")) ? "{\"error_no\":\"0\",\"error_info\":\"\"}"
                        : "{\"error_no\":\"-1\",\"error_info\":\"unknown funcNo\"}";
            }
        });
    }

    /** Starts the service on the SDKs' stand-in server (at GlobalConstants.VIDEO_SERVER's port). */
    public static synchronized VideoService start(Context context) throws IOException {
        if (instance == null) {
            instance = new VideoService(SdkServer.start(context), com.pingan.paphone.GlobalConstants.VIDEO_SERVER);
        }
        instance.reset();
        return instance;
    }

    /** A free extension and an empty queue. */
    public synchronized void reset() {
        holder = null;
        token = null;
        queue.clear();
    }

    private synchronized String config(Map<String, String> form) throws Exception {
        String channel = form.get("channelId");
        if (channel == null || channel.isEmpty()) {
            return "{\"responseCode\":\"1\",\"responseMsg\":\"渠道号为空\"}";
        }
        String mcp = base + "/eim-mcp-portal/common/";
        return json(new JSONObject().put("responseCode", "0").put("serviceUrlType", "1")
                .put("abandonedQueueUrl", base + "/papp/oas/oas_video_queue.abandonedQueue")
                .put("pollingExtensionUrl", base + "/papp/oas/oas_video_queue.pollingExtension")
                .put("addLogUrl", base + "/papp/oas/oas_common_openacc.addLog")
                .put("sipHearBeatMax", 60).put("sipHearBeatMin", 30)
                .put("mcpQueueInfoUrl", mcp + "queryQueueInfo.do").put("refreshUrl", mcp + "registExtension.do")
                .put("getExtensionUrl", mcp + "clientInit.do").put("releaseExtensionUrl", mcp + "releaseExtension.do")
                .put("mcpCallUrl", mcp + "call.do").put("videoCalled", "95" + channel.length() + "00")
                .put("setCustomType", "1").put("systemId", "OAS-" + channel).put("registerTryNum", 3)
                .put("registerInterval", 5).put("picompressionMin", 100).put("occupiedInterval", 30));
    }

    private static String checkChannel(String body) throws Exception {
        try {
            JSONObject request = new JSONObject(body).getJSONObject("body");
            return new JSONObject().put("resCode", "1001").put("resMsg", "应用[" + request.optString("app_id")
                    + "]未开通渠道[" + request.optString("channel_ids") + "]的视频开户").toString();
        } catch (JSONException e) {
            return "{\"resCode\":\"1000\",\"resMsg\":\"请求格式错误\"}";
        }
    }

    private synchronized String extension(String call, Map<String, String> form) throws Exception {
        if ("clientInit.do".equals(call)) {
            if (holder == null && queue.isEmpty()) {
                return given(form.get("userId"));
            }
            String ticket = "T" + (++tickets);
            queue.add(ticket);
            return waiting(ticket);
        } else if ("registExtension.do".equals(call)) {
            return token != null && token.equals(form.get("tokenKey")) ? "{\"status\":\"success\"}" : "{\"status\":\"fail\"}";
        } else if ("releaseExtension.do".equals(call)) {
            if (token != null && token.equals(form.get("tokenKey")) && EXTENSION.equals(form.get("extensionNumber"))) {
                holder = null;
                token = null;
                return "{\"status\":\"success\",\"data\":{\"flag\":\"S\"}}";
            }
            return "{\"status\":\"fail\",\"data\":{\"flag\":\"F\"}}";
        } else if ("queryQueueInfo.do".equals(call)) {
            return json(new JSONObject().put("data", new JSONObject().put("flag", "S").put("message", "")
                    .put("queueInfo", new JSONObject().put("queuePosition", String.valueOf(queue.size()))
                            .put("watingTime", String.valueOf(60 * queue.size())).put("agentOnline", "1"))));
        }
        return "{\"status\":\"success\"}";
    }

    private synchronized String queue(String call, Map<String, String> form) throws Exception {
        String ticket = form.get("ticketNo");
        if ("pollingExtension".equals(call)) {
            if (!queue.contains(ticket)) {
                return "{\"status\":\"fail\"}";
            }
            if (holder == null && queue.indexOf(ticket) == 0) {
                queue.remove(0);
                return given(ticket);
            }
            return waiting(ticket);
        } else if ("abandonedQueue".equals(call)) {
            return queue.remove(ticket) ? "{\"responseCode\":\"0\"}" : "{\"responseCode\":\"1\"}";
        }
        return "{\"responseCode\":\"0\"}";
    }

    private String given(String user) throws Exception {
        holder = user;
        token = "tk-" + Integer.toHexString((user + System.nanoTime()).hashCode());
        return json(new JSONObject().put("status", "success").put("data", new JSONObject().put("flag", "S")
                .put("extensionInfo", new JSONObject().put("extensionNumber", EXTENSION).put("password", "p" + EXTENSION)
                        .put("tokenKey", token))
                .put("systemInfo", new JSONObject().put("sipServer", "127.0.0.1").put("realm", "video.local")
                        .put("sipServerPort", "5060"))));
    }

    private String waiting(String ticket) throws Exception {
        return json(new JSONObject().put("status", "success").put("ticketNo", ticket)
                .put("queueNo", String.valueOf(queue.indexOf(ticket) + 1))
                .put("data", new JSONObject().put("flag", "F").put("useAbleExtensionFlag", "F")));
    }

    private static String json(JSONObject object) {
        return object.toString();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }
}
