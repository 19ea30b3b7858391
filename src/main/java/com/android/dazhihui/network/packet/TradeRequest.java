/*
 * Groups trade packets into one request. It also carries two marks the sender reads when the
 * answer comes: whether to show errors, and an object of the sender's own that is null until set.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.RequestPacket;

/** A request to the trade server: one or more trade packets, each answered by one reply packet. */
public class TradeRequest extends BaseRequest {
    public final RequestPacket[] packets;
    /** Whether a server error is shown to the user by the sender's base screen. */
    public boolean showErrorDialog = true;
    /** What the sender marks the request with to act on its answer (a Boolean for a cancel list's follow-up). */
    public Object confirmed;

    public TradeRequest(RequestPacket[] packets) {
        this.packets = packets;
    }
}
