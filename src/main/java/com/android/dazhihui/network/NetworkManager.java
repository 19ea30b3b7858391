package com.android.dazhihui.network;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends requests off the main thread and hands each outcome to the request's listener. */
public class NetworkManager {
    private static final int TIMEOUT_MS = 15000;
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void send(final BaseRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final BinaryResponse response = new BinaryResponse(fetch(request));
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            request.getResponseListener().handleResponse(request, response);
                        }
                    }, request);
                } catch (SocketTimeoutException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            request.getResponseListener().handleTimeout(request);
                        }
                    }, request);
                } catch (final Exception e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            request.getResponseListener().netException(request, e);
                        }
                    }, request);
                }
            }
        });
    }

    private void deliver(Runnable outcome, BaseRequest request) {
        ResponseListener listener = request.getResponseListener();
        if (listener != null) {
            mainHandler.post(outcome);
        }
    }

    private static byte[] fetch(BaseRequest request) throws Exception {
        if (!(request instanceof PhoneNumberRequest)) {
            throw new IllegalArgumentException("no route for " + request.getClass().getSimpleName());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(((PhoneNumberRequest) request).url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
