/*
 * Wraps the one trade packet a reply brings, fixed at construction.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.RequestPacket;

/** One reply packet of the trade server. */
public class TradeResponse extends BaseResponse {
    public final RequestPacket packet;

    public TradeResponse(RequestPacket packet) {
        this.packet = packet;
    }
}
