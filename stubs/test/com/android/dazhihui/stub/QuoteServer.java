package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestPacket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the quote server's extended-market packets (not app code): a server on 127.0.0.1
 * that answers packets 2939 (a stock's static data) and 2940 (its latest price and order book) for
 * the quote codes of stubs/data/quotes.json, in the field order the app's NEEQ screens read. The
 * framing is the trade server's: a packet count, then each packet's type, length and bytes; a
 * request packet carries the quote code as a string (a short byte count, then UTF-8).
 */
public class QuoteServer {
    private final ServerSocket socket;
    private final JSONObject quotes;

    public QuoteServer() throws Exception {
        quotes = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/quotes.json")), StandardCharsets.UTF_8))
                .getJSONObject("quotes");
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "quote-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port", for AppSettings.quoteServer. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                TradeServer.exchange(client, packet -> new RequestPacket(packet.type, answer(packet)));
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** A packet's data; empty for an unknown code or packet type. */
    private byte[] answer(RequestPacket packet) {
        try {
            return data(packet.type, new DataInputStream(new ByteArrayInputStream(packet.data)).readUTF());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] data(int type, String code) throws Exception {
        JSONObject quote = quotes.optJSONObject(code);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (quote != null && type == 2939) {
            out.writeUTF(code);
            out.writeUTF(quote.getString("name"));
            out.writeByte(1);
            out.writeByte(quote.getInt("decimals"));
            out.writeShort(100);
            out.writeInt(quote.getInt("prevClose"));
            out.writeInt(quote.getInt("up"));
            out.writeInt(quote.getInt("down"));
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(0);
            out.writeInt(0);
            out.writeByte(quote.getInt("level"));
            // bit 13 of the flags: the stock takes negotiated (agreement) trades
            out.writeShort(quote.getBoolean("negotiated") ? 0x2000 : 0);
            out.writeInt(0);
            out.writeUTF("");
            out.writeShort(0);
            out.writeByte(quote.getInt("mode"));
        } else if (quote != null && type == 2940) {
            out.writeByte(0);
            out.writeInt(quote.getInt("latest"));
            out.writeInt(quote.getInt("prevClose"));
            out.writeInt(quote.getInt("high"));
            out.writeInt(quote.getInt("low"));
            for (int i = 0; i < 5; i++) {
                out.writeInt(0);
            }
            out.writeShort(0);
            JSONArray sells = quote.getJSONArray("sells");
            JSONArray buys = quote.getJSONArray("buys");
            out.writeShort(sells.length() + buys.length());
            // the sells from the farthest to the best, then the buys from the best on
            for (int i = sells.length() - 1; i >= 0; i--) {
                out.writeInt(sells.getJSONArray(i).getInt(0));
                out.writeInt(sells.getJSONArray(i).getInt(1));
            }
            for (int i = 0; i < buys.length(); i++) {
                out.writeInt(buys.getJSONArray(i).getInt(0));
                out.writeInt(buys.getJSONArray(i).getInt(1));
            }
        }
        return bytes.toByteArray();
    }
}
