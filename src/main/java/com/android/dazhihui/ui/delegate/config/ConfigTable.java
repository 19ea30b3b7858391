/*
 * A fixed lookup built once in the static block. Each function code maps to a two-row array: the
 * first row holds column titles and the second the field keys, with the key at an index belonging
 * to the title at the same index. Several codes share one array; for example, 11140, 11142 and
 * 22066 all give DEALS. The arrays returned are the map's own, so writing into one changes every
 * list that maps to it.
 */
package com.android.dazhihui.ui.delegate.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The columns of each trade list, by the list's function code: {column titles, field keys}.
 * Lists without an entry here get null.
 */
public final class ConfigTable {
    /**
     * The stock order list: nine titles and nine keys, matched index for index.
     */
    private static final String[][] ORDERS = {
            {"证券名称", "证券代码", "买卖", "委托价格", "委托数量", "成交数量", "状态", "委托时间", "合同号"},
            {"1037", "1036", "1026", "1041", "1040", "1047", "1043", "1039", "1042"}};
    /**
     * Seven columns, sharing with ORDERS the first three keys and the last one.
     */
    private static final String[][] DEALS = {
            {"证券名称", "证券代码", "买卖", "成交价格", "成交数量", "成交时间", "合同号"},
            {"1037", "1036", "1026", "1048", "1047", "1046", "1042"}};
    /**
     * Filled only in the static block and only read afterwards, so lookups need no locking once
     * the class is loaded.
     */
    private static final Map<String, String[][]> TABLES = new HashMap<>();

    static {
        // Six order lists share the one ORDERS array.
        for (String code : new String[]{"11132", "11134", "11136", "22064", "12912", "12344"}) {
            TABLES.put(code, ORDERS);
        }
        for (String code : new String[]{"11140", "11142", "22066"}) {
            TABLES.put(code, DEALS);
        }
        // HK-Connect: the capital (Shanghai, Shenzhen), order and deal lists, company-action declarations
        for (String code : new String[]{"12667", "12995"}) {
            TABLES.put(code, new String[][]{{"资金余额", "可用资金", "冻结资金", "证券市值", "总资产"},
                    {"1079", "1078", "1081", "1065", "1087"}});
        }
        // These order lists add an order date column, and their last key differs from the one in
        // ORDERS.
        for (String code : new String[]{"12656", "12658", "12662"}) {
            TABLES.put(code, new String[][]{{"证券名称", "证券代码", "买卖", "委托价格", "委托数量", "成交数量", "状态", "委托日期", "委托时间", "委托编号"},
                    {"1037", "1036", "1026", "1041", "1040", "1047", "1043", "1038", "1039", "1800"}});
        }
        for (String code : new String[]{"12660", "12664"}) {
            TABLES.put(code, new String[][]{{"证券名称", "证券代码", "买卖", "成交价格", "成交数量", "成交日期", "成交时间", "委托编号"},
                    {"1037", "1036", "1026", "1048", "1047", "1038", "1046", "1800"}});
        }
        TABLES.put("12776", new String[][]{{"证券名称", "证券代码", "业务类型", "申报数量", "状态", "申报编号"},
                {"1037", "1036", "1738", "1040", "1043", "6036"}});
        TABLES.put("11146", new String[][]{
                {"证券名称", "证券代码", "股份余额", "可用数量", "成本价", "最新价", "市值", "浮动盈亏"},
                {"1037", "1036", "1060", "1061", "1062", "1063", "1065", "1064"}});
        // Margin lists: credit holdings, cancellable orders, financing and short contracts, the
        // contracts to extend (answer 12953) and the extensions made (answer 12959).
        TABLES.put("12126", new String[][]{
                {"证券名称", "证券代码", "股份余额", "可用数量", "成本价", "最新价", "市值", "股东账号"},
                {"1037", "1036", "1060", "1061", "1062", "1063", "1065", "1019"}});
        // The same keys as ORDERS without the deal count, in another order: here the code column
        // comes after the status.
        TABLES.put("12140", new String[][]{
                {"证券名称", "买卖", "委托价格", "委托数量", "状态", "证券代码", "委托时间", "合同号"},
                {"1037", "1026", "1041", "1040", "1043", "1036", "1039", "1042"}});
        String[][] financing = {{"证券名称", "合约编号", "应还金额", "本金", "利息", "到期日期", "合约序号", "证券代码"},
                {"1037", "1911", "1463", "1830", "1921", "1621", "1221", "1036"}};
        // Short contracts use the exact keys of the financing list under their own titles, so key
        // 1463 is titled as an amount due in one list and a quantity due in the other.
        String[][] shorts = {{"证券名称", "合约编号", "应还数量", "融券金额", "利息", "到期日期", "合约序号", "证券代码"},
                {"1037", "1911", "1463", "1830", "1921", "1621", "1221", "1036"}};
        TABLES.put("12368", financing);
        TABLES.put("12892", financing);
        TABLES.put("12370", shorts);
        TABLES.put("12416", shorts);
        TABLES.put("12953", new String[][]{
                {"证券名称", "合约编号", "归还截止日期", "负债本金", "未还利息"},
                {"1037", "1911", "1621", "1830", "1921"}});
        String[][] extensions = {{"证券名称", "合约编号", "原到期日期", "展期后到期日期", "申请日期"},
                {"1037", "1911", "1621", "1598", "1022"}};
        TABLES.put("12958", extensions);
        TABLES.put("12959", extensions);
        // Funds, wealth products and the cash treasure (the fund query's order lists 12345/12347
        // are the stock orders' list).
        TABLES.put("12345", ORDERS);
        TABLES.put("12347", ORDERS);
        TABLES.put("11906", new String[][]{{"基金名称", "基金代码", "持有份额", "可用份额", "净值"}, {"1091", "1090", "1092", "1098", "1094"}});
        TABLES.put("12696", new String[][]{{"产品名称", "产品代码", "持有份额", "可用份额", "基金公司"}, {"2363", "6002", "1092", "1098", "2364"}});
        TABLES.put("12604", new String[][]{{"产品名称", "产品代码", "认购起点", "申购起点", "状态"}, {"2363", "6002", "2352", "2354", "1043"}});
        TABLES.put("11912", new String[][]{{"基金名称", "基金代码", "业务", "金额/份额", "状态", "委托日期", "合同号"},
                {"1091", "1090", "1111", "1093", "1043", "1038", "1042"}});
        String[][] cashOrders = {{"产品名称", "业务", "金额", "状态", "委托日期", "合同号"}, {"1091", "1111", "1093", "1043", "1038", "1042"}};
        TABLES.put("12454", cashOrders);
        TABLES.put("12300", cashOrders);
        TABLES.put("12520", new String[][]{{"产品名称", "赎回金额", "返还金额", "状态", "委托日期"}, {"1091", "1093", "1027", "1043", "1038"}});
        // This list's keys differ from the other lists' even for columns of a like kind; for
        // example, its status key is 1186, not 1043.
        TABLES.put("12314", new String[][]{{"取款日期", "取款金额", "产品代码", "状态", "预约编号"}, {"1287", "1192", "1090", "1186", "1800"}});
    }

    /**
     * Takes the function code as a string. getTable("11140") gives DEALS with seven columns, and a
     * code with no entry, or null, gives null.
     */
    public static String[][] getTable(String functionCode) {
        return TABLES.get(functionCode);
    }
}
