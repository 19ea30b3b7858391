/*
 * Hosts a tabbed trading screen made of a header, an optional custom view, a tab bar and a
 * ViewPager whose pages subclasses supply. init lays out the views and reads the tab titles from
 * the subclass's string array, folding every title past the third into a fourth "more" tab. It
 * then asks the subclass for one fragment per visible tab, and only when the counts match does it
 * wire the tab bar, the pager and the page listener. Selecting a page records the position,
 * rebuilds the header through configureHeader so its right button fits that tab, and tells certain
 * fragment types to refresh. onHeaderClick then acts on that right button according to the
 * fragment on screen.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenInfo;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAccountQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCompanyFragment;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionEntrust;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity$1;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity$2;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.OneKeyStock;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment.WarnFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.util.UIUtil;
import com.android.dazhihui.ui.widget.magicIndicator.util.ViewPagerHelper;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeAnchor;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgePagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.BadgeRule;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigatorAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.IPagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.IPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.SimplePagerTitleView;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class TradeTabBaseActivity extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    protected DzhHeader header;
    /**
     * Position last reported by the pager's page listener; it stays 0 until a page is selected, so
     * it can lag behind viewPager.getCurrentItem() at start.
     */
    protected int currentPosition;
    private FrameLayout contentContainer;
    String[] tabTitles;
    /**
     * Mode handed to each LinePagerIndicator. Subclasses set it before init runs; with mode 2 the
     * line also gets a fixed 20dp width.
     */
    protected int indicatorMode = 0;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    CommonNavigatorAdapter navigatorAdapter;
    /**
     * Number of visible tabs, capped at 4 by init. initFragments must add exactly this many
     * fragments or the pager is never set up.
     */
    int tabCount;
    FragmentPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments;
    // Titles that do not fit into the tab bar; they sit behind the last ("more") tab
    protected ArrayList<String> moreTabTitles = new ArrayList<>();

    @Override
    public void init(Bundle savedInstanceState) {
        String[] titles;
        // setupViews has to run before getTabTitles so the header, pager and indicator fields
        // exist. Its header.setup call already triggers configureHeader, which sees a null
        // viewPager and uses index 0.
        super.init(savedInstanceState);
        setupViews();
        titles = getTabTitles();
        this.tabCount = titles.length;
        // Example: six titles A to F become A, B, C and "更多"; moreTabTitles receives D, E and F,
        // and tabCount drops to 4. getTabTitles still returns the cached full array here, so temp
        // holds all six before tabTitles is replaced.
        if (this.tabCount > 4) {
            List<String> temp = Arrays.asList(getTabTitles());
            this.tabTitles = new String[4];
            for (int i = 0; i < 3; i++) {
                this.tabTitles[i] = (String) temp.get(i);
            }
            this.tabTitles[3] = "更多";
            this.moreTabTitles.addAll(temp.subList(3, this.tabCount));
            this.tabCount = 4;
        }
        // With one tab the bar is pointless, so the indicator and both divider lines are set to
        // View.GONE (8).
        if (this.tabCount == 1) {
            findViewById(R.id.magic_indicator).setVisibility(8);
            findViewById(R.id.divide_line).setVisibility(8);
            findViewById(R.id.divide_line1).setVisibility(8);
        }
        boolean setContentFlag = true;
        this.fragments = new ArrayList<>();
        initFragments(this.fragments);
        // A fragment count that differs from the visible tab count leaves the adapters unset. Only
        // an error is logged, and the default tab is not selected.
        if (this.fragments == null || this.fragments.isEmpty() || this.fragments.size() != this.tabCount) {
            setContentFlag = false;
            Functions.logError();
        } else {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            this.navigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public final int getCount() {
                    // Counts the possibly truncated tabTitles array, so a fifth or later title
                    // never gets its own view.
                    return TradeTabBaseActivity.this.tabTitles == null ? 0 : TradeTabBaseActivity.this.tabTitles.length;
                }

                @Override
                public final IPagerTitleView getTitleView(final Context context, final int position) {
                    final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(TradeTabBaseActivity.this.tabTitles[position]);
                    simplePagerTitleView.setNormalColor(TradeTabBaseActivity.this.getResources().getColor(R.color.gray));
                    simplePagerTitleView.setSelectedColor(TradeTabBaseActivity.this.getResources().getColor(R.color.bule_color));
                    // Each title takes an equal share of the screen width, for example 1080 px / 4
                    // tabs = 270 px.
                    simplePagerTitleView.setWidth(ScreenInfo.getInstance().screenWidth / TradeTabBaseActivity.this.tabTitles.length);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TradeTabBaseActivity.this.viewPager.setCurrentItem(position);
                        }
                    });
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    // The loop only matches when i equals position. The red dot is prepared only
                    // for the convertible-bond subscription tab, when its fragment is a
                    // ConBondEntrustOneKey and the per-account flag stored under
                    // CON_BOND_BADGE_KEY equals 1.
                    for (int i = 0; i < TradeTabBaseActivity.this.tabCount; i++) {
                        if (position == i && TradeTabBaseActivity.this.getTabTitles()[i].equals(TradeTabBaseActivity.this.getResources().getString(R.string.ConvertibleBondMenu_KZZSG)) && (TradeTabBaseActivity.this.fragments.get(position) instanceof ConBondEntrustOneKey) && TradeData.getIntValue(new StringBuilder().append("").append(TradeData.currentAccount).toString(), ClientConfig.CON_BOND_BADGE_KEY) == 1) {
                            ((ConBondEntrustOneKey) TradeTabBaseActivity.this.fragments.get(position)).callback = new ConBondEntrustOneKey.OnDoneCallback() {
                                @Override
                                public final void onDone() {
                                    ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                                    badgePagerTitleView.setBadgeView(imageView);
                                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 2.0d)));
                                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                                }
                            };
                        }
                    }
                    // Automatic clearing is turned off, so the dot stays when the tab is tapped
                    // until onPageSelected resets the stored flag.
                    badgePagerTitleView.setAutoCancelBadge(false);
                    return badgePagerTitleView;
                }

                @Override
                public final IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setMode(TradeTabBaseActivity.this.indicatorMode);
                    linePagerIndicator.setRoundRadius(5.0f);
                    if (TradeTabBaseActivity.this.indicatorMode == 2) {
                        linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20.0d));
                    }
                    linePagerIndicator.setColors(TradeTabBaseActivity.this.getResources().getColor(R.color.bule_color));
                    return linePagerIndicator;
                }
            };
            commonNavigator.setAdapter(this.navigatorAdapter);
            this.magicIndicator.setNavigator(commonNavigator);
            MagicIndicator indicator = this.magicIndicator;
            // Links the indicator to the pager so that swiping moves the line and recolours the
            // titles.
            ViewPagerHelper.bind(indicator, this.viewPager);
            this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public final Fragment getItem(int i) {
                    // Returns null instead of throwing for an index outside the list. Callers such
                    // as onPageSelected check for null, but getCurrentFragment does not.
                    return (i < 0 || i >= TradeTabBaseActivity.this.fragments.size()) ? null : (Fragment) TradeTabBaseActivity.this.fragments.get(i);
                }

                @Override
                public final int getCount() {
                    return TradeTabBaseActivity.this.fragments.size();
                }
            };
            this.viewPager.setAdapter(this.pagerAdapter);
            // A limit equal to the page count keeps every fragment alive, so switching tabs never
            // destroys one page's state.
            this.viewPager.setOffscreenPageLimit(this.fragments.size());
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrollStateChanged(int state) {
                }

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public final void onPageSelected(int position) {
                    // getTitleView builds a new title view on each call, so clearing its badge
                    // affects only that new view. The dot actually disappears because the flag is
                    // stored as "0" and notifyDataSetChanged rebuilds the titles, and the rebuilt
                    // titles no longer pass the flag check.
                    if (TradeTabBaseActivity.this.navigatorAdapter != null && TradeTabBaseActivity.this.getTabTitles()[position].equals(TradeTabBaseActivity.this.getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                        if (TradeTabBaseActivity.this.navigatorAdapter.getTitleView(TradeTabBaseActivity.this, position) instanceof BadgePagerTitleView) {
                            ((BadgePagerTitleView) TradeTabBaseActivity.this.navigatorAdapter.getTitleView(TradeTabBaseActivity.this, position)).setBadgeView(null);
                        }
                        TradeData.setValue("" + TradeData.currentAccount, ClientConfig.CON_BOND_BADGE_KEY, "0");
                        TradeTabBaseActivity.this.navigatorAdapter.notifyDataSetChanged();
                    }
                    TradeTabBaseActivity.this.currentPosition = position;
                    // Rebuilds the header through configureHeader so its right button matches
                    // the newly selected tab.
                    TradeTabBaseActivity.this.header.setup(TradeTabBaseActivity.this, TradeTabBaseActivity.this);
                    TradeTabBaseActivity.this.onPageChanged();
                    Fragment fragment = TradeTabBaseActivity.this.pagerAdapter.getItem(position);
                    // Order-entry table pages are told to refresh. TradeTabViewBaseFragment
                    // subclasses are excluded even though they are TradeTableBaseFragment
                    // instances.
                    if (!(fragment == null || !(fragment instanceof TradeTableBaseFragment) || (fragment instanceof TradeTabViewBaseFragment))) {
                        ((TradeTableBaseFragment) fragment).onShow();
                    }
                    if (fragment != null && (fragment instanceof FundCompanyFragment)) {
                        ((FundCompanyFragment) fragment).onShow();
                    }
                    if (fragment != null && (fragment instanceof FundAccountQueryFragment)) {
                        ((FundAccountQueryFragment) fragment).onShow();
                    }
                    if (fragment != null && (fragment instanceof WarnFragment)) {
                        ((WarnFragment) fragment).onShow();
                    }
                }
            });
        }
        // The default index must lie below tabCount. It is applied only when the pager was
        // actually built.
        if (setContentFlag) {
            this.viewPager.setCurrentItem(getDefaultTabIndex());
        }
    }

    /**
     * A null view is ignored and leaves the container as it was. Otherwise the container is made
     * visible and its contents are replaced by the view at full width and content height.
     */
    public void setCustomView(View view) {
        if (view != null) {
            this.contentContainer.setVisibility(0);
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(view, new ViewGroup.LayoutParams(-1, -2));
        }
    }

    public void setupViews() {
        setContentView(R.layout.trade_tab_base);
        this.header = (DzhHeader) findViewById(R.id.tradeTabBase_Header);
        // Passing this as both listeners makes the header call back into configureHeader and
        // setHeader.
        this.header.setup(this, this);
        this.contentContainer = (FrameLayout) findViewById(R.id.flContent);
        this.magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        this.viewPager = (ViewPager) findViewById(R.id.tradeTabBase_ViewPage);
    }

    /**
     * Loads the resource array lazily on the first call. After init has truncated it, the cached
     * four-entry array is returned, so indices here match the visible tabs rather than the
     * resource.
     */
    public final String[] getTabTitles() {
        if (this.tabTitles == null) {
            this.tabTitles = getResources().getStringArray(getTabTitlesResId());
        }
        return this.tabTitles;
    }

    @Override
    public boolean onHeaderClick(View v) {
        // Every header button must carry an Integer tag. Tag 0 closes the screen and tag 3 is the
        // right-hand button configured in configureHeader.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
            case 3:
                // This branch applies only for broker id 8624. When nobody is logged in, nothing
                // is sent and the method falls through to return false.
                if ((this.pagerAdapter.getItem(this.viewPager.getCurrentItem()) instanceof MarginContractExtensionEntrust) && AppConfig.getBrokerId() == 8624) {
                    MarginContractExtensionEntrust marginContractExtensionEntrust = (MarginContractExtensionEntrust) this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
                    if (TradeData.isLoggedIn()) {
                        // A notice text already held by the fragment is shown directly, without
                        // another request.
                        if (!TextUtils.isEmpty(marginContractExtensionEntrust.noticeText)) {
                            marginContractExtensionEntrust.showTip(marginContractExtensionEntrust.noticeText);
                            break;
                        }
                        // The request is built with fixed field values. The fragment registers
                        // itself as listener, so the reply and any tip text are handled there, not
                        // in this activity.
                        RequestBuilder request = TradeData.createRequest("12992").put("1026", "1").put("1206", "")
                                .put("1277", "").put("2315", "0");
                        RequestPacket[] packetArr = new RequestPacket[1];
                        packetArr[0] = new RequestPacket(request.build());
                        marginContractExtensionEntrust.tipRequest = new TradeRequest(packetArr);
                        marginContractExtensionEntrust.registRequestListener(marginContractExtensionEntrust.tipRequest);
                        marginContractExtensionEntrust.sendRequest(marginContractExtensionEntrust.tipRequest, false);
                        break;
                    }
                } else if (!(this.pagerAdapter.getItem(this.viewPager.getCurrentItem()) instanceof OneKeyStock) && !(this.pagerAdapter.getItem(this.viewPager.getCurrentItem()) instanceof ConBondEntrustOneKey)) {
                    return false;
                } else {
                    // Casting the fragment's host activity assumes this screen is itself a
                    // NewStockTwoMainActivity whenever a one-key or convertible-bond page is
                    // shown.
                    NewStockTwoMainActivity newStockTwoMainActivity = (NewStockTwoMainActivity) this.pagerAdapter.getItem(this.viewPager.getCurrentItem()).getActivity();
                    BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setTitle("选择股东账号");
                    LinearLayout linearLayout = new LinearLayout(newStockTwoMainActivity);
                    linearLayout.setOrientation(1);
                    newStockTwoMainActivity.loadAccounts();
                    // Without loaded accounts the dialog gets a null custom view, so only its
                    // title and buttons appear.
                    if (newStockTwoMainActivity.accounts == null) {
                        linearLayout = null;
                    } else {
                        View inflate;
                        int length = newStockTwoMainActivity.accounts.length;
                        TextView[] textViewArr = new TextView[length];
                        TextView[] textViewArr2 = new TextView[length];
                        newStockTwoMainActivity.accountCheckBoxes = new CheckBox[length];
                        ArrayList<String> selectedAccounts = NewStockTwoMainActivity.getSelectedAccounts();
                        LayoutInflater from = LayoutInflater.from(newStockTwoMainActivity);
                        for (int i = 0; i < length; i++) {
                            inflate = from.inflate(R.layout.choose_account_item, null);
                            textViewArr[i] = (TextView) inflate.findViewById(R.id.tv_type);
                            textViewArr2[i] = (TextView) inflate.findViewById(R.id.tv_code);
                            newStockTwoMainActivity.accountCheckBoxes[i] = (CheckBox) inflate.findViewById(R.id.cb);
                            // Each accounts row holds the account type code at index 0 and the
                            // account number at index 1.
                            textViewArr[i].setText(TradeData.getAccountTypeName(newStockTwoMainActivity.accounts[i][0]));
                            textViewArr2[i].setText(newStockTwoMainActivity.accounts[i][1]);
                            newStockTwoMainActivity.accountCheckBoxes[i].setChecked(false);
                            // A checkbox starts checked when its account number appears in the
                            // saved selection; duplicates in that list just re-check it.
                            Iterator<String> it = selectedAccounts.iterator();
                            while (it.hasNext()) {
                                if (newStockTwoMainActivity.accounts[i][1].equals(it.next())) {
                                    newStockTwoMainActivity.accountCheckBoxes[i].setChecked(true);
                                }
                            }
                            // Each listener receives its row index, so check changes map back to
                            // accounts[i]; the confirm listener gets the dialog so it can act on
                            // the selection.
                            newStockTwoMainActivity.accountCheckBoxes[i].setOnCheckedChangeListener(new NewStockTwoMainActivity$2(newStockTwoMainActivity, i));
                            linearLayout.addView(inflate);
                        }
                    }
                    baseDialog.customView = linearLayout;
                    baseDialog.setConfirmButton("确定", new NewStockTwoMainActivity$1(newStockTwoMainActivity, baseDialog));
                    baseDialog.setCancelButton("取消", null);
                    baseDialog.showDialog(newStockTwoMainActivity);
                    break;
                }
        }
        // Every path through the switch reports false, including the handled cases.
        return false;
    }

    /**
     * Kept in step with onHeaderClick: the margin extension tab (channels 8624 and 8627) and
     * the one-key and convertible-bond tabs get a right-hand button, and all other tabs get the
     * plain style 40.
     */
    @Override
    public void configureHeader(Context context, DzhHeader.HeaderConfig headerConfig) {
        String[] titles = getTabTitles();
        // During setupViews the pager does not exist yet, so the header is first configured for
        // tab 0 and is set up again after each page change.
        int index = this.viewPager == null ? 0 : this.viewPager.getCurrentItem();
        // Titles are compared with localized strings, so the header styles depend on the tab's
        // title rather than its fragment type.
        if (titles[index].equals(getString(R.string.MarginContractExtensionMenu_Extension)) && AppConfig.getBrokerId() == 8624) {
            headerConfig.style = 8232;
            headerConfig.rightDrawable = getResources().getDrawable(R.drawable.question_mark);
        } else if (AppConfig.getBrokerId() == 8627 && titles[index].equals(getString(R.string.MarginContractExtensionMenu_Extension))) {
            headerConfig.style = 16424;
            headerConfig.rightText = getResources().getString(R.string.extension_select_time_right);
        } else if (!titles[index].equals(getString(R.string.one_key_stock)) && !titles[index].equals(getString(R.string.ConvertibleBondMenu_KZZSG))) {
            headerConfig.style = 40;
        } else {
            headerConfig.style = 8232;
            headerConfig.rightDrawable = getResources().getDrawable(R.drawable.zhanghu);
        }
        // The title comes from the subclass, and the click listener is always this activity, so
        // onHeaderClick receives the right-button taps.
        headerConfig.title = getHeaderTitle();
        headerConfig.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader dzhHeader) {
        // Called by the header during setup, so the field always points to the header currently
        // bound.
        this.header = dzhHeader;
    }

    /** A query list chosen in the tab bar asks for its rows again (the page listener tells only order pages). */
    public void onPageChanged() {
        // Called from onPageSelected after the header has been rebuilt. Subclasses may override it
        // to react to every tab change.
        if (getCurrentFragment() instanceof TradeNormalQueryFragment) {
            ((TradeNormalQueryFragment) getCurrentFragment()).onShow();
        }
    }

    /**
     * Index of the tab selected at the end of init; it must be lower than the visible tab count.
     */
    public int getDefaultTabIndex() {
        return 0;
    }

    @Override
    protected void changeLookFace(ThemeColor type) {
        super.changeLookFace(type);
        // The base class applies the theme first, then the header reapplies its own colours.
        this.header.applyLookFace();
    }

    public final BaseFragment getCurrentFragment() {
        // Only usable after init has built the pager; every page must extend BaseFragment, or the
        // cast fails.
        return (BaseFragment) this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
    }

    /**
     * Must append one fragment per visible tab, in title order. When there are more than four
     * titles, the fourth fragment serves the "more" tab.
     */
    public abstract void initFragments(ArrayList<Fragment> arrayList);

    public abstract String getHeaderTitle();

    /**
     * Resource id of the string array whose entries become the tab titles.
     */
    public abstract int getTabTitlesResId();
}
