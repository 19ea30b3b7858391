/*
 * Hosts the one-key convertible bond page as its only fragment and keeps the holder account
 * selection used for the subscriptions. loadAccounts copies the login's accounts and starts the
 * ticks from the current selection. NewStockTwoMainActivity$2 listeners then edit those ticks, and
 * NewStockTwoMainActivity$1 copies them into the selection on confirm; until then the selection is
 * untouched.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;

import java.util.ArrayList;

/**
 * The new-stock tab screen: one-key subscription of convertible bonds. Its header button chooses
 * the holder accounts the subscriptions are for (TradeTabBaseActivity's account dialog).
 */
public class NewStockTwoMainActivity extends TradeTabBaseActivity {
    /**
     * Static, so the selection is shared by every instance of the screen and kept after the screen
     * closes, for as long as the process lives.
     */
    private static final ArrayList<String> selectedAccounts = new ArrayList<>();
    /** The holder accounts of the dialog, each {market type, holder account}. */
    public String[][] accounts;
    public CheckBox[] accountCheckBoxes;
    /** The accounts ticked in the open dialog; confirming makes them the selection. */
    final ArrayList<String> ticked = new ArrayList<>();

    /** The holder accounts chosen to subscribe for. */
    public static ArrayList<String> getSelectedAccounts() {
        // Returns the live list rather than a copy, so a caller that changes it changes the
        // selection itself.
        return selectedAccounts;
    }

    static void setSelectedAccounts(ArrayList<String> accounts) {
        selectedAccounts.clear();
        selectedAccounts.addAll(accounts);
    }

    /** Reads the login's holder accounts for the dialog; the dialog starts from the selection. */
    public void loadAccounts() {
        // Only the first two columns of each TradeData.accounts row are copied, in the same order,
        // so a dialog index is also an index into TradeData.accounts.
        accounts = new String[TradeData.accounts.length][];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = new String[]{TradeData.accounts[i][0], TradeData.accounts[i][1]};
        }
        // Ticks start as a copy of the selection, so leaving the dialog without confirming keeps
        // the selection as it was.
        ticked.clear();
        ticked.addAll(selectedAccounts);
    }

    @Override
    public void initFragments(ArrayList<Fragment> fragments) {
        fragments.add(new ConBondEntrustOneKey());
    }

    @Override
    public String getHeaderTitle() {
        return getString(R.string.ConvertibleBondMenu_KZZSG);
    }

    @Override
    public int getTabTitlesResId() {
        return R.array.NewStockTwoMenu;
    }
}
