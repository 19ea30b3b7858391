package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the trade server's desks of the other markets (not app code), part of the
 * TradeServer stand-in, with its data in stubs/data/others.json: HK-Connect capital by currency
 * (12666/12994), its orders (12650, moving the stock desk's cash and holdings as they fill), deals
 * and company-action declarations with their cancels (12652-12664, 12772/12776), NEEQ holder accounts with their seats (11154), NEEQ orders (the most a side may order 12124, limit and negotiated orders 12526,
 * protected-price orders 22080 priced from the order book of stubs/data/neeq_quotes.json), stock
 * options (the quote 12566, the most an order may count 12570, limit orders 12560, market orders
 * 12584, the positions as the 11146 list with field 2285) with their own cash, structured funds
 * (the family 18010, the cash left 11104, subscriptions 12906 with a notice to confirm first,
 * listed after the stock orders in 12912 and cancelled with 12910),
 * the risk confirmation a product needs (22028), convertible bonds open for subscription
 * (12924/12938) and their batch subscription (18400/18402), and the new-stock robot agreement
 * (18018). The holder accounts of these markets are added to the trade
 * login's accounts. Stocks, cash, holdings and stock orders are the stock desk's, asked through the
 * server; the other orders, declarations and agreements are kept in memory.
 */
public class OtherMarketsDesk {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    private final TradeServer server;
    private final JSONObject data;
    private final JSONObject quotes;
    private final Map<String, List<JSONObject>> hkOrders = new HashMap<>();
    private final Map<String, List<JSONObject>> hkActions = new HashMap<>();
    private int nextHkOrder = 101;
    private final List<String> robots = new ArrayList<>();
    private final Map<String, BigDecimal> optionCash = new HashMap<>();
    private final Map<String, List<JSONObject>> optionPositions = new HashMap<>();
    private int nextOptionOrder = 1;
    private final Map<String, BigDecimal> fundSubscribed = new HashMap<>();
    /** Each account's structured-fund subscriptions not yet cancelled (the 12912 list). */
    private final Map<String, List<JSONObject>> fundOrders = new HashMap<>();
    private final Map<String, List<String>> bondsSubscribed = new HashMap<>();
    private int nextFundOrder = 1;
    private int nextBondOrder = 1;

    public OtherMarketsDesk(TradeServer server) throws Exception {
        this.server = server;
        data = StubServers.read("others.json");
        quotes = StubServers.read("neeq_quotes.json").getJSONObject("quotes");
        JSONArray accounts = server.data().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            JSONArray extra = data.getJSONObject("holders").optJSONArray(account.getString("account"));
            for (int h = 0; extra != null && h < extra.length(); h++) {
                account.getJSONArray("holders").put(extra.getJSONObject(h));
            }
            hkOrders.put(account.getString("account"), list(data.getJSONObject("hkOrders"), account.getString("account")));
            hkActions.put(account.getString("account"), list(data.getJSONObject("hkActions"), account.getString("account")));
            optionPositions.put(account.getString("account"), list(data.getJSONObject("optionPositions"), account.getString("account")));
            optionCash.put(account.getString("account"), new BigDecimal(data.getJSONObject("optionCash").optString(account.getString("account"), "0")));
        }
        server.handle("12666", (r, s) -> hkCapital(r, s, "17"));
        server.handle("12994", (r, s) -> hkCapital(r, s, "21"));
        for (String code : new String[]{"12656", "12658", "12660", "12662", "12664"}) {
            server.handle(code, (r, s) -> hkOrderList(r, orders(s)));
        }
        server.handle("12650", this::hkOrder);
        server.handle("12652", (r, s) -> hkCancel(r, s, orders(s)));
        server.handle("12776", (r, s) -> hkActionList(r, actions(s)));
        server.handle("12772", (r, s) -> hkActionCancel(r, actions(s)));
        server.handle("11154", (r, s) -> neeqSeats(s));
        // 12124 is also the fund desk's money or shares available (1026 65/66/67)
        TradeServer.Handler fundAvailable = server.handler("12124");
        server.handle("12124", (r, s) -> fundAvailable != null && r.getField("1026") != null && r.getField("1026").matches("6[5-7]")
                ? fundAvailable.answer(r, s) : neeqMost(r, s));
        server.handle("12526", this::neeqOrder);
        server.handle("22080", this::neeqProtectedOrder);
        server.handle("12566", (r, s) -> optionQuote(r));
        server.handle("12570", (r, s) -> optionMost(r, s));
        server.handle("12560", (r, s) -> optionOrder(r, s, false));
        server.handle("12584", (r, s) -> optionOrder(r, s, true));
        TradeServer.Handler holdings = server.handler("11146");
        server.handle("11146", (r, s) -> r.getField("2285") != null ? optionPositionList(r, s) : holdings.answer(r, s));
        server.handle("18010", (r, s) -> fundFamily(r));
        // 11104 with 1234 "0" is the fund desk's money (the fund purchase's); 1234 "1" the structured funds'
        TradeServer.Handler fundMoney = server.handler("11104");
        server.handle("11104", (r, s) -> fundMoney != null && "0".equals(r.getField("1234")) ? fundMoney.answer(r, s) : fundCash(r, s));
        server.handle("12906", this::fundSubscribe);
        TradeServer.Handler cancellable = server.handler("12912");
        server.handle("12912", (r, s) -> fundOrderList(cancellable.answer(r, s), s));
        TradeServer.Handler cancel = server.handler("12910");
        server.handle("12910", (r, s) -> String.valueOf(r.getField("1042")).startsWith("F") ? fundCancel(r, s) : cancel.answer(r, s));
        server.handle("22028", (r, s) -> riskConfirm(r));
        server.handle("12924", (r, s) -> bondList(r, s));
        server.handle("12938", (r, s) -> bondList(r, s));
        server.handle("18400", this::bondSubscribe);
        server.handle("18402", this::bondSubscribe);
        server.handle("18018", (r, s) -> robot(s));
    }

    private static List<JSONObject> list(JSONObject byAccount, String account) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray seed = byAccount.optJSONArray(account);
        for (int i = 0; seed != null && i < seed.length(); i++) {
            list.add(seed.getJSONObject(i));
        }
        return list;
    }

    private List<JSONObject> orders(TradeServer.Session session) throws Exception {
        return hkOrders.get(session.account.getString("account"));
    }

    private List<JSONObject> actions(TradeServer.Session session) throws Exception {
        return hkActions.get(session.account.getString("account"));
    }

    /** A request of the stock desk in the name of the same session. */
    private RequestBuilder ask(RequestBuilder request, RequestBuilder asked) {
        return server.answer(asked.put("1750", request.getField("1750")));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The HK-Connect capital of one market in the currency 1028 asks for (0 RMB, 1 USD, 2 HKD). */
    private RequestBuilder hkCapital(RequestBuilder request, TradeServer.Session session, String market) throws Exception {
        String code = request.getFunctionCode();
        if (!"3".equals(request.getField("2315"))) {
            return TradeServer.error(code, "业务类别有误");
        }
        JSONObject rates = data.getJSONObject("rates");
        if (!rates.has(String.valueOf(request.getField("1028")))) {
            return TradeServer.error(code, "不支持的币种");
        }
        BigDecimal rate = new BigDecimal(rates.getString(request.getField("1028")));
        BigDecimal hkd = new BigDecimal(rates.getString("2"));
        RequestBuilder holdings = ask(request, new RequestBuilder("11146").put("2315", "3"));
        BigDecimal cash = new BigDecimal(holdings.getField("1078"));
        BigDecimal value = BigDecimal.ZERO;
        for (int i = 0; i < holdings.getRowCount(); i++) {
            if (market.equals(holdings.getValue(i, "1021"))) {
                value = value.add(new BigDecimal(holdings.getValue(i, "1065")).multiply(hkd));
            }
        }
        BigDecimal frozen = frozen(session, hkd);
        return TradeServer.ok(code).beginRow(0).putRow("1415", "1").putRow("1028", request.getField("1028"))
                .putRow("1079", money(cash.divide(rate, 4, RoundingMode.HALF_UP)))
                .putRow("1078", money(cash.subtract(frozen).divide(rate, 4, RoundingMode.HALF_UP)))
                .putRow("1081", money(frozen.divide(rate, 4, RoundingMode.HALF_UP)))
                .putRow("1065", money(value.divide(rate, 4, RoundingMode.HALF_UP)))
                .putRow("1087", money(cash.add(value).divide(rate, 4, RoundingMode.HALF_UP))).endRow(0);
    }

    /** The cash (yuan) the waiting HK-Connect buys hold, at the HKD rate. */
    private BigDecimal frozen(TradeServer.Session session, BigDecimal hkd) throws Exception {
        BigDecimal frozen = BigDecimal.ZERO;
        for (JSONObject order : orders(session)) {
            if ("0".equals(order.getString("side")) && pending(order)) {
                frozen = frozen.add(new BigDecimal(order.getString("price")).multiply(BigDecimal.valueOf(order.getLong("count"))).multiply(hkd));
            }
        }
        return frozen;
    }

    /**
     * An HK-Connect order (12650) as the stock desk takes a stock order: the stock must be an
     * HK-Connect one and the holder the account's of its market, the price within its limits, a
     * buy's count in lots of 100 within the HK-Connect capital at the HKD rate, a sell's within
     * the holding available; at or past the stock's price it fills at once and moves cash and
     * holding, else it waits (a buy holding its cash, a sell its shares) until cancelled (12652).
     */
    private RequestBuilder hkOrder(RequestBuilder request, TradeServer.Session session) throws Exception {
        RequestBuilder info = ask(request, new RequestBuilder("11102").put("1036", request.getField("1036")));
        if (!info.isSuccess() || !info.getValue(0, "1021").matches("17|21")) {
            return TradeServer.error("12650", "该证券不是港股通标的");
        }
        String market = info.getValue(0, "1021");
        if (session.holder(market).isEmpty() || !session.holder(market).equals(request.getField("1019"))) {
            return TradeServer.error("12650", "股东账号不是本账户的港股通账号");
        }
        String side = request.getField("1026");
        boolean buy = "0".equals(side);
        BigDecimal price = new BigDecimal(request.getField("1041"));
        long count = Long.parseLong(request.getField("1040"));
        if (price.compareTo(new BigDecimal(info.getValue(0, "1178"))) < 0 || price.compareTo(new BigDecimal(info.getValue(0, "1181"))) > 0) {
            return TradeServer.error("12650", "委托价格超出涨跌停价格范围（" + info.getValue(0, "1178") + "-" + info.getValue(0, "1181") + "）");
        }
        if (count <= 0 || (buy && count % 100 != 0)) {
            return TradeServer.error("12650", "委托数量有误，买入须为100股的整数倍");
        }
        BigDecimal hkd = new BigDecimal(data.getJSONObject("rates").getString("2"));
        BigDecimal amount = price.multiply(BigDecimal.valueOf(count)).multiply(hkd);
        RequestBuilder holdings = ask(request, new RequestBuilder("11146").put("2315", "3"));
        long available = 0;
        for (int i = 0; i < holdings.getRowCount(); i++) {
            if (request.getField("1036").equals(holdings.getValue(i, "1036"))) {
                available = Long.parseLong(holdings.getValue(i, "1061"));
            }
        }
        if (buy ? amount.compareTo(new BigDecimal(holdings.getField("1078")).subtract(frozen(session, hkd))) > 0 : count > available) {
            return TradeServer.error("12650", buy ? "委托数量超过可买数量，可用资金不足" : "委托数量超过可卖数量");
        }
        int meets = price.compareTo(new BigDecimal(info.getValue(0, "1063")));
        boolean fills = buy ? meets >= 0 : meets <= 0;
        if (fills) {
            server.stocks.move(session, request.getField("1036"), buy ? count : -count, buy ? count : -count, buy ? amount.negate() : amount, price);
        } else if (!buy) {
            server.stocks.move(session, request.getField("1036"), 0, -count, BigDecimal.ZERO, price);
        }
        String no = "HK" + nextHkOrder++;
        orders(session).add(new JSONObject().put("no", no).put("code", request.getField("1036")).put("name", info.getValue(0, "1037"))
                .put("market", market).put("side", side).put("price", request.getField("1041")).put("count", count)
                .put("filled", fills ? count : 0).put("state", fills ? "已成" : "已报").put("daysAgo", 0)
                .put("time", java.time.LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))));
        return TradeServer.ok("12650").put("1208", "委托已提交，委托编号：" + no).beginRow(0).putRow("1800", no).endRow(0);
    }

    private static boolean pending(JSONObject order) throws Exception {
        return "已报".equals(order.getString("state"));
    }

    private static String dayOf(JSONObject item) throws Exception {
        return LocalDate.now().minusDays(item.optInt("daysAgo")).format(DAY);
    }

    /** 12656 the cancellable orders, 12658 today's orders, 12660 today's deals, 12662/12664 those of 1022..1023. */
    private RequestBuilder hkOrderList(RequestBuilder request, List<JSONObject> orders) throws Exception {
        String code = request.getFunctionCode();
        boolean deals = "12660".equals(code) || "12664".equals(code);
        boolean history = "12662".equals(code) || "12664".equals(code);
        RequestBuilder reply = TradeServer.ok(code);
        int row = 0;
        for (JSONObject order : orders) {
            String day = dayOf(order);
            if (("12656".equals(code) && !pending(order)) || (deals && order.getLong("filled") == 0)
                    || (!history && order.optInt("daysAgo") != 0)
                    || (history && (day.compareTo(request.getField("1022")) < 0 || day.compareTo(request.getField("1023")) > 0))) {
                continue;
            }
            reply.beginRow(row).putRow("1800", order.getString("no")).putRow("1036", order.getString("code"))
                    .putRow("1037", order.getString("name")).putRow("1021", order.optString("market", "17")).putRow("1026", order.getString("side"))
                    .putRow("1041", order.getString("price")).putRow("1040", String.valueOf(order.getLong("count")))
                    .putRow("1047", String.valueOf(order.getLong("filled"))).putRow("1048", order.getString("price"))
                    .putRow("1043", order.getString("state")).putRow("1038", day).putRow("1039", order.getString("time"))
                    .putRow("1046", order.getLong("filled") > 0 ? order.getString("time") : "").endRow(row++);
        }
        return reply;
    }

    /** Cancels a waiting HK-Connect order; a sell's shares are free to sell again. */
    private RequestBuilder hkCancel(RequestBuilder request, TradeServer.Session session, List<JSONObject> orders) throws Exception {
        for (JSONObject order : orders) {
            if (order.getString("no").equals(request.getField("1800"))) {
                if (!pending(order)) {
                    return TradeServer.error("12652", "委托" + order.getString("state") + "，不能撤单");
                }
                order.put("state", "已撤");
                if ("1".equals(order.getString("side"))) {
                    server.stocks.move(session, order.getString("code"), 0, order.getLong("count"), BigDecimal.ZERO, BigDecimal.ZERO);
                }
                return TradeServer.ok("12652").beginRow(0).putRow("1208", "撤单成功，委托编号：" + order.getString("no")).endRow(0);
            }
        }
        return TradeServer.error("12652", "委托不存在");
    }

    /** The company-action declarations; with 1214 = 1 only those that can still be withdrawn. */
    private RequestBuilder hkActionList(RequestBuilder request, List<JSONObject> actions) throws Exception {
        RequestBuilder reply = TradeServer.ok("12776");
        int row = 0;
        for (JSONObject action : actions) {
            if ("1".equals(request.getField("1214")) && !pending(action)) {
                continue;
            }
            reply.beginRow(row).putRow("1800", action.getString("no")).putRow("1036", action.getString("code"))
                    .putRow("1037", action.getString("name")).putRow("6034", action.getString("type"))
                    .putRow("1738", action.getString("typeName")).putRow("1040", String.valueOf(action.getLong("count")))
                    .putRow("1043", action.getString("state")).putRow("6036", action.getString("serial")).endRow(row++);
        }
        return reply;
    }

    private RequestBuilder hkActionCancel(RequestBuilder request, List<JSONObject> actions) throws Exception {
        for (JSONObject action : actions) {
            if (action.getString("no").equals(request.getField("1800"))) {
                if (!action.getString("serial").equals(request.getField("6036")) || !action.getString("type").equals(request.getField("6034"))) {
                    return TradeServer.error("12772", "申报信息不符");
                }
                if (!pending(action)) {
                    return TradeServer.error("12772", "申报" + action.getString("state") + "，不能撤销");
                }
                action.put("state", "已撤销");
                return TradeServer.ok("12772").beginRow(0).putRow("1208", "申报已撤销，申报编号：" + action.getString("serial")).endRow(0);
            }
        }
        return TradeServer.error("12772", "申报不存在");
    }

    /** A stock desk answer under another function code: its error text, or success with its 1208 and these row fields. */
    private static RequestBuilder recode(String code, RequestBuilder answer, String... keys) {
        if (!answer.isSuccess()) {
            return TradeServer.error(code, answer.getField(RequestBuilder.ERROR_TEXT));
        }
        RequestBuilder reply = TradeServer.ok(code).put("1208", answer.getField("1208")).beginRow(0);
        for (String key : keys) {
            reply.putRow(key, answer.getValue(0, key));
        }
        return reply.endRow(0);
    }

    /** The side (0 buy, 1 sell) of a NEEQ direction code: 44-47 most, 81-84 limit, 78/79 and 89/90 negotiated. */
    private static String neeqSide(String direction) {
        switch (String.valueOf(direction)) {
            case "44": case "46": case "78": case "81": case "83": case "89":
                return "0";
            case "45": case "47": case "79": case "82": case "84": case "90":
                return "1";
            default:
                throw new IllegalArgumentException("买卖方向有误");
        }
    }

    /** The quote of a NEEQ stock, after the stock desk's info shows it is one. */
    private JSONObject neeqQuote(RequestBuilder request) throws Exception {
        RequestBuilder info = ask(request, new RequestBuilder("11102").put("1036", request.getField("1036")));
        if (!info.isSuccess() || !info.getValue(0, "1021").matches("9|10")) {
            throw new IllegalArgumentException("该证券不是股转系统证券");
        }
        return quotes.getJSONObject("SO" + request.getField("1036"));
    }

    private RequestBuilder stockOrder(RequestBuilder request, String side, String price) {
        return ask(request, new RequestBuilder("11116").put("1026", side).put("1021", request.getField("1021"))
                .put("1019", request.getField("1019")).put("1036", request.getField("1036"))
                .put("1041", price).put("1040", request.getField("1040")));
    }

    private RequestBuilder neeqSeats(TradeServer.Session session) throws Exception {
        RequestBuilder reply = TradeServer.ok("11154");
        JSONArray holders = session.account.getJSONArray("holders");
        int row = 0;
        for (int i = 0; i < holders.length(); i++) {
            JSONObject holder = holders.getJSONObject(i);
            if (holder.getString("market").matches("9|10")) {
                reply.beginRow(row).putRow("1021", holder.getString("market")).putRow("1019", holder.getString("holder"))
                        .putRow("1059", holder.optString("seat")).endRow(row++);
            }
        }
        return reply;
    }

    private RequestBuilder neeqMost(RequestBuilder request, TradeServer.Session session) throws Exception {
        neeqQuote(request);
        return recode("12124", ask(request, new RequestBuilder("11110").put("1026", neeqSide(request.getField("1026")))
                .put("1036", request.getField("1036")).put("1041", request.getField("1041"))), "1462");
    }

    /** A limit order, or (89/90) a negotiated one, which needs its agreement number and counterparty. */
    private RequestBuilder neeqOrder(RequestBuilder request, TradeServer.Session session) throws Exception {
        String side = neeqSide(request.getField("1026"));
        JSONObject quote = neeqQuote(request);
        if (request.getField("1026").matches("89|90")) {
            if (!quote.getBoolean("negotiated")) {
                return TradeServer.error("12526", "该证券不支持协议转让");
            }
            if (request.getField("1347").isEmpty() || request.getField("1059").isEmpty() || request.getField("2324").isEmpty()) {
                return TradeServer.error("12526", "协议转让须填写成交约定号、对方席位号和对方股东账号");
            }
        }
        return recode("12526", stockOrder(request, side, request.getField("1041")), "1042");
    }

    /**
     * A protected-price order: mode 1 takes the best price of its own side, modes 2-4 the best of
     * the other side; the price may not pass the protective limit (1041).
     */
    private RequestBuilder neeqProtectedOrder(RequestBuilder request, TradeServer.Session session) throws Exception {
        JSONObject quote = neeqQuote(request);
        String side = request.getField("1026");
        if (!side.matches("[01]") || !request.getField("1213").matches("[1-4]")) {
            return TradeServer.error("22080", "委托方式有误");
        }
        boolean buy = "0".equals(side);
        boolean ownSide = "1".equals(request.getField("1213"));
        JSONArray book = quote.getJSONArray(buy == ownSide ? "buys" : "sells");
        BigDecimal price = BigDecimal.valueOf(book.getJSONArray(0).getInt(0), quote.getInt("decimals"));
        int beyond = price.compareTo(new BigDecimal(request.getField("1041")));
        if (buy ? beyond > 0 : beyond < 0) {
            return TradeServer.error("22080", "成交价格" + price.toPlainString() + "超出保护限价");
        }
        return recode("22080", stockOrder(request, side, price.toPlainString()), "1042");
    }

    private JSONObject contract(RequestBuilder request) throws Exception {
        JSONObject contract = data.getJSONObject("optionContracts").optJSONObject(String.valueOf(request.getField("2285")));
        if (contract == null) {
            throw new IllegalArgumentException("合约代码不存在");
        }
        return contract;
    }

    /** The contract's five-level book: 1156-1160 buy prices, 1151-1155 their counts, 1167-1171 and 1162-1166 the sells. */
    private RequestBuilder optionQuote(RequestBuilder request) throws Exception {
        JSONObject contract = contract(request);
        RequestBuilder reply = TradeServer.ok("12566").beginRow(0).putRow("2285", request.getField("2285"))
                .putRow("1037", contract.getString("name")).putRow("1181", contract.getString("settle"))
                .putRow("1178", contract.getString("close"));
        for (int i = 0; i < 5; i++) {
            JSONArray buy = contract.getJSONArray("buys").getJSONArray(i);
            JSONArray sell = contract.getJSONArray("sells").getJSONArray(i);
            reply.putRow(String.valueOf(1156 + i), buy.getString(0)).putRow(String.valueOf(1151 + i), buy.getString(1))
                    .putRow(String.valueOf(1167 + i), sell.getString(0)).putRow(String.valueOf(1162 + i), sell.getString(1));
        }
        return reply.endRow(0);
    }

    /** Directions 1026: 1 buy to open, 3 sell to open, 5 covered sell to open; 2, 4, 6 close them. */
    private static String optionKind(String direction) {
        switch (String.valueOf(direction)) {
            case "1": case "2":
                return "1";
            case "3": case "4":
                return "0";
            case "5": case "6":
                return "2";
            default:
                throw new IllegalArgumentException("委托方向有误");
        }
    }

    private static boolean buys(String direction) {
        return "1".equals(direction) || "4".equals(direction);
    }

    private JSONObject position(TradeServer.Session session, String code, String kind) throws Exception {
        for (JSONObject position : optionPositions.get(session.account.getString("account"))) {
            if (position.getString("code").equals(code) && position.getString("kind").equals(kind)) {
                return position;
            }
        }
        JSONObject position = new JSONObject().put("code", code).put("kind", kind).put("count", 0);
        optionPositions.get(session.account.getString("account")).add(position);
        return position;
    }

    /** The price of a market order: the best of the other side. */
    private static String marketPrice(JSONObject contract, String direction) throws Exception {
        return contract.getJSONArray(buys(direction) ? "sells" : "buys").getJSONArray(0).getString(0);
    }

    /** The most an order may count: opening by the cash (a buy pays the price, a sell holds the margin), closing by the position. */
    private long optionMostOf(RequestBuilder request, TradeServer.Session session, JSONObject contract, String price) throws Exception {
        String direction = request.getField("1026");
        String kind = optionKind(direction);
        if (direction.matches("[246]")) {
            return position(session, request.getField("2285"), kind).getLong("count");
        }
        BigDecimal each = "1".equals(direction) ? new BigDecimal(price).multiply(BigDecimal.valueOf(contract.getInt("unit")))
                : new BigDecimal(contract.getString("margin"));
        return "5".equals(direction) ? 0 : optionCash.get(session.account.getString("account")).divide(each, 0, RoundingMode.DOWN).longValue();
    }

    private RequestBuilder optionMost(RequestBuilder request, TradeServer.Session session) throws Exception {
        JSONObject contract = contract(request);
        String price = request.getField("1041").isEmpty() ? marketPrice(contract, request.getField("1026")) : request.getField("1041");
        return TradeServer.ok("12570").beginRow(0).putRow("1462", String.valueOf(optionMostOf(request, session, contract, price))).endRow(0);
    }

    /**
     * An order: a market order at the best price of the other side, a limit order at its price
     * within the contract's limits; one that meets the book is filled at once (cash and position
     * move), another waits.
     */
    private RequestBuilder optionOrder(RequestBuilder request, TradeServer.Session session, boolean market) throws Exception {
        String code = market ? "12584" : "12560";
        JSONObject contract = contract(request);
        String direction = request.getField("1026");
        String price = market ? marketPrice(contract, direction) : request.getField("1041");
        BigDecimal value = new BigDecimal(price);
        if (value.compareTo(new BigDecimal(contract.getString("down"))) < 0 || value.compareTo(new BigDecimal(contract.getString("up"))) > 0) {
            return TradeServer.error(code, "委托价格超出涨跌停价格范围");
        }
        long count = Long.parseLong(request.getField("1040"));
        if (count <= 0 || count > optionMostOf(request, session, contract, price)) {
            return TradeServer.error(code, direction.matches("[135]") ? "可开仓数量不足" : "可平仓数量不足");
        }
        String order = "O" + nextOptionOrder++;
        int meets = value.compareTo(new BigDecimal(marketPrice(contract, direction)));
        if (buys(direction) ? meets >= 0 : meets <= 0) {
            String account = session.account.getString("account");
            BigDecimal premium = value.multiply(BigDecimal.valueOf(contract.getInt("unit") * count));
            BigDecimal margin = new BigDecimal(contract.getString("margin")).multiply(BigDecimal.valueOf(count));
            boolean opens = direction.matches("[135]");
            BigDecimal cash = buys(direction) ? premium.negate() : premium;
            if ("0".equals(optionKind(direction))) {
                cash = opens ? cash.subtract(margin) : cash.add(margin);
            }
            optionCash.put(account, optionCash.get(account).add(cash));
            JSONObject position = position(session, request.getField("2285"), optionKind(direction));
            position.put("count", position.getLong("count") + (opens ? count : -count));
        }
        return TradeServer.ok(code).put("1208", "委托已提交").beginRow(0).putRow("1042", order).endRow(0);
    }

    /** The option positions of a kind (2286: 1 rights, 0 obligations, 2 covered; empty: all), as a holdings list. */
    private RequestBuilder optionPositionList(RequestBuilder request, TradeServer.Session session) throws Exception {
        RequestBuilder reply = TradeServer.ok("11146");
        int row = 0;
        for (JSONObject position : optionPositions.get(session.account.getString("account"))) {
            String kind = String.valueOf(request.getField("2286"));
            if (position.getLong("count") == 0 || (!kind.isEmpty() && !kind.equals(position.getString("kind")))) {
                continue;
            }
            reply.beginRow(row).putRow("1036", position.getString("code"))
                    .putRow("1037", data.getJSONObject("optionContracts").getJSONObject(position.getString("code")).getString("name"))
                    .putRow("1060", String.valueOf(position.getLong("count"))).putRow("1061", String.valueOf(position.getLong("count")))
                    .endRow(row++);
        }
        return reply;
    }

    /** The structured fund whose family (the parent fund, its A and B shares) holds a code, or null. */
    private JSONObject structuredFund(String code) throws Exception {
        JSONArray funds = data.getJSONArray("structuredFunds");
        for (int i = 0; i < funds.length(); i++) {
            JSONArray family = funds.getJSONObject(i).getJSONArray("family");
            for (int j = 0; j < family.length(); j++) {
                if (family.getJSONArray(j).getString(0).equals(code)) {
                    return funds.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONArray family(String code) throws Exception {
        JSONObject fund = structuredFund(code);
        return fund == null ? null : fund.getJSONArray("family");
    }

    /** 6111-6113 the codes, 6119-6121 the values and 1091/6122/6123 the names of the parent, A and B. */
    private RequestBuilder fundFamily(RequestBuilder request) throws Exception {
        JSONArray family = family(request.getField("1090"));
        if (family == null) {
            return TradeServer.error("18010", "不是分级基金代码");
        }
        String[][] keys = {{"6111", "1091", "6119"}, {"6112", "6122", "6120"}, {"6113", "6123", "6121"}};
        RequestBuilder reply = TradeServer.ok("18010").beginRow(0);
        for (int i = 0; i < keys.length; i++) {
            for (int k = 0; k < 3; k++) {
                reply.putRow(keys[i][k], family.getJSONArray(i).getString(k));
            }
        }
        return reply.endRow(0);
    }

    /** The stock desk's cash less what the account subscribed to funds. */
    private BigDecimal fundAvailable(RequestBuilder request, TradeServer.Session session) throws Exception {
        BigDecimal cash = new BigDecimal(ask(request, new RequestBuilder("11146")).getField("1078"));
        return cash.subtract(fundSubscribed.getOrDefault(session.account.getString("account"), BigDecimal.ZERO));
    }

    private RequestBuilder fundCash(RequestBuilder request, TradeServer.Session session) throws Exception {
        return TradeServer.ok("11104").beginRow(0).putRow("1028", request.getField("1028"))
                .putRow("1078", money(fundAvailable(request, session))).endRow(0);
    }

    /**
     * A subscription of a parent fund (1026 2 shengou, 1 rengou during its offering): the first
     * round (1396 = 1) answers the fund's notice to confirm, a later round subscribes.
     */
    private RequestBuilder fundSubscribe(RequestBuilder request, TradeServer.Session session) throws Exception {
        JSONArray family = family(request.getField("1090"));
        if (family == null || !family.getJSONArray(0).getString(0).equals(request.getField("1090"))) {
            return TradeServer.error("12906", "请输入分级基金的母基金代码");
        }
        JSONObject fund = structuredFund(request.getField("1090"));
        if ("1".equals(request.getField("1026")) && !fund.getBoolean("offering")) {
            return TradeServer.error("12906", "该基金不在认购期");
        }
        BigDecimal amount = new BigDecimal(request.getField("1040"));
        if (amount.compareTo(new BigDecimal(fund.getString("minimum"))) < 0) {
            return TradeServer.error("12906", ("1".equals(request.getField("1026")) ? "认购" : "申购") + "金额不能低于" + fund.getString("minimum") + "元");
        }
        if (amount.compareTo(fundAvailable(request, session)) > 0) {
            return TradeServer.error("12906", "可用资金不足");
        }
        if ("1".equals(request.getField("1396"))) {
            return TradeServer.ok("12906").beginRow(0).putRow("1208", fund.getString("notice")).endRow(0);
        }
        fundSubscribed.merge(session.account.getString("account"), amount, BigDecimal::add);
        JSONObject order = new JSONObject().put("no", "F" + nextFundOrder++).put("code", request.getField("1090"))
                .put("name", family.getJSONArray(0).getString(1)).put("market", request.getField("1021"))
                .put("holder", request.getField("1019")).put("value", family.getJSONArray(0).getString(2)).put("amount", money(amount));
        fundOrders.computeIfAbsent(session.account.getString("account"), k -> new ArrayList<>()).add(order);
        return TradeServer.ok("12906").beginRow(0).putRow("1042", order.getString("no")).endRow(0);
    }

    /** The stock desk's cancellable orders and then the structured-fund subscriptions (a buy of the amount at the fund's value). */
    private RequestBuilder fundOrderList(RequestBuilder reply, TradeServer.Session session) throws Exception {
        int row = reply.getRowCount();
        for (JSONObject order : fundOrders.getOrDefault(session.account.getString("account"), new ArrayList<>())) {
            reply.beginRow(row).putRow("1036", order.getString("code")).putRow("1037", order.getString("name"))
                    .putRow("1021", order.getString("market")).putRow("1019", order.getString("holder")).putRow("1026", "0")
                    .putRow("1041", order.getString("value")).putRow("1040", order.getString("amount")).putRow("1047", "0").putRow("1048", "0")
                    .putRow("1043", StockDesk.PENDING).putRow("1042", order.getString("no")).putRow("1800", order.getString("no")).endRow(row++);
        }
        return reply;
    }

    /** Cancels a subscription: its amount is free again. */
    private RequestBuilder fundCancel(RequestBuilder request, TradeServer.Session session) throws Exception {
        String account = session.account.getString("account");
        for (JSONObject order : fundOrders.getOrDefault(account, new ArrayList<>())) {
            if (order.getString("no").equals(request.getField("1042"))) {
                fundOrders.get(account).remove(order);
                fundSubscribed.merge(account, new BigDecimal(order.getString("amount")).negate(), BigDecimal::add);
                return TradeServer.ok("12910").put("1208", "撤单请求已提交").beginRow(0).putRow("1208", "撤单成功，合同号：" + order.getString("no")).endRow(0);
            }
        }
        return TradeServer.error("12910", "委托不存在");
    }

    /** Per code of 1036 (comma-separated): 6001 2 when the product asks for a risk confirmation, else 1; 6203 all of them. */
    private RequestBuilder riskConfirm(RequestBuilder request) throws Exception {
        String confirm = data.getJSONArray("riskConfirm").toString();
        String[] codes = request.getField("1036").split(",");
        String[] results = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            results[i] = confirm.contains("\"" + codes[i] + "\"") ? "2" : "1";
        }
        RequestBuilder reply = TradeServer.ok("22028");
        for (int i = 0; i < codes.length; i++) {
            reply.beginRow(i).putRow("1036", codes[i]).putRow("6001", results[i]);
            if (i == 0) {
                reply.putRow("6203", String.join(",", results));
            }
            reply.endRow(i);
        }
        return reply;
    }

    private List<String> subscribedBonds(TradeServer.Session session) throws Exception {
        return bondsSubscribed.computeIfAbsent(session.account.getString("account"), k -> new ArrayList<>());
    }

    /** The bonds open for subscription today that the account has not subscribed. */
    private RequestBuilder bondList(RequestBuilder request, TradeServer.Session session) throws Exception {
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        JSONArray bonds = data.getJSONArray("bonds");
        int row = 0;
        for (int i = 0; i < bonds.length(); i++) {
            JSONObject bond = bonds.getJSONObject(i);
            if (subscribedBonds(session).contains(bond.getString("code"))) {
                continue;
            }
            reply.beginRow(row).putRow("6001", bond.getString("type")).putRow("1037", bond.getString("name"))
                    .putRow("1036", bond.getString("code")).putRow("1116", bond.getString("price"))
                    .putRow("1021", bond.getString("market")).putRow("2323", String.valueOf(bond.getInt("most")))
                    .putRow("2420", String.valueOf(bond.getInt("most"))).putRow("2418", "10").endRow(row++);
        }
        return reply;
    }

    /** Each row subscribes one bond: 6146 1 with the order number in 6147, or 0 with the reason. */
    private RequestBuilder bondSubscribe(RequestBuilder request, TradeServer.Session session) throws Exception {
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        JSONArray bonds = data.getJSONArray("bonds");
        for (int i = 0; i < request.getRowCount(); i++) {
            String reason = null;
            JSONObject bond = null;
            for (int b = 0; b < bonds.length(); b++) {
                if (bonds.getJSONObject(b).getString("code").equals(request.getValue(i, "1036"))) {
                    bond = bonds.getJSONObject(b);
                }
            }
            long count = Long.parseLong(request.getValue(i, "1040"));
            if (bond == null || subscribedBonds(session).contains(bond.getString("code"))) {
                reason = "该债券今日不可申购";
            } else if (!request.getValue(i, "1019").equals(session.holder(bond.getString("market")))) {
                reason = "股东账号有误";
            } else if (count < 10 || count % 10 != 0 || count > bond.getInt("most")) {
                reason = "申购数量须为10张的整数倍且不超过" + bond.getInt("most") + "张";
            } else if ("3".equals(bond.getString("type")) && !data.getJSONArray("starHolders").toString().contains(request.getValue(i, "1019"))) {
                reason = "未开通科创板可转债申购权限";
            }
            if (reason == null) {
                subscribedBonds(session).add(bond.getString("code"));
            }
            reply.beginRow(i).putRow("6146", reason == null ? "1" : "0")
                    .putRow("6147", reason == null ? "B" + nextBondOrder++ : reason).endRow(i);
        }
        return reply;
    }

    private RequestBuilder robot(TradeServer.Session session) throws Exception {
        String account = session.account.getString("account");
        if (robots.contains(account)) {
            return TradeServer.error("18018", "您已开通打新机器人服务");
        }
        robots.add(account);
        return TradeServer.ok("18018").beginRow(0).putRow("1208", "打新机器人服务开通成功").endRow(0);
    }
}
