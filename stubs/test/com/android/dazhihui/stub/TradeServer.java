package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the broker's trade server (not app code): a server on 127.0.0.1 that speaks the
 * app's trade wire format and does each function's work on accounts kept in memory, seeded from
 * stubs/data/trade.json (the trade password changes with 11120). Each function code has a Handler;
 * later work adds its codes with handle().
 */
public class TradeServer {
    /** Answers one request message. */
    public interface Handler {
        RequestBuilder answer(RequestBuilder request, Session session) throws Exception;
    }

    /** The account a trade token belongs to. */
    public static final class Session {
        public final JSONObject account;

        Session(JSONObject account) {
            this.account = account;
        }

        /** The account's holder number in a market ("" when it has none there). */
        public String holder(String market) throws Exception {
            JSONArray holders = account.getJSONArray("holders");
            for (int i = 0; i < holders.length(); i++) {
                if (holders.getJSONObject(i).getString("market").equals(market)) {
                    return holders.getJSONObject(i).getString("holder");
                }
            }
            return "";
        }
    }

    private final ServerSocket socket;
    private final JSONObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Functions a client may call without a trade login. */
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    public final SuitabilityDesk suitability = new SuitabilityDesk(this);
    /** The stock desk, whose cash and holdings the HK-Connect orders of the other-markets desk move. */
    final StockDesk stocks;

    public TradeServer() throws Exception {
        data = StubServers.read("trade.json");
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        handleOpen("13028", this::sendSmsCode);
        handleOpen("13016", this::phoneLogin);
        handleOpen("12000", this::login);
        handle("11120", this::changePassword);
        stocks = new StockDesk(this);
        new MarginDesk(this);
        new FundDesk(this);
        new OtherMarketsDesk(this);
        Thread thread = new Thread(this::serve, "trade-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port", for AppSettings.tradeServer. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public JSONObject data() {
        return data;
    }

    public void handle(String functionCode, Handler handler) {
        handlers.put(functionCode, handler);
    }

    /** The handler of a function code, or null: for a desk that answers a part of that code's requests. */
    public Handler handler(String functionCode) {
        return handlers.get(functionCode);
    }

    private void handleOpen(String functionCode, Handler handler) {
        handlers.put(functionCode, handler);
        open.put(functionCode, true);
    }

    /** The SMS code last sent to a phone (the phone's inbox, for the user at the keyboard). */
    public synchronized String smsCodeOf(String phone) {
        return smsCodes.get(phone);
    }

    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                exchange(client, packet -> new RequestPacket(packet.type, answer(RequestBuilder.parse(packet.data)).build()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Answers one connection: a packet count, then each packet; the replies go back in the same form. */
    static void exchange(Socket client, java.util.function.Function<RequestPacket, RequestPacket> answer) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        int count = in.readInt();
        RequestPacket[] replies = new RequestPacket[count];
        for (int i = 0; i < count; i++) {
            replies[i] = answer.apply(RequestPacket.read(in));
        }
        out.writeInt(count);
        for (RequestPacket reply : replies) {
            reply.write(out);
        }
        out.flush();
    }

    synchronized RequestBuilder answer(RequestBuilder request) {
        String code = request.getFunctionCode();
        Handler handler = handlers.get(code);
        if (handler == null) {
            return error(code, "不支持的功能号 " + code);
        }
        Session session = sessions.get(request.getField("1750"));
        if (session == null && !open.containsKey(code)) {
            return error(code, "会话已失效，请重新登录");
        }
        try {
            return handler.answer(request, session);
        } catch (Exception e) {
            return error(code, "请求有误：" + e.getMessage());
        }
    }

    public static RequestBuilder ok(String code) {
        return new RequestBuilder(code).put(RequestBuilder.ERROR_NO, "0");
    }

    public static RequestBuilder error(String code, String text) {
        return new RequestBuilder(code).put(RequestBuilder.ERROR_NO, "-1").put(RequestBuilder.ERROR_TEXT, text);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private RequestBuilder sendSmsCode(RequestBuilder request, Session session) {
        String phone = request.getField("2002");
        if (!isPhone(phone)) {
            return error("13028", "手机号码格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("13028");
    }

    private RequestBuilder phoneLogin(RequestBuilder request, Session session) {
        String phone = request.getField("2002");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(request.getField("2007"))) {
            return error("13016", "验证码错误");
        }
        smsCodes.remove(phone);
        return ok("13016").put("2002", phone);
    }

    private RequestBuilder login(RequestBuilder request, Session session) throws Exception {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("account").equals(request.getField("1017"))
                    && account.getString("kind").equals(request.getField("1016"))
                    && String.valueOf(account.getInt("mode")).equals(request.getField("1013"))) {
                if (!account.getString("password").equals(request.getField("1018"))) {
                    return error("12000", "交易密码错误");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, new Session(account));
                RequestBuilder reply = ok("12000").put("1750", token).put("1020", account.getString("name"));
                JSONArray holders = account.getJSONArray("holders");
                for (int h = 0; h < holders.length(); h++) {
                    JSONObject holder = holders.getJSONObject(h);
                    reply.beginRow(h).putRow("1021", holder.getString("market")).putRow("1019", holder.getString("holder"))
                            .putRow("1020", holder.getString("flag")).endRow(h);
                }
                return reply;
            }
        }
        return error("12000", "账号不存在");
    }

    /** Changes the session account's trade password (1018 the old one, 1032 the new); the next login takes the new one. */
    private RequestBuilder changePassword(RequestBuilder request, Session session) throws Exception {
        String password = request.getField("1032");
        if (!session.account.getString("password").equals(request.getField("1018"))) {
            return error("11120", "原交易密码错误");
        }
        if (password == null || password.isEmpty()) {
            return error("11120", "新密码不能为空");
        }
        session.account.put("password", password);
        return ok("11120").put("1208", "密码修改成功");
    }
}
