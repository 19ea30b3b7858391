package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;

/** The commitments of a product to sign ("str1026" the kind, "title"): the contract list of 12382. */
public class FundsCommitment extends CashBaoQuirys {
}
