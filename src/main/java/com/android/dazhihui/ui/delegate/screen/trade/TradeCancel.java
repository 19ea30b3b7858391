/*
 * Hosts one list page of category 11132 as a child fragment and passes refresh calls through to
 * it.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/** The cancel page of the other cancel style: the cancellable orders (list 11132), reloaded by refresh. */
public class TradeCancel extends DelegateBaseFragment {
    /**
     * Set in onCreateView; until then, refresh does nothing.
     */
    private TradeQueryFragment list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // The id lets the child transaction find this frame as the list's container.
        frame.setId(R.id.trade_cancel_list);
        list = new TradeQueryFragment();
        Bundle args = new Bundle();
        args.putInt("category", 11132);
        list.setArguments(args);
        // Replace rather than add, so a rebuilt view holds only one list.
        getChildFragmentManager().beginTransaction().replace(R.id.trade_cancel_list, list).commitNowAllowingStateLoss();
        return frame;
    }

    public void refresh() {
        if (list != null) {
            list.refreshData();
        }
    }
}
