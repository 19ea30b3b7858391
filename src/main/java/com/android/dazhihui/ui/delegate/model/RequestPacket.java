/*
 * Frames trade messages for a data stream and keeps the key state of the older binary protocol.
 * write and read mirror each other: a four-byte type, then a four-byte length, then the bytes.
 * savedKey and keyValidUntil are static, so the whole process shares them, and they change only
 * through saveKey.
 */
package com.android.dazhihui.ui.delegate.model;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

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
        // A null packet, null data or empty data all fail; the toast is shown only when a context
        // is given.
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
        // For example, 10 bytes of data make an 18-byte frame.
        out.writeInt(data.length);
        out.write(data);
    }

    public static RequestPacket read(DataInputStream in) throws IOException {
        int type = in.readInt();
        byte[] data = new byte[in.readInt()];
        // readFully waits for every byte and throws EOFException if the stream ends first.
        in.readFully(data);
        return new RequestPacket(type, data);
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key the older binary protocol agreed on, and until when it holds (ms); null before. */
    public static byte[] savedKey;
    public static long keyValidUntil;

    /** A string of the older binary protocol: its UTF-8 byte count (a short), then the bytes. */
    public static byte[] encodeString(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // writeUTF writes Java's modified UTF-8 after a two-byte length, so "ab" gives 00 02
            // 61 62. Text over 65535 encoded bytes throws, which surfaces here as
            // IllegalStateException.
            new DataOutputStream(bytes).writeUTF(text == null ? "" : text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** 16 random bytes. */
    public static byte[] generateRandomKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    public static int generateSeed() {
        return RANDOM.nextInt();
    }

    public static boolean equalsBytes(byte[] a, byte[] b) {
        // Two null arrays compare equal; a null and a non-null array do not.
        return Arrays.equals(a, b);
    }

    /** Keeps a key the server agreed on for validity seconds. */
    public static void saveKey(byte[] key, int validity) {
        savedKey = key;
        // The 1000L makes the product a long, so large validities do not wrap as an int: 3,000,000
        // s gives 3,000,000,000 ms.
        keyValidUntil = System.currentTimeMillis() + validity * 1000L;
    }
}
