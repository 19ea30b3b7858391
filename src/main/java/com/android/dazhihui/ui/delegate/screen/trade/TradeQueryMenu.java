/*
 * Reads the menu names and their category numbers from two parallel resource arrays, chosen by the
 * "type" argument, and lays out the menu above a frame that takes the rest of the height. Each tap
 * builds a new list page for the tapped position and puts it in that frame in place of the
 * previous one.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The query tab: a list of queries; a tapped entry shows its list (a TradeQueryFragment of the
 * entry's category) below. Argument "type" 2 is the STAR after-hours menu.
 */
public class TradeQueryMenu extends BaseFragment {
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No arguments, or any type other than 2, give the ordinary menu.
        boolean technology = getArguments() != null && getArguments().getInt("type", 0) == 2;
        final String[] names = getResources().getStringArray(technology ? R.array.tradeTechnologyQueryMenu : R.array.tradeQueryMenu);
        // Names and categories must match in order and length, because a tap at position p reads
        // entry p of both.
        final int[] categories = getResources().getIntArray(technology ? R.array.tradeTechnologyQueryCategories : R.array.tradeQueryCategories);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        root.addView(listView);
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setId(R.id.trade_query_list);
        // Height 0 with weight 1 gives the list frame the height left under the menu.
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                args.putInt("category", categories[position]);
                args.putString("title", names[position]);
                TradeQueryFragment list = new TradeQueryFragment();
                list.setArguments(args);
                // Replacing drops the previous list, and committing now puts the new one in place
                // before the tap handler returns.
                getChildFragmentManager().beginTransaction().replace(R.id.trade_query_list, list).commitNowAllowingStateLoss();
            }
        });
        return root;
    }
}
