/*
 * Keeps one static flag shared by the risk screens and the older fund order flow; it starts at 0.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

/** The older fund order screen's flow flag, which the risk screens set when a flow is broken off. */
public final class FundEntrust {
    /** 1 once the user left a risk test or tip before it was done. */
    public static int fundFlowState;

    private FundEntrust() {
    }
}
