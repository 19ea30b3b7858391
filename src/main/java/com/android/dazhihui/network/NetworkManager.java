/*
 * Runs each request on a cached thread pool. exchange picks the transport by the request's class
 * and builds every response first; only then does deliver post them one by one to the main thread.
 * So a failure partway gives a single error callback and no responses. Phone-number requests are a
 * plain GET, quote batches a framed POST to the quote server's /quote, and trade packets a framed
 * exchange over a new socket. Socket timeouts become handleTimeout and every other exception
 * becomes netException. Server addresses are read from AppSettings at send time, so changes apply
 * to the next request.
 */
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
import com.android.dazhihui.network.packet.QuoteRequest;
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
 * AppSettings.tradeServer names (the packet count, then each packet; the reply has the same form),
 * and quote packets (BatchRequest) in the same form over HTTP to AppSettings.quoteServer.
 */
public class NetworkManager {
    private static final int TIMEOUT_MS = 15000;
    private static final NetworkManager INSTANCE = new NetworkManager();

    /**
     * Cached threads let requests run side by side, and idle threads are reused.
     */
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
                    // One request may yield several responses; each becomes its own listener call,
                    // in the order the server sent them.
                    for (BaseResponse response : exchange(request)) {
                        deliver(request, response, null);
                    }
                } catch (Exception e) {
                    // Any exception, including parse errors and bad addresses, ends here as a
                    // single error callback.
                    deliver(request, null, e);
                }
            }
        });
    }

    private void deliver(final BaseRequest request, final BaseResponse response, final Exception error) {
        final ResponseListener listener = request.getResponseListener();
        // This check skips posting altogether for a request that has no listener or is already
        // cancelled.
        if (listener == null || request.isCancel()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because cancel may come between posting and
                // running.
                if (request.isCancel()) {
                    return;
                }
                if (error == null) {
                    listener.handleResponse(request, response);
                } else if (error instanceof SocketTimeoutException) {
                    // Connect and read timeouts both throw SocketTimeoutException, so either one
                    // reaches handleTimeout.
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
            for (RequestPacket packet : trade(((TradeRequest) request).packets)) {
                responses.add(new TradeResponse(packet));
            }
        } else if (request instanceof BatchRequest) {
            for (BatchResponse.BatchResponseItem item : quote(((BatchRequest) request).packets)) {
                responses.add(new BatchResponse(item));
            }
        } else {
            // An unknown request type fails as a network error.
            throw new IOException("no route for " + request.getClass().getSimpleName());
        }
        return responses;
    }

    private static byte[] get(String url) throws IOException {
        return http(url, null);
    }

    /** A GET of a URL, or a POST of a body; gives the reply's body. */
    private static byte[] http(String url, byte[] body) throws IOException {
        // Both timeouts are 15 seconds, so a silent server fails after at most 15 s to connect and
        // 15 s per read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // setDoOutput makes the request a POST; with no body it stays a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            // Any status other than 200 becomes an IOException that carries the status.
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
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Posts quote packets to AppSettings.quoteServer's /quote: the packet count, then each packet's
     * type, length and bytes; the reply has the same form.
     */
    private static List<BatchResponse.BatchResponseItem> quote(QuoteRequest[] packets) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Integers are four bytes, big-endian. One packet of type 2959 with 6 bytes of data makes
        // 4 + 4 + 4 + 6 = 18 bytes.
        out.writeInt(packets.length);
        for (QuoteRequest packet : packets) {
            byte[] data = packet.getData();
            out.writeInt(packet.type);
            out.writeInt(data.length);
            out.write(data);
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(
                http(AppSettings.getInstance().quoteServer + "/quote", bytes.toByteArray())));
        List<BatchResponse.BatchResponseItem> items = new ArrayList<>();
        for (int i = in.readInt(); i > 0; i--) {
            int type = in.readInt();
            // readFully fails on a short reply instead of leaving part of the array unfilled.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            items.add(new BatchResponse.BatchResponseItem(type, data));
        }
        return items;
    }

    private static List<RequestPacket> trade(RequestPacket[] packets) throws IOException {
        String address = AppSettings.getInstance().tradeServer;
        // The last colon splits host from port: "h:8080" gives host h and port 8080.
        int colon = address.lastIndexOf(':');
        // The socket closes when the method returns or throws; each request opens its own
        // connection.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MS);
            // Reads time out after 15 seconds, which delivery reports as a timeout.
            socket.setSoTimeout(TIMEOUT_MS);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(packets.length);
            for (RequestPacket packet : packets) {
                packet.write(out);
            }
            // Flushing sends the whole request before the code waits for the reply count.
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int count = in.readInt();
            List<RequestPacket> replies = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // RequestPacket.read parses each reply packet in turn. A reply count of 0 gives no
                // responses and so no listener call.
                replies.add(RequestPacket.read(in));
            }
            return replies;
        }
    }
}
