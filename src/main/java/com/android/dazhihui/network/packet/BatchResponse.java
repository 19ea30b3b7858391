/*
 * Wraps one packet of a quote reply. NetworkManager makes one per packet, so a batch of three
 * packets gives three responses and three listener calls.
 */
package com.android.dazhihui.network.packet;

/** One reply packet of the quote server. */
public class BatchResponse extends BaseResponse {
    public final BatchResponseItem item;

    public BatchResponse(BatchResponseItem item) {
        this.item = item;
    }

    /** The packet's type (the quote function it answers) and its bytes, read with PacketReader. */
    public static class BatchResponseItem {
        public final int type;
        public final byte[] data;

        public BatchResponseItem(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
