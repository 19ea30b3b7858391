/*
 * Fragment that shows one top-level trade menu item as a row of tabs over a pager, with one page
 * per sub menu item. onCreate picks the menu item named by the "FirstMenuItem" argument, and
 * onActivityCreated builds tabTitles and the pages array from its subnames. The inner
 * TabPagerAdapter serves those exact array entries to the pager by position. TradeLiCaiFragment$2
 * handles page selection, while onActivate, onDeactivate, onRefresh and applyTheme forward only to
 * the page that is current. Tab badges, statistics counts and theme colors are applied on top of
 * that structure.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.controller.ThemeManager;
import com.android.dazhihui.ui.delegate.screen.TradeOutsideScreen;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageTypeProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.AdvertCache;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class TradeLiCaiFragment extends BaseFragment implements ThemeManager.ThemeListener {
    private View rootView;
    /**
     * Package-private so the page change listener can hide badges on it.
     */
    TabPageIndicator tabIndicator;
    /**
     * Titles indexed like subMenus; read by getPageTitle.
     */
    private String[] tabTitles;
    MyViewPager viewPager;
    /**
     * Page fragments indexed like subMenus and tabTitles. The adapter hands out these instances
     * directly, and other methods reach the visible page through this array.
     */
    BaseFragment[] pages;
    private TabPagerAdapter pagerAdapter;
    private LinearLayout loginLayout;
    private LinearLayout addLayout;
    private FragmentManager fragmentManager;

    /**
     * Stays -1 when no argument is given. Index 0 is the only menu whose first four pages get
     * fixed screen ids.
     */
    private int firstMenuIndex = -1;
    private MenuConfigVo.FirstMenuItem firstMenu;
    /**
     * Shared with the page change listener, which reads it for badges, counts and link tabs.
     */
    List<MenuConfigVo.SecondMenuItem> subMenus;
    /**
     * Tab requested through setCurrentTab; it is applied to the pager once pages exist.
     */
    private int selectedIndex = 0;
    /**
     * Index of the last page kept by the page change listener; link tabs send the pager back here.
     */
    int lastPageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The index selects an entry of MenuManager's trade menu. A missing, negative or too
            // large index leaves firstMenu null, so onActivityCreated builds no pages.
            this.firstMenuIndex = args.getInt("FirstMenuItem", -1);
            List<MenuConfigVo.FirstMenuItem> topTypes = MenuManager.getInstance().getTradeMenu();
            if (topTypes != null && this.firstMenuIndex >= 0 && this.firstMenuIndex < topTypes.size()) {
                this.firstMenu = topTypes.get(this.firstMenuIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a clone of the inflater wrapped in the MarketPageIndicator style, so
        // the inflated layout, tab indicator included, resolves its attributes from that style.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
        View inflate = inflater.inflate(R.layout.trade_licai_layout, container, false);
        this.rootView = inflate;
        this.viewPager = (MyViewPager) inflate.findViewById(R.id.market_pager);
        this.tabIndicator = (TabPageIndicator) this.rootView.findViewById(R.id.market_tab);
        this.tabIndicator.setIsOnlyShowWhite(true);
        this.tabIndicator.initStyle();
        this.tabIndicator.setTabDisplayNumber(5);
        this.loginLayout = (LinearLayout) this.rootView.findViewById(R.id.trade_login_ll);
        this.addLayout = (LinearLayout) this.rootView.findViewById(R.id.imageView_add);
        // The add button opens TradeOutsideScreen with loginfragmentfalg 1, a null gotoFlag and
        // haveNoLoginSorHaveOne false.
        this.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putInt("loginfragmentfalg", 1);
                bundle.putString("gotoFlag", null);
                bundle.putBoolean("haveNoLoginSorHaveOne", false);
                intent.putExtras(bundle);
                intent.setClass(TradeLiCaiFragment.this.getActivity(), TradeOutsideScreen.class);
                TradeLiCaiFragment.this.startActivity(intent);
            }
        });
        // Runs after tabIndicator is assigned, which applyTheme needs. Later theme changes arrive
        // through the ThemeManager registration made in onActivityCreated.
        applyTheme(this.currentTheme);
        return this.rootView;
    }

    @Override
    public final void setCurrentTab(int currentPage, int currentSubPage) {
        // Negative indices are ignored. The index is kept even before the indicator exists, so
        // onActivityCreated can still select it.
        if (currentPage >= 0) {
            this.selectedIndex = currentPage;
            if (this.tabIndicator != null) {
                this.tabIndicator.setCurrentItem(this.selectedIndex);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages live in the child fragment manager, so they belong to this fragment and not to the
        // activity.
        this.fragmentManager = getChildFragmentManager();
        this.pagerAdapter = new TabPagerAdapter(this.fragmentManager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The pager keeps up to four pages on each side of the current one attached.
        this.viewPager.setOffscreenPageLimit(4);
        this.tabIndicator.setViewPagerScrollSmooth(false);
        this.tabIndicator.setViewPager(this.viewPager);
        // Pages are built on each view creation, only while the host activity is alive, and only if
        // the menu has at least one sub item. Otherwise getCount stays 0 and the pager is empty.
        if ((this.fragmentManager == null || !this.fragmentManager.isDestroyed())
                && getActivity() != null && !getActivity().isFinishing()
                && this.firstMenu != null && this.firstMenu.subnames != null && this.firstMenu.subnames.size() > 0) {
            // When pages remain from an earlier view, the old fragments are removed and the
            // removal is executed at once. This frees their position tags for the new instances
            // added below.
            if (!(this.pages == null || this.fragmentManager == null || this.pagerAdapter == null)) {
                TabPagerAdapter adapter = this.pagerAdapter;
                if (!(this.pages == null || adapter.fragmentManager == null)) {
                    FragmentTransaction ft = adapter.fragmentManager.beginTransaction();
                    for (int i = 0; i < this.pages.length; i++) {
                        if (this.pages[i] != null) {
                            ft.remove(this.pages[i]);
                        }
                    }
                    ft.commitAllowingStateLoss();
                    adapter.fragmentManager.executePendingTransactions();
                }
            }
            this.subMenus = this.firstMenu.subnames;
            int size = this.subMenus.size();
            this.tabTitles = new String[size];
            for (int i = 0; i < size; i++) {
                this.tabTitles[i] = this.subMenus.get(i).name;
            }
            // A fresh array, so every slot starts null and the null check below passes for each
            // index.
            this.pages = new BaseFragment[this.tabTitles.length];
            for (int i = 0; i < this.pages.length; i++) {
                if (this.pages[i] == null) {
                    // A slot with no matching or a null sub menu gets
                    // MarketListScreenFragment.newInstance(null).
                    if (this.subMenus == null || this.subMenus.size() <= 0 || i >= this.subMenus.size() || this.subMenus.get(i) == null) {
                        this.pages[i] = MarketListScreenFragment.newInstance(null);
                    } else {
                        MenuConfigVo.SecondMenuItem subMenu = this.subMenus.get(i);
                        // MarketManager chooses the page class from the sub menu. For any menu
                        // other than index 0, nothing more is set on the page.
                        this.pages[i] = MarketManager.get().createFragmentByMarketType(subMenu);
                        if (this.firstMenuIndex != 0) {
                            continue;
                        } else if (i < 4) {
                            // For menu 0, the first four pages get screen ids 116, 124, 125 and
                            // 126 in tab order. The id goes through setScreenId on a
                            // MarketBaseFragment or the screenId field on a NewsListFragment;
                            // other page types are left as created.
                            switch (i) {
                                case 0:
                                    if (this.pages[i] instanceof MarketBaseFragment) {
                                        ((MarketBaseFragment) this.pages[i]).setScreenId(116);
                                        break;
                                    } else if (this.pages[i] instanceof NewsListFragment) {
                                        ((NewsListFragment) this.pages[i]).screenId = 116;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 1:
                                    if (this.pages[i] instanceof MarketBaseFragment) {
                                        ((MarketBaseFragment) this.pages[i]).setScreenId(124);
                                        break;
                                    } else if (this.pages[i] instanceof NewsListFragment) {
                                        ((NewsListFragment) this.pages[i]).screenId = 124;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 2:
                                    if (this.pages[i] instanceof MarketBaseFragment) {
                                        ((MarketBaseFragment) this.pages[i]).setScreenId(125);
                                        break;
                                    } else if (this.pages[i] instanceof NewsListFragment) {
                                        ((NewsListFragment) this.pages[i]).screenId = 125;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 3:
                                    if (this.pages[i] instanceof MarketBaseFragment) {
                                        ((MarketBaseFragment) this.pages[i]).setScreenId(126);
                                        break;
                                    } else if (this.pages[i] instanceof NewsListFragment) {
                                        ((NewsListFragment) this.pages[i]).screenId = 126;
                                        break;
                                    } else {
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            if (this.pagerAdapter != null) {
                // The listener reads subMenus and pages, so it is attached only after both are
                // filled.
                this.viewPager.addOnPageChangeListener(new TradeLiCaiFragment$2(this));
            }
            if (this.pagerAdapter != null) {
                // Notifies the pager after pages is filled, so getCount and instantiateItem see
                // the new array; the indicator is refreshed afterwards to pick up the new titles.
                this.pagerAdapter.notifyDataSetChanged();
            }
            this.viewPager.requestLayout();
            this.viewPager.postInvalidate();
            if (this.tabIndicator != null) {
                this.tabIndicator.notifyDataSetChanged();
            }
            if (this.subMenus != null && this.tabIndicator != null) {
                // menuflag "2" always shows tip style 2. menuflag "3" shows tip style 3 until the
                // page listener marks its key as read, and is hidden after that. The scan stops at
                // the first null sub menu.
                for (int i = 0; i < this.subMenus.size() && this.subMenus.get(i) != null; i++) {
                    if ("2".equals(this.subMenus.get(i).menuflag)) {
                        this.tabIndicator.showTip(i, 2);
                    } else if ("3".equals(this.subMenus.get(i).menuflag)) {
                        String tabkey = MenuManager.getInstance().getVs() + this.subMenus.get(i).countid + this.subMenus.get(i).name;
                        if (!AdvertCache.isRead(15, tabkey)) {
                            this.tabIndicator.showTip(i, 3);
                        } else {
                            this.tabIndicator.hideTip(i);
                        }
                    }
                }
            }
            // Jumps without animation to the tab stored by setCurrentTab, but only if it differs
            // from the current item and lies within pages.
            if (!(this.selectedIndex == this.viewPager.getCurrentItem() || this.pages == null || this.selectedIndex < 0 || this.selectedIndex >= this.pages.length)) {
                this.viewPager.setCurrentItem(this.selectedIndex, false);
            }
        }
        // Counts page 0 once here, even when the pager was moved above. Later visits are counted
        // by the page listener and by onActivate.
        reportPageStat(0);
        // Paired with ThemeManager.unregister in onDestroyView.
        ThemeManager.register(this);
    }

    @Override
    public void onDestroyView() {
        ThemeManager.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes only the visible page. HomeViewFragment and MarketBaseFragment use their own data
     * refresh, and any other page uses onRefresh().
     */
    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Nothing happens before pages exist or when the current item lies outside pages.
        if (this.viewPager != null && this.pagerAdapter != null && this.pages != null) {
            int currentIndex = this.viewPager.getCurrentItem();
            if (currentIndex >= 0 && currentIndex < this.pages.length) {
                BaseFragment v = this.pages[currentIndex];
                if (v instanceof HomeViewFragment) {
                    ((HomeViewFragment) v).refreshPage();
                } else if (v instanceof MarketBaseFragment) {
                    ((MarketBaseFragment) v).refresh();
                } else if (v instanceof BaseFragment) {
                    v.onRefresh();
                }
            }
        }
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        if (this.viewPager != null && this.pages != null) {
            int currentIndex = this.viewPager.getCurrentItem();
            if (currentIndex >= 0 && currentIndex < this.pages.length) {
                // Only the visible page is deactivated; other pages are not notified.
                this.pages[currentIndex].onDeactivate();
            }
        }
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        if (this.viewPager != null && this.pages != null) {
            int currentIndex = this.viewPager.getCurrentItem();
            if (currentIndex >= 0 && currentIndex < this.pages.length) {
                // Swipes are counted by the page listener, while onActivate() counts the page visible
                // when the host reappears.
                this.pages[currentIndex].onActivate();
                reportPageStat(currentIndex);
            }
        }
    }

    @Override
    public final void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
        if (theme != null && getActivity() != null) {
            // tabIndicator is used without a null check, so this method needs onCreateView to have
            // assigned it first.
            this.tabIndicator.changeTheme();
            // Only BLACK and WHITE update currentTheme and the pager background; any other value
            // leaves both unchanged.
            switch (theme) {
                case BLACK:
                    this.currentTheme = ThemeColor.BLACK;
                    if (this.viewPager != null) {
                        this.viewPager.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                        break;
                    }
                    break;
                case WHITE:
                    this.currentTheme = ThemeColor.WHITE;
                    if (this.viewPager != null) {
                        this.viewPager.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                        break;
                    }
                    break;
                default:
                    break;
            }
            // The theme is passed only to the current page. When that page is an
            // AdvertBaseFragment and visible, it also gets refreshAdvert(false).
            if (this.viewPager != null && this.pages != null) {
                int currentIndex = this.viewPager.getCurrentItem();
                if (currentIndex >= 0 && currentIndex < this.pages.length) {
                    this.pages[currentIndex].applyTheme(theme);
                    if ((this.pages[currentIndex] instanceof AdvertBaseFragment) && this.pages[currentIndex].isVisible()) {
                        ((AdvertBaseFragment) this.pages[currentIndex]).refreshAdvert(false);
                    }
                }
            }
        }
    }

    /**
     * Records one statistics count for the page at currentIndex. It uses a fixed count per market
     * page class, tested in this order, else the sub menu's countid. For example, a
     * MarketPlateFragment page records 1384 whatever its sub menu holds. An index outside pages,
     * or a null pages array, records nothing.
     */
    private void reportPageStat(int currentIndex) {
        if (this.pages != null && currentIndex >= 0 && currentIndex < this.pages.length) {
            if (this.pages[currentIndex] instanceof MarketHSFragment) {
                Functions.statisticsCount("", 1246);
            } else if (this.pages[currentIndex] instanceof MarketPlateFragment) {
                Functions.statisticsCount("", 1384);
            } else if (this.pages[currentIndex] instanceof MarketMoreFragment) {
                Functions.statisticsCount("", 1250);
            } else if (this.pages[currentIndex] instanceof MarketGlobalFragment) {
                Functions.statisticsCount("", 1249);
            } else if (this.pages[currentIndex] instanceof MarketIndexFragment) {
                Functions.statisticsCount("", 20000);
            } else if (this.pages[currentIndex] instanceof MarketUSFragment) {
                Functions.statisticsCount("", 1248);
            } else if (this.pages[currentIndex] instanceof MarketHKFragment) {
                Functions.statisticsCount("", 1247);
            } else if (this.pages[currentIndex] instanceof MarketHSPlateFragment) {
                Functions.statisticsCount("", 1246);
            } else if (this.subMenus != null && currentIndex < this.subMenus.size() && this.subMenus.get(currentIndex) != null) {
                Functions.statisticsCount("", this.subMenus.get(currentIndex).countid);
            }
        }
    }

    @Override
    public final void onTabEvent(String tabKey, int currentItem) {
    }

    /**
     * Pager adapter over the pages array. It adds each page under a position-based tag, never
     * detaches a page, commits its one pending transaction in finishUpdate and saves no state of
     * its own.
     */
    private final class TabPagerAdapter extends FragmentPagerAdapter implements PageTypeProvider {
        /**
         * Page currently marked visible with setMenuVisibility and setUserVisibleHint.
         */
        private Fragment primaryFragment = null;
        /**
         * Opened lazily by instantiateItem or destroyItem, and committed and cleared in
         * finishUpdate.
         */
        private FragmentTransaction transaction = null;
        FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the shared array entry, not a new instance; instantiateItem compares
            // fragments against it by identity.
            return TradeLiCaiFragment.this.pages[position];
        }

        @Override
        public final long getItemId(int position) {
            // The id is the position, so tags depend on position alone.
            return position;
        }

        @Override
        public final void startUpdate(ViewGroup container) {
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            long itemId = getItemId(position);
            String tag = buildTag(container.getId(), itemId);
            // A fragment under this tag is reused only if it is the page itself; any other one is
            // replaced by the page.
            Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment != getItem(position)) {
                this.transaction.remove(fragment);
                fragment = null;
            }
            if (fragment == null) {
                fragment = getItem(position);
                // For example, container id 7 and position 2 give the tag "android:switcher:7:2".
                this.transaction.add(container.getId(), fragment, buildTag(container.getId(), itemId));
            }
            // Pages other than the primary one start hidden until setPrimaryItem marks them.
            if (fragment != this.primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        // Pages are never detached; only a pending transaction is opened.
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Moves the visible flags from the old primary page to the new one, so at most one
            // page is marked visible at a time.
            if (fragment != this.primaryFragment) {
                if (this.primaryFragment != null) {
                    this.primaryFragment.setMenuVisibility(false);
                    this.primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.primaryFragment = fragment;
            }
        }

        @Override
        public final void finishUpdate(ViewGroup container) {
            if (this.transaction != null) {
                // State loss is allowed. Pending work is executed at once, so the added fragments
                // have views before the pager matches them in isViewFromObject.
                this.transaction.commitAllowingStateLoss();
                this.transaction = null;
                this.fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Matches a page by its own root view, which exists only after its add has been
            // executed.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public final Parcelable saveState() {
            // No pager state is kept, so restoreState has nothing to apply and pages always come
            // from the array.
            return null;
        }

        @Override
        public final void restoreState(Parcelable state, ClassLoader loader) {
        }

        // Same tag format as FragmentPagerAdapter uses for its fragments.
        private String buildTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public final int getCount() {
            return TradeLiCaiFragment.this.pages == null ? 0 : TradeLiCaiFragment.this.pages.length;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // A missing or out-of-range title yields an empty string instead of an exception.
            if (TradeLiCaiFragment.this.tabTitles == null || TradeLiCaiFragment.this.tabTitles.length == 0 || position < 0 || position >= TradeLiCaiFragment.this.tabTitles.length) {
                return "";
            }
            return TradeLiCaiFragment.this.tabTitles[position];
        }

        @Override
        public final int getPageType(int position) {
            if (TradeLiCaiFragment.this.pages != null) {
                BaseFragment[] fragments = TradeLiCaiFragment.this.pages;
            }
            // Every position reports page type 0.
            return 0;
        }

        // POSITION_NONE: pages are recreated on every data change.
        @Override
        public final int getItemPosition(Object object) {
            return -2;
        }
    }
}
