/*
 * Opens the branch picker for the selected entrust mode and waits for its result with request code
 * 1. The config chooses between RegionTableSM, which also receives the regions already loaded, and
 * RegionTable.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.ui.delegate.screen.newTrade.RegionTableSM;
import com.android.dazhihui.util.AppConfig;

final class RegionClickListener implements View.OnClickListener {

    final TradeLogin login;

    RegionClickListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // With no mode selected (position -1), the tap does nothing.
        if (this.login.modeDropDown.getSelectedItemPosition() != -1) {
            // The mode name at the selected position is mapped to its entrust mode number.
            bundle.putInt("entrust_mode", TradeLogin.getEntrustMode((String) this.login.modeNames.get(this.login.modeDropDown.getSelectedItemPosition())));
            // gotoFlag is passed only when it is set.
            if (this.login.gotoFlag != null) {
                bundle.putString("gotoFlag", this.login.gotoFlag);
            }
            if (AppConfig.useRegionTableSM()) {
                bundle.putParcelable("Regions", this.login.regions);
                intent.setClass(this.login, RegionTableSM.class);
            } else {
                intent.setClass(this.login, RegionTable.class);
            }
            intent.putExtras(bundle);
            this.login.startActivityForResult(intent, 1);
        }
    }
}
