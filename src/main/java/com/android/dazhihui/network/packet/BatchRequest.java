package com.android.dazhihui.network.packet;

/** A request to the quote server: several quote packets, each answered by one BatchResponse. */
public class BatchRequest extends BaseRequest {
    public final QuoteRequest[] packets;

    public BatchRequest(QuoteRequest[] packets) {
        this.packets = packets;
    }
}
