package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;

/** The message centre; the "type" byte extra picks warnings (1) or my messages (2). */
public class MessageCenterList extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
