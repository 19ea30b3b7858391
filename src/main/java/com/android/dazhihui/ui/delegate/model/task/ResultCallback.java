/*
 * Adds onResult to ResponseListener, so one object gets both a RequestTask's final result and its
 * network failures.
 */
package com.android.dazhihui.ui.delegate.model.task;

import com.android.dazhihui.network.packet.ResponseListener;

/** Receives the result of a RequestTask, or the network outcome that stopped it. */
public interface ResultCallback extends ResponseListener {
    void onResult(Object data);
}
