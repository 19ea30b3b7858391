/*
 * Drives a side-drawer menu whose rows come from a string array, each paired with an icon chosen
 * for the current theme, and whose clicks are routed by comparing the tapped row's title text with
 * menu string resources. The theme and font toggles, reached either by tapping the row or by its
 * checkbox, write the choice to AppConfig and ConfigStore, update the inherited current value,
 * refresh, notify any listener and reapply the look. The hotline row fetches the number over the
 * network on first use, caches it in hotlinePhone, and then opens the dialer or a confirm dialog
 * that places a call once phone permission is granted. applyTheme clears the cached icon table so
 * the adapter rebuilds it for the new theme when the rows are re-bound.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortWizardConfig;
import com.android.dazhihui.core.listener.ScreenEventListener;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.FontSize;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionHelper;
import com.android.dazhihui.util.StatusBarUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingFragment extends AdvertBaseFragment implements View.OnClickListener, ScreenEventListener, ResponseListener {
    /**
     * Kept so handleResponse can tell, by identity, that a response belongs to the hotline lookup.
     */
    PhoneNumberRequest phoneRequest;
    /**
     * Told after each look change made here; the same instance is handed to the system settings
     * screen before it opens.
     */
    SystemSetingScreen.ThemeListener themeListener;
    SystemSetingScreen.FontListener fontListener;
    /**
     * Notified after every callback of the short-wizard checkbox, whether or not the state
     * changed.
     */
    ShortWizardListener shortWizardListener;
    private View rootView;
    private ImageView titleImage;
    private LinearLayout titleLayout;
    private LinearLayout titleLayoutAlt;
    private TextView versionText;
    private TextView versionTextAlt;
    private TextView phoneText;
    private TextView phoneTextAlt;
    private ListView menuList;
    private View divider1;
    private View divider2;
    private LayoutInflater inflater;
    private MenuAdapter menuAdapter;
    /**
     * Lazily filled from the menu string array by getMenuItems; its order fixes the row positions
     * that menuIcons follows.
     */
    private String[] menuItems;
    /**
     * Icon resource ids parallel to menuItems; null means it must be rebuilt for the current theme
     * on next use.
     */
    private int[] menuIcons;
    private AppConfig appConfig = AppConfig.getInstance();
    /**
     * Null until a hotline response has been parsed; once set, later hotline taps skip the network
     * request.
     */
    String hotlinePhone = null;
    /**
     * A value of -1 means nothing is pending; checkPendingIndex acts only on values of zero or
     * more.
     */
    int pendingIndex = -1;

    public interface ShortWizardListener {
        void onShortWizardChanged();
    }

    /**
     * Routes a tapped row by its visible title text, so the row's position plays no part and the
     * first matching branch wins.
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        MenuItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the title back from the row view, which getView filled from getMenuItems for
            // that position.
            String title = ((TextView) view.findViewById(R.id.tv)).getText().toString();
            Resources resources = SettingFragment.this.getResources();
            if (title.equals(resources.getString(R.string.DrawerSettingMenu_CustomeServiceHotline))) {
                // With no cached number, the request is sent and handleResponse finishes the job
                // by dialing or showing the dialog.
                if (SettingFragment.this.hotlinePhone == null) {
                    SettingFragment.this.requestHotline(AppConfig.getServicePhone());
                } else if (AppConfig.getBrokerId() != 8647 && AppConfig.getBrokerId() != 8680
                        && AppConfig.getBrokerId() != 8627) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed on this path.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + SettingFragment.this.hotlinePhone));
                    SettingFragment.this.startActivity(intent);
                } else {
                    // For these three broker ids a dialog names the company and number first, and
                    // the confirm button places the call directly through callPhone.
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(resources.getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                    dialog.contentText = "欢迎拨打" + AppConfig.getCompanyName() + "客服热线 电话:" + SettingFragment.this.hotlinePhone;
                    dialog.setConfirmButton("拨打电话", new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            SettingFragment.this.callPhone(SettingFragment.this.hotlinePhone);
                        }
                    });
                    dialog.setCancelButton("取消", null);
                    dialog.showDialog(SettingFragment.this.getActivity());
                }
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_EarlyWarningSettings))) {
                Intent intent = new Intent(SettingFragment.this.getActivity(), MessageCenterList.class);
                Bundle bundle = new Bundle();
                // Type 1 opens the message center in its warning-settings mode; the my-message row
                // below uses type 2.
                bundle.putByte("type", (byte) 1);
                intent.putExtras(bundle);
                SettingFragment.this.startActivity(intent);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_OpenAccount))) {
                // The dispatcher builds the intent for the open-account action, and the fragment's
                // activity starts it.
                Intent intent = ActionDispatcher.dispatch(new ActionRequest(SettingFragment.this.getActivity(), null, ActionDispatcher.OPEN_ACCOUNT));
                SettingFragment.this.getActivity().startActivity(intent);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_MyMessage))) {
                Intent intent = new Intent(SettingFragment.this.getActivity(), MessageCenterList.class);
                Bundle bundle = new Bundle();
                bundle.putByte("type", (byte) 2);
                intent.putExtras(bundle);
                SettingFragment.this.startActivity(intent);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_BusinessOutlets))) {
                SettingFragment.this.openBusinessOutlets();
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_ChangeLook))) {
                // Tapping the look row flips between the two themes: the stored value is 1 for
                // white and 0 for black, matching what the theme checkbox writes.
                ConfigStore configStore = ConfigStore.getInstance();
                if (SettingFragment.this.currentTheme == ThemeColor.BLACK) {
                    AppConfig.getInstance().lookFace = ThemeColor.WHITE;
                    configStore.putInt("dzh_look_face", 1);
                    configStore.commit();
                    SettingFragment.this.currentTheme = ThemeColor.WHITE;
                } else {
                    AppConfig.getInstance().lookFace = ThemeColor.BLACK;
                    configStore.putInt("dzh_look_face", 0);
                    configStore.commit();
                    SettingFragment.this.currentTheme = ThemeColor.BLACK;
                }
                // Refresh, listener, applyTheme and status bar follow the same order as in
                // ThemeCheckedListener, so both paths leave the drawer in the same state.
                SettingFragment.this.refreshTheme();
                if (SettingFragment.this.themeListener != null) {
                    SettingFragment.this.themeListener.onThemeChanged();
                }
                SettingFragment.this.applyTheme(SettingFragment.this.currentTheme);
                if (SettingFragment.this.currentTheme == ThemeColor.BLACK) {
                    // The status bar takes the head background color of the new theme so it
                    // matches the drawer header.
                    StatusBarUtil.setStatusBarColor(SettingFragment.this.getActivity(), SettingFragment.this.getResources().getColor(R.color.theme_black_head_bg_color));
                } else {
                    StatusBarUtil.setStatusBarColor(SettingFragment.this.getActivity(), SettingFragment.this.getResources().getColor(R.color.theme_white_head_bg_color));
                }
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_SystemSetting))) {
                // The screen tells the drawer's listeners of its look and font changes.
                SystemSetingScreen.themeListener = SettingFragment.this.themeListener;
                SystemSetingScreen.fontListener = SettingFragment.this.fontListener;
                Intent intent = new Intent(SettingFragment.this.getActivity(), SystemSetingScreen.class);
                SettingFragment.this.startActivity(intent);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_CompanyProfile))) {
                BrowserLauncher.open(SettingFragment.this.getActivity(), resources.getString(R.string.CompanyProfileUrl), title);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_ImportantNotice))) {
                BrowserLauncher.open(SettingFragment.this.getActivity(), resources.getString(R.string.ImportantNoticeUrl), title);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_CommonProblem))) {
                BrowserLauncher.open(SettingFragment.this.getActivity(), resources.getString(R.string.CommonProblemUrl), title);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_RiskWarning))) {
                // Broker 8646 opens the risk page in the browser; all other brokers get the screen
                // that the disclaimer row also opens, with screenType 3.
                if (AppConfig.getBrokerId() == 8646) {
                    BrowserLauncher.open(SettingFragment.this.getActivity(), resources.getString(R.string.RiskWarningUrl), title);
                } else {
                    Intent intent = new Intent(SettingFragment.this.getActivity(), SettingThirdScreen.class);
                    intent.putExtra("screenType", 3);
                    SettingFragment.this.startActivity(intent);
                }
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_OnlineService))) {
                BrowserLauncher.open(SettingFragment.this.getActivity(), resources.getString(R.string.OnlineServiceUrl), title);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets))) {
                SettingFragment.this.openBusinessOutlets();
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_Disclaimer))) {
                Intent intent = new Intent(SettingFragment.this.getActivity(), SettingThirdScreen.class);
                intent.putExtra("screenType", 3);
                SettingFragment.this.startActivity(intent);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_OnlineBusinessHall))) {
                TradeData.openTradeScreen(SettingFragment.this.getActivity(), 1, null, 33);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_AccountManagement))) {
                ActionDispatcher.dispatch(new ActionRequest(SettingFragment.this.getActivity(), ActionDispatcher.PHONE_ACCOUNTS));
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_Shopping_Mall))) {
                BrowserLauncher.open(SettingFragment.this.getActivity(), "http://203.0.113.16:8081/mpay-trader/jsp/pay/product/index.jsp", "");
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_SuggesttionFeedback))) {
                // An empty feedback address opens nothing, though the drawer is still toggled
                // below.
                String feedbackUrl = AppSettings.getInstance().feedbackUrl;
                if (!TextUtils.isEmpty(feedbackUrl)) {
                    BrowserLauncher.open(SettingFragment.this.getActivity(), feedbackUrl, "");
                }
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                ConfigStore configStore = ConfigStore.getInstance();
                // The large-font row flips between normal and large: the stored value is 1 for
                // large and 0 for normal, matching what the font checkbox writes.
                if (SettingFragment.this.currentFontSize == FontSize.NORMAL) {
                    AppConfig.getInstance().typeFace = FontSize.LARGE;
                    configStore.putInt("dzh_type_face", 1);
                    configStore.commit();
                    SettingFragment.this.currentFontSize = FontSize.LARGE;
                } else {
                    AppConfig.getInstance().typeFace = FontSize.NORMAL;
                    configStore.putInt("dzh_type_face", 0);
                    configStore.commit();
                    SettingFragment.this.currentFontSize = FontSize.NORMAL;
                }
                SettingFragment.this.refreshFontSize();
                if (SettingFragment.this.fontListener != null) {
                    SettingFragment.this.fontListener.onFontChanged();
                }
                SettingFragment.this.applyFontSize(SettingFragment.this.currentFontSize);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_ShortWizard))) {
                // isOpen is the new state, the opposite of the current one; each direction logs
                // its own statistics code before the setting changes.
                boolean isOpen = !ShortWizardConfig.getInstance().isEnabled();
                if (isOpen) {
                    Functions.statisticsCount("", 20378);
                } else {
                    Functions.statisticsCount("", 20374);
                }
                ShortWizardConfig.getInstance().setEnabled(isOpen);
                // Pushes user data after the change so the new short-wizard setting is stored
                // along with it.
                UserDataStorageManager.getInstance().dataStoragePush();
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_CostPrice))) {
                // Only broker 8635 has a cost-price page; for any other broker this row only
                // toggles the drawer.
                if (AppConfig.getBrokerId() == 8635) {
                    BrowserLauncher.open(SettingFragment.this.getActivity(), "http://files.example/news/20200323/19.shtml", title);
                }
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_ContactUs))) {
                // The contact page address ends with the broker id and ".html", so each broker
                // gets its own page.
                String url = "https://news.example/wap/news/intro/qsxx/lxwm/" + AppConfig.getBrokerId() + ".html";
                BrowserLauncher.open(SettingFragment.this.getActivity(), url, title);
            } else if (title.equals(resources.getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
                String url = SettingFragment.this.getResources().getString(R.string.SystemSettingMenu_MoreEntrustWays_Url);
                BrowserLauncher.open(SettingFragment.this.getActivity(), url, title);
            }
            // Every row except the look toggle makes the main screen toggle its menu, so the
            // drawer stays in place while the look changes in front of the user.
            if (SettingFragment.this.getActivity() instanceof MainScreen
                    && !title.equals(resources.getString(R.string.DrawerSettingMenu_ChangeLook))) {
                ((MainScreen) SettingFragment.this.getActivity()).toggleMenu(1);
            }
        }
    }

    /**
     * The look checkbox reads checked as black and unchecked as white.
     */
    class ThemeCheckedListener implements CompoundButton.OnCheckedChangeListener {
        ThemeCheckedListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConfigStore configStore = ConfigStore.getInstance();
            // Only a user press changes the theme; getView's setChecked on a recycled row also
            // reaches the listener still attached from its last binding, and in that case
            // isPressed is false so the stored theme stays as it is.
            if (buttonView.isPressed()) {
                // Each branch also checks the current theme, so a press that already matches it
                // writes nothing.
                if (isChecked && SettingFragment.this.currentTheme == ThemeColor.WHITE) {
                    AppConfig.getInstance().lookFace = ThemeColor.BLACK;
                    configStore.putInt("dzh_look_face", 0);
                    configStore.commit();
                    SettingFragment.this.currentTheme = ThemeColor.BLACK;
                } else if (!isChecked && SettingFragment.this.currentTheme == ThemeColor.BLACK) {
                    AppConfig.getInstance().lookFace = ThemeColor.WHITE;
                    configStore.putInt("dzh_look_face", 1);
                    configStore.commit();
                    SettingFragment.this.currentTheme = ThemeColor.WHITE;
                }
            }
            // Runs on every callback, pressed or not, so the views and the listener are brought up
            // to date either way.
            SettingFragment.this.refreshTheme();
            if (SettingFragment.this.themeListener != null) {
                SettingFragment.this.themeListener.onThemeChanged();
            }
            SettingFragment.this.applyTheme(SettingFragment.this.currentTheme);
            if (SettingFragment.this.currentTheme == ThemeColor.BLACK) {
                StatusBarUtil.setStatusBarColor(SettingFragment.this.getActivity(), SettingFragment.this.getResources().getColor(R.color.theme_black_head_bg_color));
            } else {
                StatusBarUtil.setStatusBarColor(SettingFragment.this.getActivity(), SettingFragment.this.getResources().getColor(R.color.theme_white_head_bg_color));
            }
        }
    }

    /**
     * The font checkbox reads checked as large and unchecked as normal, with the same pressed
     * guard as the theme checkbox.
     */
    class FontCheckedListener implements CompoundButton.OnCheckedChangeListener {
        FontCheckedListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConfigStore configStore = ConfigStore.getInstance();
            if (buttonView.isPressed()) {
                if (isChecked && SettingFragment.this.currentFontSize == FontSize.NORMAL) {
                    AppConfig.getInstance().typeFace = FontSize.LARGE;
                    configStore.putInt("dzh_type_face", 1);
                    configStore.commit();
                    SettingFragment.this.currentFontSize = FontSize.LARGE;
                } else if (!isChecked && SettingFragment.this.currentFontSize == FontSize.LARGE) {
                    AppConfig.getInstance().typeFace = FontSize.NORMAL;
                    configStore.putInt("dzh_type_face", 0);
                    configStore.commit();
                    SettingFragment.this.currentFontSize = FontSize.NORMAL;
                }
            }
            // Refresh, listener and applyFontSize run on every callback, even when no size was
            // written.
            SettingFragment.this.refreshFontSize();
            if (SettingFragment.this.fontListener != null) {
                SettingFragment.this.fontListener.onFontChanged();
            }
            SettingFragment.this.applyFontSize(SettingFragment.this.currentFontSize);
        }
    }

    class ShortWizardCheckedListener implements CompoundButton.OnCheckedChangeListener {
        ShortWizardCheckedListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a user press writes the setting and pushes user data; programmatic setChecked
            // from getView skips both.
            if (buttonView.isPressed()) {
                boolean isOpen = ShortWizardConfig.getInstance().isEnabled();
                // Writes only when the checkbox differs from the stored state, so repeated
                // callbacks with the same value are no-ops.
                if (isChecked && !isOpen) {
                    ShortWizardConfig.getInstance().setEnabled(true);
                } else if (!isChecked && isOpen) {
                    ShortWizardConfig.getInstance().setEnabled(false);
                }
                UserDataStorageManager.getInstance().dataStoragePush();
            }
            if (SettingFragment.this.shortWizardListener != null) {
                SettingFragment.this.shortWizardListener.onShortWizardChanged();
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    final class ViewHolder {
        TextView title;
        ImageView icon;
        ImageView arrow;
        CheckBox checkBox;
        View divider;
    }

    /**
     * Serves the menu titles by position; the count and items always come from getMenuItems, so
     * the list matches the string array.
     */
    final class MenuAdapter extends BaseAdapter {
        MenuAdapter() {
        }

        @Override
        public final int getCount() {
            return SettingFragment.this.getMenuItems().length;
        }

        @Override
        public final Object getItem(int position) {
            return SettingFragment.this.getMenuItems()[position];
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id since the menu is a fixed array.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a new row only when the list has none to recycle; a recycled row brings its
            // holder back from the tag.
            if (convertView == null) {
                convertView = SettingFragment.this.inflater.inflate(R.layout.homemenu_func_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.divider = convertView.findViewById(R.id.deliver3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(SettingFragment.this.getMenuItems()[position]);
            viewHolder.icon.setImageResource(SettingFragment.this.getMenuIcon(position));
            // The arrow is hidden on every row (8 is View.GONE).
            viewHolder.arrow.setVisibility(8);
            // Text and divider colors are packed ARGB ints; a theme value other than the two cases
            // leaves whatever a recycled row last had.
            switch (SettingFragment.this.currentTheme) {
                case BLACK:
                    // The background selector is set along with the colors so a recycled row from
                    // the other theme does not keep its old background.
                    viewHolder.divider.setBackgroundColor(-14404792);
                    viewHolder.title.setTextColor(-6776936);
                    convertView.setBackgroundResource(R.drawable.left_selector_black);
                    break;
                case WHITE:
                    viewHolder.divider.setBackgroundColor(-13347456);
                    viewHolder.title.setTextColor(-13421773);
                    convertView.setBackgroundResource(R.drawable.bg_white);
                    break;
                default:
                    break;
            }
            // Only the look, large-font and short-wizard rows show a checkbox (0 is View.VISIBLE);
            // all others hide it.
            if (SettingFragment.this.getMenuItems()[position].equals(SettingFragment.this.getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
                viewHolder.checkBox.setVisibility(0);
                // The checked state is set before the new listener is attached, so the row's
                // earlier listener is the one that receives this change.
                if (AppConfig.getInstance().lookFace == ThemeColor.BLACK) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                // A new listener is attached on each bind, replacing the one left on the recycled
                // checkbox.
                viewHolder.checkBox.setOnCheckedChangeListener(new ThemeCheckedListener());
            } else if (SettingFragment.this.getMenuItems()[position].equals(SettingFragment.this.getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                viewHolder.checkBox.setVisibility(0);
                if (AppConfig.getInstance().typeFace == FontSize.NORMAL) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
                viewHolder.checkBox.setOnCheckedChangeListener(new FontCheckedListener());
            } else if (SettingFragment.this.getMenuItems()[position].equals(SettingFragment.this.getResources().getString(R.string.DrawerSettingMenu_ShortWizard))) {
                viewHolder.checkBox.setVisibility(0);
                if (ShortWizardConfig.getInstance().isEnabled()) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.checkBox.setOnCheckedChangeListener(new ShortWizardCheckedListener());
            } else {
                viewHolder.checkBox.setVisibility(8);
            }
            // Returned with its tag holding the holder, so the next recycle of this view can reuse
            // it.
            return convertView;
        }
    }

    /**
     * Handles taps on either title layout by toggling the main screen's menu 300 ms later.
     */
    @Override
    public void onClick(View v) {
        // The Handler binds to the calling thread's looper, which for a click is the main thread,
        // so toggleMenu runs there after the delay.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((MainScreen) SettingFragment.this.getActivity()).toggleMenu(1);
            }
        }.sendMessageDelayed(Message.obtain(), 300);
    }

    /**
     * Inflates the drawer, wires the title layouts and list, and fills the version and phone text
     * before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for the adapter, which inflates its rows with it.
        this.inflater = inflater;
        this.rootView = inflater.inflate(R.layout.home_menu, null);
        this.titleImage = (ImageView) this.rootView.findViewById(R.id.imgText);
        this.versionText = (TextView) this.rootView.findViewById(R.id.tv_version);
        this.versionTextAlt = (TextView) this.rootView.findViewById(R.id.tv_version1);
        this.menuList = (ListView) this.rootView.findViewById(R.id.listview_func);
        this.phoneText = (TextView) this.rootView.findViewById(R.id.tv_phone);
        this.phoneTextAlt = (TextView) this.rootView.findViewById(R.id.tv_phone1);
        this.divider1 = this.rootView.findViewById(R.id.deliver1);
        this.divider2 = this.rootView.findViewById(R.id.deliver2);
        this.titleLayout = (LinearLayout) this.rootView.findViewById(R.id.layTitle);
        this.titleLayoutAlt = (LinearLayout) this.rootView.findViewById(R.id.layTitle1);
        this.titleLayout.setOnClickListener(this);
        this.titleLayoutAlt.setOnClickListener(this);
        // Broker 8624 uses the alternate title layout; updatePhoneNumber writes to that layout's
        // phone text for the same broker.
        if (AppConfig.getBrokerId() == 8624) {
            this.titleLayout.setVisibility(8);
            this.titleLayoutAlt.setVisibility(0);
        } else {
            this.titleLayout.setVisibility(0);
            this.titleLayoutAlt.setVisibility(8);
        }
        // Reset each time the view is built, so nothing carries over from an earlier view.
        this.pendingIndex = -1;
        // Both version texts are filled, though only one title layout is visible, so either layout
        // is ready.
        this.versionText.setText("V" + AppConfig.getInstance().getVersion());
        this.versionTextAlt.setText("V" + AppConfig.getInstance().getVersion());
        this.menuAdapter = new MenuAdapter();
        // The rows draw their own divider, so the list's divider is removed.
        this.menuList.setDivider(null);
        this.menuList.setSelector(R.drawable.main_left_item_bg_white);
        this.menuList.setAdapter(this.menuAdapter);
        this.menuList.setOnItemClickListener(new MenuItemClickListener());
        // Called after all views are found, since it writes into the phone text views.
        updatePhoneNumber();
        return this.rootView;
    }

    /** Shows the bound account's phone number in masked form. */
    @Override
    public final void updatePhoneNumber() {
        // Only brokers 8646 and 8624 show a phone number; for any other broker both phone texts
        // are left as inflated.
        if (AppConfig.getBrokerId() == 8646 || AppConfig.getBrokerId() == 8624) {
            if (AppConfig.getBrokerId() == 8624) {
                // Shows the number only when the account has a non-empty first field; otherwise
                // the text is made invisible (4 is View.INVISIBLE), which keeps its layout space.
                if (this.phoneTextAlt != null && AccountInfo.accountFields != null && AccountInfo.accountFields.length > 0 && !TextUtils.isEmpty(AccountInfo.accountFields[0])) {
                    String phone = AccountInfo.accountFields[0];
                    // Keeps the first three and last four characters around four stars, so
                    // "12345678901" becomes "123****8901"; the value needs at least four
                    // characters for the last substring.
                    phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
                    this.phoneTextAlt.setText("手机号  " + phone);
                    this.phoneTextAlt.setVisibility(0);
                } else {
                    this.phoneTextAlt.setVisibility(4);
                }
            } else if (this.phoneText != null && AccountInfo.accountFields != null && AccountInfo.accountFields.length > 0 && !TextUtils.isEmpty(AccountInfo.accountFields[0])) {
                String phone = AccountInfo.accountFields[0];
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
                this.phoneText.setText("手机号  " + phone);
                this.phoneText.setVisibility(0);
            } else {
                this.phoneText.setVisibility(4);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onStatusChanged(byte status) {
    }

    @Override
    public final void onConnected() {
    }

    /**
     * Finishes the hotline lookup started by requestHotline; responses to any other request are
     * ignored.
     */
    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        if (request == this.phoneRequest) {
            // A null response returns quietly, leaving hotlinePhone null so the next hotline tap
            // asks again.
            BinaryResponse binaryResponse = (BinaryResponse) response;
            if (binaryResponse == null) {
                return;
            }
            try {
                // The body is read as UTF-8 JSON of the form [{"phone":["number", ...]}], and the
                // first number of the first object is taken.
                String json = new String(binaryResponse.data, "UTF-8");
                // hotlinePhone is set only when the whole chain succeeds; a parse error leaves it
                // null and the next tap sends a new request.
                this.hotlinePhone = new JSONArray(json).getJSONObject(0).getJSONArray("phone").getString(0);
                // Same broker choice as in the click handler: these three brokers get the confirm
                // dialog, all others go straight to the dialer.
                if (AppConfig.getBrokerId() != 8647 && AppConfig.getBrokerId() != 8680
                        && AppConfig.getBrokerId() != 8627) {
                    startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.hotlinePhone)));
                    return;
                }
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                dialog.contentText = "欢迎拨打" + AppConfig.getCompanyName() + "客服热线 电话:" + this.hotlinePhone;
                dialog.setConfirmButton("拨打电话", new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        SettingFragment.this.callPhone(SettingFragment.this.hotlinePhone);
                    }
                });
                dialog.setCancelButton("取消", null);
                dialog.showDialog(getActivity());
            } catch (UnsupportedEncodingException e) {
                // Encoding or parse failures are only logged, so the user sees nothing happen on
                // that tap.
                Functions.logError();
            } catch (JSONException e2) {
                Functions.logError();
            }
        }
    }

    /**
     * Reads the menu titles from resources once and reuses them, so the adapter, click handler and
     * icon table all see the same array.
     */
    private String[] getMenuItems() {
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.DrawerSettingMenu);
        }
        return this.menuItems;
    }

    /**
     * Recolors the header, background, dividers and version text for the given theme, then forces
     * the icons and rows to rebind.
     */
    @Override
    public final void applyTheme(ThemeColor theme) {
        switch (theme) {
            case BLACK:
                this.titleLayout.setBackgroundResource(R.drawable.menu_bg_black);
                this.titleLayoutAlt.setBackgroundResource(R.drawable.menu_bg_black);
                this.rootView.setBackgroundColor(-15064016);
                this.titleImage.setImageResource(R.drawable.left_menu_black);
                this.menuList.setSelector(R.drawable.main_left_item_bg_white);
                this.divider1.setBackgroundResource(R.color.theme_black_main_screen_left_deliver1);
                this.divider2.setBackgroundResource(R.color.theme_black_main_screen_left_deliver2);
                this.versionText.setTextColor(Color.parseColor("#a4a4a4"));
                this.versionTextAlt.setTextColor(Color.parseColor("#a4a4a4"));
                // Dropping the icon table makes getMenuIcon rebuild it with the icon set for the
                // new theme when notifyDataSetChanged re-binds each row.
                this.menuIcons = null;
                this.menuAdapter.notifyDataSetChanged();
                return;
            case WHITE:
                this.titleLayout.setBackgroundResource(R.drawable.menu_bg);
                this.titleLayoutAlt.setBackgroundResource(R.drawable.menu_bg);
                // The white theme reads its background color from resources while the black theme
                // uses a packed ARGB int.
                this.rootView.setBackgroundColor(getResources().getColor(R.color.white));
                this.titleImage.setImageResource(R.drawable.left_menu_white);
                this.menuList.setSelector(R.drawable.main_left_item_bg_white);
                this.divider1.setBackgroundResource(R.color.theme_white_main_screen_left_deliver1);
                this.divider2.setBackgroundResource(R.color.theme_white_main_screen_left_deliver2);
                // The version text is light in both themes, so it stays readable on either header
                // background.
                this.versionText.setTextColor(Color.parseColor("#f9f9f9"));
                this.versionTextAlt.setTextColor(Color.parseColor("#f9f9f9"));
                this.menuIcons = null;
                this.menuAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Each of the four lifecycle hooks calls checkPendingIndex, so a pending index is handled by
     * whichever call first finds the fragment visible and resumed.
     */
    @Override
    public final void onActivate() {
        super.onActivate();
        checkPendingIndex();
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        checkPendingIndex();
    }

    /**
     * The index is cleared before resetState, so a later lifecycle call cannot run the reset a
     * second time for the same index.
     */
    public final void checkPendingIndex() {
        if (getUserVisibleHint() && isResumed() && this.pendingIndex >= 0) {
            this.pendingIndex = -1;
            DzhApplication.resetState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPendingIndex();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkPendingIndex();
    }

    @Override
    public void handleTimeout(BaseRequest request) {
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
    }

    /**
     * The request is stored so handleResponse can match it, and the listener is registered before
     * sending so the response reaches this fragment.
     */
    private void requestHotline(String url) {
        this.phoneRequest = new PhoneNumberRequest();
        this.phoneRequest.url = url;
        registRequestListener(this.phoneRequest);
        sendRequest(this.phoneRequest);
    }

    /** Builds the menu icon table for the current theme on first use. */
    private int getMenuIcon(int position) {
        // The table is rebuilt only when null: on first use and after applyTheme clears it.
        if (this.menuIcons == null) {
            // Called for its side effect of loading menuItems, which the loop below reads
            // directly.
            getMenuItems();
            this.menuIcons = new int[this.menuItems.length];
            // Only the white theme uses the white icons; black and a null theme both fall to the
            // other set.
            if (this.currentTheme != null && this.currentTheme == ThemeColor.WHITE) {
                // Each title is compared with each menu string in turn; a title with no match
                // keeps 0, the Java default for a new int array.
                for (int i = 0; i < this.menuItems.length; i++) {
                    if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline))) {
                        this.menuIcons[i] = R.drawable.kfrx_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings))) {
                        this.menuIcons[i] = R.drawable.yjsz_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_MyMessage))) {
                        this.menuIcons[i] = R.drawable.wdxx_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets))) {
                        this.menuIcons[i] = R.drawable.yywd_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_SystemSetting))) {
                        this.menuIcons[i] = R.drawable.xtsz_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
                        this.menuIcons[i] = R.drawable.hf_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_OpenAccount))) {
                        this.menuIcons[i] = R.drawable.open_account_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineService))) {
                        this.menuIcons[i] = R.drawable.zxkf_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile))) {
                        this.menuIcons[i] = R.drawable.ow_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets))) {
                        this.menuIcons[i] = R.drawable.fjyyb_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice))) {
                        this.menuIcons[i] = R.drawable.zygg_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CommonProblem))) {
                        this.menuIcons[i] = R.drawable.cjwt_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_RiskWarning))) {
                        this.menuIcons[i] = R.drawable.fxts_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_Disclaimer))) {
                        this.menuIcons[i] = R.drawable.mzsm_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall))) {
                        this.menuIcons[i] = R.drawable.wt_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_AccountManagement))) {
                        this.menuIcons[i] = R.drawable.am_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall))) {
                        this.menuIcons[i] = R.drawable.sc_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback))) {
                        this.menuIcons[i] = R.drawable.yjfk_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                        this.menuIcons[i] = R.drawable.dazi_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))) {
                        this.menuIcons[i] = R.drawable.dxjl_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CostPrice))) {
                        this.menuIcons[i] = R.drawable.costprice_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ContactUs))) {
                        this.menuIcons[i] = R.drawable.contact_us_white;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
                        this.menuIcons[i] = R.drawable.more_wt_way_white;
                    }
                }
            } else {
                for (int i = 0; i < this.menuItems.length; i++) {
                    if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline))) {
                        this.menuIcons[i] = R.drawable.kfrx;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings))) {
                        this.menuIcons[i] = R.drawable.yjsz;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_MyMessage))) {
                        this.menuIcons[i] = R.drawable.wdxx;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets))) {
                        this.menuIcons[i] = R.drawable.yywd;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_SystemSetting))) {
                        this.menuIcons[i] = R.drawable.xtsz;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
                        this.menuIcons[i] = R.drawable.hf;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_OpenAccount))) {
                        this.menuIcons[i] = R.drawable.open_account;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineService))) {
                        this.menuIcons[i] = R.drawable.zxkf;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile))) {
                        this.menuIcons[i] = R.drawable.ow_black;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets))) {
                        this.menuIcons[i] = R.drawable.fjyyb;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice))) {
                        this.menuIcons[i] = R.drawable.zygg;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CommonProblem))) {
                        this.menuIcons[i] = R.drawable.cjwt;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_RiskWarning))) {
                        this.menuIcons[i] = R.drawable.fxts;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_Disclaimer))) {
                        this.menuIcons[i] = R.drawable.mzsm;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall))) {
                        this.menuIcons[i] = R.drawable.wt;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_AccountManagement))) {
                        this.menuIcons[i] = R.drawable.am;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall))) {
                        this.menuIcons[i] = R.drawable.sc;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback))) {
                        this.menuIcons[i] = R.drawable.yjfk_black;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                        this.menuIcons[i] = R.drawable.dazi_black;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))) {
                        this.menuIcons[i] = R.drawable.dxjl_black;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_CostPrice))) {
                        this.menuIcons[i] = R.drawable.costprice_black;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_ContactUs))) {
                        this.menuIcons[i] = R.drawable.contact_us;
                    } else if (this.menuItems[i].equals(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
                        this.menuIcons[i] = R.drawable.more_wt_way;
                    }
                }
            }
        }
        // Positions outside the table fall back to the app icon, so a list longer than the table
        // still gets an icon.
        if (position < 0 || position >= this.menuIcons.length) {
            return R.drawable.icon;
        }
        return this.menuIcons[position];
    }

    /**
     * Asks for phone permission and places the call through ACTION_CALL, which needs that
     * permission, only once it is granted.
     */
    private void callPhone(String number) {
        // Copied into a final local so the anonymous callback can capture it.
        final String phoneNumber = number;
        // Stored in the inherited permissionHelper field so the denied callback can reach the same
        // helper to show its tip.
        this.permissionHelper = new PermissionHelper(this, new String[]{"android.permission.CALL_PHONE"}, new PermissionHelper.PermissionCallback() {
            @Override
            public final void onGranted(boolean alreadyGranted, int requestCode) {
                SettingFragment.this.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber)));
            }

            @Override
            public final void onDenied(List<String> permissionName) {
                // The true flag is passed to showDeniedTip along with the denied permission names.
                SettingFragment.this.permissionHelper.showDeniedTip(permissionName, true);
            }
        });
        this.permissionHelper.request();
    }

    /**
     * Opens the business outlets view; which path is taken depends only on the broker id.
     */
    private void openBusinessOutlets() {
        // Brokers other than 8661 and 8635 go through the outlets action, which first needs coarse
        // and fine location permission.
        if (AppConfig.getBrokerId() != 8661 && AppConfig.getBrokerId() != 8635) {
            this.permissionHelper = new PermissionHelper(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, new PermissionHelper.PermissionCallback() {
                @Override
                public final void onGranted(boolean alreadyGranted, int requestCode) {
                    // The action is dispatched only after both location permissions are granted.
                    ActionDispatcher.dispatch(new ActionRequest(SettingFragment.this.getActivity(), ActionDispatcher.OUTLETS));
                }

                @Override
                public final void onDenied(List<String> permissionName) {
                    SettingFragment.this.permissionHelper.showDeniedTip(permissionName, true);
                }
            });
            this.permissionHelper.request();
            return;
        }
        // Brokers 8661 and 8635 open the outlets web page instead, with the business-outlets menu
        // title, and no permission is asked.
        BrowserLauncher.open(getActivity(), getResources().getString(R.string.BusinessOutletsUrl), getActivity().getString(R.string.DrawerSettingMenu_BusinessOutlets));
    }
}
