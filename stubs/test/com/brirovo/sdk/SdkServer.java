package com.brirovo.sdk;

import android.content.Context;

import com.android.dazhihui.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-side HTTP stand-in (not app code) for the servers of the bundled SDKs, on 127.0.0.1 at the
 * port of the app's open_account_url setting. It serves the account-opening web app's page; other
 * endpoints are added with handle. It keeps each request (path and body) for the tests to read.
 */
public final class SdkServer {
    /** Answers one request: its path and body give the reply. */
    public interface Endpoint {
        String reply(String path, String body) throws Exception;
    }

    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>手机开户</title>"
            + "<script src=\"cordova.js\"></script></head><body><h1>手机开户</h1>"
            + "<a href=\"#/openAcct\">开始开户</a></body></html>";

    private static SdkServer instance;

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/kwlopen/index.html", new Endpoint() {
            @Override
            public String reply(String path, String body) {
                return PAGE;
            }
        });
        server.start();
    }

    /** Starts the stand-in once, at the port the app's setting names. */
    public static synchronized SdkServer start(Context context) throws IOException {
        if (instance == null) {
            instance = new SdkServer(URI.create(context.getString(R.string.open_account_url)).getPort());
        }
        return instance;
    }

    public void handle(String path, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                synchronized (requests) {
                    requests.add(path + " " + body);
                }
                byte[] reply;
                try {
                    reply = endpoint.reply(path, body).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().add("Content-Type",
                        path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
    }

    /** The requests so far whose path starts with the given one. */
    public List<String> requests(String pathPrefix) {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(pathPrefix)) {
                    out.add(request);
                }
            }
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
