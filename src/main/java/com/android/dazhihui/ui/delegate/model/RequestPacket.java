package com.android.dazhihui.ui.delegate.model;

import android.content.Context;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A trade packet: its type (172 for the trade protocol) and a message built by RequestBuilder. On
 * the wire each packet is its type, its length and its bytes.
 */
public class RequestPacket {
    public static final int TRADE = 172;

    public final int type;
    public byte[] data;

    public RequestPacket(byte[] data) {
        this(TRADE, data);
    }

    public RequestPacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** Whether a reply packet carries a message; if not, the user is told and false is returned. */
    public static boolean isValid(RequestPacket packet, Context context) {
        if (packet != null && packet.data != null && packet.data.length > 0) {
            return true;
        }
        if (context != null) {
            Toast.makeText(context, "网络数据异常，请重试", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(type);
        out.writeInt(data.length);
        out.write(data);
    }

    public static RequestPacket read(DataInputStream in) throws IOException {
        int type = in.readInt();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new RequestPacket(type, data);
    }
}
