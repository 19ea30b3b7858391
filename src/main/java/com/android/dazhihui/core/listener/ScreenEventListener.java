/*
 * Callbacks about the market server's connection: a change of the status byte, and a connection
 * being established.
 */
package com.android.dazhihui.core.listener;

/** Told of the connection state of the market server. */
public interface ScreenEventListener {
    void onStatusChanged(byte status);

    void onConnected();
}
