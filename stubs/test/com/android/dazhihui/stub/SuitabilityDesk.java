package com.android.dazhihui.stub;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the broker's suitability desk (not app code), part of the TradeServer stand-in:
 * the risk questionnaire (12184/12186) scored into a risk level, the HK-Connect knowledge test (12186 with 1671
 * 3-6) scored against the pass mark without changing the level, the level's query (12282), the
 * suitability check of a product (22012/22010) that matches the product's level against the
 * customer's, the SMS check of the bound phone (22014), the login notices (11100), the agreements
 * and their signing (12362, 12376-12386). Question set, products and agreements come from
 * stubs/data/suitability.json; answers, levels, signatures and codes are kept in memory.
 */
public class SuitabilityDesk {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final String SEP = "\u0002";

    /** What the desk knows of one account. */
    private static final class Customer {
        Integer score;
        LocalDate tested;
        String phone;
        JSONArray notices;
        JSONObject product;
        String smsCode;
        String ticket;
        String serial;
        boolean verified;
        final Set<String> signed = new HashSet<>();
        final List<String> consents = new ArrayList<>();
    }

    private final JSONObject data;
    private final Map<String, Customer> customers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SuitabilityDesk(TradeServer server) {
        try {
            data = StubServers.read("suitability.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.handle("12184", (r, s) -> questions(r));
        server.handle("12186", (r, s) -> submit(r, customer(s)));
        server.handle("12282", (r, s) -> level(customer(s)));
        server.handle("22012", (r, s) -> check(r, s, customer(s)));
        server.handle("22010", (r, s) -> consent(r, customer(s)));
        server.handle("22014", (r, s) -> sms(r, customer(s)));
        server.handle("11100", (r, s) -> notices(customer(s)));
        server.handle("12362", (r, s) -> acceptLevel(r, customer(s)));
        server.handle("12376", (r, s) -> protocols(r, customer(s)));
        server.handle("12378", (r, s) -> text("12378", protocol(r.getField("1864"))));
        server.handle("12380", (r, s) -> signProtocol(r, customer(s)));
        server.handle("12382", (r, s) -> contracts(r, customer(s)));
        server.handle("12384", (r, s) -> text("12384", contract(r.getField("1090"), r.getField("1868"))));
        server.handle("12386", (r, s) -> signContract(r, customer(s)));
    }

    /** The SMS code last sent to an account's bound phone (the phone's inbox). */
    public synchronized String smsCodeOf(String account) {
        Customer customer = customers.get(account);
        return customer == null ? null : customer.smsCode;
    }

    private synchronized Customer customer(TradeServer.Session session) throws Exception {
        String account = session.account.getString("account");
        Customer customer = customers.get(account);
        if (customer == null) {
            customer = new Customer();
            JSONObject seed = data.getJSONObject("accounts").optJSONObject(account);
            seed = seed == null ? new JSONObject() : seed;
            customer.score = seed.has("score") ? seed.getInt("score") : null;
            customer.tested = seed.has("testedDaysAgo") ? LocalDate.now().minusDays(seed.getInt("testedDaysAgo")) : null;
            customer.phone = seed.optString("phone", "");
            customer.notices = seed.optJSONArray("notices");
            customers.put(account, customer);
        }
        return customer;
    }

    private JSONObject levelOf(int score) throws Exception {
        JSONArray levels = data.getJSONArray("levels");
        JSONObject level = levels.getJSONObject(0);
        for (int i = 0; i < levels.length(); i++) {
            if (score >= levels.getJSONObject(i).getInt("min")) {
                level = levels.getJSONObject(i);
            }
        }
        return level;
    }

    private LocalDate expiry(Customer customer) {
        return customer.tested.plusDays(data.optInt("validDays"));
    }

    /** Tested, and the test not expired. */
    private boolean rated(Customer customer) {
        return customer.score != null && !expiry(customer).isBefore(LocalDate.now());
    }

    private RequestBuilder questions(RequestBuilder request) throws Exception {
        JSONArray questions = data.getJSONArray("questions");
        int start = Math.max(0, parse(request.getField("1352")));
        int count = request.getField("1353") == null ? questions.length() : parse(request.getField("1353"));
        RequestBuilder reply = TradeServer.ok("12184");
        for (int i = start; i < questions.length() && i < start + count; i++) {
            JSONObject question = questions.getJSONObject(i);
            JSONArray options = question.getJSONArray("options");
            reply.beginRow(i - start).putRow("1672", String.valueOf(question.getInt("kind"))).putRow("1673", String.valueOf(i + 1))
                    .putRow("1360", question.getString("text")).putRow("1381", String.valueOf(options.length()));
            for (int o = 0; o < options.length(); o++) {
                reply.putRow(String.valueOf(1361 + o), options.getJSONArray(o).getString(0));
            }
            reply.endRow(i - start);
        }
        return reply;
    }

    /** Scores answers "2,;1,3,;" (each question's 1-based options) into a risk level, or a knowledge test's pass. */
    private RequestBuilder submit(RequestBuilder request, Customer customer) throws Exception {
        JSONArray questions = data.getJSONArray("questions");
        String[] answers = request.getField("1333") == null ? new String[0] : request.getField("1333").split(";", -1);
        if (answers.length < questions.length()) {
            return TradeServer.error("12186", "答案数量与题目不符");
        }
        int score = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            JSONArray options = question.getJSONArray("options");
            List<String> chosen = new ArrayList<>();
            for (String option : answers[i].split(",")) {
                if (!option.isEmpty()) {
                    chosen.add(option);
                }
            }
            if (chosen.isEmpty() || (question.getInt("kind") == 0 && chosen.size() > 1)) {
                return TradeServer.error("12186", "第" + (i + 1) + "题的答案无效");
            }
            for (String option : chosen) {
                int index = parse(option) - 1;
                if (index < 0 || index >= options.length()) {
                    return TradeServer.error("12186", "第" + (i + 1) + "题没有选项" + option);
                }
                score += options.getJSONArray(index).getInt(1);
            }
        }
        int type = parse(request.getField("1671"));
        boolean passed = score >= data.getInt("passScore");
        if (type >= 3 && type <= 6) {
            // the HK-Connect knowledge test: scored against the pass mark, the risk rating kept
            return TradeServer.ok("12186").beginRow(0).putRow("1393", String.valueOf(score)).putRow("6191", passed ? "1" : "0")
                    .putRow("1208", passed ? "港股通知识测评通过，得分" + score + "分。" : "港股通知识测评未通过，得分" + score + "分，是否重新测评？").endRow(0);
        }
        customer.score = score;
        customer.tested = LocalDate.now();
        JSONObject level = levelOf(score);
        return TradeServer.ok("12186").beginRow(0).putRow("1336", level.getString("name")).putRow("1322", level.getString("code"))
                .putRow("1393", String.valueOf(score)).putRow("1208", "测评完成，您的风险承受能力等级为：" + level.getString("name"))
                .putRow("6191", passed ? "1" : "0").endRow(0);
    }

    private RequestBuilder level(Customer customer) throws Exception {
        StringBuilder names = new StringBuilder();
        JSONArray levels = data.getJSONArray("levels");
        for (int i = 0; i < levels.length(); i++) {
            names.append(levels.getJSONObject(i).getString("name")).append('|');
        }
        RequestBuilder reply = TradeServer.ok("12282").beginRow(0).putRow("6228", names.toString())
                .putRow("1580", rated(customer) ? "1" : "0");
        if (customer.score != null) {
            JSONObject level = levelOf(customer.score);
            reply.putRow("1336", level.getString("name")).putRow("1322", level.getString("code"))
                    .putRow("1393", String.valueOf(customer.score)).putRow("1351", customer.tested.format(DAY))
                    .putRow("1337", expiry(customer).format(DAY)).putRow("6280", customer.tested.format(DAY));
        }
        return reply.endRow(0);
    }

    private JSONObject product(String type, String code) throws Exception {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // a business without a product code (margin trading, its extension) stands for any code
            if ((product.getString("code").isEmpty() || product.getString("code").equals(code)) && (type == null || type.isEmpty() || product.getString("type").equals(type))) {
                return product;
            }
        }
        return null;
    }

    private boolean contractsSigned(JSONObject product, Customer customer) throws Exception {
        JSONArray contracts = product.optJSONArray("contracts");
        for (int i = 0; contracts != null && i < contracts.length(); i++) {
            if (!customer.signed.contains(product.getString("code") + ":" + contracts.getJSONObject(i).getString("id"))) {
                return false;
            }
        }
        return true;
    }

    /** The suitability check: the product's level against the customer's decides the next step. */
    private RequestBuilder check(RequestBuilder request, TradeServer.Session session, Customer customer) throws Exception {
        if ("25".equals(request.getField("1738"))) {
            // opening a fund company account: only the fund risk test must be valid
            RequestBuilder reply = TradeServer.ok("22012").beginRow(0).putRow("6226", "1");
            return (rated(customer) ? reply.putRow("6040", "-1").putRow("1796", "2")
                    : reply.putRow("6040", "25").putRow("1796", "1").putRow("1208", "开立基金公司账户前请先完成基金风险承受能力测评。")).endRow(0);
        }
        JSONObject product = product(request.getField("1738"), request.getField("1036"));
        if (product == null) {
            return TradeServer.error("22012", "未找到产品" + request.getField("1036"));
        }
        customer.product = product;
        customer.verified = false;
        RequestBuilder reply = TradeServer.ok("22012");
        reply.beginRow(0).putRow("1018", session.account.getString("name")).putRow("1017", session.account.getString("account"))
                .putRow("2363", product.getString("name")).putRow("6002", product.getString("code"))
                .putRow("6213", data.getJSONObject("productLevels").getString(product.getString("level")))
                .putRow("6229", product.getString("variety")).putRow("6230", product.getString("term"))
                .putRow("6226", "1").putRow("1010", "0");
        if (!rated(customer)) {
            return reply.putRow("6040", "0").putRow("1796", "1")
                    .putRow("1208", "您尚未进行风险承受能力测评或测评已过期，请先完成测评。").endRow(0);
        }
        if (!contractsSigned(product, customer)) {
            return reply.putRow("6040", "12").putRow("1796", "1").putRow("1208", "购买该产品前请先签署电子合同。").endRow(0);
        }
        JSONObject level = levelOf(customer.score);
        boolean match = parse(product.getString("level")) <= parse(level.getString("code"));
        String flag = match ? "1" : "0";
        reply.putRow("1336", level.getString("name")).putRow("6212", flag)
                .putRow("6080", product.getString("variety")).putRow("6214", flag)
                .putRow("6079", product.getString("term")).putRow("6215", flag);
        if (product.optBoolean("sms")) {
            return reply.putRow("1796", "3").putRow("1010", "1").putRow("6221", "1")
                    .putRow("1208", "短信验证码将发送至" + customer.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")).endRow(0);
        }
        if (!match && "1".equals(level.getString("code"))) {
            return reply.putRow("6040", "3").putRow("1796", "1")
                    .putRow("1208", "您属于风险承受能力最低类别，不能购买该产品。").endRow(0);
        }
        JSONArray documents = product.getJSONArray("documents");
        StringBuilder titles = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        StringBuilder kinds = new StringBuilder();
        StringBuilder seconds = new StringBuilder();
        for (int i = 0; i < documents.length(); i++) {
            String sep = i == 0 ? "" : SEP;
            titles.append(sep).append(documents.getJSONObject(i).getString("title"));
            texts.append(sep).append(documents.getJSONObject(i).getString("text"));
            kinds.append(sep).append("0");
            seconds.append(sep).append(product.optInt("readSeconds"));
        }
        return reply.putRow("6040", match ? "1" : "2").putRow("1796", "2").putRow("6221", match ? "1" : "2")
                .putRow("1208", match ? "该产品风险等级与您的风险承受能力匹配。" : "该产品风险等级高于您的风险承受能力。")
                .putRow("6219", titles.toString()).putRow("6220", texts.toString()).putRow("6224", kinds.toString())
                .putRow("6232", seconds.toString()).endRow(0);
    }

    /** The customer's choice after a check: 1026 3/4/5/7/9 consents to the checked product. */
    private RequestBuilder consent(RequestBuilder request, Customer customer) throws Exception {
        String step = String.valueOf(request.getField("1026"));
        switch (step) {
            case "3": case "4": case "5": case "7": case "9":
                if (customer.product == null) {
                    return TradeServer.error("22010", "请先进行适当性检查");
                }
                if (customer.product.optBoolean("sms") && !(customer.verified && customer.ticket.equals(request.getField("6225"))
                        && customer.serial.equals(request.getField("1273")))) {
                    return TradeServer.error("22010", "请先完成手机短信验证");
                }
                customer.consents.add(customer.product.getString("code") + ":" + step);
                return TradeServer.ok("22010").beginRow(0).putRow("6225", "QR" + customer.consents.size())
                        .putRow("1208", "已记录您的确认").endRow(0);
            case "1": case "2": case "10":
                customer.consents.add("notice:" + step);
                return TradeServer.ok("22010").beginRow(0).putRow("1208", "1".equals(step) ? "您已确认" : "已记录").endRow(0);
            default:
                return TradeServer.error("22010", "不支持的业务类别" + step);
        }
    }

    /** 1026 1 sends a code to the bound phone, 2 checks the code typed (6225). */
    private RequestBuilder sms(RequestBuilder request, Customer customer) {
        if ("1".equals(request.getField("1026"))) {
            customer.smsCode = String.format("%06d", random.nextInt(1000000));
            customer.ticket = "T" + random.nextInt(1000000);
            customer.serial = "S" + random.nextInt(1000000);
            customer.verified = false;
            return TradeServer.ok("22014").beginRow(0).putRow("6225", customer.ticket).putRow("1273", customer.serial)
                    .putRow("1208", "验证码已发送至您绑定的手机").endRow(0);
        }
        if (customer.smsCode == null || !customer.smsCode.equals(request.getField("6225"))) {
            return TradeServer.error("22014", "短信验证码错误");
        }
        customer.verified = true;
        customer.smsCode = null;
        return TradeServer.ok("22014");
    }

    /** The login's notices: the risk test when it is due, the e-signature agreement, and the account's own. */
    private RequestBuilder notices(Customer customer) throws Exception {
        RequestBuilder reply = TradeServer.ok("11100").put("1010", customer.score == null ? "1" : "0");
        int row = 0;
        if (customer.score == null) {
            reply.beginRow(row).putRow("1026", "2").putRow("1208", "您尚未进行风险承受能力测评，请先完成测评。")
                    .putRow("6232", "0").endRow(row++);
        } else if (!rated(customer)) {
            reply.beginRow(row).putRow("1026", "6").putRow("1208", "您的风险承受能力测评已过期，请重新测评。")
                    .putRow("6232", "3").endRow(row++);
        }
        if (!customer.signed.contains("ESIGN")) {
            reply.beginRow(row).putRow("1026", "5").putRow("1208", "您尚未签署《电子签名约定书》，是否现在签署？").putRow("6232", "0").endRow(row++);
        }
        for (int i = 0; customer.notices != null && i < customer.notices.length(); i++) {
            JSONObject notice = customer.notices.getJSONObject(i);
            reply.beginRow(row).putRow("1026", notice.getString("type")).putRow("1208", notice.getString("text"))
                    .putRow("6232", String.valueOf(notice.optInt("seconds"))).endRow(row++);
        }
        return reply;
    }

    /** The customer accepts the level of the last test (1322). */
    private RequestBuilder acceptLevel(RequestBuilder request, Customer customer) throws Exception {
        if (customer.score == null || !levelOf(customer.score).getString("code").equals(request.getField("1322"))) {
            return TradeServer.error("12362", "风险等级与测评结果不符");
        }
        return TradeServer.ok("12362").beginRow(0).putRow("1208", "您已认可测评结果：" + levelOf(customer.score).getString("name")).endRow(0);
    }

    private RequestBuilder protocols(RequestBuilder request, Customer customer) throws Exception {
        JSONArray list = data.getJSONObject("protocols").optJSONArray(String.valueOf(request.getField("1026")));
        if (list == null) {
            return TradeServer.error("12376", "没有该类协议");
        }
        RequestBuilder reply = TradeServer.ok("12376");
        for (int i = 0; i < list.length(); i++) {
            JSONObject protocol = list.getJSONObject(i);
            reply.beginRow(i).putRow("1863", customer.signed.contains(protocol.getString("id")) ? "1" : "0")
                    .putRow("1864", protocol.getString("id")).putRow("1865", protocol.getString("prompt"))
                    .putRow("1866", protocol.getString("title")).putRow("1867", protocol.getString("id"))
                    .putRow("1871", "1").putRow("1021", "0").putRow("1819", "0").putRow("1800", protocol.getString("id")).endRow(i);
        }
        return reply;
    }

    private JSONObject protocol(String id) throws Exception {
        JSONObject all = data.getJSONObject("protocols");
        for (String key : new String[]{"0", "1", "8"}) {
            JSONArray list = all.getJSONArray(key);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id").equals(id)) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static RequestBuilder text(String code, JSONObject document) throws Exception {
        if (document == null) {
            return TradeServer.error(code, "协议不存在");
        }
        return TradeServer.ok(code).beginRow(0).putRow("1208", document.getString("text")).endRow(0);
    }

    private RequestBuilder signProtocol(RequestBuilder request, Customer customer) throws Exception {
        if (protocol(request.getField("1864")) == null) {
            return TradeServer.error("12380", "协议不存在");
        }
        customer.signed.add(request.getField("1864"));
        return TradeServer.ok("12380").beginRow(0).putRow("1208", "协议签署成功").endRow(0);
    }

    private RequestBuilder contracts(RequestBuilder request, Customer customer) throws Exception {
        String code = request.getField("1800");
        JSONArray products = data.getJSONArray("products");
        RequestBuilder reply = TradeServer.ok("12382");
        int row = 0;
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONArray contracts = product.optJSONArray("contracts");
            if (contracts == null || (code != null && !code.isEmpty() && !code.equals(product.getString("code")))) {
                continue;
            }
            for (int c = 0; c < contracts.length(); c++) {
                JSONObject contract = contracts.getJSONObject(c);
                String key = product.getString("code") + ":" + contract.getString("id");
                reply.beginRow(row).putRow("1090", product.getString("code")).putRow("1115", product.getString("company"))
                        .putRow("1866", contract.getString("title")).putRow("1867", contract.getString("id"))
                        .putRow("1800", key).putRow("1863", customer.signed.contains(key) ? "1" : "0").endRow(row++);
            }
        }
        return reply;
    }

    private JSONObject contract(String code, String id) throws Exception {
        JSONObject product = product(null, code);
        JSONArray contracts = product == null ? null : product.optJSONArray("contracts");
        for (int i = 0; contracts != null && i < contracts.length(); i++) {
            if (contracts.getJSONObject(i).getString("id").equals(id)) {
                return contracts.getJSONObject(i);
            }
        }
        return null;
    }

    /** Signs a contract (1800 "code:id"); one marked confirmTwice first asks again (1947). */
    private RequestBuilder signContract(RequestBuilder request, Customer customer) throws Exception {
        String key = String.valueOf(request.getField("1800"));
        String[] parts = key.split(":");
        JSONObject contract = parts.length == 2 ? contract(parts[0], parts[1]) : null;
        if (contract == null) {
            return TradeServer.error("12386", "合同不存在");
        }
        if (contract.optBoolean("confirmTwice") && parse(request.getField("1396")) < 2) {
            return TradeServer.ok("12386").beginRow(0).putRow("1947", "该合同涉及本金损失风险，请再次确认签署。").endRow(0);
        }
        customer.signed.add(key);
        return TradeServer.ok("12386").beginRow(0).putRow("1208", "《" + contract.getString("title") + "》签署成功").endRow(0);
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
