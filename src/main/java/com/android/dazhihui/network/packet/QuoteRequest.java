package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.RequestPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One packet of a quote request: its type (e.g. 2939 static, 2940 dynamic data of a stock) and
 * the quote code it asks about, written as a string (a short byte count, then UTF-8).
 */
public class QuoteRequest {
    public final int type;
    private String code = "";

    public QuoteRequest(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    /** The packet as the quote server reads it. */
    public RequestPacket toPacket() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeUTF(code);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new RequestPacket(type, bytes.toByteArray());
    }
}
