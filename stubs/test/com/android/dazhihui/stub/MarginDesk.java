package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the trade server's margin (credit) desk (not app code), registered by TradeServer:
 * credit accounts from stubs/data/margin.json (cash, credit line, collateral holdings, financing
 * and short contracts), stocks from stubs/data/stocks.json, orders in memory. A contract's interest
 * is its amount at the yearly rate over the days since it was opened (a 360-day year); it is due
 * termDays after opening and may be extended once, by another term, within extendWithinDays of
 * that day. Orders (12024, type 1219: 0 collateral buy, 1 collateral sell, 2 financing buy, 3 short
 * sale, 4 buy to return, 5 sell to repay) check price limits, lots, cash, holdings and the credit
 * line left; an order priced across the stock's price fills at once, others wait, holding cash,
 * credit or shares, until cancelled (12136, 12182). Repayment (5, 12130) pays a contract's interest
 * first, then its principal; returned shares (4, 12132) reduce what a short contract owes, and a
 * contract paid off closes.
 */
public class MarginDesk {
    /** A financing or short contract. */
    static final class Contract {
        String no;
        String serial;
        boolean shortSale;
        String code;
        /** Shares financed, or shares still owed of a short sale. */
        long count;
        /** Money still owed (financing), or the value the shares were sold at (short). */
        BigDecimal principal;
        BigDecimal interest;
        Calendar due;
        /** The due day before an extension; null while not extended. */
        Calendar extendedFrom;
        String extendedOn;
    }

    /** An order waiting to be filled or cancelled. */
    static final class Order {
        String no;
        int type;
        String code;
        String holder;
        BigDecimal price;
        long count;
        String contract;
        String state = StockDesk.PENDING;
        String time;
    }

    /** A credit account's money, shares and debts. */
    static final class Credit {
        BigDecimal cash;
        BigDecimal creditLine;
        BigDecimal heldCash = BigDecimal.ZERO;
        BigDecimal heldCredit = BigDecimal.ZERO;
        final Map<String, long[]> holdings = new LinkedHashMap<>();
        final Map<String, BigDecimal> costs = new HashMap<>();
        final List<Contract> contracts = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
    }

    private static final String[] TYPES = {"担保品买入", "担保品卖出", "融资买入", "融券卖出", "买券还券", "卖券还款"};
    private final Map<String, JSONObject> stocks = new LinkedHashMap<>();
    private final Map<String, Credit> credits = new HashMap<>();
    private final BigDecimal financingRate;
    private final BigDecimal shortRate;
    private final int termDays;
    private final int extendWithinDays;
    private int nextNo = 1;

    public MarginDesk(TradeServer server) throws Exception {
        JSONArray list = StubServers.read("stocks.json").getJSONArray("stocks");
        for (int i = 0; i < list.length(); i++) {
            stocks.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i));
        }
        JSONObject data = StubServers.read("margin.json");
        financingRate = new BigDecimal(data.getJSONObject("rates").getString("financing"));
        shortRate = new BigDecimal(data.getJSONObject("rates").getString("short"));
        termDays = data.getInt("termDays");
        extendWithinDays = data.getInt("extendWithinDays");
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            credits.put(accounts.getJSONObject(i).getString("account"), load(accounts.getJSONObject(i)));
        }
        server.handle("12024", (r, s) -> order(r, s, creditOf(s)));
        server.handle("12026", (r, s) -> most(r, creditOf(s)));
        server.handle("12126", (r, s) -> holdings(s, creditOf(s)));
        server.handle("12140", (r, s) -> orders(creditOf(s)));
        server.handle("12136", (r, s) -> cancel(r, creditOf(s)));
        server.handle("12182", (r, s) -> cancel(r, creditOf(s)));
        server.handle("12368", (r, s) -> contracts(r, creditOf(s), false, null));
        server.handle("12892", (r, s) -> contracts(r, creditOf(s), false, null));
        server.handle("12370", (r, s) -> contracts(r, creditOf(s), true, null));
        server.handle("12416", (r, s) -> contracts(r, creditOf(s), true, null));
        server.handle("12952", (r, s) -> contracts(r, creditOf(s), null, r));
        server.handle("12130", (r, s) -> repayCash(r, creditOf(s)));
        server.handle("12132", (r, s) -> returnStock(r, creditOf(s)));
        server.handle("18404", (r, s) -> extend(r, creditOf(s)));
        server.handle("12958", (r, s) -> extensions(creditOf(s)));
        server.handle("12992", (r, s) -> TradeServer.ok("12992").beginRow(0).putRow("1208", "合约展期：负债合约到期前"
                + extendWithinDays + "天内可申请展期，每笔合约可展期一次，展期期限" + termDays + "天，展期后按原利率计息。").endRow(0));
    }

    private Credit load(JSONObject account) throws Exception {
        Credit credit = new Credit();
        credit.cash = new BigDecimal(account.getString("cash"));
        credit.creditLine = new BigDecimal(account.getString("creditLine"));
        JSONArray holdings = account.getJSONArray("holdings");
        for (int i = 0; i < holdings.length(); i++) {
            JSONObject holding = holdings.getJSONObject(i);
            credit.holdings.put(holding.getString("code"), new long[]{holding.getLong("count"), holding.getLong("count")});
            credit.costs.put(holding.getString("code"), new BigDecimal(holding.getString("cost")));
        }
        JSONArray contracts = account.getJSONArray("contracts");
        for (int i = 0; i < contracts.length(); i++) {
            JSONObject c = contracts.getJSONObject(i);
            boolean shortSale = "short".equals(c.getString("kind"));
            BigDecimal amount = shortSale ? new BigDecimal(c.getString("price")).multiply(BigDecimal.valueOf(c.getLong("count")))
                    : new BigDecimal(c.getString("amount"));
            credit.contracts.add(open(c.getString("no"), shortSale, c.getString("code"), c.getLong("count"), amount, -c.getInt("openedDaysAgo")));
        }
        return credit;
    }

    /** A contract opened days from today (negative: in the past), with the interest run up since. */
    private Contract open(String no, boolean shortSale, String code, long count, BigDecimal amount, int openedOn) {
        Contract contract = new Contract();
        contract.no = no;
        contract.serial = String.valueOf(nextNo++);
        contract.shortSale = shortSale;
        contract.code = code;
        contract.count = count;
        contract.principal = amount;
        contract.interest = amount.multiply(shortSale ? shortRate : financingRate).multiply(BigDecimal.valueOf(-openedOn))
                .divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
        contract.due = day(openedOn + termDays);
        return contract;
    }

    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    private static String text(Calendar day) {
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    private Credit creditOf(TradeServer.Session session) throws Exception {
        Credit credit = credits.get(session.account.getString("account"));
        if (credit == null) {
            throw new IllegalArgumentException("非信用账户");
        }
        return credit;
    }

    private JSONObject stock(String code) {
        JSONObject stock = stocks.get(code);
        if (stock == null) {
            throw new IllegalArgumentException("证券代码不存在");
        }
        return stock;
    }

    private static boolean buys(int type) {
        return type == 0 || type == 2 || type == 4;
    }

    /** The credit line not yet used by contracts or waiting orders. */
    private static BigDecimal creditLeft(Credit credit) {
        BigDecimal used = credit.heldCredit;
        for (Contract contract : credit.contracts) {
            used = used.add(contract.principal);
        }
        return credit.creditLine.subtract(used);
    }

    /** The open contracts a repayment goes to: the one asked for (1911 or its serial 1221) if of the stock, else all of the kind and stock, oldest first. */
    private static List<Contract> debts(Credit credit, boolean shortSale, String code, String no) {
        List<Contract> debts = new ArrayList<>();
        for (Contract contract : credit.contracts) {
            boolean asked = no != null && !no.isEmpty() && (no.equals(contract.no) || no.equals(contract.serial));
            if (contract.shortSale == shortSale && (asked || no == null || no.isEmpty()) && (code == null || code.equals(contract.code))) {
                debts.add(contract);
            }
        }
        return debts;
    }

    private static long owed(List<Contract> contracts) {
        long owed = 0;
        for (Contract contract : contracts) {
            owed += contract.count;
        }
        return owed;
    }

    private static long available(Credit credit, String code) {
        long[] holding = credit.holdings.get(code);
        return holding == null ? 0 : holding[1];
    }

    /** The most an order of the type may be for at the price. */
    private long most(Credit credit, int type, String code, BigDecimal price, String contract) {
        long lots = 0;
        if (type == 0 || type == 4) {
            lots = credit.cash.subtract(credit.heldCash).divide(price, 0, RoundingMode.DOWN).longValue();
        } else if (type == 2 || type == 3) {
            lots = creditLeft(credit).divide(price, 0, RoundingMode.DOWN).longValue();
        }
        switch (type) {
            case 1:
            case 5:
                return available(credit, code);
            case 4:
                return Math.min(lots, owed(debts(credit, true, code, contract)));
            default:
                return lots / 100 * 100;
        }
    }

    private RequestBuilder most(RequestBuilder request, Credit credit) throws Exception {
        stock(request.getField("1036"));
        long most = most(credit, Integer.parseInt(request.getField("1219")), request.getField("1036"),
                new BigDecimal(request.getField("1041")), request.getField("1911"));
        return TradeServer.ok("12026").beginRow(0).putRow("1462", String.valueOf(most)).endRow(0);
    }

    private RequestBuilder order(RequestBuilder request, TradeServer.Session session, Credit credit) throws Exception {
        int type = Integer.parseInt(request.getField("1219"));
        JSONObject stock = stock(request.getField("1036"));
        BigDecimal market = new BigDecimal(stock.getString("price"));
        BigDecimal price = "0".equals(request.getField("1029")) ? new BigDecimal(request.getField("1041")) : market;
        long count = Long.parseLong(request.getField("1040"));
        if (price.compareTo(new BigDecimal(stock.getString("down"))) < 0 || price.compareTo(new BigDecimal(stock.getString("up"))) > 0) {
            return TradeServer.error("12024", "委托价格超出涨跌停价格范围（" + stock.getString("down") + "-" + stock.getString("up") + "）");
        }
        if (count <= 0 || (buys(type) && type != 4 && count % 100 != 0)) {
            return TradeServer.error("12024", "委托数量有误，买入须为100股的整数倍");
        }
        String code = stock.getString("code");
        String contract = request.getField("1911");
        if (type == 5 && debts(credit, false, null, contract).isEmpty()) {
            return TradeServer.error("12024", "没有可偿还的融资负债");
        }
        if (count > most(credit, type, code, price, contract)) {
            return TradeServer.error("12024", type == 4 ? "委托数量超过应还券数量或可用资金不足"
                    : buys(type) || type == 3 ? "委托数量超过可" + (type == 0 ? "用资金" : "用信用额度") + "买卖数量" : "委托数量超过可卖数量");
        }
        Order order = new Order();
        order.no = String.valueOf(nextNo++);
        order.type = type;
        order.code = code;
        order.holder = request.getField("1019");
        order.price = price;
        order.count = count;
        order.contract = contract;
        order.time = new SimpleDateFormat("HHmmss").format(new Date());
        hold(credit, order, 1);
        if (buys(type) ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0) {
            hold(credit, order, -1);
            fill(credit, order);
        }
        credit.orders.add(order);
        return TradeServer.ok("12024").put("1208", TYPES[type] + "委托已提交，合同号：" + order.no)
                .beginRow(0).putRow("1042", order.no).endRow(0);
    }

    /** A waiting order holds (sign 1) or gives back (-1) its cash, credit or shares. */
    private static void hold(Credit credit, Order order, int sign) {
        BigDecimal amount = order.price.multiply(BigDecimal.valueOf(order.count * sign));
        if (order.type == 0 || order.type == 4) {
            credit.heldCash = credit.heldCash.add(amount);
        } else if (order.type == 2 || order.type == 3) {
            credit.heldCredit = credit.heldCredit.add(amount);
        } else {
            credit.holdings.get(order.code)[1] -= order.count * sign;
        }
    }

    private void fill(Credit credit, Order order) {
        order.state = StockDesk.FILLED;
        BigDecimal amount = order.price.multiply(BigDecimal.valueOf(order.count));
        long[] holding = credit.holdings.get(order.code);
        if (holding == null) {
            holding = new long[2];
            credit.holdings.put(order.code, holding);
        }
        switch (order.type) {
            case 0:
            case 2:
                BigDecimal cost = credit.costs.getOrDefault(order.code, BigDecimal.ZERO).multiply(BigDecimal.valueOf(holding[0])).add(amount);
                holding[0] += order.count;
                holding[1] += order.count;
                credit.costs.put(order.code, cost.divide(BigDecimal.valueOf(holding[0]), 3, RoundingMode.HALF_UP));
                if (order.type == 0) {
                    credit.cash = credit.cash.subtract(amount);
                } else {
                    credit.contracts.add(open("R" + order.no, false, order.code, order.count, amount, 0));
                }
                break;
            case 3:
                credit.contracts.add(open("S" + order.no, true, order.code, order.count, amount, 0));
                break;
            case 4:
                credit.cash = credit.cash.subtract(amount);
                returnShares(credit, debts(credit, true, order.code, order.contract), order.count);
                break;
            default:
                holding[0] -= order.count;
                holding[1] -= order.count;
                credit.cash = credit.cash.add(order.type == 1 ? amount : pay(credit, debts(credit, false, null, order.contract), amount));
        }
    }

    /** Pays money to contracts in turn, interest first; closes those paid off; returns what is left over. */
    private static BigDecimal pay(Credit credit, List<Contract> contracts, BigDecimal money) {
        for (Contract contract : contracts) {
            BigDecimal interest = contract.interest.min(money);
            contract.interest = contract.interest.subtract(interest);
            money = money.subtract(interest);
            BigDecimal principal = contract.principal.min(money);
            contract.principal = contract.principal.subtract(principal);
            money = money.subtract(principal);
            if (contract.principal.signum() == 0 && contract.interest.signum() == 0) {
                credit.contracts.remove(contract);
            }
        }
        return money;
    }

    /** Returns shares to short contracts in turn; one owing none closes, its interest paid from cash. */
    private static void returnShares(Credit credit, List<Contract> contracts, long count) {
        for (Contract contract : contracts) {
            long returned = Math.min(count, contract.count);
            contract.principal = contract.principal.multiply(BigDecimal.valueOf(contract.count - returned))
                    .divide(BigDecimal.valueOf(Math.max(contract.count, 1)), 2, RoundingMode.HALF_UP);
            contract.count -= returned;
            count -= returned;
            if (contract.count == 0) {
                credit.cash = credit.cash.subtract(contract.interest);
                credit.contracts.remove(contract);
            }
        }
    }

    private RequestBuilder holdings(TradeServer.Session session, Credit credit) throws Exception {
        RequestBuilder reply = TradeServer.ok("12126").put("1078", credit.cash.subtract(credit.heldCash).toPlainString());
        int row = 0;
        for (Map.Entry<String, long[]> entry : credit.holdings.entrySet()) {
            if (entry.getValue()[0] == 0) {
                continue;
            }
            JSONObject stock = stock(entry.getKey());
            BigDecimal price = new BigDecimal(stock.getString("price"));
            BigDecimal count = BigDecimal.valueOf(entry.getValue()[0]);
            reply.beginRow(row).putRow("1036", entry.getKey()).putRow("1037", stock.getString("name"))
                    .putRow("1021", stock.getString("market")).putRow("1019", session.holder(stock.getString("market")))
                    .putRow("1060", count.toPlainString()).putRow("1061", String.valueOf(entry.getValue()[1]))
                    .putRow("1062", credit.costs.getOrDefault(entry.getKey(), BigDecimal.ZERO).toPlainString())
                    .putRow("1063", price.toPlainString()).putRow("1065", price.multiply(count).toPlainString()).endRow(row++);
        }
        return reply;
    }

    private RequestBuilder orders(Credit credit) {
        RequestBuilder reply = TradeServer.ok("12140");
        int row = 0;
        for (Order order : credit.orders) {
            if (StockDesk.PENDING.equals(order.state)) {
                JSONObject stock = stock(order.code);
                reply.beginRow(row).putRow("1036", order.code).putRow("1037", stock.optString("name"))
                        .putRow("1021", stock.optString("market")).putRow("1003", stock.optString("market"))
                        .putRow("1019", order.holder).putRow("1026", buys(order.type) ? "0" : "1")
                        .putRow("1041", order.price.toPlainString()).putRow("1040", String.valueOf(order.count))
                        .putRow("1043", TYPES[order.type] + StockDesk.PENDING).putRow("1039", order.time)
                        .putRow("1042", order.no).putRow("1800", order.no).endRow(row++);
            }
        }
        return reply;
    }

    private RequestBuilder cancel(RequestBuilder request, Credit credit) {
        String code = request.getFunctionCode();
        for (Order order : credit.orders) {
            if (order.no.equals(request.getField("1042"))) {
                if (!StockDesk.PENDING.equals(order.state)) {
                    return TradeServer.error(code, "该委托已" + order.state.substring(1) + "，不能撤单");
                }
                order.state = StockDesk.CANCELLED;
                hold(credit, order, -1);
                return TradeServer.ok(code).beginRow(0).putRow("1208", "撤单成功，合同号：" + order.no).endRow(0);
            }
        }
        return TradeServer.error(code, "委托不存在");
    }

    /**
     * Open contracts of a kind (shortSale null: both, for the extension list, then only those due
     * between 1022 and 1023 when given, from row 1206 on, 1277 of them, with their total 1289).
     */
    private RequestBuilder contracts(RequestBuilder request, Credit credit, Boolean shortSale, RequestBuilder range) throws Exception {
        RequestBuilder reply = TradeServer.ok(request.getFunctionCode());
        List<Contract> shown = new ArrayList<>();
        for (Contract contract : credit.contracts) {
            String due = text(contract.due);
            if ((shortSale == null || contract.shortSale == shortSale) && (range == null || (inRange(due, range.getField("1022"), range.getField("1023"))))) {
                shown.add(contract);
            }
        }
        int start = range == null ? 0 : Math.max(0, range.getInt("1206"));
        int size = range == null ? shown.size() : range.getInt("1277") > 0 ? range.getInt("1277") : shown.size();
        if (range != null) {
            reply.put("1289", String.valueOf(shown.size()));
        }
        int row = 0;
        for (int i = start; i < Math.min(shown.size(), start + size); i++) {
            Contract contract = shown.get(i);
            JSONObject stock = stock(contract.code);
            BigDecimal owed = contract.principal.add(contract.interest);
            reply.beginRow(row).putRow("1036", contract.code).putRow("1037", stock.getString("name")).putRow("1021", stock.getString("market"))
                    .putRow("1911", contract.no).putRow("1221", contract.serial).putRow("1800", contract.no).putRow("1972", contract.no)
                    .putRow("1463", contract.shortSale ? String.valueOf(contract.count) : owed.toPlainString())
                    .putRow("1830", contract.principal.toPlainString()).putRow("1921", contract.interest.toPlainString())
                    .putRow("1621", text(contract.due)).putRow("1026", contract.extendedFrom == null ? "0" : "1")
                    .putRow("6084", "5").endRow(row++);
        }
        return reply;
    }

    private static boolean inRange(String day, String from, String to) {
        return (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The contracts a request's rows name (1911, or the serial 1221), or null when it names none. */
    private static String[] named(RequestBuilder request) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < request.getRowCount(); i++) {
            String no = request.getValue(i, "1911");
            names.add(no == null || no.isEmpty() ? request.getValue(i, "1221") : no);
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    private static List<Contract> debtsNamed(Credit credit, boolean shortSale, String code, String[] names) {
        if (names == null) {
            return debts(credit, shortSale, code, null);
        }
        List<Contract> debts = new ArrayList<>();
        for (String name : names) {
            debts.addAll(debts(credit, shortSale, code, name));
        }
        return debts;
    }

    private RequestBuilder repayCash(RequestBuilder request, Credit credit) {
        BigDecimal amount = new BigDecimal(request.getField("1033"));
        List<Contract> debts = debtsNamed(credit, false, null, named(request));
        if (debts.isEmpty()) {
            return TradeServer.error("12130", "没有可偿还的融资负债");
        }
        if (amount.signum() <= 0 || amount.compareTo(credit.cash.subtract(credit.heldCash)) > 0) {
            return TradeServer.error("12130", "还款金额有误或超过可用资金");
        }
        BigDecimal left = pay(credit, debts, amount);
        BigDecimal paid = amount.subtract(left);
        credit.cash = credit.cash.subtract(paid);
        return TradeServer.ok("12130").put("1208", "还款成功，本次归还" + paid.toPlainString() + "元");
    }

    private RequestBuilder returnStock(RequestBuilder request, Credit credit) {
        String code = request.getField("1036");
        long count = Long.parseLong(request.getField("1040"));
        List<Contract> debts = debtsNamed(credit, true, code, named(request));
        if (count <= 0 || count > owed(debts)) {
            return TradeServer.error("12132", "还券数量超过应还数量");
        }
        if (count > available(credit, code)) {
            return TradeServer.error("12132", "可用持仓不足");
        }
        long[] holding = credit.holdings.get(code);
        holding[0] -= count;
        holding[1] -= count;
        returnShares(credit, debts, count);
        return TradeServer.ok("12132").put("1208", "还券成功，本次归还" + count + "股");
    }

    /** Extends each contract of the batch (1800) that is due within extendWithinDays and not extended yet. */
    private RequestBuilder extend(RequestBuilder request, Credit credit) {
        if (request.getRowCount() == 0) {
            return TradeServer.error("18404", "请选择要展期的合约");
        }
        String latest = text(day(extendWithinDays));
        String[][] results = new String[request.getRowCount()][];
        int done = 0;
        for (int i = 0; i < results.length; i++) {
            String no = String.valueOf(request.getValue(i, "1800"));
            List<Contract> found = new ArrayList<>();
            if (!no.isEmpty()) {
                found.addAll(debts(credit, false, null, no));
                found.addAll(debts(credit, true, null, no));
            }
            String refused = found.isEmpty() ? "合约不存在" : found.get(0).extendedFrom != null ? "合约已展期"
                    : text(found.get(0).due).compareTo(latest) > 0 ? "未到展期申请期限" : null;
            if (refused == null) {
                Contract contract = found.get(0);
                contract.extendedFrom = (Calendar) contract.due.clone();
                contract.extendedOn = text(day(0));
                contract.due.add(Calendar.DAY_OF_MONTH, termDays);
                done++;
            }
            results[i] = new String[]{no, refused == null ? "1" : "0",
                    refused == null ? no + "展期至" + text(found.get(0).due) : "合约" + no + "展期失败：" + refused};
        }
        RequestBuilder reply = TradeServer.ok("18404");
        for (int i = 0; i < results.length; i++) {
            reply.beginRow(i).putRow("1800", results[i][0]).putRow("6146", results[i][1]).putRow("6147", results[i][2]);
            if (i == 0) {
                reply.putRow("1273", "展期申请已处理：成功" + done + "笔，失败" + (results.length - done) + "笔");
            }
            reply.endRow(i);
        }
        return reply;
    }

    private RequestBuilder extensions(Credit credit) throws Exception {
        RequestBuilder reply = TradeServer.ok("12958");
        int row = 0;
        for (Contract contract : credit.contracts) {
            if (contract.extendedFrom != null) {
                reply.beginRow(row).putRow("1036", contract.code).putRow("1037", stock(contract.code).getString("name"))
                        .putRow("1911", contract.no).putRow("1621", text(contract.extendedFrom)).putRow("1598", text(contract.due))
                        .putRow("1022", contract.extendedOn).endRow(row++);
            }
        }
        return reply;
    }
}
