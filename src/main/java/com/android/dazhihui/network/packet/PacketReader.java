package com.android.dazhihui.network.packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a quote packet's fields in order: bytes, shorts and ints (big-endian) and strings (a short
 * byte count, then UTF-8). Past the end every read gives 0 or "".
 */
public class PacketReader {
    private final DataInputStream in;

    public PacketReader(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public int readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            return 0;
        }
    }

    public int readShort() {
        try {
            return in.readShort();
        } catch (IOException e) {
            return 0;
        }
    }

    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public String readString() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            return "";
        }
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
