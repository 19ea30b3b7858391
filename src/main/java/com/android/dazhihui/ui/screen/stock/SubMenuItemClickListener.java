/*
 * Opens trade screens from the stock chart's trade submenu. The item offered at each position
 * depends on the stock type and on the logged-in trade type. The popup is dismissed first on every
 * tap. Each handled item then records a statistics count for the stock code and calls
 * TradeData.openTradeScreen with a screen number chosen by position. Positions without a case, and
 * types 1 or 16 when not logged in, open nothing.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.util.Functions;

/**
 * 子菜单项点击事件
 */
final class SubMenuItemClickListener implements AdapterView.OnItemClickListener {
    final StockChartFragment fragment;

    SubMenuItemClickListener(StockChartFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the null check, so the menu closes even when no stock is loaded.
        this.fragment.popupWindow.dismiss();
        if (this.fragment.stockVo != null) {
            int type = this.fragment.stockVo.getType();
            String code = this.fragment.stockVo.getCode();
            Bundle bundle = new Bundle();
            // Types other than 1 and 16 get a two-item menu, and only if the type is tradable;
            // login is not checked on this path.
            if (type != 1 && type != 16) {
                if (Functions.isTradableType(type)) {
                    switch (position) {
                        case 0:
                        	Functions.statisticsCount(code, 1142);
                            TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 11);
                            break;
                        case 1:
                        	Functions.statisticsCount(code, 1142);
                            TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 13);
                            break;
                    }
                }
            } else if(TradeData.isLoggedIn() && TradeData.tradeType == 1){
                switch (position) {
                    case 0:
                        Functions.statisticsCount(code, 1379);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 3);
                        break;
                    case 1:
                        Functions.statisticsCount(code, 1362);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 17);
                        break;
                    case 2:
                        Functions.statisticsCount(code, 1380);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 4);
                        break;
                    case 3:
                        Functions.statisticsCount(code, 1363);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 18);
                        break;
                    case 4:
                        Functions.statisticsCount(code, 1381);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 6);
                        break;
                    case 5:
                        Functions.statisticsCount(code, 1382);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 7);
                        break;
                    case 6:
                        Functions.statisticsCount(code, 1142);
                        // The last item passes a null code, so that screen opens without a
                        // preselected stock.
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, null, 5);
                        break;
                }
            }else if (TradeData.isLoggedIn() && TradeData.tradeType == TradeData.specialTradeType) {
                switch (position) {
                    case 0:
                    	Functions.statisticsCount(code, 1142);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 19);
                        break;
                    case 1:
                    	Functions.statisticsCount(code, 1142);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 20);
                        break;
                    case 2:
                    	Functions.statisticsCount(code, 1142);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, null, 21);
                        break;
                }
            }else if(TradeData.isLoggedIn() && TradeData.tradeType == 0){
                switch (position) {
                    case 0:
                        Functions.statisticsCount(code, 1142);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 0);
                        break;
                    case 1:
                        Functions.statisticsCount(code, 1142);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, code, 1);
                        break;
                    case 2:
                        Functions.statisticsCount(code, 1142);
                        TradeData.openTradeScreen(this.fragment.getActivity(), type, null, 8);
                        break;
                }
            }
        }
    }
}
