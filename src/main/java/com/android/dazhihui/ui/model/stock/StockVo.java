package com.android.dazhihui.ui.model.stock;

/** A stock as the quote screens hold it: name, code (with its market prefix), quote type, market. */
public class StockVo {
    private final String name;
    private final String code;
    private final int type;
    private int marketType;

    public StockVo(String name, String code, int type, boolean selfSelected) {
        this.name = name;
        this.code = code;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }
}
