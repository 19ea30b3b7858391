/*
 * Shows a list of further trade menus and opens the screen for the tapped entry. onCreateView
 * fills a MenuAdapter with fixed labels, and MenuItemClickListener reads the tapped row's text and
 * compares it with the same labels to choose which activity to start. Because rows are matched by
 * text, a label changed in only one place leaves its row doing nothing when tapped.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.otc.OtcMenu;
import com.android.dazhihui.ui.delegate.screen.setplan.SetPlanMenu;
import com.android.dazhihui.ui.delegate.screen.trade.vote.VoteShareholderMeeting;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class TradeMoreFragment extends BaseFragment implements View.OnClickListener {
    public MenuAdapter adapter;
    public ListView listView;
    /**
     * These labels are shown in the list in display order and also serve as the keys checked in
     * MenuItemClickListener.
     */
    public String[] menuItems;

    /**
     * Dispatches a row tap by its label text rather than by position, so reordering menuItems does
     * not change what each label opens.
     */
    final class MenuItemClickListener implements AdapterView.OnItemClickListener {
        MenuItemClickListener() {
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the label from the row's child_tv view, so the row layout must contain that
            // id.
            String text = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // A label matching none of the branches is ignored.
            if (text.equals("基金")) {
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(FundActivity.class);
            } else if (text.equals("集合计划")) {
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(SetPlanMenu.class);
            } else if (text.equals("沪港通")) {
                // The 沪港通 entry passes sh_sz_type 0 and its own label as the title to
                // GgtTradeMenu.
                Bundle bundle = new Bundle();
                bundle.putInt("sh_sz_type", 0);
                bundle.putString("title", text);
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(GgtTradeMenu.class, bundle);
            } else if (text.equals("券商理财")) {
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(OtcMenu.class);
            } else if (text.equals("场内基金")) {
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(IFundMenu.class);
            } else if (text.equals("适当性管理")) {
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(AppropriatenessMenu.class);
            } else if (text.equals("投票")) {
                ((BaseActivity) TradeMoreFragment.this.getActivity()).startActivity(VoteShareholderMeeting.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.trade_more_layout, container, false);
        this.listView = (ListView) layout.findViewById(R.id.lv);
        this.menuItems = new String[]{"基金", "券商理财", "集合计划", "沪港通", "场内基金", "适当性管理", "投票"};
        this.adapter = new MenuAdapter(getActivity(), this.menuItems);
        this.listView.setAdapter(this.adapter);
        // A single listener instance handles taps on every row.
        this.listView.setOnItemClickListener(new MenuItemClickListener());
        return layout;
    }

    @Override
    public void onClick(View view) {
    }
}
