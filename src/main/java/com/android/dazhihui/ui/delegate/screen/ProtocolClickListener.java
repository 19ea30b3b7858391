/*
 * Opens the agreement page in the in-app browser, passing the configured protocol URL as nexturl.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.AppConfig;

final class ProtocolClickListener implements View.OnClickListener {

    final TradeLogin login;

    ProtocolClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("nexturl", AppConfig.protocolUrl);
        // The link's visible text is sent as names, presumably for the page title.
        bundle.putString("names", this.login.agreementLink.getText().toString());
        intent.putExtras(bundle);
        intent.setClass(this.login, BrowserActivity.class);
        this.login.startActivity(intent);
    }
}
