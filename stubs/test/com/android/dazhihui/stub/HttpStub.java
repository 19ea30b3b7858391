package com.android.dazhihui.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's web server (not app code): an HTTP server on 127.0.0.1 serving the
 * hotline numbers, the branch list, the function entries and the web pages, built per request from
 * stubs/data/http.json. Later work adds its paths with handle().
 */
public class HttpStub {
    private final HttpServer server;
    private final JSONObject data;

    public HttpStub() throws Exception {
        data = StubServers.read("http.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/hotline.json", "application/json", path ->
                new JSONArray().put(new JSONObject().put("phone", data.getJSONArray("hotline"))).toString());
        route("/regions.json", "application/json", path -> data.getJSONArray("regions").toString());
        route("/function_items.json", "application/json", path -> {
            JSONArray items = new JSONArray();
            JSONArray entries = data.getJSONArray("function_items");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                items.put(new JSONObject().put("flag", entry.getString("flag")).put("name", entry.getString("name"))
                        .put("linkurl", url() + entry.getString("path")));
            }
            return items.toString();
        });
        route("/web/", "text/html; charset=utf-8", path -> {
            String title = data.getJSONObject("pages").optString(path.substring("/web/".length()), null);
            return title == null ? null : "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        });
        server.start();
    }

    /** "http://127.0.0.1:port", for AppSettings.httpServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JSONObject data() {
        return data;
    }

    /** Makes the body of a GET of a path; null is "not found". */
    public interface Body {
        String make(String path) throws Exception;
    }

    /** Serves the paths under a prefix with bodies that a Body makes per request. */
    public void route(String prefix, String type, Body body) {
        routeBytes(prefix, type, path -> {
            String text = body.make(path);
            return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Makes the bytes of a GET of a path (an image, a package); null is "not found". */
    public interface BytesBody {
        byte[] make(String path) throws Exception;
    }

    public void routeBytes(String prefix, String type, BytesBody body) {
        server.createContext(prefix, exchange -> {
            try {
                byte[] bytes = body.make(exchange.getRequestURI().getPath());
                send(exchange, bytes == null ? 404 : 200, bytes == null ? "text/plain" : type,
                        bytes == null ? "not found".getBytes(StandardCharsets.UTF_8) : bytes);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void close() {
        server.stop(0);
    }
}
