/*
 * Toggles the stay-online option, where an onlineMinutes value of 0 marks the option as off.
 * Turning it on loads the default duration in minutes, applies it and shows it; turning it off
 * stores 0 and hides the duration row.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.AppConfig;

final class OnlineToggleListener implements View.OnClickListener {

    final TradeLogin login;

    OnlineToggleListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        if (this.login.onlineMinutes == 0) {
            this.login.onlineMinutes = AppConfig.getDefaultOnlineTime();
            this.login.updateOnlineTime();
            this.login.applyOnlineTime();
            this.login.onlineCheckImage.setImageResource(R.drawable.trade_online_selected);
            // Online time is in minutes; 1440 minutes and more are shown in days.
            if (this.login.onlineMinutes >= 1440) {
                // Integer division truncates the value: 1440 shows 1天 and 3000 shows 2天.
                this.login.onlineTimeText.setText(String.valueOf(this.login.onlineMinutes / 24 / 60) + "天");
            } else {
                this.login.onlineTimeText.setText(String.valueOf(this.login.onlineMinutes) + "分钟");
            }
            // The duration row is visible only while the option is on.
            this.login.onlineTimeLayout.setVisibility(0);
            return;
        }
        this.login.onlineMinutes = 0;
        this.login.updateOnlineTime();
        this.login.onlineCheckImage.setImageResource(R.drawable.trade_online_not_selected);
        this.login.onlineTimeLayout.setVisibility(8);
    }
}
