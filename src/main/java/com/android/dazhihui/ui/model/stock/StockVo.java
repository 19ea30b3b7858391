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

    /** Quote data of the extended-market packets (prices as integers of mDecimalLen decimals). */
    private int cp;
    private int unit;
    private int mDecimalLen;
    private int ztTradeValue;
    private int dtTradeValue;
    private int[] dealsData = new int[0];

    /** The previous close. */
    public void setCp(int cp) {
        this.cp = cp;
    }

    public int getCp() {
        return cp;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setmDecimalLen(int decimalLen) {
        this.mDecimalLen = decimalLen;
    }

    public int getmDecimalLen() {
        return mDecimalLen;
    }

    /** The limit-up and limit-down prices. */
    public void setZtTradeValue(int value) {
        ztTradeValue = value;
    }

    public void setDtTradeValue(int value) {
        dtTradeValue = value;
    }

    /** The order book of packet 2940: price, volume, ... from the farthest sell to the farthest buy. */
    public void set2940DealsData(int[] data) {
        dealsData = data;
    }

    public int[] get2940DealsData() {
        return dealsData;
    }
}
