/*
 * Keeps one chain of pages per bottom tab and hands out the page asked for by a packed page code.
 * getFragment splits the code into a tab part in the top four bits and a page id in the rest. It
 * builds a tab's root page on first use through createFragment. For a non-zero page id it either
 * links a new page after the root or lets locateFragment find or rebuild the page in the existing
 * chain. Each tab field holds that tab's current page, which is not always its root, and pages
 * point to each other through previous and next links. A left-menu header listener replaces tab
 * 5's page with a browser page whenever the header changes.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.MyFragment;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.stock.HomeFragment;
import com.android.dazhihui.ui.screen.stock.MarketTabFragment;
import com.android.dazhihui.ui.screen.stock.NewsListRight;
import com.android.dazhihui.util.AppConfig;

public final class FragmentSwitcher {
    /**
     * Tab codes for the top four bits of a page code, 0x10000000 to 0x40000000 for tabs 2 to 5.
     * getFragment compares against literal values, so changing these fields does not change how
     * codes are decoded.
     */
    public static int tab2Flag = 268435456;
    public static int tab3Flag = 536870912;
    public static int tab4Flag = 805306368;
    public static int tab5Flag = 1073741824;

    /**
     * Starts at 3 and is overwritten with the header's showTable whenever the listener sees a
     * non-null header.
     */
    private int leftMenuTable = 3;

    /**
     * Field initializers run in textual order before the constructor body, so every tab's root
     * page is built at construction. Inside getFragment the field is still null, so createFragment
     * runs, and the returned page is then assigned again here.
     */
    private BaseFragment tab1Fragment = getFragment(0);

    private BaseFragment tab2Fragment = getFragment(268435456);

    private BaseFragment tab3Fragment = getFragment(536870912);

    public BaseFragment tab4Fragment = getFragment(805306368);

    private BaseFragment tab5Fragment = getFragment(1073741824);
    /**
     * Static, so it is set before any instance initializer runs, even though it appears after
     * them.
     */
    public static int tab1Flag = 0;

    /**
     * Tab 6 (top bits 0x50000000) has no flag field and no initializer, and createFragment has no
     * case for 6, so its root page is never built there.
     */
    private BaseFragment tab6Fragment;

    private LeftMenuHeaderListener leftMenuHeaderListener = new LeftMenuHeaderListener();

    public FragmentSwitcher() {
        // Registered after all tab fields are initialized, so a later header change replaces
        // whatever page tab 5 holds.
        LeftMenuConfigManager.getInstace().addLeftMenuHeaderChangedListener(leftMenuHeaderListener);
    }

    private final class LeftMenuHeaderListener implements LeftMenuConfigManager.LeftMenuHeaderChangedListener {
        private LeftMenuHeaderListener() {
        }

        @Override
        public final void leftMenuHeaderChanged() {
            LeftMenuConfigVo.Header header = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
            if (header != null) {
                Bundle bundle = new Bundle();
                bundle.putString("names", "我的");
                bundle.putBoolean("ISSHOWTITLE", true);
                bundle.putString("nexturl", "http://www.baidu.com");
                bundle.putBoolean("switchLeftMenu", true);
                FragmentSwitcher.this.tab5Fragment = BrowserFragment.newInstance(bundle);
                FragmentSwitcher.this.leftMenuTable = header.showTable;
                return;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("names", "我的");
            bundle2.putBoolean("ISSHOWTITLE", true);
            bundle2.putString("nexturl", "http://www.baidu.com");
            bundle2.putBoolean("switchLeftMenu", true);
            FragmentSwitcher.this.tab5Fragment = BrowserFragment.newInstance(bundle2);
        }
    }

    /**
     * With page id 0, returns the tab's current page, creating its root on first use. Otherwise it
     * returns the page with that id in the tab's chain, which becomes the tab's current page. Top
     * bits other than the six tab codes give null. Example: 0x10000003 gives tab bits 0x10000000
     * and page id 3. With tab 2 empty, a MarketTabFragment with id 2 is built, then a
     * NewsListRight with id 3 is linked after it and becomes tab 2's current page.
     */
    public final BaseFragment getFragment(int pageCode) {
        BaseFragment fragment;
        // the top four bits select the tab, the remaining bits the page within it
        int tabBits = -268435456 & pageCode;
        int pageId = pageCode & 0xfffffff;
        // Page id 0 asks for whatever page the tab currently holds, not necessarily its root.
        if (pageId == 0) {
            if (tabBits == 0) {
                if (this.tab1Fragment == null) {
                    this.tab1Fragment = createFragment(1);
                }
                return this.tab1Fragment;
            } else if (tabBits == 268435456) {
                if (this.tab2Fragment == null) {
                    this.tab2Fragment = createFragment(2);
                }
                return this.tab2Fragment;
            } else if (tabBits == 536870912) {
                if (this.tab3Fragment == null) {
                    this.tab3Fragment = createFragment(3);
                }
                return this.tab3Fragment;
            } else if (tabBits == 805306368) {
                if (this.tab4Fragment == null) {
                    this.tab4Fragment = createFragment(4);
                }
                return this.tab4Fragment;
            } else if (tabBits == 1073741824) {
                if (this.tab5Fragment == null) {
                    this.tab5Fragment = createFragment(5);
                }
                return this.tab5Fragment;
            } else if (tabBits != 1342177280) {
                return null;
            } else {
                if (this.tab6Fragment == null) {
                    this.tab6Fragment = createFragment(6);
                }
                return this.tab6Fragment;
            }
        } else if (tabBits == 0) {
            if (this.tab1Fragment == null) {
                this.tab1Fragment = createFragment(1);
                // Asking for the tab's own id returns the new root. Any other id gets a new page
                // linked after the root, which becomes current. If that page cannot be built, null
                // is returned and the root stays current.
                if (pageId == 1) {
                    fragment = this.tab1Fragment;
                } else {
                    fragment = createFragment(pageId);
                    if (fragment != null) {
                        fragment.setPreviousFragment(this.tab1Fragment);
                        this.tab1Fragment.setNextFragment(fragment);
                        this.tab1Fragment = fragment;
                    }
                }
            } else {
                // locateFragment's result becomes the current page. A null result clears the
                // field, so the next request for this tab builds a fresh root.
                this.tab1Fragment = locateFragment(this.tab1Fragment, pageId);
                fragment = this.tab1Fragment;
            }
            return fragment;
        } else if (tabBits == 268435456) {
            if (this.tab2Fragment == null) {
                this.tab2Fragment = createFragment(2);
                if (pageId == 2) {
                    fragment = this.tab2Fragment;
                } else {
                    fragment = createFragment(pageId);
                    if (fragment != null) {
                        fragment.setPreviousFragment(this.tab2Fragment);
                        this.tab2Fragment.setNextFragment(fragment);
                        this.tab2Fragment = fragment;
                    }
                }
            } else {
                this.tab2Fragment = locateFragment(this.tab2Fragment, pageId);
                fragment = this.tab2Fragment;
            }
            return fragment;
        } else if (tabBits == 536870912) {
            if (this.tab3Fragment == null) {
                this.tab3Fragment = createFragment(3);
                if (pageId == 3) {
                    fragment = this.tab3Fragment;
                } else {
                    fragment = createFragment(pageId);
                    if (fragment != null) {
                        fragment.setPreviousFragment(this.tab3Fragment);
                        this.tab3Fragment.setNextFragment(fragment);
                        this.tab3Fragment = fragment;
                    }
                }
            } else {
                this.tab3Fragment = locateFragment(this.tab3Fragment, pageId);
                fragment = this.tab3Fragment;
            }
            return fragment;
        } else if (tabBits == 805306368) {
            if (this.tab4Fragment == null) {
                this.tab4Fragment = createFragment(4);
                if (pageId == 4) {
                    fragment = this.tab4Fragment;
                } else {
                    fragment = createFragment(pageId);
                    if (fragment != null) {
                        fragment.setPreviousFragment(this.tab4Fragment);
                        this.tab4Fragment.setNextFragment(fragment);
                        this.tab4Fragment = fragment;
                    }
                }
            } else {
                this.tab4Fragment = locateFragment(this.tab4Fragment, pageId);
                fragment = this.tab4Fragment;
            }
            return fragment;
        } else if (tabBits == 1073741824) {
            if (this.tab5Fragment == null) {
                this.tab5Fragment = createFragment(5);
                if (pageId == 5) {
                    fragment = this.tab5Fragment;
                } else {
                    fragment = createFragment(pageId);
                    if (fragment != null) {
                        fragment.setPreviousFragment(this.tab5Fragment);
                        this.tab5Fragment.setNextFragment(fragment);
                        this.tab5Fragment = fragment;
                    }
                }
            } else {
                this.tab5Fragment = locateFragment(this.tab5Fragment, pageId);
                fragment = this.tab5Fragment;
            }
            return fragment;
        } else if (tabBits != 1342177280) {
            return null;
        } else {
            if (this.tab6Fragment == null) {
                this.tab6Fragment = createFragment(6);
                if (pageId == 6) {
                    fragment = this.tab6Fragment;
                } else {
                    fragment = createFragment(pageId);
                    if (fragment != null) {
                        fragment.setPreviousFragment(this.tab6Fragment);
                        this.tab6Fragment.setNextFragment(fragment);
                        this.tab6Fragment = fragment;
                    }
                }
            } else {
                this.tab6Fragment = locateFragment(this.tab6Fragment, pageId);
                fragment = this.tab6Fragment;
            }
            return fragment;
        }
    }

    /**
     * Returns tab 4's current page, which after navigation may be a later page in its chain rather
     * than its root.
     */
    public final BaseFragment getTab4Fragment() {
        return this.tab4Fragment;
    }

    /**
     * Builds a tab's root page for ids 1 to 5 and stamps it with that id. Id 1, id 4 under one
     * broker id, and id 5 when the my-page flag is on are obtained from ActionDispatcher rather
     * than constructed directly. Any other id returns null, and so does id 5 when neither of its
     * branches applies.
     */
    private static BaseFragment createFragment(int i) {
        BaseFragment homeFragment;
        switch (i) {
            case 1:
                homeFragment = (BaseFragment) ActionDispatcher.dispatch(new ActionRequest(ActionDispatcher.HOME_ROOT, HomeFragment.class, ""));
                break;
            case 2:
                homeFragment = new MarketTabFragment();
                break;
            case 3:
                homeFragment = new NewsListRight();
                break;
            case 4:
                // Only this broker id routes the trade root through ActionDispatcher; every other
                // id constructs DelegateMainFragment directly.
                if (AppConfig.getBrokerId() == 8653) {
                    homeFragment = (BaseFragment) ActionDispatcher.dispatch(new ActionRequest(ActionDispatcher.TRADE_ROOT, DelegateMainFragment.class, new Object[0]));
                    break;
                }
                homeFragment = new DelegateMainFragment();
                break;
            case 5:
                // For that broker id, tab 5 also gets a DelegateMainFragment; otherwise tab 5
                // depends on isMyFragmentEnabled.
                if (AppConfig.getBrokerId() == 8653) {
                    homeFragment = new DelegateMainFragment();
                    break;
                } else if (AppConfig.isMyFragmentEnabled()) {
                    homeFragment = (BaseFragment) ActionDispatcher.dispatch(new ActionRequest(ActionDispatcher.MY_ROOT, MyFragment.class, new Object[0]));
                    break;
                }
            // Case 5 falls through to here when the my-page flag is off, so tab 5 then has no
            // page.
            default:
                homeFragment = null;
                break;
        }
        if (homeFragment != null) {
            // The id stamped here is what locateFragment matches against when it searches a chain.
            homeFragment.setFragmentId(i);
        }
        return homeFragment;
    }

    /**
     * Searches a tab's chain starting from its current page and returns null when that start is
     * null or when a missing page cannot be built. Page ids are searched backward through previous
     * links only, so pages after the start are never found.
     */
    private static BaseFragment locateFragment(BaseFragment baseFragment, int i) {
        if (baseFragment == null) {
            return null;
        }
        BaseFragment baseFragment2;
        // For a tab id the requested id is never compared: the walk back to the first page returns
        // the root of whichever chain was passed in.
        if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6) {
            // a tab id resolves to the root of the chain
            BaseFragment baseFragment3 = baseFragment;
            while (baseFragment3.getPreviousFragment() != null) {
                baseFragment3 = baseFragment3.getPreviousFragment();
                if (baseFragment3 == null) {
                    break;
                }
            }
            baseFragment2 = baseFragment3;
        } else {
            // Any other id is compared page by page, starting with the start page itself.
            baseFragment2 = baseFragment;
            do {
                if (baseFragment2.getFragmentId() == i) {
                    BaseFragment previous = baseFragment2.getPreviousFragment();
                    BaseFragment next = baseFragment2.getNextFragment();
                    // move the found page behind its successor, making it the last one
                    if (!(next == null || previous == null || next == null)) {
                        previous.setNextFragment(next);
                        next.setPreviousFragment(previous);
                        next.setNextFragment(baseFragment2);
                        baseFragment2.setPreviousFragment(next);
                        baseFragment2.setNextFragment(null);
                    }
                    break;
                }
                baseFragment2 = baseFragment2.getPreviousFragment();
            } while (baseFragment2 != null);
        }
        // An id not found is built and linked after the start page. createFragment yields null for
        // ids outside 1 to 5, so such a miss returns null.
        if (baseFragment2 == null) {
            baseFragment2 = createFragment(i);
            if (baseFragment2 != null) {
                baseFragment.setNextFragment(baseFragment2);
                baseFragment2.setPreviousFragment(baseFragment);
            }
        }
        return baseFragment2;
    }
}
