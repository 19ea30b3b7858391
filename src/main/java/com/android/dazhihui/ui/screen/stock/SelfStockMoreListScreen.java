/*
 * Hosts one fragment per tab in R.id.frame and switches between them as TabIndicatorLayout reports
 * checks. The starting tab comes from the intent's "mode" extra. Each tab's fragment is created
 * once, tagged by tab id, and then hidden and shown rather than replaced. Tabs 1002, 1003, 1004
 * and 1006 get a SelfStockMoneyParentFragment with that menuType and 1005 a news list, while 1001
 * refreshes the current tab instead of switching.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.TabIndicatorLayout;

public class SelfStockMoreListScreen extends BaseActivity implements TabIndicatorLayout.OnCheckedChangeListener {
	
	private TabIndicatorLayout tabIndicator;
	private View rootView;
	private int currentMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.self_stock_money_activity);
		tabIndicator = (TabIndicatorLayout) findViewById(R.id.tab_indicator);
		rootView = findViewById(R.id.root);
		tabIndicator.setOnCheckedChangeListener(this);
		
		Intent intent = getIntent();

		// Falls back to 1004 when there is no intent or no "mode" extra.
		currentMode = 1004;
		if (intent != null) {
			currentMode = intent.getIntExtra("mode", 1004);
		}
		
		// On first start currentMode already equals the target, so switchTab finds nothing to hide
		// and adds the tab's fragment.
		onTabChecked(currentMode);
		tabIndicator.check(currentMode);
		
		changeLookFace(mLookFace);
	}

	//皮肤变化
	@Override
	protected void changeLookFace(ThemeColor lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace == null) {
			return;
		}
		// Only BLACK and WHITE are forwarded to the indicator.
		switch (lookFace) {
			case BLACK:
				if (tabIndicator != null) {
					tabIndicator.changeLookFace(lookFace);
				}
				break;
			case WHITE:
				if (tabIndicator != null) {
					tabIndicator.changeLookFace(lookFace);
				}
				break;
		}
	}
	//Tab切换事件  
	@Override
	public void onTabChecked(int item) {
		switch (item) {
		// Tab 1001 leaves currentMode as it is and refreshes the current tab's fragment if it is
		// visible.
		case 1001:
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentByTag(makeTabTag(currentMode));
			if (fragment != null && fragment.isVisible()) {
				((BaseFragment) fragment).onRefresh();
			}
			break;
		case 1002:
			switchTab(item);
			break;

		case 1003:
			switchTab(item);
			break;
		case 1004:
			switchTab(item);
			break;  
		case 1006:
			switchTab(item);
			break;
		case 1005:
			switchTab(item);
			break;
		}
	}

	private void switchTab(int tab) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment1 = fragmentManager.findFragmentByTag(makeTabTag(currentMode));
		Fragment fragment2 = fragmentManager.findFragmentByTag(makeTabTag(tab));
		
		// The old fragment is hidden and deactivated before the new one is shown.
		if (fragment1 != null && fragment1.isVisible()) {
			fragmentManager.beginTransaction().hide(fragment1).commitAllowingStateLoss();
			if (fragment1 instanceof BaseFragment) {
				((BaseFragment) fragment1).onDeactivate();
			}
		}
		
		if (fragment2 != null) {
			// A fragment found by tag is reused, keeping its pages and state, and reactivated.
			fragmentManager.beginTransaction().show(fragment2).commitAllowingStateLoss();
			if (fragment2 instanceof BaseFragment) {
				((BaseFragment) fragment2).onActivate();
			}
		} else {
			BaseFragment newFragment = null;
			switch (tab) {
			case 1002:
				SelfStockMoneyParentFragment ss = new SelfStockMoneyParentFragment();
				// menuType must be set before the fragment is added, since its view setup reads
				// it.
				ss.menuType = tab;
				newFragment = ss;
				break;
			case 1003:
				SelfStockMoneyParentFragment ds = new SelfStockMoneyParentFragment();
				ds.menuType = tab;
				newFragment = ds;
				break;
			case 1004:
				SelfStockMoneyParentFragment zs = new SelfStockMoneyParentFragment();
				zs.menuType = tab;
				newFragment = zs;
				break;
			case 1006:
				SelfStockMoneyParentFragment ts = new SelfStockMoneyParentFragment();
				ts.menuType = tab;
				newFragment = ts;
				break;
			case 1005: 
			  NewsListFragment newsListFragment =
			      NewsListFragment.newInstance(
			          2,
			          "1",
			          getResources().getString(R.string.stock_self_news), false, true);
			  newFragment = newsListFragment;
				break;

			}
			fragmentManager.beginTransaction().add(
							R.id.frame, newFragment, makeTabTag(tab))
					.commitAllowingStateLoss();
		}
		
		// Updated last, so the next switch hides this tab.
		currentMode = tab;
	}
	
	private static String makeTabTag(int tab) {
		// For example, tab 1004 gives "dzh:ZiJinTab2:1004".
		return "dzh:ZiJinTab2:" + tab;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Foreground state is refreshed on both resume and pause.
        DzhApplication.updateForegroundState();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        DzhApplication.updateForegroundState();
	}

}
