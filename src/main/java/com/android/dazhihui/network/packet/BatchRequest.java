/*
 * Wraps the quote packets that NetworkManager frames into one POST; the array is kept as given.
 */
package com.android.dazhihui.network.packet;

/**
 * A request to the quote server: one or more quote packets sent together; each reply packet comes
 * back as its own BatchResponse.
 */
public class BatchRequest extends BaseRequest {
    public final QuoteRequest[] packets;

    public BatchRequest(QuoteRequest[] packets) {
        this.packets = packets;
    }
}
