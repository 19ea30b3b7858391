/*
 * Keeps one Holder per account, built from that account's seed in funds.json the first time a
 * handler asks for it, and answers each registered function code from it. A buy, redemption,
 * conversion or product buy books an Order and applies its cash and share moves at once. A cancel
 * marks a pending order 已撤 and applies the same moves with sign -1, so the balances return
 * exactly. One counter numbers both orders and appointments, and the handlers that change a Holder
 * are synchronized on the desk. Failed checks come back as TradeServer.error replies, while number
 * and fund throw IllegalArgumentException.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the trade server's fund and wealth desk (not app code), part of the TradeServer
 * stand-in: funds (NAV, risk level, phase 认购/申购, minimums, fund company), wealth products and
 * the cash treasure from stubs/data/funds.json; money, shares, orders and appointments kept in
 * memory per account. Both fund protocols: the OTC one (12692 info, 12124 available, 12898
 * company account, 12694 order, 12696 holdings, 12866 conversion) and the older one (11916, 11906,
 * 11104, 11924, 11900, 11904), with the fund orders (11912) and their cancel (11902); wealth
 * products (12604, 12612, 12606); the cash treasure's orders (12454, 12300, 12520, cancels 12306,
 * 12008) and withdrawal appointments (12314, 12312, 12316: a withdrawal, or without one the
 * account's state); the dated order query (12346, the stock orders of the day). Rules: an
 * order's business must match the fund's phase, its company account must be open, an amount must
 * reach the minimum and lie within the money (a redemption, a conversion within the shares held);
 * a large amount, a redemption that would leave less than the smallest holding and any conversion
 * ask first (1208) and go through on the confirmed round.
 */
public class FundDesk {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final String PENDING = "已报";
    private static final String CANCELLED = "已撤";

    /** An order: what it moved, so that a cancel can move it back. */
    private static final class Order {
        String no;
        String code;
        String name;
        String business;
        BigDecimal amount;
        String state = PENDING;
        String date;
        String time;
        BigDecimal cash = BigDecimal.ZERO;
        final Map<String, BigDecimal> shares = new HashMap<>();
    }

    /** A withdrawal appointment of the cash treasure. */
    private static final class Appointment {
        String id;
        String date;
        BigDecimal amount;
    }

    /** An account's money, shares, orders and appointments. */
    private static final class Holder {
        BigDecimal cash;
        BigDecimal cashShares;
        final Set<String> companies = new HashSet<>();
        final Map<String, BigDecimal> shares = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Order> cashOrders = new ArrayList<>();
        final List<Appointment> appointments = new ArrayList<>();
    }

    private final TradeServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> funds = new LinkedHashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, Holder> holders = new HashMap<>();
    private int nextNo = 1;

    public FundDesk(TradeServer server) throws Exception {
        this.server = server;
        data = StubServers.read("funds.json");
        for (int i = 0; i < data.getJSONArray("funds").length(); i++) {
            funds.put(data.getJSONArray("funds").getJSONObject(i).getString("code"), data.getJSONArray("funds").getJSONObject(i));
        }
        for (int i = 0; i < data.getJSONArray("products").length(); i++) {
            products.put(data.getJSONArray("products").getJSONObject(i).getString("code"), data.getJSONArray("products").getJSONObject(i));
        }
        server.handle("12692", (r, s) -> fundInfo(r, "6002", "1395"));
        server.handle("11916", (r, s) -> fundInfo(r, "1090", null));
        server.handle("12124", (r, s) -> available(r, holder(s)));
        server.handle("11104", (r, s) -> TradeServer.ok("11104").beginRow(0).putRow("1415", "1").putRow("1028", "0")
                .putRow("1078", money(holder(s).cash)).endRow(0));
        server.handle("12898", (r, s) -> companyAccount("12898", r.getField("6110"), holder(s)));
        server.handle("11924", (r, s) -> companyAccount("11924", r.getField("1115"), holder(s)));
        server.handle("12696", (r, s) -> holdings(r, "6002", holder(s)));
        server.handle("11906", (r, s) -> holdings(r, "1090", holder(s)));
        server.handle("12694", (r, s) -> "102".equals(r.getField("1026"))
                ? redeem(r, holder(s), r.getField("6002"), r.getField("1040"), round(r) > 1)
                : buy(r, holder(s), r.getField("6002"), "100".equals(r.getField("1026")), r.getField("1040"), round(r) > 1));
        server.handle("11900", (r, s) -> "2".equals(r.getField("1088"))
                ? redeem(r, holder(s), r.getField("1090"), r.getField("1092"), "1".equals(r.getField("1515")))
                : buy(r, holder(s), r.getField("1090"), "0".equals(r.getField("1088")), r.getField("1093"), "1".equals(r.getField("1515"))));
        server.handle("12866", (r, s) -> convert(r, holder(s), r.getField("6002"), r.getField("6067"), r.getField("6003")));
        server.handle("11904", (r, s) -> convert(r, holder(s), r.getField("1090"), r.getField("1095"), null));
        server.handle("11912", (r, s) -> orders(r, holder(s).orders, false));
        server.handle("11902", (r, s) -> cancel(r, holder(s), holder(s).orders, r.getField("1042"), false));
        server.handle("12604", (r, s) -> productInfo(r));
        server.handle("12612", (r, s) -> TradeServer.ok("12612").beginRow(0).putRow("1078", money(holder(s).cash)).endRow(0));
        server.handle("12606", (r, s) -> buyProduct(r, holder(s)));
        server.handle("12454", (r, s) -> orders(r, holder(s).cashOrders, false));
        server.handle("12300", (r, s) -> orders(r, holder(s).cashOrders, true));
        server.handle("12520", (r, s) -> orders(r, holder(s).cashOrders, true));
        server.handle("12306", (r, s) -> cancel(r, holder(s), holder(s).cashOrders, r.getField("1042"), false));
        server.handle("12008", (r, s) -> cancel(r, holder(s), holder(s).cashOrders, r.getField("1800"), true));
        server.handle("12314", (r, s) -> appointments(holder(s)));
        server.handle("12312", (r, s) -> appoint(r, holder(s)));
        server.handle("12316", (r, s) -> r.getField("1800") == null || r.getField("1800").isEmpty()
                ? appointmentState(holder(s)) : withdrawAppointment("12316", holder(s), r.getField("1800")));
        server.handle("12346", this::datedOrders);
    }

    /** Serves the trade menu and the notices the fund screens read over HTTP. */
    public static void route(HttpStub http) throws Exception {
        JSONObject data = StubServers.read("funds.json");
        http.route("/trade_menu.json", "application/json", path -> {
            JSONObject menu = new JSONObject(data.getJSONObject("tradeMenu").toString());
            JSONArray entries = menu.getJSONArray("trademenu");
            for (int i = 0; i < entries.length(); i++) {
                JSONArray tabs = entries.getJSONObject(i).getJSONArray("subnames");
                for (int t = 0; t < tabs.length(); t++) {
                    String link = tabs.getJSONObject(t).getString("urlPath");
                    tabs.getJSONObject(t).put("urlPath", link.replace("/web/", http.url() + "/web/"));
                }
            }
            return menu.toString();
        });
        http.route("/api/downloadJsonByName/", "application/json", path -> {
            JSONArray notice = data.getJSONObject("notices").optJSONArray(path.substring(path.lastIndexOf('/') + 1));
            return notice == null ? null : notice.toString();
        });
    }

    private synchronized Holder holder(TradeServer.Session session) throws Exception {
        String account = session.account.getString("account");
        Holder h = holders.get(account);
        if (h == null) {
            JSONObject seed = data.getJSONObject("accounts").getJSONObject(account);
            h = new Holder();
            h.cash = new BigDecimal(seed.getString("cash"));
            h.cashShares = new BigDecimal(seed.getString("cashShares"));
            for (int i = 0; i < seed.getJSONArray("companies").length(); i++) {
                h.companies.add(seed.getJSONArray("companies").getString(i));
            }
            for (Iterator<String> it = seed.getJSONObject("shares").keys(); it.hasNext(); ) {
                String code = it.next();
                h.shares.put(code, new BigDecimal(seed.getJSONObject("shares").getString(code)));
            }
            JSONObject cash = data.getJSONObject("cashProduct");
            for (int i = 0; i < seed.getJSONArray("cashOrders").length(); i++) {
                JSONObject o = seed.getJSONArray("cashOrders").getJSONObject(i);
                Order order = order(cash.getString("code"), cash.getString("name"), o.getString("kind"), new BigDecimal(o.getString("amount")));
                order.date = LocalDate.now().minusDays(o.getInt("daysAgo")).format(DAY);
                order.state = o.optString("state", PENDING);
                // a pending join holds its money, a pending exit its shares: a cancel gives them back
                if ("参与".equals(order.business)) {
                    order.cash = order.amount.negate();
                } else {
                    order.shares.put(cash.getString("code"), order.amount.negate());
                }
                h.cashOrders.add(order);
            }
            for (int i = 0; i < seed.getJSONArray("appointments").length(); i++) {
                JSONObject a = seed.getJSONArray("appointments").getJSONObject(i);
                h.appointments.add(appointment(LocalDate.now().plusDays(a.getInt("daysAhead")).format(DAY), new BigDecimal(a.getString("amount"))));
            }
            holders.put(account, h);
        }
        return h;
    }

    /** The confirmation round of an order (1396). */
    private static int round(RequestBuilder request) {
        return request.getInt("1396");
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal number(String text, String what) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() > 0) {
                return value;
            }
        } catch (RuntimeException e) {
            // falls through to the error
        }
        throw new IllegalArgumentException(what + "须为正数");
    }

    private JSONObject fund(String code) {
        JSONObject fund = funds.get(code);
        if (fund == null) {
            throw new IllegalArgumentException("基金代码" + code + "不存在");
        }
        return fund;
    }

    private Order order(String code, String name, String business, BigDecimal amount) {
        Order order = new Order();
        order.no = String.valueOf(nextNo++);
        order.code = code;
        order.name = name;
        order.business = business;
        order.amount = amount;
        order.date = LocalDate.now().format(DAY);
        order.time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        return order;
    }

    private Appointment appointment(String date, BigDecimal amount) {
        Appointment appointment = new Appointment();
        appointment.id = "YY" + nextNo++;
        appointment.date = date;
        appointment.amount = amount;
        return appointment;
    }

    /** Moves an order's money and shares (back, with sign -1); the cash treasure's shares are its balance. */
    private void apply(Holder h, Order order, int sign) throws Exception {
        String cashCode = data.getJSONObject("cashProduct").getString("code");
        h.cash = h.cash.add(order.cash.multiply(BigDecimal.valueOf(sign)));
        for (Map.Entry<String, BigDecimal> share : order.shares.entrySet()) {
            BigDecimal moved = share.getValue().multiply(BigDecimal.valueOf(sign));
            if (share.getKey().equals(cashCode)) {
                h.cashShares = h.cashShares.add(moved);
            } else {
                h.shares.put(share.getKey(), h.shares.getOrDefault(share.getKey(), BigDecimal.ZERO).add(moved));
            }
        }
    }

    private RequestBuilder fundInfo(RequestBuilder request, String codeKey, String flagKey) throws Exception {
        String code = request.getField(codeKey);
        String flag = flagKey == null ? null : request.getField(flagKey);
        String wanted = "1".equals(flag) ? "认购" : "2".equals(flag) ? "申购" : null;
        List<JSONObject> list = new ArrayList<>();
        if (code == null || code.isEmpty()) {
            for (JSONObject fund : funds.values()) {
                if (wanted == null || wanted.equals(fund.optString("phase"))) {
                    list.add(fund);
                }
            }
        } else {
            JSONObject fund = fund(code);
            if (wanted != null && !wanted.equals(fund.optString("phase"))) {
                return TradeServer.error(request.getFunctionCode(), fund.optString("name") + "当前不可" + wanted);
            }
            list.add(fund);
        }
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        for (int i = 0; i < list.size(); i++) {
            JSONObject f = list.get(i);
            StringBuilder codes = new StringBuilder();
            StringBuilder names = new StringBuilder();
            JSONArray charges = f.optJSONArray("charges");
            for (int c = 0; charges != null && c < charges.length(); c++) {
                codes.append(c == 0 ? "" : ",").append(charges.getJSONArray(c).getString(0));
                names.append(c == 0 ? "" : ",").append(charges.getJSONArray(c).getString(1));
            }
            String company = f.optString("company");
            String riskName = data.getJSONObject("riskNames").optString(f.optString("risk"));
            reply.beginRow(i).putRow("6002", f.optString("code")).putRow("1090", f.optString("code"))
                    .putRow("2363", f.optString("name")).putRow("1091", f.optString("name"))
                    .putRow("2364", data.getJSONObject("companies").optString(company)).putRow("1089", data.getJSONObject("companies").optString(company))
                    .putRow("6003", company).putRow("1115", company).putRow("1250", "TA" + company)
                    .putRow("1094", f.optString("nav")).putRow("1323", f.optString("risk"))
                    .putRow("1336", "R" + f.optString("risk") + "[" + riskName + "]")
                    .putRow("1338", "认购".equals(f.optString("phase")) ? "01" : "10")
                    .putRow("1255", codes.toString()).putRow("1256", names.toString()).endRow(i);
        }
        return reply;
    }

    private RequestBuilder available(RequestBuilder request, Holder h) throws Exception {
        if ("67".equals(request.getField("1026"))) {
            BigDecimal shares = h.shares.getOrDefault(request.getField("6002"), BigDecimal.ZERO);
            return TradeServer.ok("12124").beginRow(0).putRow("1462", money(shares)).endRow(0);
        }
        return TradeServer.ok("12124").beginRow(0).putRow("1078", money(h.cash)).endRow(0);
    }

    private RequestBuilder companyAccount(String fn, String company, Holder h) throws Exception {
        String name = data.getJSONObject("companies").optString(company, null);
        if (name == null) {
            return TradeServer.error(fn, "基金公司" + company + "不存在");
        }
        return TradeServer.ok(fn).beginRow(0).putRow("1944", h.companies.contains(company) ? "1" : "0")
                .putRow("1089", name).putRow("1115", company).endRow(0);
    }

    private RequestBuilder holdings(RequestBuilder request, String codeKey, Holder h) throws Exception {
        String code = request.getField(codeKey);
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        int row = 0;
        for (Map.Entry<String, BigDecimal> held : h.shares.entrySet()) {
            JSONObject f = funds.get(held.getKey());
            if (f == null || held.getValue().signum() <= 0 || (code != null && !code.isEmpty() && !code.equals(held.getKey()))) {
                continue;
            }
            reply.beginRow(row).putRow("6002", held.getKey()).putRow("1090", held.getKey())
                    .putRow("2363", f.optString("name")).putRow("1091", f.optString("name"))
                    .putRow("2364", data.getJSONObject("companies").optString(f.optString("company")))
                    .putRow("1092", money(held.getValue())).putRow("1098", money(held.getValue()))
                    .putRow("1094", f.optString("nav")).endRow(row++);
        }
        return reply;
    }

    /** The reply of an accepted order. */
    private static RequestBuilder accepted(RequestBuilder request, Order order) throws Exception {
        return TradeServer.ok(request.getFunctionCode()).beginRow(0).putRow("1042", order.no).endRow(0);
    }

    /** The reply that asks to confirm the order (1208), and for 11904 its round (1396 = 1). */
    private static RequestBuilder ask(RequestBuilder request, String prompt) throws Exception {
        return TradeServer.ok(request.getFunctionCode()).beginRow(0).putRow("1208", prompt).putRow("1396", "1").endRow(0);
    }

    private synchronized RequestBuilder buy(RequestBuilder request, Holder h, String code, boolean subscribe, String amountText, boolean confirmed) throws Exception {
        JSONObject f = fund(code);
        String business = subscribe ? "认购" : "申购";
        if (!business.equals(f.optString("phase"))) {
            return TradeServer.error(request.getFunctionCode(), f.optString("name") + "当前不可" + business);
        }
        if (!h.companies.contains(f.optString("company"))) {
            return TradeServer.error(request.getFunctionCode(), "尚未开通" + data.getJSONObject("companies").optString(f.optString("company")) + "账户");
        }
        BigDecimal amount = number(amountText, business + "金额");
        if (amount.compareTo(new BigDecimal(f.optString("min"))) < 0) {
            return TradeServer.error(request.getFunctionCode(), business + "金额不能低于" + f.optString("min") + "元");
        }
        if (amount.compareTo(h.cash) > 0) {
            return TradeServer.error(request.getFunctionCode(), "可用资金不足");
        }
        if (!confirmed && amount.compareTo(new BigDecimal(f.optString("largeAmount"))) >= 0) {
            return ask(request, "本次" + business + "金额" + money(amount) + "元，属于大额交易，是否继续？");
        }
        Order order = order(code, f.optString("name"), business, amount);
        order.cash = amount.negate();
        order.shares.put(code, amount.divide(new BigDecimal(f.optString("nav")), 2, RoundingMode.DOWN));
        apply(h, order, 1);
        h.orders.add(order);
        return accepted(request, order);
    }

    private synchronized RequestBuilder redeem(RequestBuilder request, Holder h, String code, String sharesText, boolean confirmed) throws Exception {
        JSONObject f = fund(code);
        BigDecimal held = h.shares.getOrDefault(code, BigDecimal.ZERO);
        BigDecimal shares = number(sharesText, "赎回份额");
        if (shares.compareTo(held) > 0) {
            return TradeServer.error(request.getFunctionCode(), "可赎回份额不足（" + money(held) + "份）");
        }
        BigDecimal limit = new BigDecimal(f.optString("largeRedeem"));
        boolean large = shares.compareTo(limit) > 0;
        // a large redemption: "0" (cancel) redeems up to the limit now, "1" (defer) all of it
        if (large && !"1".equals(request.getField("1583"))) {
            shares = limit;
        }
        BigDecimal left = held.subtract(shares);
        BigDecimal minHold = new BigDecimal(f.optString("minHold"));
        if (left.signum() > 0 && left.compareTo(minHold) < 0) {
            if (!confirmed) {
                return ask(request, "赎回后剩余" + money(left) + "份，低于最低持有份额" + f.optString("minHold") + "份，将全部赎回，是否继续？");
            }
            shares = held;
        }
        Order order = order(code, f.optString("name"), large && "1".equals(request.getField("1583")) ? "赎回(巨额顺延)" : "赎回", shares);
        order.shares.put(code, shares.negate());
        order.cash = shares.multiply(new BigDecimal(f.optString("nav"))).setScale(2, RoundingMode.DOWN);
        apply(h, order, 1);
        h.orders.add(order);
        return accepted(request, order);
    }

    private synchronized RequestBuilder convert(RequestBuilder request, Holder h, String outCode, String inCode, String serial) throws Exception {
        JSONObject out = fund(outCode);
        JSONObject in = fund(inCode);
        if (serial != null && !serial.equals(out.optString("company"))) {
            return TradeServer.error(request.getFunctionCode(), "业务流水号有误");
        }
        if (!out.optString("company").equals(in.optString("company"))) {
            return TradeServer.error(request.getFunctionCode(), "转出、转入基金须为同一基金公司的基金");
        }
        if (!"申购".equals(in.optString("phase"))) {
            return TradeServer.error(request.getFunctionCode(), in.optString("name") + "当前不可转入");
        }
        BigDecimal shares = number(request.getField("6002") != null ? request.getField("1040") : request.getField("1092"), "转换份额");
        if (shares.compareTo(h.shares.getOrDefault(outCode, BigDecimal.ZERO)) > 0) {
            return TradeServer.error(request.getFunctionCode(), "可转换份额不足");
        }
        BigDecimal inShares = shares.multiply(new BigDecimal(out.optString("nav"))).divide(new BigDecimal(in.optString("nav")), 2, RoundingMode.DOWN);
        if (round(request) < 2) {
            return ask(request, "按当日净值，转入" + in.optString("name") + "约" + money(inShares) + "份，是否确认转换？");
        }
        Order order = order(outCode, out.optString("name"), "转换", shares);
        order.shares.put(outCode, shares.negate());
        order.shares.put(inCode, inShares);
        apply(h, order, 1);
        h.orders.add(order);
        // the older protocol's conversion tells its outcome in 1208, the OTC one's a prompt only
        return request.getField("6002") != null ? accepted(request, order) : TradeServer.ok("11904").beginRow(0)
                .putRow("1042", order.no).putRow("1208", "转换委托已提交，合同号：" + order.no).endRow(0);
    }

    private RequestBuilder orders(RequestBuilder request, List<Order> list, boolean pendingOnly) throws Exception {
        String from = request.getField("1022");
        String to = request.getField("1023");
        boolean exits = "12520".equals(request.getFunctionCode());
        boolean cancellable = pendingOnly || "1".equals(request.getField("1214"));
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        int row = 0;
        for (Order order : list) {
            if ((cancellable && !PENDING.equals(order.state)) || (exits && !"退出".equals(order.business))
                    || (from != null && !from.isEmpty() && order.date.compareTo(from) < 0)
                    || (to != null && !to.isEmpty() && order.date.compareTo(to) > 0)) {
                continue;
            }
            reply.beginRow(row).putRow("1090", order.code).putRow("1091", order.name).putRow("1111", order.business)
                    .putRow("1093", money(order.amount)).putRow("1027", "退出".equals(order.business) ? money(order.amount) : "")
                    .putRow("1043", order.state).putRow("1038", order.date).putRow("1039", order.time)
                    .putRow("1042", order.no).putRow("1800", order.no).endRow(row++);
        }
        return reply;
    }

    private synchronized RequestBuilder cancel(RequestBuilder request, Holder h, List<Order> list, String no, boolean exitsOnly) throws Exception {
        for (Order order : list) {
            if (order.no.equals(no) && (!exitsOnly || "退出".equals(order.business))) {
                if (!PENDING.equals(order.state)) {
                    return TradeServer.error(request.getFunctionCode(), "该委托" + order.state + "，不能撤单");
                }
                order.state = CANCELLED;
                apply(h, order, -1);
                return TradeServer.ok(request.getFunctionCode()).beginRow(0).putRow("1208", "撤单成功，合同号：" + no).endRow(0);
            }
        }
        return TradeServer.error(request.getFunctionCode(), "委托不存在");
    }

    private RequestBuilder productInfo(RequestBuilder request) throws Exception {
        String code = request.getField("6002");
        String wanted = "1".equals(request.getField("1395")) ? "认购" : "申购";
        RequestBuilder reply = TradeServer.ok("12604");
        int row = 0;
        for (JSONObject p : products.values()) {
            if (code != null && !code.isEmpty() && !code.equals(p.optString("code"))) {
                continue;
            }
            if (!wanted.equals(p.optString("phase"))) {
                if (code != null && !code.isEmpty()) {
                    return TradeServer.error("12604", p.optString("name") + "当前不可" + wanted);
                }
                continue;
            }
            boolean subscribe = "认购".equals(p.optString("phase"));
            reply.beginRow(row).putRow("6002", p.optString("code")).putRow("2363", p.optString("name")).putRow("6003", p.optString("serial"))
                    .putRow("2352", p.optString("min")).putRow("2353", p.optString("step"))
                    .putRow("2354", p.optString("min")).putRow("2355", p.optString("step"))
                    .putRow("1043", subscribe ? "认购期" : "开放申购").endRow(row++);
        }
        if (row == 0 && code != null && !code.isEmpty()) {
            return TradeServer.error("12604", "产品代码" + code + "不存在");
        }
        return reply;
    }

    private synchronized RequestBuilder buyProduct(RequestBuilder request, Holder h) throws Exception {
        JSONObject p = products.get(request.getField("6002"));
        if (p == null || !p.optString("serial").equals(request.getField("6003"))) {
            return TradeServer.error("12606", "产品信息有误，请重新输入产品代码");
        }
        String business = "2".equals(request.getField("1026")) ? "认购" : "申购";
        if (!business.equals(p.optString("phase"))) {
            return TradeServer.error("12606", p.optString("name") + "当前不可" + business);
        }
        BigDecimal amount = number(request.getField("1040"), business + "金额");
        BigDecimal min = new BigDecimal(p.optString("min"));
        if (amount.compareTo(min) < 0 || amount.subtract(min).remainder(new BigDecimal(p.optString("step"))).signum() != 0) {
            return TradeServer.error("12606", business + "金额须不低于" + p.optString("min") + "元，且按" + p.optString("step") + "元递增");
        }
        if (amount.compareTo(h.cash) > 0) {
            return TradeServer.error("12606", "可用资金不足");
        }
        if (round(request) < 2 && amount.compareTo(new BigDecimal(p.optString("largeAmount"))) >= 0) {
            return TradeServer.ok("12606").beginRow(0).putRow("1208", "本次" + business + money(amount) + "元，超过单笔提示金额。").endRow(0);
        }
        Order order = order(p.optString("code"), p.optString("name"), "理财" + business, amount);
        order.cash = amount.negate();
        order.shares.put(p.optString("code"), amount);
        apply(h, order, 1);
        h.orders.add(order);
        return accepted(request, order);
    }

    private RequestBuilder appointments(Holder h) throws Exception {
        RequestBuilder reply = TradeServer.ok("12314");
        for (int i = 0; i < h.appointments.size(); i++) {
            Appointment a = h.appointments.get(i);
            reply.beginRow(i).putRow("1287", a.date).putRow("1192", money(a.amount)).putRow("1090", data.getJSONObject("cashProduct").getString("code"))
                    .putRow("1186", "有效").putRow("1800", a.id).endRow(i);
        }
        return reply;
    }

    /** 1026: 0 adds an appointment, 1 changes its amount, 2 withdraws it. */
    private synchronized RequestBuilder appoint(RequestBuilder request, Holder h) throws Exception {
        String kind = request.getField("1026");
        if ("2".equals(kind)) {
            return withdrawAppointment("12312", h, request.getField("1800"));
        }
        BigDecimal amount = number(request.getField("1192"), "取款金额");
        if (amount.compareTo(h.cashShares) > 0) {
            return TradeServer.error("12312", "取款金额超过现金宝余额（" + money(h.cashShares) + "元）");
        }
        if ("0".equals(kind)) {
            String date = request.getField("1287");
            if (date == null || !date.matches("\\d{8}") || date.compareTo(LocalDate.now().format(DAY)) <= 0) {
                return TradeServer.error("12312", "取款日期须晚于今日");
            }
            Appointment a = appointment(date, amount);
            h.appointments.add(a);
            return TradeServer.ok("12312").beginRow(0).putRow("1208", "预约成功，预约编号：" + a.id).endRow(0);
        }
        for (Appointment a : h.appointments) {
            if (a.id.equals(request.getField("1800"))) {
                a.amount = amount;
                return TradeServer.ok("12312").beginRow(0).putRow("1208", "预约金额已修改为" + money(amount) + "元").endRow(0);
            }
        }
        return TradeServer.error("12312", "预约不存在");
    }

    private synchronized RequestBuilder withdrawAppointment(String fn, Holder h, String id) throws Exception {
        for (Iterator<Appointment> it = h.appointments.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
                return TradeServer.ok(fn).beginRow(0).putRow("1208", "预约已撤销").endRow(0);
            }
        }
        return TradeServer.error(fn, "预约不存在");
    }

    /** 12316 with no appointment (the session's data): a text (1208) only when the appointments exceed the balance. */
    private synchronized RequestBuilder appointmentState(Holder h) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        for (Appointment a : h.appointments) {
            total = total.add(a.amount);
        }
        RequestBuilder reply = TradeServer.ok("12316");
        return total.compareTo(h.cashShares) <= 0 ? reply
                : reply.beginRow(0).putRow("1208", "预约取款合计" + money(total) + "元，超过现金宝余额" + money(h.cashShares) + "元").endRow(0);
    }

    /** The orders of the dated query: the stock desk's orders (all of today) when the range holds today. */
    private RequestBuilder datedOrders(RequestBuilder request, TradeServer.Session session) throws Exception {
        String today = LocalDate.now().format(DAY);
        RequestBuilder reply = TradeServer.ok("12346");
        if (today.compareTo(request.getField("1022")) < 0 || today.compareTo(request.getField("1023")) > 0) {
            return reply;
        }
        RequestBuilder orders = RequestBuilder.parse(server.answer(new RequestBuilder("11136").put("1750", request.getField("1750"))).build());
        for (int i = 0; i < orders.getRowCount(); i++) {
            reply.beginRow(i);
            for (Map.Entry<String, String> field : orders.rows[i].entrySet()) {
                reply.putRow(field.getKey(), field.getValue());
            }
            reply.endRow(i);
        }
        return reply;
    }
}
