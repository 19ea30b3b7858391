package com.android.dazhihui.ui.delegate.model;

/** Keeps the trade replies that pass through it. */
public final class MessageParser {
    private MessageParser() {
    }

    /** Keeps a trade reply as the session's last result. */
    public static void save(byte[] data) {
        RequestBuilder reply = RequestBuilder.parse(data);
        if (reply != null) {
            TradeData.setLastResult(reply);
        }
    }
}
