package com.android.dazhihui.ui.delegate.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The columns of each trade list, by the list's function code: {column titles, field keys}.
 * Lists without an entry here get null.
 */
public final class ConfigTable {
    private static final String[][] ORDERS = {
            {"证券名称", "证券代码", "买卖", "委托价格", "委托数量", "成交数量", "状态", "委托时间", "合同号"},
            {"1037", "1036", "1026", "1041", "1040", "1047", "1043", "1039", "1042"}};
    private static final String[][] DEALS = {
            {"证券名称", "证券代码", "买卖", "成交价格", "成交数量", "成交时间", "合同号"},
            {"1037", "1036", "1026", "1048", "1047", "1046", "1042"}};
    private static final Map<String, String[][]> TABLES = new HashMap<>();

    static {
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
    }

    private ConfigTable() {
    }

    public static String[][] getTable(String functionCode) {
        return TABLES.get(functionCode);
    }
}
