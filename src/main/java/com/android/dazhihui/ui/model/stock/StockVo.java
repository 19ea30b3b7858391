/*
 * Holds one stock or index as the quote server lists it, plus the quote data that other packets
 * fill in. read decodes one record of a 2955 reply field by field, in the packet's order. Prices
 * stay as ints scaled by 10^decimals, and format, getChangePercent and formatScaled turn them into
 * text. A second set of fields, with its own decimal count, takes extended-market quotes and the
 * 2940 order book through setters.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * One stock as the quote server gives it in a list (packet 2955): code, name, kind, market and the
 * numbers the market pages show. Prices are ints scaled by 10^decimals.
 */
public class StockVo {
    /** Kinds (getType): an index, a stock, a plate (sector). */
    public static final int TYPE_INDEX = 0;
    public static final int TYPE_STOCK = 1;
    public static final int TYPE_PLATE = 5;
    /** Markets (getMarketType). */
    public static final int MARKET_SH = 1;
    public static final int MARKET_SZ = 2;
    public static final int MARKET_HK = 3;
    public static final int MARKET_US = 4;

    private String code;
    private String name;
    private int type;
    private int marketType;
    /**
     * Decimal places of price and prevClose: price 1025 with decimals 2 stands for 10.25.
     */
    public int decimals;
    public int price;
    public int prevClose;
    /** Volume in lots. */
    public int volume;
    /** DDE big-order difference, in thousandths. */
    public int ddx;
    /** Main-force net inflow, in 10 000 yuan. */
    public int inflow;
    /** Earnings per share, in thousandths of a yuan. */
    public int eps;

    public StockVo(String code, String name, int type, int marketType) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.marketType = marketType;
    }

    /** A stock as an order screen names it: name and code, its kind; not yet in a list. */
    public StockVo(String name, String code, int type, boolean selfSelected) {
        // Note the order name, code here, against code, name in the main constructor; the market
        // type is 0, which matches none of the MARKET_ constants.
        this(code, name, type, 0);
    }

    /** Reads one stock of a 2955 reply. */
    public static StockVo read(PacketReader reader) {
        // Arguments are evaluated from left to right, so code is read before name, then the kind
        // byte and the market byte; the fields must be read in exactly the packet's order.
        StockVo vo = new StockVo(reader.readString(), reader.readString(), reader.readByte(), reader.readByte());
        vo.decimals = reader.readByte();
        vo.price = reader.readInt();
        vo.prevClose = reader.readInt();
        vo.volume = reader.readInt();
        vo.ddx = reader.readInt();
        vo.inflow = reader.readInt();
        // Six ints follow the decimals byte, and eps is the last field of the record.
        vo.eps = reader.readInt();
        return vo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getMarketType() {
        return marketType;
    }

    /** A scaled price as text with the stock's decimals, e.g. 1025 with 2 decimals is "10.25". */
    public String format(int value) {
        return formatScaled(value, decimals);
    }

    /** The change from the previous close in percent, e.g. "+1.20%"; "--" without a close. */
    public String getChangePercent() {
        // A zero previous close would divide by zero, so the dash is returned instead.
        if (prevClose == 0) {
            return "--";
        }
        // Price 1012 against close 1000 gives 12 * 100.0 / 1000 = 1.2, shown as "+1.20%"; the sign
        // is always shown, and Locale.US keeps the dot as the decimal mark.
        return String.format(java.util.Locale.US, "%+.2f%%", (price - prevClose) * 100.0 / prevClose);
    }

    public static String formatScaled(int value, int decimals) {
        // BigDecimal.valueOf(1025, 2) is 10.25; toPlainString never uses exponent notation, so a
        // negative decimals count gives a whole number, e.g. 1025 with -1 is "10250".
        return java.math.BigDecimal.valueOf(value, decimals).toPlainString();
    }

    /** Quote data of the extended-market packets (prices as integers of mDecimalLen decimals). */
    private int cp;
    private int unit;
    private int mDecimalLen;
    private int ztTradeValue;
    private int dtTradeValue;
    /**
     * Starts as an empty array, so get2940DealsData returns no null before the first 2940 reply.
     */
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
        // Keeps the caller's array itself, not a copy.
        dealsData = data;
    }

    public int[] get2940DealsData() {
        return dealsData;
    }
}
