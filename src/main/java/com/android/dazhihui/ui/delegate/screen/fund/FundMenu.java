/*
 * Shows the seven menu items in a list and maps each tap by position to a screen. Positions 0 and
 * 1 open the new fund order screen with that position as screenId, and 2 and 3 open the query
 * screen. Positions 4 to 6 open the fund activity with a menu name and an order type. The static
 * risk and account fields hold state that other fund screens read and write; this class only
 * declares them.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundQuiry;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The fund menu, the fund screen's first tab: the fund orders and queries that are screens of their
 * own, and the cash-treasure and wealth-product entries of the trade menu. It also keeps the
 * customer's fund state the fund screens share.
 */
public class FundMenu extends BaseFragment implements AdapterView.OnItemClickListener {
    /** The level's name, e.g. "稳健型", as the last risk test gave it. */
    public static String riskLevelName;
    /** The level's code. */
    public static String riskLevelCode;
    /** Whether the fund account is open (1863 of 12796: "0" not yet). */
    public static String accountOpenFlag;

    private static final String[] ITEMS = {"基金认购", "基金申购", "委托撤单", "委托查询", "现金宝", "理财认购", "理财申购"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.trade_more_layout, container, false);
        list.setAdapter(new MenuAdapter(getActivity(), ITEMS));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions follow ITEMS, so reordering ITEMS changes which screen each entry opens.
        // Position 4 (现金宝) also carries type 1, because only position 5 maps to 2.
        if (position < 2) {
            intent = new Intent(getActivity(), FundEntrustNew.class).putExtra("screenId", position);
        } else if (position < 4) {
            // Position 2 is the cancel list, with function 12344 and mark_Cancel true; position 3
            // queries with 12346 and mark_Cancel false.
            intent = new Intent(getActivity(), TianfuFundQuiry.class).putExtra("mark_id", position == 2 ? 12344 : 12346)
                    .putExtra("mark_name", ITEMS[position]).putExtra("mark_Cancel", position == 2);
        } else {
            // The trade menu's 现金宝 and 理财 entries; "type" is the wealth order's kind (2 认购, 1 申购).
            intent = new Intent(getActivity(), FundActivity.class).putExtra("menu", position == 4 ? "现金宝" : "理财")
                    .putExtra("type", position == 5 ? 2 : 1);
        }
        startActivity(intent);
    }
}
