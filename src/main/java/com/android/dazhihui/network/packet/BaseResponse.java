package com.android.dazhihui.network.packet;

/** A reply to a BaseRequest. */
public abstract class BaseResponse {
}
