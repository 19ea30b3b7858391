/*
 * Serves two roles. The static helpers hand reply bytes to RequestBuilder: save parses them and
 * stores them through TradeData.setLastResult, and decode cuts out the header text for
 * RequestBuilder.getValue. Instances write or read the big-endian fields of the older binary
 * protocol. A writing instance appends to an in-memory buffer and returns it through toBytes. A
 * reading instance walks its bytes from the start, and read failures turn into false or 0.
 */
package com.android.dazhihui.ui.delegate.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the trade replies that pass through it and reads their header text; as an instance, it
 * writes or reads the fields of a message of the older binary protocol (big-endian).
 */
public final class MessageParser {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * writer wraps out without a buffer of its own, so bytes from writeBytes and writeInt land in
     * the order of the calls.
     */
    private final DataOutputStream writer = new DataOutputStream(out);
    private final DataInputStream reader;

    /** A parser that writes a message. */
    public MessageParser() {
        reader = null;
    }

    /** A parser that reads a message. */
    public MessageParser(byte[] data) {
        reader = new DataInputStream(new ByteArrayInputStream(data));
    }

    /** Keeps a trade reply as the session's last result. */
    public static void save(byte[] data) {
        // Null or empty data parses to null, which leaves the previous last result in place.
        RequestBuilder reply = RequestBuilder.parse(data);
        if (reply != null) {
            TradeData.setLastResult(reply);
        }
    }

    /** The header of a trade reply as text: its "key=value" lines before the first row. */
    public static String decode(byte[] data) {
        String text = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        // Cuts before the first row marker but keeps the newline that ends the header, so
        // "9\na=1\n@\nb=2\n" gives "9\na=1\n". Values stay escaped until RequestBuilder.getValue
        // reads them.
        int rows = text.indexOf("\n@\n");
        return rows < 0 ? text : text.substring(0, rows + 1);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public void writeInt(int value) {
        try {
            // Writes four bytes, high byte first, so 258 becomes 00 00 01 02.
            writer.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    /** The next byte as a flag; false past the end. */
    public boolean readBoolean() {
        try {
            return reader.readBoolean();
        } catch (IOException e) {
            return false;
        }
    }

    /** The next count bytes (zeros past the end). */
    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        try {
            reader.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public int readInt() {
        try {
            // At the end of the data it returns 0, which cannot be told apart from a 0 that was
            // sent.
            return reader.readInt();
        } catch (IOException e) {
            return 0;
        }
    }
}
