/*
 * Goes straight on to the trade login through TradeData.startLogin and closes itself, so this
 * screen never shows anything of its own.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.BaseActivity;

/** The trade login opened from outside the trade tab ("loginfragmentfalg" 1): it leads to the login. */
public class TradeOutsideScreen extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        TradeData.startLogin(this);
        finish();
    }
}
