/*
 * Plain holder for one batch-order row. Every field is text except the checked flag, and each
 * field is set and read on its own with no checks. Price, count and available count are stored as
 * strings, so any numeric comparison or parsing is left to the caller. The upper and lower limits
 * can be set, but this class has no getter for them.
 */
package com.android.dazhihui.ui.model;

/** One row of a batch order: a stock or bond, its price, account type, count and tick. */
public class StockBatchEntrust {
    private String type;
    private String name;
    private String code;
    private String price;
    private String accountType;
    private String avanum;
    private String num;
    private String upperLimit;
    private String lowerLimit;
    /**
     * Defaults to false until setIschecked is called.
     */
    private boolean checked;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /** The most that may be ordered. */
    public String getAvanum() {
        return avanum;
    }

    public void setAvanum(String avanum) {
        this.avanum = avanum;
    }

    public String getNum() {
        // Stored as given; nothing here compares it with avanum or checks that it is a number.
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public boolean ischecked() {
        return checked;
    }

    public void setIschecked(boolean checked) {
        this.checked = checked;
    }
}
