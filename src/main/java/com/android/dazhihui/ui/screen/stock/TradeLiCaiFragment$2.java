/*
 * Page change listener for TradeLiCaiFragment's pager that reads and writes the fragment's
 * package-private fields subMenus, pages, tabIndicator, viewPager and lastPageIndex. On each
 * selection it first clears a menuflag "3" badge, then records one statistics count chosen by the
 * page's class or, failing that, by the sub menu's countid. Sub menus of type 3, and of type 4
 * whose URL parses to a first argument "0", open the browser and send the pager back to the page
 * shown before.
 */
package com.android.dazhihui.ui.screen.stock;

import android.support.v4.view.ViewPager;

import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.widget.adv.AdvertCache;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.Functions;

final class TradeLiCaiFragment$2 implements ViewPager.OnPageChangeListener {
    final TradeLiCaiFragment fragment;

    TradeLiCaiFragment$2(TradeLiCaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int arg0) {
        String tabkey;
        // The badge key is getVs(), countid and name joined with no separator. For example, "7",
        // 12 and "Funds" give "712Funds". This is the same key onActivityCreated checks with
        // AdvertCache.isRead.
        if (this.fragment.subMenus != null && arg0 < this.fragment.subMenus.size() && arg0 >= 0 && this.fragment.subMenus.get(arg0) != null) {
            tabkey = MenuManager.getInstance().getVs() + ((MenuConfigVo.SecondMenuItem) this.fragment.subMenus.get(arg0)).countid + ((MenuConfigVo.SecondMenuItem) this.fragment.subMenus.get(arg0)).name;
            if ("3".equals(((MenuConfigVo.SecondMenuItem) this.fragment.subMenus.get(arg0)).menuflag)) {
                AdvertCache.markRead(tabkey);
                this.fragment.tabIndicator.hideTip(arg0);
            }
        }
        // Page classes are tested before the sub menu, so a market page never opens the browser
        // and never uses countid. MarketHSFragment and MarketHSPlateFragment record the same
        // count. This chain matches reportPageStat in the fragment.
        if (this.fragment.pages[arg0] instanceof MarketHSFragment) {
            Functions.statisticsCount("", 1246);
        } else if (this.fragment.pages[arg0] instanceof MarketPlateFragment) {
            Functions.statisticsCount("", 1384);
        } else if (this.fragment.pages[arg0] instanceof MarketMoreFragment) {
            Functions.statisticsCount("", 1250);
        } else if (this.fragment.pages[arg0] instanceof MarketGlobalFragment) {
            Functions.statisticsCount("", 1249);
        } else if (this.fragment.pages[arg0] instanceof MarketIndexFragment) {
            Functions.statisticsCount("", 20000);
        } else if (this.fragment.pages[arg0] instanceof MarketUSFragment) {
            Functions.statisticsCount("", 1248);
        } else if (this.fragment.pages[arg0] instanceof MarketHKFragment) {
            Functions.statisticsCount("", 1247);
        } else if (this.fragment.pages[arg0] instanceof MarketHSPlateFragment) {
            Functions.statisticsCount("", 1246);
        } else if (this.fragment.subMenus != null && arg0 < this.fragment.subMenus.size() && this.fragment.subMenus.get(arg0) != null) {
            MenuConfigVo.SecondMenuItem subMenu = (MenuConfigVo.SecondMenuItem) this.fragment.subMenus.get(arg0);
            if (3 == subMenu.type) {
                // Link tabs open the browser and then return to the previous page.
                BrowserLauncher.open(this.fragment.getActivity(), null, subMenu.urlPath, null);
                // arg0 is swapped for the previous index, so the assignment at the end of the
                // method leaves lastPageIndex where it was; the delayed setCurrentItem then
                // reselects that page.
                arg0 = this.fragment.lastPageIndex;
                this.fragment.viewPager.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        TradeLiCaiFragment$2.this.fragment.viewPager.setCurrentItem(TradeLiCaiFragment$2.this.fragment.lastPageIndex);
                    }
                }, 500L);
            } else if (4 == subMenu.type) {
                String[] args = BrowserLauncher.parseUrl(subMenu.urlPath, "");
                // Any other first argument, or no parse result, leaves the type 4 tab selected
                // like a normal page, and lastPageIndex moves to it.
                if (args != null && args.length > 0 && "0".equals(args[0])) {
                    BrowserLauncher.open(this.fragment.getActivity(), null, subMenu.urlPath, null);
                    arg0 = this.fragment.lastPageIndex;
                    this.fragment.viewPager.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            TradeLiCaiFragment$2.this.fragment.viewPager.setCurrentItem(TradeLiCaiFragment$2.this.fragment.lastPageIndex);
                        }
                    }, 500L);
                }
            }
            // The count is recorded for every sub menu reaching this branch, including link tabs
            // that were just sent back.
            Functions.statisticsCount("", subMenu.countid);
        }
        // For a link tab this stores the unchanged previous index, so repeated link taps keep
        // returning to the same page.
        this.fragment.lastPageIndex = arg0;
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }
}
