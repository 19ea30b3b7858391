/*
 * Builds the body of one quote-server packet: setCode calls append parameters, in call order, to
 * an in-memory buffer, and getData returns a copy of the bytes written so far.
 */
package com.android.dazhihui.network.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One packet to the quote server: its type (the quote function, e.g. 2955 a stock list) and its
 * parameters, each written as a string. On the wire a packet is its type, its length and its bytes.
 */
public class QuoteRequest {
    public final int type;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public QuoteRequest(int type) {
        this.type = type;
    }

    /** Adds a parameter: a stock code, a market key or a list of codes. */
    public QuoteRequest setCode(String code) {
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes, so "abc" takes 5
            // bytes, and null is sent as an empty string, which is two zero bytes.
            out.writeUTF(code == null ? "" : code);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public byte[] getData() {
        return bytes.toByteArray();
    }
}
