package com.android.dazhihui.ui.delegate.screen.trade;

/** Whether the fund flow list asks for history ("1") rather than the recent days. */
public final class TradeFlowConfig {
    /**
     * A static flag shared by the whole process; it stays "0" until some code sets it.
     */
    public static String historyFlag = "0";

    private TradeFlowConfig() {
    }
}
