package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the trade server's stock desk (not app code): stocks, cash and holdings from
 * stubs/data/stocks.json, orders kept in memory. Its rules: a price must lie within the stock's
 * limits and a count in lots of 100 within what cash (buy) or the available holding (sell)
 * allows; a buy priced at or above the stock's price (a sell at or below) is filled at once and
 * moves cash and holding, any other order waits, holding its cash or shares, until cancelled.
 */
public class StockDesk {
    static final String PENDING = "未成交";
    static final String FILLED = "已成交";
    static final String CANCELLED = "已撤单";

    /** One order of an account. */
    static final class Order {
        String no;
        String code;
        String side;
        String market;
        String holder;
        BigDecimal price;
        long count;
        String state = PENDING;
        String time;
    }

    /** An account's money and stocks. */
    static final class Funds {
        BigDecimal cash;
        final Map<String, long[]> holdings = new LinkedHashMap<>();
        final Map<String, BigDecimal> costs = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
    }

    private final Map<String, JSONObject> stocks = new LinkedHashMap<>();
    private final Map<String, Funds> funds = new HashMap<>();
    private int nextOrder = 1;

    public StockDesk(TradeServer server) throws Exception {
        JSONObject data = StubServers.read("stocks.json");
        JSONArray list = data.getJSONArray("stocks");
        for (int i = 0; i < list.length(); i++) {
            stocks.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i));
        }
        JSONArray accounts = data.getJSONArray("funds");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            Funds f = new Funds();
            f.cash = new BigDecimal(account.getString("cash"));
            JSONArray holdings = account.getJSONArray("holdings");
            for (int h = 0; h < holdings.length(); h++) {
                JSONObject holding = holdings.getJSONObject(h);
                f.holdings.put(holding.getString("code"), new long[]{holding.getLong("count"), holding.getLong("count")});
                f.costs.put(holding.getString("code"), new BigDecimal(holding.getString("cost")));
            }
            funds.put(account.getString("account"), f);
        }
        server.handle("11102", (request, session) -> stockInfo(request));
        server.handle("11110", (request, session) -> maxCount(request, fundsOf(session)));
        server.handle("11116", (request, session) -> order(request, fundsOf(session)));
        server.handle("11146", (request, session) -> holdings(request, session, fundsOf(session)));
        for (String code : new String[]{"11132", "12912", "12344"}) {
            server.handle(code, (request, session) -> orders(request, fundsOf(session), true, false));
        }
        for (String code : new String[]{"11134", "11136", "22064"}) {
            server.handle(code, (request, session) -> orders(request, fundsOf(session), false, false));
        }
        for (String code : new String[]{"11140", "11142", "22066"}) {
            server.handle(code, (request, session) -> orders(request, fundsOf(session), false, true));
        }
        for (String code : new String[]{"11114", "12910", "12348"}) {
            server.handle(code, (request, session) -> cancel(request, fundsOf(session), request.getField("1042")));
        }
        server.handle("22068", (request, session) -> cancel(request, fundsOf(session), request.getField("1800")));
    }

    private Funds fundsOf(TradeServer.Session session) throws Exception {
        return funds.get(session.account.getString("account"));
    }

    private JSONObject stock(String code) {
        JSONObject stock = stocks.get(code);
        if (stock == null) {
            throw new IllegalArgumentException("证券代码不存在");
        }
        return stock;
    }

    private RequestBuilder stockInfo(RequestBuilder request) throws Exception {
        JSONObject stock = stocks.get(request.getField("1036"));
        if (stock == null) {
            return TradeServer.error("11102", "证券代码不存在");
        }
        return TradeServer.ok("11102").put("3801", "2").beginRow(0).putRow("1036", stock.getString("code"))
                .putRow("1037", stock.getString("name")).putRow("1021", stock.getString("market"))
                .putRow("1181", stock.getString("up")).putRow("1178", stock.getString("down"))
                .putRow("1063", stock.getString("price")).putRow("1172", stock.getString("up")).putRow("1173", stock.getString("down"))
                .putRow("1156", stock.getString("price")).putRow("1167", stock.getString("price")).endRow(0);
    }

    /** The error of a price out of the stock's limits, or null. */
    private static String priceError(JSONObject stock, BigDecimal price) throws Exception {
        if (price.compareTo(new BigDecimal(stock.getString("down"))) < 0 || price.compareTo(new BigDecimal(stock.getString("up"))) > 0) {
            return "委托价格超出涨跌停价格范围（" + stock.getString("down") + "-" + stock.getString("up") + "）";
        }
        return null;
    }

    /** The most a side may order: cash over price in lots of 100 (buy) or the available holding (sell). */
    private static long most(Funds f, String code, String side, BigDecimal price) {
        if ("0".equals(side)) {
            return f.cash.divide(price.multiply(BigDecimal.valueOf(100)), 0, RoundingMode.DOWN).longValue() * 100;
        }
        long[] holding = f.holdings.get(code);
        return holding == null ? 0 : holding[1];
    }

    private RequestBuilder maxCount(RequestBuilder request, Funds f) throws Exception {
        JSONObject stock = stock(request.getField("1036"));
        BigDecimal price = new BigDecimal(request.getField("1041"));
        String error = priceError(stock, price);
        if (error != null) {
            return TradeServer.error("11110", error);
        }
        long most = most(f, stock.getString("code"), request.getField("1026"), price);
        return TradeServer.ok("11110").beginRow(0).putRow("1462", String.valueOf(most)).endRow(0);
    }

    private RequestBuilder order(RequestBuilder request, Funds f) throws Exception {
        JSONObject stock = stock(request.getField("1036"));
        String side = request.getField("1026");
        BigDecimal price = new BigDecimal(request.getField("1041"));
        long count = Long.parseLong(request.getField("1040"));
        String error = priceError(stock, price);
        if (error != null) {
            return TradeServer.error("11116", error);
        }
        if (count <= 0 || ("0".equals(side) && count % 100 != 0)) {
            return TradeServer.error("11116", "委托数量有误，买入须为100股的整数倍");
        }
        if (count > most(f, stock.getString("code"), side, price)) {
            return TradeServer.error("11116", "0".equals(side) ? "委托数量超过可买数量，可用资金不足" : "委托数量超过可卖数量");
        }
        Order order = new Order();
        order.no = String.valueOf(nextOrder++);
        order.code = stock.getString("code");
        order.side = side;
        order.market = stock.getString("market");
        order.holder = request.getField("1019");
        order.price = price;
        order.count = count;
        order.time = new SimpleDateFormat("HHmmss").format(new Date());
        // The amount is price times count alone, with no commission, exchange fee or tax, unlike
        // real A-share trading, where fees and taxes are added to a filled order, so cash here
        // moves by exactly this product.
        BigDecimal amount = price.multiply(BigDecimal.valueOf(count));
        long[] holding = f.holdings.get(order.code);
        if (holding == null) {
            holding = new long[2];
            f.holdings.put(order.code, holding);
        }
        if ("0".equals(side)) {
            f.cash = f.cash.subtract(amount);
        } else {
            holding[1] -= count;
        }
        BigDecimal market = new BigDecimal(stock.getString("price"));
        // A crossing order here fills whole and at its own limit price, unlike continuous exchange
        // matching, which fills an incoming order at the resting counter orders' prices and may
        // fill only part of it.
        if ("0".equals(side) ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0) {
            order.state = FILLED;
            if ("0".equals(side)) {
                BigDecimal cost = f.costs.getOrDefault(order.code, BigDecimal.ZERO).multiply(BigDecimal.valueOf(holding[0])).add(amount);
                holding[0] += count;
                // Bought shares become sellable at once here, unlike Shanghai and Shenzhen
                // A-shares under T+1, where shares bought today can be sold only from the next
                // trading day.
                holding[1] += count;
                f.costs.put(order.code, cost.divide(BigDecimal.valueOf(holding[0]), 3, RoundingMode.HALF_UP));
            } else {
                holding[0] -= count;
                f.cash = f.cash.add(amount);
            }
        }
        f.orders.add(order);
        return TradeServer.ok("11116").put("1208", "委托已提交，合同号：" + order.no)
                .beginRow(0).putRow("1042", order.no).endRow(0);
    }

    /**
     * An order of another desk (HK-Connect) moves an account's holding by count, what of it may be
     * sold by available, and its cash (yuan) by cash; a bought count at price adds to the cost.
     */
    void move(TradeServer.Session session, String code, long count, long available, BigDecimal cash, BigDecimal price) throws Exception {
        Funds f = fundsOf(session);
        long[] holding = f.holdings.computeIfAbsent(code, k -> new long[2]);
        if (count > 0) {
            BigDecimal cost = f.costs.getOrDefault(code, BigDecimal.ZERO).multiply(BigDecimal.valueOf(holding[0]))
                    .add(price.multiply(BigDecimal.valueOf(count)));
            f.costs.put(code, cost.divide(BigDecimal.valueOf(holding[0] + count), 3, RoundingMode.HALF_UP));
        }
        holding[0] += count;
        holding[1] += available;
        f.cash = f.cash.add(cash);
    }

    /** The holdings: HK-Connect stocks (markets 17, 21) for business 2315 = 3, the others otherwise. */
    private RequestBuilder holdings(RequestBuilder request, TradeServer.Session session, Funds f) throws Exception {
        RequestBuilder reply = TradeServer.ok("11146").put("1078", f.cash.toPlainString());
        int row = 0;
        for (Map.Entry<String, long[]> entry : f.holdings.entrySet()) {
            if (entry.getValue()[0] == 0) {
                continue;
            }
            JSONObject stock = stock(entry.getKey());
            if ("3".equals(request.getField("2315")) != stock.getString("market").matches("17|21")) {
                continue;
            }
            BigDecimal price = new BigDecimal(stock.getString("price"));
            BigDecimal cost = f.costs.getOrDefault(entry.getKey(), BigDecimal.ZERO);
            BigDecimal count = BigDecimal.valueOf(entry.getValue()[0]);
            reply.beginRow(row).putRow("1036", entry.getKey()).putRow("1037", stock.getString("name"))
                    .putRow("1021", stock.getString("market")).putRow("1019", session.holder(stock.getString("market")))
                    .putRow("1060", count.toPlainString())
                    .putRow("1061", String.valueOf(entry.getValue()[1])).putRow("1062", cost.toPlainString())
                    .putRow("1063", price.toPlainString()).putRow("1065", price.multiply(count).toPlainString())
                    .putRow("1064", price.subtract(cost).multiply(count).setScale(2, RoundingMode.HALF_UP).toPlainString())
                    .endRow(row++);
        }
        return reply;
    }

    private RequestBuilder orders(RequestBuilder request, Funds f, boolean pendingOnly, boolean filledOnly) throws Exception {
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        int row = 0;
        for (Order order : f.orders) {
            if ((pendingOnly && !PENDING.equals(order.state)) || (filledOnly && !FILLED.equals(order.state))) {
                continue;
            }
            boolean filled = FILLED.equals(order.state);
            reply.beginRow(row).putRow("1036", order.code).putRow("1037", stock(order.code).getString("name"))
                    .putRow("1021", order.market).putRow("1019", order.holder).putRow("1026", order.side)
                    .putRow("1041", order.price.toPlainString()).putRow("1040", String.valueOf(order.count))
                    .putRow("1047", filled ? String.valueOf(order.count) : "0").putRow("1048", filled ? order.price.toPlainString() : "0")
                    .putRow("1043", order.state).putRow("1039", order.time).putRow("1046", filled ? order.time : "")
                    .putRow("1042", order.no).putRow("1800", order.no).endRow(row++);
        }
        return reply;
    }

    private RequestBuilder cancel(RequestBuilder request, Funds f, String no) {
        for (Order order : f.orders) {
            if (order.no.equals(no)) {
                if (!PENDING.equals(order.state)) {
                    return TradeServer.error(request.getFunctionCode(), "该委托已" + order.state.substring(1) + "，不能撤单");
                }
                order.state = CANCELLED;
                if ("0".equals(order.side)) {
                    f.cash = f.cash.add(order.price.multiply(BigDecimal.valueOf(order.count)));
                } else {
                    f.holdings.get(order.code)[1] += order.count;
                }
                return TradeServer.ok(request.getFunctionCode()).put("1208", "撤单请求已提交")
                        .beginRow(0).putRow("1208", "撤单成功，合同号：" + no).endRow(0);
            }
        }
        return TradeServer.error(request.getFunctionCode(), "委托不存在");
    }
}
