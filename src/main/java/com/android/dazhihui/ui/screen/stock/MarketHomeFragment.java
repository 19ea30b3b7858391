/*
 * Builds the market screen as a ViewPager of child fragments under a tab indicator. The set of
 * pages is either a fixed list of six or one built from a market menu, which comes from the cache
 * and then from a network request. onActivityCreated attaches the adapter, builds pages from the
 * cached menu or the defaults, and sends the menu request. The response, error and timeout
 * callbacks all rebuild the pages through setupPages. The fragments and tabTitles arrays are
 * shared by the outer fragment, the inner adapter and the page listener. Refresh, activate,
 * deactivate and theme calls are passed on only to the page currently shown.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.cache.CacheManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.ui.state.AppState;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketMenuVo.MenuItem;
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
import com.android.dazhihui.ui.screen.stock.market.MarketUSHKFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageTypeProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.AdvertCache;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Holds fragments and tabTitles as parallel arrays indexed by pager position, and the adapter
 * reads both directly; a rebuild replaces both arrays and then notifies the adapter and indicator.
 */
public class MarketHomeFragment extends BaseFragment {
    private View rootView;
    /**
     * These initial titles are replaced by setupPages; while fragments is null the adapter reports
     * zero pages, so they are not shown.
     */
    private String[] tabTitles = {"自选", "板块", "沪深", "股指", "全球", "其他"};
    private BaseFragment[] fragments;
    private TabPageIndicator tabIndicator;
    private MyViewPager viewPager;
    private MarketPagerAdapter pagerAdapter;
    /**
     * Page shown after each rebuild: 0 for the default list, or the position of the matching menu
     * item in the server branch, where it otherwise keeps its previous value.
     */
    private int defaultIndex = 0;

    private int selectedIndex = 0;
    /**
     * Kept so the response, error and timeout callbacks can tell the menu request apart by
     * identity from other requests.
     */
    private PhoneNumberRequest request;
    private MarketMenuVo menuVo;
    private List<MenuItem> menuItems;
    /**
     * When true, no menu is read or requested, and setupPages always builds the default list.
     */
    private boolean ignoreServer = false;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them ignoreServer stays false.
        Bundle args = getArguments();
        if (args != null) {
            ignoreServer = args.getBoolean("BUNDLE_KEY_MARKET_IGNORE_SERVER", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 用于设置indicator的style
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.MarketPageIndicator));
        rootView = inflater.inflate(R.layout.market_layout, container, false);
        viewPager = (MyViewPager) rootView.findViewById(R.id.market_pager);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.market_tab);
        tabIndicator.setTabDisplayNumber(5);
        // Must run after tabIndicator is assigned, because applyTheme calls
        // tabIndicator.changeTheme() without a null check; fragments is still null here on first
        // creation, so only the background colour is applied.
        applyTheme(currentTheme);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pages are nested fragments, so they are managed by the child fragment manager, and
        // the adapter commits its transactions there.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new MarketPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPagerScrollSmooth(false);
        tabIndicator.setViewPager(viewPager);
        // pageListener exists only if setupPages already ran on this instance; when the view is
        // recreated the existing listener is attached to the new ViewPager.
        if (pageListener != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }

        // fragments is null only on the first activity creation of this instance; later
        // recreations reuse the existing pages and send no new request.
        if (fragments == null) {
            if (ignoreServer) {
                setupPages(true);
            } else {
                menuVo = CacheManager.getInstance(DzhApplication.getInstance()).getData("MarketMenu", null, new TypeToken<MarketMenuVo>() {
                });
                AppState.getInstance().marketMenuVo = menuVo;
                // A cached menu is used only if it exists, isSameDay reports true, and the header
                // error is "0"; otherwise the default pages are built. The request below is sent
                // in both cases, and its reply rebuilds the pages again.
                if (menuVo == null || !menuVo.isSameDay() || menuVo.header == null || !"0".equals(menuVo.header.error)) {
                    setupPages(true);
                } else {
                    setupPages(false);
                }
                request = new PhoneNumberRequest();
                request.url = MarketManager.get().getMenuUrl();
                registRequestListener(request);
                sendRequest(request);
            }
        }
        // Sent on every onActivityCreated, whatever branch ran; after 5500 ms the handler asks
        // MarketManager to send the market type.
        mHandler.sendEmptyMessageDelayed(0, 5500);
    }

    /**
     * Rebuilds the pages, from the fixed default list when useDefault or ignoreServer is set or
     * menuVo is unusable, and otherwise from menuVo.data.indexdb. Returns at once if the child
     * fragment manager is destroyed or the activity is gone or finishing.
     */
    private void setupPages(boolean useDefault) {
        if (((fragmentManager != null) && (fragmentManager.isDestroyed()))
                || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // remove the old pages before rebuilding them
        if (fragments != null && fragmentManager != null && pagerAdapter != null) {
            MarketPagerAdapter adapter = pagerAdapter;
            if (fragments != null && adapter.fragmentManager != null) {
                FragmentTransaction transaction = adapter.fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        transaction.remove(fragments[i]);
                    }
                }
                // The old fragments are removed and executed synchronously. The adapter tags pages
                // only by container and position, so a stale fragment left under the same tag
                // would be found and reused instead of the new one.
                transaction.commitAllowingStateLoss();
                adapter.fragmentManager.executePendingTransactions();
            }
        }
        // Any missing part of the menu, a non-"0" error, or either flag selects the six fixed
        // pages.
        if (menuVo == null || menuVo.header == null || menuVo.data == null
                || !"0".equals(menuVo.header.error) || menuVo.data.indexdb == null
                || useDefault || ignoreServer) {
            tabTitles = new String[]{"综合", "沪深", "板块", "指数", "港美", "全球"};
            defaultIndex = 0;
            selectedIndex = defaultIndex;
            fragments = new BaseFragment[tabTitles.length];
            fragments[0] = new MarketHSPlateFragment();
            fragments[1] = new MarketHSFragment();
            fragments[2] = new MarketPlateFragment();
            fragments[3] = new MarketIndexFragment();
            fragments[4] = new MarketUSHKFragment();
            fragments[5] = new MarketGlobalFragment();
        } else {
            // One tab per indexdb entry, named by getName().
            menuItems = menuVo.data.indexdb;
            final int size = menuItems.size();
            tabTitles = new String[size];
            for (int i = 0; i < size; i++) {
                tabTitles[i] = menuItems.get(i).getName();
                // The default page is the item with type "1" and id 1; if several match, the last
                // one wins. For items [type "2"], [type "1", id 1], defaultIndex becomes 1.
                if ("1".equals(menuItems.get(i).getType())) {
                    if (1 == menuItems.get(i).getId()) {
                        defaultIndex = i;
                        selectedIndex = defaultIndex;
                    }
                }
            }
            fragments = new BaseFragment[tabTitles.length];
            for (int i = 0; i < fragments.length; i++) {
                // Always true on this freshly allocated array, so every position is filled either
                // from the menu item or, for a null item, by
                // MarketListScreenFragment.newInstance(null).
                if (fragments[i] == null) {
                    if (menuItems != null
                            && menuItems.size() > 0
                            && i < menuItems.size()
                            && menuItems.get(i) != null) {
                        MenuItem item = menuItems.get(i);
                        fragments[i] = MarketManager.get().createFragmentByMarketType(item);
                        // Only the first four positions get a screen id: 116, 124, 125 and 126 in
                        // order. This works through setScreenId for MarketBaseFragment pages or
                        // the screenId field for NewsListFragment pages; other types get none.
                        if (i < 4) {
                            if (fragments[i] instanceof MarketBaseFragment) {
                                switch (i) {
                                    case 0:
                                        ((MarketBaseFragment) fragments[i]).setScreenId(116);
                                        break;
                                    case 1:
                                        ((MarketBaseFragment) fragments[i]).setScreenId(124);
                                        break;
                                    case 2:
                                        ((MarketBaseFragment) fragments[i]).setScreenId(125);
                                        break;
                                    case 3:
                                        ((MarketBaseFragment) fragments[i]).setScreenId(126);
                                        break;
                                    default:
                                        break;
                                }
                            } else if (fragments[i] instanceof NewsListFragment) {
                                switch (i) {
                                    case 0:
                                        ((NewsListFragment) fragments[i]).screenId = 116;
                                        break;
                                    case 1:
                                        ((NewsListFragment) fragments[i]).screenId = 124;
                                        break;
                                    case 2:
                                        ((NewsListFragment) fragments[i]).screenId = 125;
                                        break;
                                    case 3:
                                        ((NewsListFragment) fragments[i]).screenId = 126;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else {
                        fragments[i] = MarketListScreenFragment.newInstance(null);
                    }
                }
            }
        }

        // The listener is created once, and only after the adapter exists; it reads fragments and
        // menuItems at selection time, so it keeps working across rebuilds.
        if (pagerAdapter != null && pageListener == null) {
            pageListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // For tabs with menuflag "3", the key header.vs + countid + name is the same
                    // one that the tip loop below checks; selecting the tab marks it read and
                    // hides its tip.
                    if (menuVo != null && menuItems != null && menuVo.header != null && arg0 < menuItems.size()) {
                        String key = menuVo.header.vs + menuItems.get(arg0).getCountid() + menuItems.get(arg0).getName();
                        if ("3".equals(menuItems.get(arg0).getMenuflag())) {
                            AdvertCache.markRead(key);
                            tabIndicator.hideTip(arg0);
                        }
                    }
                    // The first matching type in this chain decides the statistics id;
                    // MarketHSFragment and MarketHSPlateFragment both report 1246.
                    if (fragments[arg0] instanceof MarketHSFragment) {
                        Functions.statisticsCount("", 1246);
                    } else if (fragments[arg0] instanceof MarketPlateFragment) {
                        Functions.statisticsCount("", 1384);
                    } else if (fragments[arg0] instanceof MarketMoreFragment) {
                        Functions.statisticsCount("", 1250);
                    } else if (fragments[arg0] instanceof MarketGlobalFragment) {
                        Functions.statisticsCount("", 1249);
                    } else if (fragments[arg0] instanceof MarketIndexFragment) {
                        Functions.statisticsCount("", 20000);
                    } else if (fragments[arg0] instanceof MarketUSFragment) {
                        Functions.statisticsCount("", 1248);
                    } else if (fragments[arg0] instanceof MarketHKFragment) {
                        Functions.statisticsCount("", 1247);
                    } else if (fragments[arg0] instanceof MarketHSPlateFragment) {
                        Functions.statisticsCount("", 1246);
                    } else if (menuItems != null && arg0 < menuItems.size() && menuItems.get(arg0) != null) {
                        MenuItem item = menuItems.get(arg0);
                        if ("3".equals(item.getType())) {
                            BrowserLauncher.open(getActivity(), null, item.getUrlPath(), null);
                            arg0 = pendingPage;
                            viewPager.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(pendingPage);
                                }
                            }, 500);
                        } else if ("2".equals(item.getType())) {
                            String[] data = BrowserLauncher.parseUrl(item.getUrlPath(), "");
                            if (data != null && data.length > 0 && "0".equals(data[0])) {
                                BrowserLauncher.open(getActivity(), null, item.getUrlPath(), null);
                                arg0 = pendingPage;
                                viewPager.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        viewPager.setCurrentItem(pendingPage);
                                    }
                                }, 500);
                            }
                        }
                        // Counted with the item's own countid, whether or not a browser was
                        // opened.
                        Functions.statisticsCount("", item.getCountid());
                    }
                    // Records the accepted page; after a browser bounce arg0 was reset, so this
                    // keeps the previous page.
                    pendingPage = arg0;
                }
            };
            viewPager.addOnPageChangeListener(pageListener);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
        // re-instantiate every page from the new arrays.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.requestLayout();
        viewPager.postInvalidate();
        if (tabIndicator != null) {
            tabIndicator.notifyDataSetChanged();

        }
        // Tips come from menuflag: "2" always shows tip style 2; "3" shows style 3 unless
        // AdvertCache.isRead(15, key) is true for the same key built in onPageSelected.
        if (menuItems != null && tabIndicator != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                if ("2".equals(menuItems.get(i).getMenuflag())) {
                    tabIndicator.showTip(i, 2);

                } else if ("3".equals(menuItems.get(i).getMenuflag())) {
                    boolean isShow = AdvertCache.isRead(15, menuVo.header.vs + menuItems.get(i).getCountid() + menuItems.get(i).getName());
                    if (!isShow) {
                        tabIndicator.showTip(i, 3);
                    } else {
                        tabIndicator.hideTip(i);
                    }
                }
            }
        }
        // Jumps to defaultIndex without animation, only when it differs from the current item and
        // lies within the new array.
        if (defaultIndex != viewPager.getCurrentItem() && fragments != null) {
            if (defaultIndex >= 0 && defaultIndex < fragments.length) {
                viewPager.setCurrentItem(defaultIndex, false);
            }
        }
    }

    /**
     * Last page the user stayed on; the page listener sends the pager back here after opening an
     * external link.
     */
    private int pendingPage = 0;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Any message triggers sendMarketType; the only one sent is the delayed message from
     * onActivityCreated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarketManager.get().sendMarketType();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Only the visible page is refreshed; home and market pages use their own refresh methods
        // instead of onRefresh.
        if (viewPager == null || pagerAdapter == null || fragments == null) {
            return;
        }

        // The pager position may be outside a freshly rebuilt array, so it is bounds-checked
        // before indexing.
        int currItem = viewPager.getCurrentItem();
        if (currItem < 0 || currItem >= fragments.length) {
            return;
        }

        BaseFragment f = fragments[currItem];
        // Order matters: HomeViewFragment uses refreshPage and MarketBaseFragment uses refresh,
        // before the generic onRefresh fallback.
        if (f instanceof HomeViewFragment) {
            ((HomeViewFragment) f).refreshPage();
        } else if (f instanceof MarketBaseFragment) {
            ((MarketBaseFragment) f).refresh();
        } else if (f instanceof BaseFragment) {
            ((BaseFragment) f).onRefresh();
        }
    }

    @Override
    public final void onDeactivate() {
        // Only the visible page is deactivated; off-screen pages that stay attached are not told.
        super.onDeactivate();
        if (viewPager == null || fragments == null) {
            return;
        }
        int currItem = viewPager.getCurrentItem();
        if (currItem < 0 || currItem >= fragments.length) {
            return;
        }
        BaseFragment f = fragments[currItem];
        f.onDeactivate();
    }

    @Override
    public final void onActivate() {
        // Only the visible page is activated, matching onDeactivate.
        super.onActivate();
        if (viewPager == null || fragments == null) {
            return;
        }
        int currItem = viewPager.getCurrentItem();
        if (currItem < 0 || currItem >= fragments.length) {
            return;
        }
        BaseFragment f = fragments[currItem];
        f.onActivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A failed menu request rebuilds with useDefault false, so a valid cached menuVo is kept, and
     * otherwise the null and error checks fall back to the defaults.
     */
    @Override
    public void netException(BaseRequest request, Exception e) {
        super.netException(request, e);
        if (this.request == request) {
            setupPages(false);
        }
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        super.handleTimeout(request);
        // A timeout follows the same path as a network error.
        if (this.request == request) {
            setupPages(false);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // No rebuild once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        if (request == this.request) {
            BinaryResponse binResponse = (BinaryResponse) response;
            // The reply bytes are decoded with the platform default charset before parsing as
            // JSON.
            String result = new String(binResponse.data);
            try {
                // This local shadows the field: a reply with an error header rebuilds with the old
                // field value, and only a valid reply replaces the field.
                MarketMenuVo menuVo = new Gson().fromJson(result, MarketMenuVo.class);
                // The timestamp is stored with the menu and saved to the cache, where isSameDay
                // can check it on a later start.
                menuVo.time = System.currentTimeMillis();
                if (menuVo == null || menuVo.header == null || !"0".equals(menuVo.header.error)) {
                    setupPages(false);
                } else {
                    AppState.getInstance().marketMenuVo = menuVo;
                    // The valid menu is published to AppState and cached under "MarketMenu" before
                    // the field is set from AppState and the pages are rebuilt.
                    CacheManager.getInstance(DzhApplication.getInstance()).saveData("MarketMenu", null, menuVo);
                    this.menuVo = AppState.getInstance().marketMenuVo;
                    setupPages(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires tabIndicator to be set, i.e. onCreateView has run, whenever an activity is
     * attached. It sets the background for BLACK or WHITE, then passes the theme to the visible
     * page only.
     */
    @Override
    public final void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
        if (theme != null && getActivity() != null) {
            tabIndicator.changeTheme();
            switch (theme) {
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
            int currItem = viewPager.getCurrentItem();
            if (currItem < 0 || currItem >= fragments.length) {
                return;
            }
            BaseFragment f = fragments[currItem];
            f.applyTheme(theme);
            // Visible advert pages also reload their adverts so that they match the new theme.
            if (f instanceof AdvertBaseFragment && f.isVisible()) {
                ((AdvertBaseFragment) f).refreshAdvert(false);
            }
        }
    }

    /**
     * Pager adapter that adds each page once and never detaches or removes it in destroyItem, so
     * created pages stay attached until setupPages removes them. Transactions opened by
     * instantiateItem or destroyItem are committed together in finishUpdate.
     */
    private final class MarketPagerAdapter extends FragmentPagerAdapter implements PageTypeProvider {

        private FragmentTransaction transaction = null;
        private Fragment primaryFragment = null;
        FragmentManager fragmentManager;

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the shared array rather than creating one, so a
            // page's identity is fixed by setupPages.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabTitles == null || tabTitles.length == 0 || position < 0 || position >= tabTitles.length) {
                return "";
            } else {
                return tabTitles[position];
            }
        }

        @Override
        public int getPageType(int position) {
            if (fragments == null || fragments.length == 0 || position < 0 || position >= fragments.length) {
                return 0;
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            // The item id equals the position, so tags repeat across rebuilds for the same
            // position.
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (this.transaction == null) {
                this.transaction = fragmentManager.beginTransaction();
            }
            // Do we already have this fragment?
            long itemId = getItemId(position);
            // For example, with container id C and position 3 the tag is "android:switcher:C:3"; a
            // fragment found under it is reused instead of added again.
            String name = makeFragmentTag(container.getId(), itemId);
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                fragment = getItem(position);
                transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
            }
            // Pages other than the primary one start with their menu hidden and the user visible
            // hint set to false.
            if (fragment != primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only opens a transaction and removes nothing, so fragments scrolled off-screen
            // remain added and keep their state.
            if (this.transaction == null) {
                this.transaction = fragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Moves the menu visibility and the user visible hint from the previous primary page
            // to the newly shown one, only when the page actually changes.
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (this.transaction != null) {
                // The commit allows state loss and is executed at once, so newly added fragments
                // have views before the pager calls isViewFromObject.
                this.transaction.commitAllowingStateLoss();
                this.transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given, so the page set
            // after restoration comes from onActivityCreated.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        private String makeFragmentTag(int containerId, long itemId) {
            return "android:switcher:" + containerId + ":" + itemId;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone forces a full re-instantiation on each
            // notifyDataSetChanged, which is how a rebuilt fragments array takes effect.
            return POSITION_NONE;
        }
    }
}
