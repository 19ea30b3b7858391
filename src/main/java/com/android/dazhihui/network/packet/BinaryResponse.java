/*
 * Carries the raw body of an HTTP reply as it was read.
 */
package com.android.dazhihui.network.packet;

/** A reply whose body is handed over as bytes. */
public class BinaryResponse extends BaseResponse {
    public byte[] data;

    public BinaryResponse(byte[] data) {
        this.data = data;
    }
}
