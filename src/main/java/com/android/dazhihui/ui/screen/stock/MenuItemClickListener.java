/*
 * Handles taps in the stock chart's popup menu, whose layout depends on whether the stock type has
 * an info page. Without one, there are six items (positions 0 to 5). With one, a browser item is
 * inserted at position 3, shifting the later items down by one, so there are seven (0 to 6). Each
 * handled item dismisses the popup and either delegates to a fragment handler, opens a page, or
 * toggles the black/white theme. The theme toggle keeps AppConfig, the persisted "dzh_look_face"
 * value and the fragment's currentTheme in step.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.network.NetConfig;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.Functions;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final StockChartFragment fragment;

    MenuItemClickListener(StockChartFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no stock loaded, taps do nothing and the popup stays open.
        if (this.fragment.stockVo != null) {
            ThemeColor black = ThemeColor.BLACK;
            ThemeColor white = ThemeColor.WHITE;
            // Same items as the else-if chain below, except that chain has the extra browser entry
            // at position 3.
            if (!Functions.hasInfoPage(this.fragment.stockVo.getType(), this.fragment.stockVo.getMarketType())) {
                if (position == 0) {
                    this.fragment.popupWindow.dismiss();
                    this.fragment.handleFirstMenuItem();
                } else if (position == 1) {
                    this.fragment.popupWindow.dismiss();
                    this.fragment.handleSecondMenuItem();
                } else if (position == 2) {
                    this.fragment.popupWindow.dismiss();
                    this.fragment.handleThirdMenuItem();
                } else if (position == 3) {
                    // Here the page opens before the popup is dismissed; the other items mostly
                    // dismiss first.
                    Functions.openStockPage(this.fragment.getActivity(), this.fragment.stockVo);
                    Functions.statisticsCount(this.fragment.stockVo.getCode(), 1385);
                    this.fragment.popupWindow.dismiss();
                } else if (position == 4) {
                    ConfigStore configStore = ConfigStore.getInstance();
                    // Anything other than BLACK counts as white, so it flips to BLACK.
                    if (this.fragment.currentTheme == black) {
                        AppConfig.getInstance().lookFace = white;
                        // The stored value is 1 for WHITE and 0 for BLACK. It is committed
                        // immediately so the choice survives a restart.
                        configStore.putInt("dzh_look_face", 1);
                        configStore.commit();
                        this.fragment.currentTheme = white;
                    } else {
                        AppConfig.getInstance().lookFace = black;
                        configStore.putInt("dzh_look_face", 0);
                        configStore.commit();
                        this.fragment.currentTheme = black;
                    }
                    // Applied after currentTheme is updated so the fragment redraws with the new
                    // theme.
                    this.fragment.applyTheme(this.fragment.currentTheme);
                    this.fragment.popupWindow.dismiss();
                    Functions.statisticsCount(this.fragment.stockVo.getCode(), 20116);
                } else if (position == 5) {
                    this.fragment.popupWindow.dismiss();
                    this.fragment.handleLastMenuItem();
                }
            } else if (position == 0) {
                this.fragment.popupWindow.dismiss();
                this.fragment.handleFirstMenuItem();
            } else if (position == 1) {
                this.fragment.popupWindow.dismiss();
                this.fragment.handleSecondMenuItem();
            } else if (position == 2) {
                this.fragment.popupWindow.dismiss();
                this.fragment.handleThirdMenuItem();
            } else if (position == 3) {
                // The URL is the configured base followed directly by the full stock code with no
                // separator.
                BrowserLauncher.open(NetConfig.stockInfoUrl + this.fragment.stockVo.getCode(), this.fragment.getActivity(), "20253");
                this.fragment.popupWindow.dismiss();
                Functions.statisticsCount(this.fragment.stockVo.getCode(), 20253);
            } else if (position == 4) {
                Functions.openStockPage(this.fragment.getActivity(), this.fragment.stockVo);
                Functions.statisticsCount(this.fragment.stockVo.getCode(), 1385);
                this.fragment.popupWindow.dismiss();
            } else if (position == 5) {
                // Same theme toggle as position 4 of the layout above, shifted by the inserted
                // browser item.
                ConfigStore store = ConfigStore.getInstance();
                if (this.fragment.currentTheme == black) {
                    AppConfig.getInstance().lookFace = white;
                    store.putInt("dzh_look_face", 1);
                    store.commit();
                    this.fragment.currentTheme = white;
                } else {
                    AppConfig.getInstance().lookFace = black;
                    store.putInt("dzh_look_face", 0);
                    store.commit();
                    this.fragment.currentTheme = black;
                }
                this.fragment.applyTheme(this.fragment.currentTheme);
                this.fragment.popupWindow.dismiss();
                Functions.statisticsCount(this.fragment.stockVo.getCode(), 20116);
            } else if (position == 6) {
                this.fragment.popupWindow.dismiss();
                this.fragment.handleLastMenuItem();
            }
        }
    }
}
