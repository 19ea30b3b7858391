/*
 * Submits a quick buy or sell order from the fast-deal panel when that panel's confirm view is
 * tapped. The side chosen at construction decides the direction flag passed to the order manager:
 * 0 for buy, 1 for sell. Special deal types go through the special order call. Other buys may
 * first pass an appropriateness check. The popup is always dismissed, and the panel is reset and
 * hidden only when an order was sent directly or no stock is loaded.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;

import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

/**
 * 快速下单点击事件
 */
public final class DealOrderClickListener implements View.OnClickListener {
    final StockChartFragment fragment;
    /**
     * Fixed per instance, so one listener serves one side only.
     */
    final FastDealsView.DealSide side;
    public DealOrderClickListener(StockChartFragment fragment, FastDealsView.DealSide side) {
        super();
        this.fragment = fragment;
        this.side = side;
    }

    public final void onClick(View view) {
        // Stays false only on the appropriateness path, where the panel is left open while that
        // check runs.
        boolean hideDeals = false;
        if (this.fragment.stockVo != null) {
            if(side == FastDealsView.DealSide.Buyer) {
                if (Functions.isSpecialDealType(fragment.stockVo.getType(), fragment.stockVo.getMarketType())) {
                    // The stock code loses its first two characters, so a code "AB1234" is sent as
                    // "1234"; codes shorter than two characters would throw.
                    OfflineCapitalManager.getInstance().submitSpecialOrder(
                            fragment.fastDealsView.getDealPrice(),fragment.fastDealsView.getDealCount(),0,
                            fragment.stockVo.getCode().substring(2, fragment.stockVo.getCode().length()));
                    hideDeals = true;
                }else{
                    if (AppConfig.isAppropriatenessEnabled()) {
                        AppropriatenessController.getInstance().reset();
                        // Requires getAccountInfo() to return at least two entries, used as the
                        // two account arguments; no order is submitted here.
                        AppropriatenessController.getInstance().startTrade(fragment.getActivity(), fragment,
                                fragment.stockVo.getCode().substring(2,fragment.stockVo.getCode().length()),
                                OfflineCapitalManager.getInstance().getAccountInfo()[0],
                                OfflineCapitalManager.getInstance().getAccountInfo()[1], "1", "1", "0");
                    } else {
                        OfflineCapitalManager.getInstance().submitOrder(
                                fragment.fastDealsView.getDealPrice(),fragment.fastDealsView.getDealCount(),0,
                                fragment.stockVo.getCode().substring(2, fragment.stockVo.getCode().length()), null);
                        hideDeals = true;
                    }
                }
            }else{
                // Sell orders skip the appropriateness check and always hide the panel afterwards.
                if (Functions.isSpecialDealType(fragment.stockVo.getType(), fragment.stockVo.getMarketType())) {
                    OfflineCapitalManager.getInstance().submitSpecialOrder(
                            fragment.fastDealsView.getDealPrice(),fragment.fastDealsView.getDealCount(),1,
                            fragment.stockVo.getCode().substring(2, fragment.stockVo.getCode().length()));
                } else {
                    OfflineCapitalManager.getInstance().submitOrder(
                            fragment.fastDealsView.getDealPrice(),fragment.fastDealsView.getDealCount(),1,
                            fragment.stockVo.getCode().substring(2, fragment.stockVo.getCode().length()), null);
                }
                hideDeals = true;
            }
        } else {
            hideDeals = true;
        }
        // Dismissed on every path, including when no stock is loaded.
        this.fragment.popupWindow.dismiss();
        if(hideDeals) {
            // Reset before hiding, so the next opening starts from a cleared price and count.
            fragment.fastDealsView.reset();
            fragment.fastDealsView.setVisibility(View.GONE);
            fragment.fastDealsView.setKeyViewVisibility(View.GONE);
            fragment.dealMaskView.setVisibility(View.GONE);
            //设置可以更改分时图标签
            fragment.stockChartContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
        }
    }
}
