/*
 * Runs the trade login form. init connects the drop-downs, the account list, the toggles and the
 * buttons to listener objects that call back into this activity. It also starts loading the branch
 * list and shows the notice until it has been read. The mode drop-down sets accountType, which
 * filters the saved rows of AccountInfo.accounts by their first column. handleLoginClick checks
 * the form and sends the trade request only after LoginManager's own login succeeds.
 * handleResponse acts only on that request: on success it hands the reply to TradeData, saves the
 * account, clears needRelogin and moves on to the next screen.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.app.AppContext;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.delegate.helper.AuthTypes;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.task.RequestTask;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionLoader;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView2;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trade login: mode (ordinary or credit), account kind, account with the saved accounts,
 * password, the way of authentication, the branch, stay-online time and account masking. The
 * reply's token and holder accounts start the trade session.
 */
public class TradeLogin extends BaseActivity {
    /** The login's function code and its fields. */
    public static final String LOGIN = "12000";
    static final String KIND = "1016";
    static final String ACCOUNT = "1017";
    static final String PASSWORD = "1018";
    static final String BRANCH = "1012";
    static final String MODE = "1013";
    static final String AUTH_TYPE = "1014";
    static final String AUTH_INPUT = "1015";
    /**
     * The stay-online times offered, in minutes; onlineLabel shows 1440 and 10080 in whole days, 1
     * and 7.
     */
    private static final int[] ONLINE_CHOICES = {30, 60, 1440, 10080};

    /** Set when the session ended and the next trade needs a new login. */
    public static boolean needRelogin;

    DropDownEditTextView2 accountView;
    DropDownEditTextView modeDropDown;
    DropDownEditTextView typeDropDown;
    DropDownEditTextView authDropDown;
    List<String> modeNames;
    String[] typeIds;
    String[] typeNames;
    /**
     * Id of the chosen account kind, taken from typeIds at the index of the shown name; it is sent
     * as KIND and stored in the saved row.
     */
    String typeId;
    /**
     * 0 for ordinary or 1 for credit, from getEntrustMode. It is compared as text with the first
     * column of each saved row and sent as MODE.
     */
    int accountType;
    EditText passwordInput;
    EditText authInput;
    TextView verifyCodeText;
    /**
     * handleLoginClick compares the typed authentication input with the decimal text of this
     * number when the verification-code type is chosen.
     */
    int verifyCode;
    TextView agreementLink;
    TextView branchText;
    /**
     * Empty until the branch picker returns a branch in onActivityResult; the login is refused
     * while this is empty and the branch text is clickable.
     */
    String branchId = "";
    String branchName = "";
    Regions regions;
    /**
     * 0 means no time has been chosen; updateOnlineTime then shows empty text.
     */
    int onlineMinutes;
    ImageView onlineCheckImage;
    TextView onlineTimeText;
    View onlineTimeLayout;
    boolean protectAccount;
    ImageView protectAccountImage;
    /**
     * Read from the opening intent's "gotoFlag" extra. The value "login_deal_close" sends a
     * successful login to TradeData.handleDealClose instead of the trade main screen.
     */
    String gotoFlag;
    /**
     * The last login request sent; handleResponse ignores every other request.
     */
    private TradeRequest loginRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_login);
        AccountInfo.getInstance();
        if (getIntent().getExtras() != null) {
            gotoFlag = getIntent().getExtras().getString("gotoFlag");
        }
        modeDropDown = (DropDownEditTextView) findViewById(R.id.mode_dropdown);
        typeDropDown = (DropDownEditTextView) findViewById(R.id.type_dropdown);
        authDropDown = (DropDownEditTextView) findViewById(R.id.auth_dropdown);
        accountView = (DropDownEditTextView2) findViewById(R.id.account_view);
        passwordInput = (EditText) findViewById(R.id.password);
        authInput = (EditText) findViewById(R.id.auth_input);
        verifyCodeText = (TextView) findViewById(R.id.verify_code);
        agreementLink = (TextView) findViewById(R.id.agreement_link);
        branchText = (TextView) findViewById(R.id.branch_text);
        onlineCheckImage = (ImageView) findViewById(R.id.online_check);
        onlineTimeText = (TextView) findViewById(R.id.online_time);
        onlineTimeLayout = findViewById(R.id.online_time_layout);
        protectAccountImage = (ImageView) findViewById(R.id.protect_account);

        modeNames = Arrays.asList(getResources().getStringArray(R.array.trade_mode_names));
        typeIds = getResources().getStringArray(R.array.account_kind_ids);
        typeNames = getResources().getStringArray(R.array.account_kind_names);
        // A single AccountSelectListener, kept so that a mode change can run the same check on the
        // account already typed.
        final AccountSelectListener accountCheck = new AccountSelectListener(this);
        modeDropDown.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String name, int pos) {
                accountType = getEntrustMode(name);
                refreshAccounts();
                // the account typed so far stays only if it is a saved account of the new mode
                accountCheck.onItemChange(accountView.getmRealContent(), pos);
            }
        });
        modeDropDown.setData(modeNames, 0, false);
        typeDropDown.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String name, int pos) {
                selectType(name);
            }
        });
        typeDropDown.setData(Arrays.asList(typeNames), 0, false);
        // Sets typeId and the account hint for the first kind directly at start.
        selectType(typeNames[0]);
        authDropDown.setOnItemChangeListener(new EntrustTypeChangeListener(this));
        authDropDown.setData(Arrays.asList(AuthTypes.getNames()), 0, true);

        accountView.setOnItemSelectListener(new ItemSelectListener(this));
        accountView.setOnItemDeleteListener(new DeleteAccountListener(this));
        // The masking choice is kept in shared preferences under IS_PROTECT_ACCOUNT, off by
        // default, and the same value drives both the account view and the toggle's image.
        protectAccount = SharedPrefs.getInstance(this).getBoolean("IS_PROTECT_ACCOUNT", false);
        accountView.setHiddenPartContentFlag(protectAccount);
        protectAccountImage.setImageResource(protectAccount ? R.drawable.trade_online_selected : R.drawable.trade_online_not_selected);
        protectAccountImage.setOnClickListener(new ProtectAccountToggleListener(this));
        // Fills the account list for mode 0, since accountType starts at 0.
        refreshAccounts();

        passwordInput.setOnEditorActionListener(new EditorActionListener(this));
        agreementLink.setOnClickListener(new ProtocolClickListener(this));
        branchText.setOnClickListener(new RegionClickListener(this));
        onlineCheckImage.setOnClickListener(new OnlineToggleListener(this));
        onlineTimeLayout.setOnClickListener(new OnlineConfirmListener(this));
        ((Button) findViewById(R.id.btn_login)).setOnClickListener(new LoginClickListener(this));
        // The same listener object serves both find buttons.
        FindButtonClickListener findListener = new FindButtonClickListener(this);
        findViewById(R.id.btnFindAccount).setOnClickListener(findListener);
        findViewById(R.id.btnFindPsw).setOnClickListener(findListener);

        // Loads the branch list in the background; RegionCallback receives the task as well as
        // this activity.
        RequestTask task = RequestTask.create(new RegionLoader());
        task.subscribe(new RegionCallback(this, task));
        // The notice appears on every opening while the HAS_READ preference is false, which is its
        // default.
        if (!SharedPrefs.getInstance(this).getBoolean("HAS_READ", false)) {
            BaseDialog notice = new BaseDialog();
            notice.setTitle(getString(R.string.trade_notice_title));
            notice.contentText = getString(R.string.trade_notice);
            notice.setConfirmButton(getString(R.string.confirm), new ReadConfirmListener(this));
            notice.showDialog(this);
        }
    }

    /** 1 for the credit (margin) mode, 0 for the ordinary one. */
    public static int getEntrustMode(String modeName) {
        // Only the exact credit-trading name gives 1; any other name, null included, gives 0
        // because equals is called on the literal.
        return "信用交易".equals(modeName) ? 1 : 0;
    }

    /** Whether a saved account of the current mode has this number. */
    boolean containsAccount(String account) {
        // Each saved row is {mode, branchId, account, typeId, branchName}, as remember writes it.
        // The mode is matched as text, so accountType 1 matches "1".
        for (String[] row : AccountInfo.accounts) {
            if (row[2].equals(account) && row[0].equals("" + accountType)) {
                return true;
            }
        }
        return false;
    }

    /** Clears what belongs to the account typed before: password and authentication input. */
    void refreshViews() {
        passwordInput.setText("");
        authInput.setText("");
    }

    /**
     * Removes every saved row with this number in any mode and saves the list. It clears the
     * account view if it showed this number, then rebuilds the list for the current mode.
     */
    void deleteAccount(String account) {
        List<String[]> kept = new ArrayList<>();
        for (String[] row : AccountInfo.accounts) {
            if (!row[2].equals(account)) {
                kept.add(row);
            }
        }
        AccountInfo.accounts = kept.toArray(new String[0][]);
        AccountInfo.getInstance().sendCommand(AccountInfo.SAVE);
        if (accountView.getmRealContent().equals(account)) {
            accountView.reset();
        }
        refreshAccounts();
    }

    /** The saved accounts of the current mode, for the account list. */
    private void refreshAccounts() {
        List<String> names = new ArrayList<>();
        for (String[] row : AccountInfo.accounts) {
            // A number saved more than once in a mode is listed once, in the order of the saved
            // list.
            if (row[0].equals("" + accountType) && !names.contains(row[2])) {
                names.add(row[2]);
            }
        }
        accountView.setItems(names);
    }

    void selectType(String name) {
        // An unknown name gives -1, which Math.max turns into the first kind.
        int index = Arrays.asList(typeNames).indexOf(name);
        typeId = typeIds[Math.max(index, 0)];
        accountView.getMEditText().setHint("请输入" + name);
    }

    /** Opens the choice of stay-online times, starting from the current one. */
    void chooseOnlineTime(int minutes) {
        String[] labels = new String[ONLINE_CHOICES.length];
        // Stays -1, so no item is checked, when the current time is not one of the choices, for
        // example 0 before any choice.
        int checked = -1;
        for (int i = 0; i < ONLINE_CHOICES.length; i++) {
            labels[i] = onlineLabel(ONLINE_CHOICES[i]);
            if (ONLINE_CHOICES[i] == minutes) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this).setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onlineMinutes = ONLINE_CHOICES[which];
                updateOnlineTime();
                applyOnlineTime();
                dialog.dismiss();
            }
        }).show();
    }

    private static String onlineLabel(int minutes) {
        // Whole days from 1440 minutes up, for example 10080 / 24 / 60 = 7 days. Integer division
        // drops any remainder, and shorter times are shown in minutes.
        return minutes >= 1440 ? minutes / 24 / 60 + "天" : minutes + "分钟";
    }

    void updateOnlineTime() {
        onlineTimeText.setText(onlineMinutes == 0 ? "" : onlineLabel(onlineMinutes));
    }

    /** Keeps the chosen stay-online time for the session the login opens. */
    void applyOnlineTime() {
        // Stored as text under ONLINE_MINUTES.
        SharedPrefs.getInstance(this).putString("ONLINE_MINUTES", String.valueOf(onlineMinutes));
    }

    void refreshBranch() {
        // Keeps the previous text when no branch name is known.
        if (!TextUtils.isEmpty(branchName)) {
            branchText.setText(branchName);
        }
    }

    /** Tells the user what could not be loaded: 1 is the branch list. */
    void handleFailure(int what) {
        if (what == 1) {
            showShortToast("读取营业部列表失败，请检查网络！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the branch picker. A cancel or missing data keeps the previous branch;
        // a pick also updates AppContext.selectedBranchId for other screens.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            branchId = data.getStringExtra("branchId");
            branchName = data.getStringExtra("branchName");
            AppContext.getInstance().selectedBranchId = branchId;
            refreshBranch();
        }
    }

    /** Checks the form and sends the login. */
    void handleLoginClick() {
        final String account = accountView.getmRealContent().trim();
        final String password = passwordInput.getText().toString();
        if (account.isEmpty() || password.isEmpty()) {
            showShortToast("账号和密码都必须填写。");
            return;
        }
        // A branch is required only while the branch text is clickable.
        if (branchText.isClickable() && TextUtils.isEmpty(branchId)) {
            showShortToast("请选择营业部");
            return;
        }
        // No selection (-1) counts as the first authentication type.
        String authId = AuthTypes.getIds()[Math.max(authDropDown.getSelectedItemPosition(), 0)];
        final String auth = authInput.getText().toString();
        // With the verification-code type, the input must equal verifyCode exactly, for example
        // 4721 needs "4721". The authentication password type only needs non-empty input.
        if (authId.equals(getString(R.string.YZM_ID)) && !auth.equals(String.valueOf(verifyCode))) {
            showShortToast("验证码错误");
            return;
        }
        if (authId.equals(getString(R.string.RZKL_ID)) && auth.isEmpty()) {
            showShortToast("请输入认证口令");
            return;
        }
        final String authType = authId;
        // The loading dialog stays up until a response, a timeout, a network error or a failed app
        // login dismisses it.
        getLoadingDialog().show();
        LoginManager.getInstance().login(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                RequestBuilder builder = TradeData.createRequest(LOGIN).put(KIND, typeId).put(ACCOUNT, account)
                        .put(PASSWORD, password).put(BRANCH, branchId).put(MODE, accountType)
                        .put(AUTH_TYPE, authType).put(AUTH_INPUT, auth);
                loginRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
                // The account goes into the request tag, so handleResponse saves the number that
                // was sent and not what the field holds now.
                loginRequest.tag = account;
                registRequestListener(loginRequest);
                sendRequest(loginRequest);
            }

            @Override
            public void onLoginFailed() {
                getLoadingDialog().dismiss();
            }
        }, false);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // Replies to any other request, an earlier login included, return here and leave the
        // loading dialog as it is.
        if (request != loginRequest) {
            return;
        }
        getLoadingDialog().dismiss();
        RequestPacket packet = ((TradeResponse) response).packet;
        if (!RequestPacket.isValid(packet, this)) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        // A refusal shows the server's error text and keeps the form filled for another try.
        if (!reply.isSuccess()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getString(R.string.warn));
            dialog.contentText = reply.getField(RequestBuilder.ERROR_TEXT);
            dialog.setConfirmButton(getString(R.string.confirm), null);
            dialog.showDialog(this);
            return;
        }
        String account = (String) request.getTag();
        TradeData.onLogin(account, accountType, reply);
        remember(account);
        // Holds the kind id, the account and the branch id of this session, in that order.
        LoginManager.getInstance().loginInfo = new String[]{typeId, account, branchId};
        needRelogin = false;
        TradeLoginInfoScreen.noticesDue = true;
        // A pending bundle is only cleared before the screen closes. Otherwise gotoFlag chooses
        // between the deal-close handling and the trade main screen.
        if (AppContext.getInstance().pendingBundle != null) {
            AppContext.getInstance().pendingBundle = null;
        } else if ("login_deal_close".equals(gotoFlag)) {
            TradeData.handleDealClose(0);
        } else {
            TradeData.openTradeScreen(this, TradeData.TRADE_MAIN);
        }
        finish();
    }

    /** Saves the account to the saved-account list (once per mode and number). */
    private void remember(String account) {
        // An account already saved for this mode is not added twice; the same number in the other
        // mode gets its own row.
        if (containsAccount(account)) {
            return;
        }
        List<String[]> rows = new ArrayList<>(Arrays.asList(AccountInfo.accounts));
        rows.add(new String[]{"" + accountType, branchId, account, typeId, branchName});
        AccountInfo.accounts = rows.toArray(new String[0][]);
        AccountInfo.getInstance().sendCommand(AccountInfo.SAVE);
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        // Only the dialog is closed; the form keeps its input for a retry.
        getLoadingDialog().dismiss();
        showShortToast("网络连接超时请重试......");
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        getLoadingDialog().dismiss();
        showShortToast("网络连接异常请重试......");
    }
}
