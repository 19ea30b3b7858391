package com.android.dazhihui.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the quote server (not app code): an HTTP server on 127.0.0.1. POST /quote takes the
 * app's quote packets (a count, then each packet's type, length and bytes; parameters as strings)
 * and answers each in the same form, computing the quotes per request from the stocks of
 * stubs/data/quotes.json: prices move about their previous close with each request. GET
 * /market_menu.json gives the market tab strip. Later work adds packet types with handle().
 */
public class QuoteServer {
    /** Answers one quote packet: reads its parameters, writes the reply's bytes. */
    public interface Handler {
        void answer(DataInputStream params, DataOutputStream reply) throws Exception;
    }

    private final HttpServer server;
    private final JSONObject data;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final AtomicInteger tick = new AtomicInteger();
    /** The market page types the app last said it keeps (packet 2960). */
    public volatile String marketTypes;

    public QuoteServer() throws Exception {
        data = StubServers.read("quotes.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/quote", this::quote);
        String menu = data.getJSONObject("menu").toString();
        server.createContext("/market_menu.json", exchange -> HttpStub.send(exchange, 200, "application/json", menu));
        handle(2955, this::stockList);
        handle(2957, this::minuteChart);
        handle(2959, this::brokerQueue);
        handle(2960, (params, reply) -> {
            marketTypes = params.readUTF();
            reply.writeShort(marketTypes.split(",").length);
        });
        server.start();
    }

    /** "http://127.0.0.1:port", for AppSettings.quoteServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JSONObject data() {
        return data;
    }

    public void handle(int type, Handler handler) {
        handlers.put(type, handler);
    }

    private void quote(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int count = in.readInt();
        out.writeInt(count);
        tick.incrementAndGet();
        for (int i = 0; i < count; i++) {
            int type = in.readInt();
            byte[] params = new byte[in.readInt()];
            in.readFully(params);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            Handler handler = handlers.get(type);
            if (handler != null) {
                try {
                    handler.answer(new DataInputStream(new ByteArrayInputStream(params)), new DataOutputStream(reply));
                } catch (Exception e) {
                    reply.reset();
                }
            }
            out.writeInt(type);
            out.writeInt(reply.size());
            out.write(reply.toByteArray());
        }
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes.toByteArray());
        }
    }

    /** A stock of the data file by code, or null. */
    public JSONObject stock(String code) throws Exception {
        JSONArray stocks = data.getJSONArray("stocks");
        for (int i = 0; i < stocks.length(); i++) {
            if (stocks.getJSONObject(i).getString("code").equals(code)) {
                return stocks.getJSONObject(i);
            }
        }
        return null;
    }

    /** The stocks of a market key ("ALL" every one), or of codes joined by ",". */
    private List<JSONObject> list(String key) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray stocks = data.getJSONArray("stocks");
        for (int i = 0; i < stocks.length(); i++) {
            JSONObject stock = stocks.getJSONObject(i);
            if ("ALL".equals(key) || stock.getJSONArray("keys").toString().contains("\"" + key + "\"")) {
                out.add(stock);
            }
        }
        if (out.isEmpty()) {
            for (String code : key.split(",")) {
                if (stock(code) != null) {
                    out.add(stock(code));
                }
            }
        }
        return out;
    }

    /** A price moved from the close by up to 2%, by the stock, the step and this request. */
    static int move(int close, String code, int step) {
        return close + (int) ((long) close * (Math.floorMod(code.hashCode() + step * 7, 41) - 20) / 1000);
    }

    private void stockList(DataInputStream params, DataOutputStream reply) throws Exception {
        List<JSONObject> stocks = list(params.readUTF());
        int now = tick.get();
        reply.writeShort(stocks.size());
        for (JSONObject stock : stocks) {
            String code = stock.getString("code");
            int close = stock.getInt("price");
            reply.writeUTF(code);
            reply.writeUTF(stock.getString("name"));
            reply.writeByte(stock.getInt("type"));
            reply.writeByte(stock.getInt("market"));
            reply.writeByte(stock.getInt("decimals"));
            reply.writeInt(move(close, code, now));
            reply.writeInt(close);
            reply.writeInt(stock.getInt("volume") + now * 100);
            reply.writeInt(Math.floorMod(code.hashCode() + now * 3, 2001) - 1000);
            reply.writeInt(Math.floorMod(code.hashCode() * 7 + now * 11, 20001) - 10000);
            reply.writeInt(stock.getInt("eps"));
        }
    }

    /** The day's minute prices so far: one per minute, the last one the price now. */
    private void minuteChart(DataInputStream params, DataOutputStream reply) throws Exception {
        String code = params.readUTF();
        JSONObject stock = stock(code);
        if (stock == null) {
            return;
        }
        int close = stock.getInt("price");
        int minutes = 30 + tick.get() % 211;
        reply.writeUTF(code);
        reply.writeByte(stock.getInt("decimals"));
        reply.writeInt(close);
        reply.writeShort(minutes);
        for (int i = 1; i < minutes; i++) {
            reply.writeInt(move(close, code, i * 13));
        }
        reply.writeInt(move(close, code, tick.get()));
    }

    /** Five price levels a side, each with 0 to 3 of the data file's brokers, and their names. */
    private void brokerQueue(DataInputStream params, DataOutputStream reply) throws Exception {
        String code = params.readUTF();
        JSONObject stock = stock(code);
        if (stock == null || stock.getInt("market") != 3) {
            return;
        }
        List<String> brokers = new ArrayList<>();
        data.getJSONObject("brokers").keys().forEachRemaining(brokers::add);
        brokers.sort(null);
        Map<String, String> named = new HashMap<>();
        int now = tick.get();
        for (int side = 0; side < 2; side++) {
            reply.writeByte(5);
            for (int level = 0; level < 5; level++) {
                int count = Math.floorMod(code.hashCode() + now + level + side, 4);
                reply.writeByte(count);
                for (int j = 0; j < count; j++) {
                    String broker = brokers.get(Math.floorMod(now * 5 + level * 3 + j + side, brokers.size()));
                    named.put(broker, data.getJSONObject("brokers").getString(broker));
                    reply.writeInt(Integer.parseInt(broker));
                }
            }
        }
        reply.writeShort(named.size());
        for (Map.Entry<String, String> entry : named.entrySet()) {
            reply.writeInt(Integer.parseInt(entry.getKey()));
            reply.writeUTF(entry.getValue());
        }
    }

    public void close() {
        server.stop(0);
    }
}
