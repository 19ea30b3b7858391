/*
 * Hosts a tabbed trading screen whose tab labels come from the tradeTechnologyMenu string array
 * and whose content area switches between buy and sell entrust fragments, a cancel screen and a
 * query menu. init wires up the header and tab views, reads the starting tab from the intent's
 * "name" extra, and then calls showTab. Any tab click that changes the tab takes the same showTab
 * path. showTab restyles the tabs, sets the header title, and hides the previous fragment while
 * showing or creating the one tagged with the tab label, so each tab's fragment is found again by
 * tag and reused. Header clicks either finish the activity or refresh the current fragment, chosen
 * by the current tab title.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCancel;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryMenu;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;

public class TechnologyCommonStock extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    /**
     * Fragment shown in trade_content. It is null until the first showTab, and back presses and
     * header refreshes read it.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    public DzhHeader header;
    /**
     * Set to the same array as menuTitles in showTab; entry i labels tabViews[i].
     */
    private String[] menuItems;
    /**
     * These defaults are replaced by the resource array in init before anything reads them.
     */
    private String[] menuTitles = {"盘后定价买", "盘后定价卖"};
    /**
     * Label of the selected tab. It is also the fragment tag and the header title, so it must
     * match one of the tradeTechnology_* strings to get a fragment.
     */
    private String currentTitle = "";
    private TextView[] tabViews;
    private Bundle extras;

    /**
     * One instance is shared by all five tabs. It reads the label from the clicked TextView,
     * ignores a click on the already selected tab, and dismisses the stock code popup of an
     * entrust fragment before switching.
     */
    final class TabClickListener implements View.OnClickListener {
        TabClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            String text = ((TextView) v).getText().toString();
            if (TechnologyCommonStock.this.currentTitle.equals(text)) {
                return;
            }
            if (TechnologyCommonStock.this.currentFragment instanceof TechnologyEntrust) {
                ((TechnologyEntrust) TechnologyCommonStock.this.currentFragment).stockCodeView.dismissPopup();
            }
            TechnologyCommonStock.this.showTab(text);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_stock_layout);
        this.extras = getIntent().getExtras();
        this.header = (DzhHeader) findViewById(R.id.trade_header);
        // Always five slots; showTab hides slots beyond the menu length.
        this.tabViews = new TextView[5];
        this.tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        this.tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        this.tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
        this.tabViews[3] = (TextView) findViewById(R.id.tv_cc);
        this.tabViews[4] = (TextView) findViewById(R.id.tv_search);
        // Overwrites the field default; currentTitle and the tab texts both derive from this
        // array.
        this.menuTitles = getResources().getStringArray(R.array.tradeTechnologyMenu);
        this.currentTitle = this.menuTitles[0];
        TabClickListener listener = new TabClickListener();
        for (int i = 0; i < this.tabViews.length; i++) {
            this.tabViews[i].setOnClickListener(listener);
        }
        // The "name" extra chooses the first tab, falling back to the first menu title when the
        // key is absent.
        if (this.extras != null) {
            this.currentTitle = this.extras.getString("name", this.menuTitles[0]);
        }
        // header must be set up and fragmentManager assigned before showTab, which calls
        // header.setTitle and returns early without a fragment if fragmentManager is null.
        this.header.setup(this, this);
        this.fragmentManager = getSupportFragmentManager();
        showTab(this.currentTitle);
    }

    /**
     * An entrust fragment handles back itself and the activity stays open; any other fragment gets
     * the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (this.currentFragment instanceof TechnologyEntrust) {
            ((TechnologyEntrust) this.currentFragment).handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void showTab(String key) {
        this.currentTitle = key;
        this.menuItems = this.menuTitles;
        // Example: with four titles, tabViews[4] gets GONE (8). Each visible tab is reset to black
        // (-16777216 is Color.BLACK) at 15sp, and the selected one is then turned blue at 18sp.
        for (int i = 0; i < this.tabViews.length; i++) {
            if (i >= this.menuItems.length) {
                this.tabViews[i].setVisibility(8);
            } else {
                this.tabViews[i].setText(this.menuItems[i]);
                this.tabViews[i].setTextColor(-16777216);
                this.tabViews[i].setTextSize(15.0f);
                if (this.currentTitle.equals(this.menuItems[i])) {
                    this.tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                    this.tabViews[i].setTextSize(18.0f);
                }
            }
        }
        this.header.setTitle(this.currentTitle);
        // Kept so the old fragment can be deactivated and hidden in the same transaction.
        BaseFragment lastStageFragment = this.currentFragment;
        if (this.fragmentManager == null) {
            return;
        }
        // Fragments are added under their label as tag, so revisiting a tab finds the existing
        // instance.
        BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            // A label matching none of the four resource strings leaves fragment null here.
            fragment = null;
            Bundle bundle = new Bundle();
            if (getResources().getString(R.string.tradeTechnology_buy).equals(key)) {
                fragment = new TechnologyEntrust();
                bundle.putInt("type", 0);
                fragment.setArguments(bundle);
            } else if (getResources().getString(R.string.tradeTechnology_sell).equals(key)) {
                fragment = new TechnologyEntrust();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
            } else if (getResources().getString(R.string.tradeTechnology_cancel).equals(key)) {
                // Cancel style 0 uses TradeQueryFragment with category 2 when useSimpleCancelQuery
                // is true and 11132 otherwise; any other style uses TradeCancel with no arguments.
                if (AppConfig.getCancelStyle() == 0) {
                    fragment = new TradeQueryFragment();
                    if (AppConfig.useSimpleCancelQuery()) {
                        bundle.putInt("category", 2);
                    } else {
                        bundle.putInt("category", 11132);
                    }
                    fragment.setArguments(bundle);
                } else {
                    fragment = new TradeCancel();
                }
            } else if (getResources().getString(R.string.tradeTechnology_query).equals(key)) {
                fragment = new TradeQueryMenu();
                bundle.putInt("type", 2);
                fragment.setArguments(bundle);
            }
        }
        this.currentFragment = fragment;
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        if (lastStageFragment != null) {
            lastStageFragment.onDeactivate();
            fragmentTransaction.hide(lastStageFragment);
        }
        // The first visit adds the fragment under its label; later visits only show it again.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.trade_content, fragment, key);
        } else {
            fragmentTransaction.show(fragment);
        }
        // onActivate runs before the commit, while the transaction is still pending.
        if (this.currentFragment != null) {
            this.currentFragment.onActivate();
        }
        // Allowing state loss lets the switch go ahead after the activity state is saved, at the
        // cost of that change not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderClickListener
    public final boolean onHeaderClick(View view) {
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                finish();
                return true;
            case 3:
                if (getResources().getString(R.string.tradeTechnology_buy).equals(this.currentTitle)) {
                    ((TechnologyEntrust) this.currentFragment).refresh();
                    break;
                } else if (getResources().getString(R.string.tradeTechnology_sell).equals(this.currentTitle)) {
                    ((TechnologyEntrust) this.currentFragment).refresh();
                    break;
                } else if (getResources().getString(R.string.tradeTechnology_cancel).equals(this.currentTitle)) {
                    if (this.currentFragment instanceof TradeCancel) {
                        ((TradeCancel) this.currentFragment).refresh();
                        break;
                    } else if (this.currentFragment instanceof TradeQueryFragment) {
                        ((TradeQueryFragment) this.currentFragment).refreshData();
                        break;
                    }
                }
                break;
        }
        return true;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderBindListener
    public final void configureHeader(Context context, DzhHeader.HeaderConfig params) {
        params.style = 8232;
        params.clickListener = this;
        params.rightText = "撤单";
        params.rightDrawable = getResources().getDrawable(R.drawable.icon_refresh);
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderBindListener
    public final void setHeader(DzhHeader view) {
        this.header = view;
    }

    @Override
    protected void changeLookFace(ThemeColor lookface) {
        // After the theme changes, the header re-applies its own look.
        super.changeLookFace(lookface);
        this.header.applyLookFace();
    }
}
