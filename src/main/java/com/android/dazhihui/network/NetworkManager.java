package com.android.dazhihui.network;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BatchRequest;
import com.android.dazhihui.network.packet.BatchResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and hands each outcome to the request's listener on the main
 * thread: HTTP GETs for PhoneNumberRequest, trade packets to the trade server that
 * AppSettings.tradeServer names and quote packets (BatchRequest) to AppSettings.quoteServer (the
 * packet count, then each packet; the reply has the same form).
 */
public class NetworkManager {
    private static final int TIMEOUT_MS = 15000;
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean isConnected = true;
    public int networkType = 1;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void send(final BaseRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (BaseResponse response : exchange(request)) {
                        deliver(request, response, null);
                    }
                } catch (Exception e) {
                    deliver(request, null, e);
                }
            }
        });
    }

    private void deliver(final BaseRequest request, final BaseResponse response, final Exception error) {
        final ResponseListener listener = request.getResponseListener();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.handleResponse(request, response);
                } else if (error instanceof SocketTimeoutException) {
                    listener.handleTimeout(request);
                } else {
                    listener.netException(request, error);
                }
            }
        });
    }

    private static List<BaseResponse> exchange(BaseRequest request) throws IOException {
        List<BaseResponse> responses = new ArrayList<>();
        if (request instanceof PhoneNumberRequest) {
            responses.add(new BinaryResponse(get(((PhoneNumberRequest) request).url)));
        } else if (request instanceof TradeRequest) {
            for (RequestPacket packet : trade(AppSettings.getInstance().tradeServer, ((TradeRequest) request).packets)) {
                responses.add(new TradeResponse(packet));
            }
        } else if (request instanceof BatchRequest) {
            BatchRequest batch = (BatchRequest) request;
            RequestPacket[] packets = new RequestPacket[batch.packets.length];
            for (int i = 0; i < packets.length; i++) {
                packets[i] = batch.packets[i].toPacket();
            }
            for (RequestPacket packet : trade(AppSettings.getInstance().quoteServer, packets)) {
                responses.add(new BatchResponse(new BatchResponse.BatchResponseItem(packet.type, packet.data)));
            }
        } else {
            throw new IOException("no route for " + request.getClass().getSimpleName());
        }
        return responses;
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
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

    /** Sends packets to a server ("host:port") and reads its reply packets. */
    private static List<RequestPacket> trade(String address, RequestPacket[] packets) throws IOException {
        int colon = address.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(packets.length);
            for (RequestPacket packet : packets) {
                packet.write(out);
            }
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int count = in.readInt();
            List<RequestPacket> replies = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                replies.add(RequestPacket.read(in));
            }
            return replies;
        }
    }
}
