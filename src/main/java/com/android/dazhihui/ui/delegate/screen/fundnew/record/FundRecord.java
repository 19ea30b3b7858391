/*
 * Filled by FundNormalQueryFragment.onItemClick from row fields 1090, 1042, 1038 and 1800; any of
 * them may be null.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.record;

/** A fund order of a list: the fund, the order number, its date (1038) and its key (1800). */
public class FundRecord {
    public String fundCode;
    public String orderNo;
    public String value1038;
    public String value1800;
}
