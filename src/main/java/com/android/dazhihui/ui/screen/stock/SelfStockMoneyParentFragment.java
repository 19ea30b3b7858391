/*
 * Shows a row of tab pages whose content depends on menuType, which the host must set before the
 * fragment is attached. onCreateView chooses the tab titles (two for menuType 1006, four
 * otherwise). onActivityCreated builds one child page per title into fragments and hands them to
 * MoneyPagerAdapter. The adapter adds pages to the child fragment manager under tags that include
 * menuType and reuses pages it finds already added. onRefresh, onActivate, onDeactivate and
 * applyTheme forward only to the page at the pager's current position, so fragments must stay in
 * step with what the adapter shows.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageTypeProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.AppConfig;

public class SelfStockMoneyParentFragment extends BaseFragment {
  /**
   * One page per title, indexed by pager position; null until onActivityCreated, and the adapter
   * may replace an entry with a restored instance.
   */
  private BaseFragment[] fragments;
  private FragmentManager fragmentManager;
  private View rootView;
  private TabPageIndicator tabIndicator;
  private MyViewPager viewPager;
  private MoneyPagerAdapter pagerAdapter;
  /**
   * Replaced in onCreateView; its length sets the size of fragments and so the page count.
   */
  private String[] titles = new String[] {"自选", "沪深", "行业", "概念"};
  /**
   * Position to jump to after setup, used only when it differs from the pager's current item and
   * lies within fragments.
   */
  private int currentIndex = 0;
  
  /**
   * Set by SelfStockMoreListScreen to 1002, 1003, 1004 or 1006 before the fragment is added;
   * titles, page types and adapter tags all read it, so it must be set before onCreateView.
   */
  int menuType=0;//用于判断是我们自选股里面的那个页面

  /**
   * Last position reported by the pager's onPageSelected callback.
   */
  int currentPage = 0;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating through a clone themed with MarketPageIndicator lets the tab indicator in the
    // layout pick up that style.
    LayoutInflater cloneinflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
    // 开启后首个标签显示自选分组名
    if (AppConfig.isSelfGroupNameEnabled()) {
    	// Menu 1006 builds only two pages, so it gets two titles to match.
    	if(menuType==1006){
    		titles = new String[] { SelfGroupManager.Holder.getInstance().getSelfGroupName(), "沪深" };
    	}else{
        titles = new String[] { SelfGroupManager.Holder.getInstance().getSelfGroupName(), "沪深", "行业", "概念" };
    	}
    }else{
    	if(menuType==1006){
    		titles = new String[] { "自选", "沪深" };
    	}else{
        titles = new String[] { "自选", "沪深", "行业", "概念" };
    	}
    }
    rootView = cloneinflater.inflate(R.layout.money_parent_layout, container, false);
    viewPager = (MyViewPager) rootView.findViewById(R.id.market_money_pager);
    viewPager.setIsCanScroll(false);
    tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.market_tab);
    // 设置放入TabIndicator上的Tab个数。
    tabIndicator.setTabDisplayNumber(4);
    // Runs once rootView and tabIndicator exist so the background and indicator are themed;
    // fragments is still null, so the page-forwarding part returns early.
    applyTheme(currentTheme);
    return rootView;
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Pages belong to the child manager, so they are kept and restored with this fragment.
    fragmentManager = getChildFragmentManager();

    pagerAdapter = new MoneyPagerAdapter(fragmentManager);
    viewPager.setAdapter(pagerAdapter);
    // A limit of 4 keeps every page of a four-tab menu alive; destroyItem removes nothing in any
    // case.
    viewPager.setOffscreenPageLimit(4);
    tabIndicator.setViewPagerScrollSmooth(false);
    // The adapter is set first so the indicator can read titles through getPageTitle.
    tabIndicator.setViewPager(viewPager);

    // 初始化各页Fragment
    if (fragments == null) {
      // When the manager is destroyed or the activity is gone, fragments stays null: the adapter
      // reports 0 pages and the forwarding methods return early.
      if ((fragmentManager != null && fragmentManager.isDestroyed())
          || getActivity() == null
          || getActivity().isFinishing()) {
        return;
      }
    // Sized from titles, e.g. 2 slots for menuType 1006 and 4 for the others.
    fragments = new BaseFragment[titles.length];
    for (int i = 0; i < fragments.length; i++) {
      if (fragments[i] == null) {
    	  
    	  MarketBaseFragment f = null;
    	  new StringBuilder("guquan---mFirstMenuType = ").append(menuType);
    	  // Slot 0 is always a SelfStockMoreListFragment whose listType depends on the menu
    	  // (1002→101, 1003→106, 1004→107, 1006→1006); slots 1 to 3 list 沪深A股, 行业板块 and 概念板块 with
    	  // plate_list_sequence 1.
    	  if (menuType==1002) {
              switch (i) {
                  case 0:
                 	 SelfStockMoreListFragment s = new SelfStockMoreListFragment();
                	 s.listType = 101;
                      f = s;
                      break;
                  case 1:
                      Bundle arguments1 = new Bundle();
                      arguments1.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                      arguments1.putInt("plate_list_sequence", 1);
                      f = StockSecondFragment.newInstance(arguments1);
                      break;
                  case 2:
                      Bundle arguments2 = new Bundle();
                      arguments2.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                      arguments2.putInt("plate_list_sequence", 1);
                      f = StockSecondFragment.newInstance(arguments2);
                      break;
                  case 3:
                      Bundle arguments3 = new Bundle();
                      arguments3.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                      arguments3.putInt("plate_list_sequence", 1);
                      f = StockSecondFragment.newInstance(arguments3);
                      break;
              }
    	  } else if (menuType==1003) {
              switch (i) {
                  case 0:
                 	 SelfStockMoreListFragment s = new SelfStockMoreListFragment();
                	 s.listType = 106;
                      f = s;
                      break;

                  case 1:
                      Bundle arguments1 = new Bundle();
                      arguments1.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                      arguments1.putInt("plate_list_sequence", 1);
                      f = DDESecondFragment.newInstance(arguments1);
                      break;
                  case 2:
                      Bundle arguments2 = new Bundle();
                      arguments2.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                      arguments2.putInt("plate_list_sequence", 1);
                      f = DDESecondFragment.newInstance(arguments2);
                      break;
                  case 3:
                      Bundle arguments3 = new Bundle();
                      arguments3.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                      arguments3.putInt("plate_list_sequence", 1);
                      f = DDESecondFragment.newInstance(arguments3);
                      break;
              }
    	  } else if (menuType==1004){
              switch (i) {
                  case 0:
                 	 SelfStockMoreListFragment s = new SelfStockMoreListFragment();
                	 s.listType = 107;
                      f = s;
                      break;
                  case 1:
                      Bundle arguments1 = new Bundle();
                      arguments1.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
                      arguments1.putInt("plate_list_sequence", 1);
                      // For 1004 the 沪深 page is a ZiJinSecondFragment marked TYPE_STOCK, while the
                      // two plate pages use ZijinSecondPlateFragment.
                      arguments1.putInt(ZiJinSecondFragment.KEY_TYPE, ZiJinSecondFragment.TYPE_STOCK);
                      f = ZiJinSecondFragment.newInstance(arguments1);
                      break;
                  case 2:
                      Bundle arguments2 = new Bundle();
                      arguments2.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
                      arguments2.putInt("plate_list_sequence", 1);
                      f = ZijinSecondPlateFragment.newInstance(arguments2);
                      break;
                  case 3:
                      Bundle arguments3 = new Bundle();
                      arguments3.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
                      arguments3.putInt("plate_list_sequence", 1);
                      f = ZijinSecondPlateFragment.newInstance(arguments3);
                      break;
              }
    	  } else if (menuType==1006){
              switch (i) {
                  case 0:
                 	 SelfStockMoreListFragment s = new SelfStockMoreListFragment();
                	 s.listType = 1006;
                      f = s;
                      break;
                  case 1:
                      MarketVo mv = new MarketVo("财务", false, false, 0);
                      Bundle arguments1 = new Bundle();
                      arguments1.putParcelable("market_vo", mv);
                      // MarketManager picks the page class from the 财务 MarketVo; the same bundle
                      // is also passed through setBundle.
                      f = MarketManager.get().createFragment(arguments1, mv);
                      f.setBundle(arguments1);
                      break;

              }
    	  }
        // Stays null when menuType matches no branch; instantiateItem then returns null for that
        // position.
        fragments[i] = f;
      }
    }

    if (pagerAdapter != null) {
      viewPager.addOnPageChangeListener(
          new ViewPager.OnPageChangeListener() {
        	public void onPageScrolled(int arg0, float arg1,int arg2) {
        	}
        	  
	        public void onPageScrollStateChanged(int arg0) {
	        	
	        }

            public void onPageSelected(int position) {
            	currentPage = position;
            }
          });
    }
    if (pagerAdapter != null) {
      // The adapter was attached while fragments was null (count 0); because getItemPosition
      // returns POSITION_NONE, this re-instantiates every page.
      pagerAdapter.notifyDataSetChanged();
    }

    viewPager.requestLayout();
    viewPager.postInvalidate();
    if (tabIndicator != null) {
    	// The indicator rebuilds its tabs from the new count and titles.
    	tabIndicator.notifyDataSetChanged();
    }

    if (currentIndex != viewPager.getCurrentItem()) {
      if (fragments != null && currentIndex >= 0 && currentIndex < fragments.length) {
        viewPager.setCurrentItem(currentIndex, false);
      }
    }
    }
  }

  public void onResume() {
    super.onResume();
  }

  public void onPause() {
    super.onPause();
  }

  @Override
  public final void onRefresh() {
    super.onRefresh();
    if (viewPager == null || pagerAdapter == null || fragments == null) {
      return;
    }
    // Only the page being shown is refreshed; the bounds check guards a pager position outside
    // fragments.
    int position = viewPager.getCurrentItem();
    if (position < 0 || position >= fragments.length) {
      return;
    }
    ((MarketBaseFragment) fragments[position]).refresh();
  }

  @Override
  public final void onDeactivate() {
    super.onDeactivate();
    if (viewPager == null || fragments == null) {
      return;
    }
    int position = viewPager.getCurrentItem();
    if (position < 0 || position >= fragments.length) {
      return;
    }
    // Deactivation reaches only the shown page, mirroring onActivate below.
    if (fragments[position] != null) {
      fragments[position].onDeactivate();
    }
  }

  @Override
  public final void onActivate() {
    super.onActivate();
    if (viewPager == null || fragments == null) {
      return;
    }
    int position = viewPager.getCurrentItem();
    if (position < 0 || position >= fragments.length) {
      return;
    }
    if (fragments[position] != null) {
      fragments[position].onActivate();
    }
  }

  @Override
  public final void applyTheme(ThemeColor lookFace) {
    super.applyTheme(lookFace);
    // Before the fragment is attached nothing is themed; the theme is applied again from
    // onCreateView.
    if (lookFace == null || getActivity() == null) {
      return;
    }
    if (tabIndicator != null) {
      tabIndicator.changeTheme();
    }
    // Only BLACK and WHITE change the background and currentTheme; any other value leaves both as
    // they were.
    switch (lookFace) {
      case BLACK:
        currentTheme = ThemeColor.BLACK;
        if (rootView != null) {
          rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
        }
        break;
      case WHITE:
        currentTheme = ThemeColor.WHITE;
        if (rootView != null) {
          rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
        }
        break;
    }

    if (viewPager == null || fragments == null) {
      return;
    }
    int position = viewPager.getCurrentItem();
    if (position < 0 || position >= fragments.length) {
      return;
    }
    // Only the shown page is re-themed, and an advert page reloads its advert only while visible.
    if (fragments[position] != null) {
      fragments[position].applyTheme(lookFace);
      if (fragments[position] instanceof AdvertBaseFragment) {
        if (fragments[position].isVisible()) {
          ((AdvertBaseFragment) fragments[position]).refreshAdvert(false);
        }
      }
    }
  }

  /**
   * Runs its own transaction instead of the base one: pages are added under tags that include
   * menuType, never detached or removed, and no adapter state is saved.
   */
  private final class MoneyPagerAdapter extends FragmentPagerAdapter
      implements PageTypeProvider {
    /**
     * Opened lazily by instantiateItem or destroyItem and committed in finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentFragment = null;
    private FragmentManager fragmentManager;

    public MoneyPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentManager = fm;
    }

    public Fragment getItem(int position) {
      return fragments[position];
    }

    public Object instantiateItem(ViewGroup container, int position) {
      if (currentTransaction == null) {
        currentTransaction = fragmentManager.beginTransaction();
      }
      if (currentTransaction == null) {
        return null;
      }

      long itemId = getItemId(position);

      // Do we already have this fragment?
      String tag = makeSwitcherTag(container.getId(), itemId, menuType);
      Fragment fragment = fragmentManager.findFragmentByTag(tag);
      if (fragment == null) {
        // If not, instantiate and add it to the switcher now.
        fragment = getItem(position);
        if (fragment == null) {
          return null;
        }
        // Added under the same tag, so later lookups find it instead of adding a second copy.
        currentTransaction.add(
            container.getId(),
            fragment,
            makeSwitcherTag(container.getId(), itemId, menuType));
      } else if (fragment instanceof BaseFragment && fragments != null && position < fragments.length) {
        // A restored page replaces the unadded one built for this position and keeps its listType.
        if (fragment instanceof SelfStockMoreListFragment
            && fragments[position] instanceof SelfStockMoreListFragment) {
          ((SelfStockMoreListFragment) fragment).listType =
              ((SelfStockMoreListFragment) fragments[position]).listType;
        }
        // Later forwarded calls then reach the instance the pager actually shows rather than the
        // unadded one.
        fragments[position] = (BaseFragment) fragment;
      }

      // Pages other than the primary one start with menus and user-visible hint off until
      // setPrimaryItem picks them.
      if (fragment != currentFragment) {
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
      }

      return fragment;
    }

    /**
     * Only opens a transaction; the page stays added, so switching tabs keeps each page's state.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (currentTransaction == null) {
        currentTransaction = fragmentManager.beginTransaction();
      }
    }

    /**
     * Moves the menu and user-visible flags from the old primary page to the new one, doing
     * nothing when the page has not changed.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      Fragment fragment = (Fragment) object;
      if (fragment != currentFragment) {
        if (currentFragment != null) {
          currentFragment.setMenuVisibility(false);
          currentFragment.setUserVisibleHint(false);
        }
        if (fragment != null) {
          fragment.setMenuVisibility(true);
          fragment.setUserVisibleHint(true);
        }
        currentFragment = fragment;
      }
    }

    public void finishUpdate(ViewGroup container) {
      if (currentTransaction != null) {
        // commitAllowingStateLoss avoids an exception when committing after state is saved, and
        // executing pending transactions at once gives new pages their views before
        // isViewFromObject is asked.
        currentTransaction.commitAllowingStateLoss();
        currentTransaction = null;
        fragmentManager.executePendingTransactions();
      }
    }

    public boolean isViewFromObject(View view, Object object) {
      if (object == null) {
        return false;
      }
      return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
      // Returning null saves nothing; after recreation pages are found again by tag lookup.
      return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public void startUpdate(ViewGroup container) {}

    /**
     * For example, container id 7, position 1 and menuType 1004 give
     * "android:zijin:switcher:7:1:1004".
     */
    private String makeSwitcherTag(int viewId, long id, int type) {
      return "android:zijin:switcher:"
                  + viewId
                  + ":"
                  + id
                  + ":"
                  + type;
    }

    @Override
    public int getCount() {
      // 0 until onActivityCreated has built the pages.
      return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Positions outside titles get an empty title rather than an exception.
      if (titles == null || titles.length == 0 || position < 0 || position >= titles.length) {
        return "";
      }
      return titles[position];
    }

    @Override
    public int getPageType(int position) {
    	if (fragments != null) {
            BaseFragment[] pages = fragments;
        }
       
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public long getItemId(int position) {
      // The id is the position, so each position keeps a stable tag.
      return position;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged re-run instantiateItem for every page; the tag
     * lookup returns the pages already added.
     */
    @Override
    public int getItemPosition(Object object) {
      // Refresh all pages(fragments).
      return POSITION_NONE;
    }
  }
}
