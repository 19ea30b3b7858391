/*
 * Builds the credit trade screen's pages and, on its last page, lists the tab titles that did not
 * fit so that each one opens its own screen. initFragments fills the host's page list in tab
 * order: the collateral buy and sell order pages, the 12140 query page, and then MoreFragment.
 * MoreFragment reads moreTabTitles from its hosting MarginCommonScreen when its view is created,
 * so it works only inside that activity. A tap compares the title with string resources and opens
 * either MarginHKHQMenu or MarginCommonScreen2, in extension or financing mode.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

import java.util.ArrayList;

/**
 * The credit trade screen: collateral buy and sell, the cancel list (12140) and, behind 更多, the
 * titles that do not fit the tab bar: financing and short selling, repayment (MarginHKHQMenu),
 * contract extension. Extras: "type" the opening tab, "scode" the stock of its order page.
 */
public class MarginCommonScreen extends MarginTradeScreen {
    /** The 更多 tab: the host's titles that did not fit, each opening its screen. */
    public static class MoreFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast ties this fragment to a MarginCommonScreen host; the list is read once
            // here, so the adapter and the click handler see the same titles and a list position
            // maps straight to a title.
            final ArrayList<String> titles = ((MarginCommonScreen) getActivity()).moreTabTitles;
            ListView list = new ListView(getActivity());
            list.setId(R.id.margin_more_list);
            list.setAdapter(new MenuAdapter(getActivity(), titles.toArray(new String[0])));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter was built from, so the tapped
                    // row and the title agree.
                    String title = titles.get(position);
                    Bundle bundle = new Bundle();
                    // The repayment title opens its own menu screen and passes the title as
                    // name_Mark; every other title opens MarginCommonScreen2 instead.
                    if (title.equals(getString(R.string.MarginMenuMain_HKHQ))) {
                        bundle.putString("name_Mark", title);
                        ((BaseActivity) getActivity()).startActivity(MarginHKHQMenu.class, bundle);
                        return;
                    }
                    // Only the extension title selects MODE_EXTENSION; any other title falls back
                    // to MODE_FINANCING.
                    bundle.putInt("mode", title.equals(getString(R.string.MarginContractExtensionMenu_Extension))
                            ? MarginCommonScreen2.MODE_EXTENSION : MarginCommonScreen2.MODE_FINANCING);
                    ((BaseActivity) getActivity()).startActivity(MarginCommonScreen2.class, bundle);
                }
            });
            return list;
        }
    }

    @Override
    public void initFragments(ArrayList<Fragment> fragments) {
        // Pages are added in the tab order the class comment lists, with the 更多 page last so that
        // it sits after the order and query pages.
        fragments.add(entrustPage(0, 0));
        fragments.add(entrustPage(1, 1));
        fragments.add(queryPage(12140, null));
        fragments.add(new MoreFragment());
    }

    @Override
    public String getHeaderTitle() {
        return "信用交易";
    }

    @Override
    public int getTabTitlesResId() {
        return R.array.MarginCommonScreenMenu;
    }
}
