/*
 * Checks FragmentSwitcher's mapping from tab flags to root fragments: each of the five flags gives
 * its own root class, and an unknown flag gives null. A flag ORed with a page number resolves to
 * the same root instance as the bare flag. When the cached tab four fragment is cleared, asking
 * for page four of tab four rebuilds the trade root and stores it back in the switcher.
 */
package com.android.dazhihui.ui.screen;

import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.MyFragment;
import com.android.dazhihui.ui.screen.stock.HomeFragment;
import com.android.dazhihui.ui.screen.stock.MarketTabFragment;
import com.android.dazhihui.ui.screen.stock.NewsListRight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FragmentSwitcherTest {

    @Test
    public void eachTabFlagGivesItsRoot() {
        FragmentSwitcher switcher = new FragmentSwitcher();
        assertEquals(HomeFragment.class, switcher.getFragment(FragmentSwitcher.tab1Flag).getClass());
        assertEquals(MarketTabFragment.class, switcher.getFragment(FragmentSwitcher.tab2Flag).getClass());
        assertEquals(NewsListRight.class, switcher.getFragment(FragmentSwitcher.tab3Flag).getClass());
        assertEquals(DelegateMainFragment.class, switcher.getFragment(FragmentSwitcher.tab4Flag).getClass());
        assertEquals(MyFragment.class, switcher.getFragment(FragmentSwitcher.tab5Flag).getClass());
        // A flag that matches none of the five tab flags.
        assertNull(switcher.getFragment(0x60000000));
    }

    @Test
    public void aTabIdAsPageGivesTheRootOfThatTab() {
        FragmentSwitcher switcher = new FragmentSwitcher();
        BaseFragment root = switcher.getFragment(FragmentSwitcher.tab2Flag);
        // assertSame: the switcher hands back the instance it already built, not a new one.
        assertSame(root, switcher.getFragment(FragmentSwitcher.tab2Flag | 2));
    }

    @Test
    public void tabFourRebuiltAsPageFourIsTheTradeRootAndIsKept() {
        FragmentSwitcher switcher = new FragmentSwitcher();
        // Clearing the field forces getFragment down the rebuild path.
        switcher.tab4Fragment = null;
        BaseFragment page = switcher.getFragment(FragmentSwitcher.tab4Flag | 4);
        assertEquals(DelegateMainFragment.class, page.getClass());
        assertSame(page, switcher.getTab4Fragment());
    }
}
