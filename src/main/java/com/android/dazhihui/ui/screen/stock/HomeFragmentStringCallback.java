/*
 * Forwards a ValueFetcher string result to HomeFragment's handler as a message with what 3 and the
 * body as obj, so the fragment handles it through its message queue.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Message;

import com.android.dazhihui.util.ValueFetcher;

final class HomeFragmentStringCallback implements ValueFetcher.StringCallback {
    final HomeFragment fragment;

    HomeFragmentStringCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String body) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = body;
        fragment.handler.sendMessage(msg);
    }
}
