/*
 * Shows one full-screen button that leads from the guide to the main screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.screen.BaseActivity;

/** The guide shown after the start-up notices (extra "gallry" 1); its button goes on to the main screen. */
public class LeadScreen extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        Button enter = new Button(this);
        enter.setText("立即体验");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through ActionDispatcher with MAIN_SCREEN_AFTER_NOTICE and no bundle;
                // finish() then takes the guide off the back stack, so Back won't return to it.
                startActivity(ActionDispatcher.createIntent(new ActionRequest(LeadScreen.this, null, ActionDispatcher.MAIN_SCREEN_AFTER_NOTICE)));
                finish();
            }
        });
        setContentView(enter);
    }
}
