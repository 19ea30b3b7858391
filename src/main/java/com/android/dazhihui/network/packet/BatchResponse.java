package com.android.dazhihui.network.packet;

/** One reply packet of the quote server: its type and its data (read with PacketReader). */
public class BatchResponse extends BaseResponse {
    public static class BatchResponseItem {
        public final int type;
        public final byte[] data;

        public BatchResponseItem(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public final BatchResponseItem item;

    public BatchResponse(BatchResponseItem item) {
        this.item = item;
    }
}
