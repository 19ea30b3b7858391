package com.android.dazhihui.ui.screen.stock;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;

/**
 * The stock chart page (its chart comes with the market work): the stock shown, the trade menu
 * popup and the quick-order panel with its mask. showMessage, onPass and onClose answer the
 * suitability check of a quick buy.
 */
public class StockChartFragment extends BaseFragment {
    public StockVo stockVo;
    public PopupWindow popupWindow;
    public FastDealsView fastDealsView;
    public View dealMaskView;

    public void showMessage(String message) {
        if (message != null && getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The check passed: the quick buy is sent with its pass code and the panel closes. */
    public void onPass(String batchNo) {
        if (stockVo == null) {
            return;
        }
        OfflineCapitalManager.getInstance().submitOrder(fastDealsView.getDealPrice(), fastDealsView.getDealCount(), 0,
                stockVo.getCode().substring(2), batchNo);
        fastDealsView.reset();
        fastDealsView.setVisibility(View.GONE);
        dealMaskView.setVisibility(View.GONE);
    }

    public void onClose() {
    }
}
