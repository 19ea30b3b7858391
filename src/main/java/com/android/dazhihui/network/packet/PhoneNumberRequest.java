/*
 * Adds to BaseRequest only the address of the document to fetch.
 */
package com.android.dazhihui.network.packet;

/** An HTTP GET of a small JSON document (the hotline numbers, notices); the reply is a BinaryResponse. */
public class PhoneNumberRequest extends BaseRequest {
    public String url;
}
