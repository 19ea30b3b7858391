/*
 * Fills MarketBaseFragment's hooks for the self-stock page. createHeader builds a row with the
 * group name and a button to SelfStockMoreListScreen, createListView gives a pull list, and
 * getListKey picks the list through getSelfStockKey(). refreshSelfGroup, also reached through
 * refreshPage, updates the name and reloads the list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.PullListView;

/**
 * The self-stock page of the market strip: the chosen group's name (a tap opens the group picker)
 * above the quotes of its stocks, and a button to the self stocks' DDE and fund-flow lists.
 */
public class HomeViewFragment extends MarketBaseFragment {
    TextView selfGroupView;
    /** The picked group's id as stored, "" when none was picked. */
    String selfGroupId;

    @Override
    protected View createHeader(LayoutInflater inflater) {
        LinearLayout header = new LinearLayout(getActivity());
        selfGroupView = new TextView(getActivity());
        selfGroupView.setId(R.id.self_group);
        selfGroupView.setPadding(24, 16, 24, 16);
        selfGroupView.setOnClickListener(new SelfGroupClickListener(this));
        // Width 0 with weight 1 gives the name all the row width the button leaves; -2 is a
        // wrap-content height.
        header.addView(selfGroupView, new LinearLayout.LayoutParams(0, -2, 1));
        Button more = new Button(getActivity());
        more.setId(R.id.self_stock_more);
        more.setText("资金/DDE");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelfStockMoreListScreen.class));
            }
        });
        header.addView(more);
        // Called before the header is returned, so the group name and its list show from the
        // start.
        refreshSelfGroup();
        return header;
    }

    @Override
    protected ListView createListView() {
        return new PullListView(getActivity(), null);
    }

    @Override
    protected String getListKey() {
        return getSelfStockKey();
    }

    /** Shows the picked group's name and its stocks. */
    void refreshSelfGroup() {
        // refreshSelfGroup can run before createHeader, when the name view doesn't exist yet; the
        // list refresh still runs then.
        if (selfGroupView != null) {
            // The arrow marks the name as the tap target for the group picker.
            selfGroupView.setText(SelfGroupManager.Holder.getInstance().getSelfGroupName() + " ▼");
        }
        refresh();
    }

    public void refreshPage() {
        refreshSelfGroup();
    }
}
