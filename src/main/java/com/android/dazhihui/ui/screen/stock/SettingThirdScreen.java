package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;

/** A settings text page; the "screenType" extra 3 is the risk warning and disclaimer. */
public class SettingThirdScreen extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
