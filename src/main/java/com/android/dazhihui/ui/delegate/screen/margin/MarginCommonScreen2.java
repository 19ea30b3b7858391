/*
 * Chooses its pages, header title and tab-title array from one mode number computed from the
 * launching intent, so the three overrides always agree. mode() returns 0 whenever a category
 * extra is present, whatever the mode extra says; otherwise it returns the mode extra, which
 * defaults to MODE_FINANCING. That number indexes TITLES and the menu array directly, so it must
 * stay within 0 to 4. In mode 0 the screen is a single query page for the category, and the
 * CHOICE_TYPE flag is passed through for multi-select picking.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;

import java.util.ArrayList;

/**
 * The margin screen of a mode ("mode" extra, "type" its opening tab): 1 financing buy, short sale
 * and their cancel list; 2 repayment (cash, sell to repay); 3 stock return (direct, buy to
 * return); 4 contract extension and its records. With a "category" extra it is the contract list
 * of that category to pick from (MarginQueryFragment with the intent's hk_type).
 */
public class MarginCommonScreen2 extends MarginTradeScreen {
    public static final int MODE_FINANCING = 1;
    public static final int MODE_REPAY = 2;
    public static final int MODE_RETURN = 3;
    public static final int MODE_EXTENSION = 4;
    /**
     * Indexed by mode(): entry 0 is the contract-pick title, and entries 1 to 4 follow
     * MODE_FINANCING through MODE_EXTENSION.
     */
    private static final String[] TITLES = {"选择合约", "融资融券", "还款", "还券", "合约展期"};
    /** What a row of a target list tells of its stock (6187), for the order page it opens. */
    public String extraInfo;

    private int mode() {
        // A category wins over any mode extra; for example, the repayment pages launch with
        // category 12368 and get mode 0 and the title 选择合约.
        return getIntent().hasExtra("category") ? 0 : getIntent().getIntExtra("mode", MODE_FINANCING);
    }

    @Override
    public void initFragments(ArrayList<Fragment> fragments) {
        switch (mode()) {
            case 0:
                Bundle extras = new Bundle();
                // The caller's CHOICE_TYPE is copied into the query page's arguments; when it is
                // absent the value is false, so one contract is picked.
                extras.putBoolean("CHOICE_TYPE", getIntent().getBooleanExtra("CHOICE_TYPE", false));
                // The category is the query id of the list shown, for example 12892 when
                // MarginDirectEntrust asks for a multi-select pick.
                fragments.add(queryPage(getIntent().getIntExtra("category", 0), extras));
                break;
            case MODE_REPAY:
                // The direct cash repayment comes first, followed by the sell-to-repay order page
                // (entrust type 5).
                fragments.add(MarginDirectEntrust.newInstance(MarginDirectEntrust.CASH));
                fragments.add(entrustPage(5, 1));
                break;
            case MODE_RETURN:
                // The direct stock return comes first, followed by the buy-to-return order page
                // (entrust type 4).
                fragments.add(MarginDirectEntrust.newInstance(MarginDirectEntrust.STOCK));
                fragments.add(entrustPage(4, 1));
                break;
            case MODE_EXTENSION:
                fragments.add(new MarginContractExtensionEntrust());
                fragments.add(queryPage(12958, null));
                break;
            // MODE_FINANCING and any unlisted mode give the financing buy (2) and short sale (3)
            // order pages plus the 12140 cancel list.
            default:
                fragments.add(entrustPage(2, 0));
                fragments.add(entrustPage(3, 1));
                fragments.add(queryPage(12140, null));
                break;
        }
    }

    @Override
    public String getHeaderTitle() {
        return TITLES[mode()];
    }

    @Override
    public int getTabTitlesResId() {
        // This array has the same order as TITLES, so mode 2, for example, picks MarginRepayMenu.
        int[] menus = {R.array.MarginContractMenu, R.array.MarginFinancingMenu, R.array.MarginRepayMenu,
                R.array.MarginReturnMenu, R.array.MarginExtensionMenu};
        return menus[mode()];
    }
}
