/*
 * Runs a redemption form whose lookups are chained: typing the sixth code digit sends a name
 * request, and that request's response handler sends the share query. Every send records its
 * request number in requestId, and each reply resets it to -1. The error, timeout and state
 * callbacks read requestId to pick a message. In the new protocol, a redeem reply can carry a
 * prompt that needs the order resent with a higher round number. That number is kept in otcRound,
 * because clearing the form resets confirmTimes through the code watcher. A code passed in the
 * arguments holds back the table load until its first lookup finishes or fails.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TableConfig;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.popmenu.BottomMenuFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.popmenu.MenuClickListener;
import com.android.dazhihui.ui.delegate.screen.fundnew.popmenu.MenuItem;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.KeyboardPopup;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fund redemption screen. The user enters a 6-digit code, the screen looks up the fund's name and
 * available shares, and on confirmation it sends a redemption order.
 * AppConfig.useNewProtocol() chooses between two request flows. handleResponse matches each
 * reply to its request by object identity.
 */
public class FundAtoneNew extends TradeTableBaseFragment {
    /**
     * The code and shares of the last old-protocol redeem. When orderMode is "0", they are filled
     * from the fields at send time, and clearOrder empties them once a reply arrives.
     */
    String orderCode;
    String orderShares;
    public KeyboardPopup keyboard;
    /**
     * Each lookup and redeem request is kept in a field so that handleResponse can match its reply
     * by identity. Every send replaces the field, so a reply to an older request of the same kind
     * matches no branch.
     */
    TradeRequest fundNameRequest;
    TradeRequest otcFundInfoRequest;
    private TradeRequest sharesRequest;
    EditText codeEdit;
    EditText sharesEdit;
    private TextView atoneTypeView;
    private TextView availableView;
    private EditText fundNameView;
    private TextView allView;
    private Button submitButton;
    private TradeRequest otcAvailableRequest;
    private TradeRequest otcRedeemRequest;
    TradeRequest redeemRequest;

    /**
     * The code of the last lookup. The follow-up share queries reuse it instead of reading the
     * field again.
     */
    String fundCode = "";
    private int typeIndex = 0;
    /**
     * These are parallel arrays: name i pairs with value i. The default atoneType "0" is the value
     * at index 0.
     */
    private String[] atoneTypeNames = {"巨额取消", "巨额顺延"};
    private String[] atoneTypeValues = {"0", "1"};
    private List<MenuItem> atoneTypeItems = new ArrayList<>();
    public String atoneType = "0";
    /**
     * The number of the request most recently sent, or -1 after a reply or a failure.
     */
    int requestId = -1;
    /**
     * The code handed over in the arguments. While it is non-empty, refreshData skips the table
     * load. It is emptied after the first available-shares reply or after a network exception.
     */
    private String initCodes = "";
    /**
     * The round number for the next new-protocol redeem. The code watcher sets it back to 1
     * whenever the code field holds anything other than 6 characters, and that includes every
     * clearInputs.
     */
    private int confirmTimes = 1;
    /**
     * Confirmation round sent with the latest new-protocol redeem.
     */
    private int otcRound = 1;
    /**
     * The account read from the new-protocol fund lookup (field 1250). It is sent as 1041 in a
     * first redeem round and reset when the code is cleared.
     */
    private String otcAccount = "";
    /**
     * Chooses how the old-protocol redeem gets its values. With "0" it reads the fields; with any
     * other value it resends the stored orderCode and orderShares.
     */
    String orderMode = "0";

    @Override
    public final void initViews() {
        this.initCodes = "";
        // With no arguments, initCodes stays "", so nothing is pre-filled and the table loads
        // normally.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.initCodes = arguments.getString("codes");
        }
        View inflate = layoutInflater.inflate(R.layout.trade_fundatone_new, null);
        setContentLayout(inflate);
        this.codeEdit = (EditText) inflate.findViewById(R.id.fe_tx1);
        this.sharesEdit = (EditText) inflate.findViewById(R.id.fe_tx2);
        this.atoneTypeView = (TextView) inflate.findViewById(R.id.atone_type);
        this.atoneTypeView.setVisibility(0);
        // The menu items are built once per initViews. Each click below reuses the same list.
        for (int i = 0; i < this.atoneTypeNames.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = this.atoneTypeNames[i];
            menuItem.value = this.atoneTypeValues[i];
            this.atoneTypeItems.add(menuItem);
        }
        this.atoneTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                // Every click creates a new menu fragment and rebinds every item's listener with
                // that fragment. The chosen item sets both the shown title and the value sent as
                // 1583.
                for (MenuItem item : FundAtoneNew.this.atoneTypeItems) {
                    item.listener = new MenuClickListener(bottomMenuFragment, item) {
                        @Override
                        public final void onItemClick(MenuItem selected) {
                            FundAtoneNew.this.atoneTypeView.setText(selected.title);
                            FundAtoneNew.this.atoneType = selected.value;
                        }
                    };
                }
                bottomMenuFragment.menuItems = FundAtoneNew.this.atoneTypeItems;
                bottomMenuFragment.show(FundAtoneNew.this.getActivity().getFragmentManager(), "BottomMenuFragment");
            }
        });
        this.availableView = (TextView) inflate.findViewById(R.id.fe_tx4);
        this.fundNameView = (EditText) inflate.findViewById(R.id.fe_tx5);
        this.allView = (TextView) inflate.findViewById(R.id.tv_all);
        this.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This fills the shares field with the displayed available amount. For example,
                // "1500.00" becomes the shares text with the cursor at position 7, while an empty
                // display or "--" gives "0" with the cursor after it.
                String charSequence = FundAtoneNew.this.availableView.getText().toString();
                FundAtoneNew.this.sharesEdit.requestFocus();
                if (charSequence.isEmpty() || "--".equals(charSequence)) {
                    FundAtoneNew.this.sharesEdit.setText("0");
                    FundAtoneNew.this.sharesEdit.setSelection(1);
                    return;
                }
                FundAtoneNew.this.sharesEdit.setText(charSequence);
                FundAtoneNew.this.sharesEdit.setSelection(charSequence.length());
            }
        });
        // The filter caps the field at 6 characters, so the watcher starts a lookup exactly when
        // the sixth character arrives. Any shorter text clears the looked-up values and the round
        // state.
        this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.availableView.setFocusable(false);
        this.fundNameView.setFocusable(false);
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() != 6) {
                    FundAtoneNew.this.availableView.setText("");
                    FundAtoneNew.this.fundNameView.setText("");
                    FundAtoneNew.this.sharesEdit.setText("");
                    FundAtoneNew.this.confirmTimes = 1;
                    FundAtoneNew.this.otcAccount = "";
                } else if (AppConfig.useNewProtocol()) {
                    FundAtoneNew fundAtoneNew = FundAtoneNew.this;
                    fundAtoneNew.fundCode = charSequence.toString();
                    // When not logged in, fundCode is still updated but no lookup is sent.
                    if (TradeData.isLoggedIn()) {
                        fundAtoneNew.requestId = 12692;
                        RequestBuilder data = TradeData.createRequest("12692").putInt("1206", 0).putInt("1277", 1).put("6002", fundAtoneNew.fundCode).put("1395", "2").put("2315", "2");
                        RequestPacket[] packets = {new RequestPacket(data.build())};
                        fundAtoneNew.otcFundInfoRequest = new TradeRequest(packets);
                        fundAtoneNew.registRequestListener(fundAtoneNew.otcFundInfoRequest);
                        fundAtoneNew.sendRequest(fundAtoneNew.otcFundInfoRequest, false);
                    }
                } else {
                    // Old protocol: this sends 11916, and its reply sends 11906 for the available
                    // shares.
                    FundAtoneNew fundAtoneNew = FundAtoneNew.this;
                    fundAtoneNew.fundCode = charSequence.toString();
                    if (TradeData.isLoggedIn()) {
                        fundAtoneNew.requestId = 11916;
                        RequestBuilder data = TradeData.createRequest("11916").put("1090", fundAtoneNew.fundCode).put("1206", "0").put("1277", "1");
                        RequestPacket[] packets = {new RequestPacket(data.build())};
                        fundAtoneNew.fundNameRequest = new TradeRequest(packets);
                        fundAtoneNew.registRequestListener(fundAtoneNew.fundNameRequest);
                        fundAtoneNew.sendRequest(fundAtoneNew.fundNameRequest, false);
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
        if (this.initCodes != "") {
            // Setting the text runs the code watcher, so a 6-character code passed in starts its
            // lookup at once.
            this.codeEdit.setText(this.initCodes);
        }
        this.submitButton = (Button) inflate.findViewById(R.id.fe_btn);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String code = FundAtoneNew.this.codeEdit.getText().toString();
                String shares = FundAtoneNew.this.sharesEdit.getText().toString();
                // Emptiness is checked before length, so an empty code gets the "both required"
                // tip rather than the 6-digit one.
                if (code.length() == 0 || shares.length() == 0) {
                    FundAtoneNew.this.showTip("\u3000\u3000基金代码和赎回份额都必须填写。");
                } else if (code.length() != 6) {
                    FundAtoneNew.this.showTip("\u3000\u3000基金代码必须为完整的6位。");
                } else {
                    // The confirmation dialog shows the field values as they stand when submit is
                    // pressed, including the fund name filled in by the lookup.
                    DialogModel create = DialogModel.create();
                    create.add("基金名称:", FundAtoneNew.this.fundNameView.getText().toString());
                    create.add("基金代码:", FundAtoneNew.this.codeEdit.getText().toString());
                    create.add("赎回份额:", FundAtoneNew.this.sharesEdit.getText().toString());
                    create.add("巨额赎回:", FundAtoneNew.this.atoneTypeView.getText().toString());
                    BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setTitle("赎回提示");
                    baseDialog.setTableData(create.getTableList());
                    baseDialog.contentText = "是否确定赎回？";
                    baseDialog.setConfirmButton("赎回", new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            // submitOtcRedeem checks the login itself and returns silently when
                            // logged out.
                            if (AppConfig.useNewProtocol()) {
                                FundAtoneNew.this.submitOtcRedeem();
                            } else if (TradeData.isLoggedIn()) {
                                FundAtoneNew.this.requestId = 11900;
                                // With orderMode "0", the code and shares are read from the fields
                                // and stored into orderCode and orderShares. With any other mode,
                                // the stored pair is resent with 1515 set to "1".
                                RequestBuilder data = !"0".equals(FundAtoneNew.this.orderMode) ? TradeData.createRequest("11900").putInt("1088", 2).put("1090", FundAtoneNew.this.orderCode).put("1092", FundAtoneNew.this.orderShares).put("1097", "").put("1093", "").put("1515", "1").put("1583", FundAtoneNew.this.atoneType) : TradeData.createRequest("11900").putInt("1088", 2).put("1090", FundAtoneNew.this.orderCode = FundAtoneNew.this.codeEdit.getText().toString()).put("1093", "").put("1092", FundAtoneNew.this.orderShares = FundAtoneNew.this.sharesEdit.getText().toString()).put("1097", "").put("1583", FundAtoneNew.this.atoneType);
                                RequestPacket[] packets = {new RequestPacket(data.build())};
                                FundAtoneNew.this.redeemRequest = new TradeRequest(packets);
                                FundAtoneNew.this.registRequestListener(FundAtoneNew.this.redeemRequest);
                                FundAtoneNew.this.sendRequest(FundAtoneNew.this.redeemRequest, false);
                                // The form is cleared as soon as the order is sent. The redeem
                                // reply does not read the fields.
                                FundAtoneNew.this.clearInputs();
                            }
                        }
                    });
                    baseDialog.setCancelButton(FundAtoneNew.this.getString(R.string.cancel), null);
                    baseDialog.showDialog(FundAtoneNew.this.getActivity());
                }
            }
        });
        EditText editText = this.codeEdit;
        // Keep the system soft keyboard hidden; the app's own keyboard is used instead.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(0);
        } else {
            getActivity().getWindow().setSoftInputMode(3);
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                Functions.logError();
            }
        }
        // The popup keyboard is bound to the code field. prepare() runs here and again each time
        // the keyboard hides, through FundAtoneNew$6$1.
        this.keyboard = new KeyboardPopup(getActivity(), getActivity(), this.codeEdit, null);
        this.keyboard.prepare();
        this.codeEdit.setOnTouchListener(new FundAtoneNew$5(this));
        this.codeEdit.setOnFocusChangeListener(new FundAtoneNew$6(this));
    }

    @Override
    public final void setupTable(TableLayoutGroup tableLayoutGroup) {
        // The width of a row is worked out as 4/5 of one fifth of the content height, and integer
        // division comes first. For example, 503 / 5 = 100, and 100 * 4 = 400.
        tableLayoutGroup.setContentRowHeight((tableLayoutGroup.getContentHeight() / 5) * 4);
    }

    /**
     * Setting the code field to "" fires the code watcher, which resets confirmTimes to 1 and
     * otcAccount to "". That is why callers that need the round number record it before calling
     * this.
     */
    final void clearInputs() {
        this.codeEdit.setText("");
        this.sharesEdit.setText("");
        this.availableView.setText("");
        this.fundNameView.setText("");
    }

    /**
     * This forgets the stored old-protocol order. It does not touch the form.
     */
    private void clearOrder() {
        this.orderCode = "";
        this.orderShares = "";
    }

    /**
     * This is false before initViews has created the keyboard.
     */
    public final boolean isKeyboardShowing() {
        return this.keyboard != null && this.keyboard.isShowing();
    }

    /**
     * Second step of the new-protocol lookup, called from the fund-info reply. It queries with the
     * stored fundCode. Its number 12124 has no case in netException or handleTimeout, so a failure
     * here shows no message.
     */
    private void queryOtcAvailable() {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        this.requestId = 12124;
        RequestBuilder data = TradeData.createRequest("12124").put("1026", "67").put("1021", "").put("1019", "").put("1036", "").put("1041", "").put("6002", this.fundCode).put("2315", "2");
        RequestPacket[] packets = {new RequestPacket(data.build())};
        this.otcAvailableRequest = new TradeRequest(packets);
        registRequestListener(this.otcAvailableRequest);
        sendRequest(this.otcAvailableRequest, false);
    }

    /**
     * A first round reads code and shares from the fields at call time, with the account kept
     * from the lookup; a confirmed round resends that order. The fields are cleared right after
     * sending.
     */
    public final void submitOtcRedeem() {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        this.requestId = 12694;
        // A confirmed round resends the order first sent (the form is cleared by then) with its round number.
        RequestBuilder data = this.confirmTimes > 1 && this.otcRedeemRequest != null ? ((RequestBuilder) this.otcRedeemRequest.tag).putInt("1396", this.confirmTimes)
                : TradeData.createRequest("12694").put("6002", this.codeEdit.getText().toString()).put("1040", this.sharesEdit.getText().toString()).put("1026", "102").put("1021", "").put("1019", "").put("1041", this.otcAccount).putInt("1396", this.confirmTimes).put("1583", this.atoneType).put("2315", "2");
        // A confirmed round builds a fresh packet from the reused builder, so the resent order
        // keeps the code, shares and account of the first round.
        RequestPacket[] packets = {new RequestPacket(data.build())};
        this.otcRedeemRequest = new TradeRequest(packets);
        // The builder is attached as the request's tag so that the next confirmed round can take
        // it back.
        this.otcRedeemRequest.tag = data;
        registRequestListener(this.otcRedeemRequest);
        sendRequest(this.otcRedeemRequest, false);
        // The round is saved before clearInputs, because clearInputs resets confirmTimes to 1
        // through the code watcher. For example, a first send sets otcRound to 1 and confirmTimes
        // drops back to 1. The prompt's confirm then sets confirmTimes to 2, and the resend
        // carries 1396 = 2.
        this.otcRound = this.confirmTimes;
        clearInputs();
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // Superclass handling runs first. After that, requestId is cleared for every reply, so a
        // later timeout only reports a request sent afterwards.
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse) response).packet;
        this.requestId = -1;
        // A missing packet is reported only for the redeems, whose order may already
        // have reached the server. Lookups end silently.
        if (packet == null) {
            if (request != this.redeemRequest && request != this.otcRedeemRequest) {
                return;
            }
            showTip("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            return;
        }
        // The share query is sent even when the name lookup failed or returned no rows, so the
        // available amount is still refreshed.
        if (request == this.fundNameRequest) {
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess() && result.getRowCount() > 0) {
                this.fundNameView.setText(result.getValue(0, "1091"));
            }
            if (TradeData.isLoggedIn()) {
                this.requestId = 11906;
                RequestBuilder data = TradeData.createRequest("11906").put("1090", this.fundCode).put("1206", "0").put("1277", "1");
                RequestPacket[] packets = {new RequestPacket(data.build())};
                this.sharesRequest = new TradeRequest(packets);
                registRequestListener(this.sharesRequest);
                sendRequest(this.sharesRequest, false);
            }
        } else if (request == this.sharesRequest) {
            // On success, the displayed amount ends up as row 0's 1098 value, or "0" when there
            // are no rows. If the reply is not a success, the display is left as it was.
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess() && result.getRowCount() > 0) {
                this.availableView.setText(result.getValue(0, "1078"));
            }
            if (result.isSuccess()) {
                this.availableView.setText(result.getRowCount() > 0 ? result.getValue(0, "1098") : "0");
            }
            // When the screen was opened with a code, this first finished lookup ends the hold on
            // the table and loads it.
            if (!TextUtils.isEmpty(this.initCodes)) {
                this.initCodes = "";
                refreshData();
            }
        } else if (request == this.redeemRequest) {
            // The fields were already cleared when the order was sent, so a success only needs to
            // drop the stored order and show the contract number.
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess()) {
                clearOrder();
                showResult("委托请求提交成功。合同号为：" + Functions.safeString(result.getValue(0, "1042")), true);
                return;
            }
            clearInputs();
            clearOrder();
            showTip(result.getField("21009"));
        } else if (request == this.otcFundInfoRequest) {
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess() && result.getRowCount() > 0) {
                this.fundNameView.setText(Functions.safeString(result.getValue(0, "2363")));
                this.otcAccount = Functions.safeString(result.getValue(0, "1250"));
            }
            queryOtcAvailable();
        } else if (request == this.otcAvailableRequest) {
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess() && result.getRowCount() > 0) {
                this.availableView.setText(Functions.safeString(result.getValue(0, "1462")));
            }
            if (!TextUtils.isEmpty(this.initCodes)) {
                this.initCodes = "";
                refreshData();
            }
        } else if (request == this.otcRedeemRequest) {
            // On success, a non-null prompt (field 1208) opens a confirm dialog instead of the
            // result. Cancelling it sends nothing further.
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess()) {
                clearOrder();
                try {
                    String tip = result.getValue(0, "1208");
                    String contractNo = Functions.safeString(result.getValue(0, "1042"));
                    // The server asks for a further confirmation; resubmit with the next confirmation count.
                    if (tip != null) {
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.setTitle(getString(R.string.tishixinxi));
                        baseDialog.contentText = tip;
                        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                // The next round is otcRound + 1 and not confirmTimes + 1, because
                                // confirmTimes was reset to 1 when the form was cleared after the
                                // last send.
                                FundAtoneNew.this.confirmTimes = FundAtoneNew.this.otcRound + 1;
                                FundAtoneNew.this.submitOtcRedeem();
                                FundAtoneNew.this.sharesEdit.setText("");
                            }
                        });
                        baseDialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                            }
                        });
                        baseDialog.showDialog(getActivity());
                        return;
                    }
                    clearOrder();
                    StringBuilder sb = new StringBuilder("委托请求提交成功。合同号为：");
                    sb.append(contractNo);
                    showResult(sb.toString(), true);
                } catch (Exception e) {
                }
            } else {
                clearInputs();
                clearOrder();
                showTip(result.getField("21009"));
            }
        }
    }

    @Override
    public final void onRowSelected(TableLayoutGroup.RowData rowData, int i, String[] strArr, String[] strArr2) {
        String str;
        // The row is read by its index. The column holding the code depends on which holdings
        // table the protocol loaded.
        Hashtable<String, String> values = getRowData(i);
        if (AppConfig.useNewProtocol()) {
            str = values.get("6002");
        } else {
            str = values.get("1090");
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // A 6-character code from the row starts the lookup chain through the code watcher.
        this.codeEdit.setText(str);
    }

    @Override
    public final void refreshData() {
        // The load is held back while an initial code is still waiting for its first lookup reply
        // or failure.
        if (TextUtils.isEmpty(this.initCodes)) {
            loadTableData(true);
        }
    }

    /** The table lists the fund holdings of the protocol in use. */
    @Override
    public final String getTableId() {
        return AppConfig.useNewProtocol() ? "12696" : "11906";
    }

    @Override
    public final RequestBuilder addQueryParams(RequestBuilder tradeData) {
        if (AppConfig.useNewProtocol()) {
            // New-protocol table queries carry 2315 = "2", like every new-protocol request this
            // screen builds.
            tradeData.put("2315", "2");
        }
        return tradeData;
    }

    @Override
    public void netException(BaseRequest request, Exception exc) {
        super.netException(request, exc);
        // The loading dialog is closed before the message for the failed request is chosen.
        getLoadingDialog().dismiss();
        // The lookups of the old protocol and the redeems get a message. After a redeem (11900,
        // 12694) the outcome is unknown, so the user is sent to the order query.
        switch (this.requestId) {
            case 11900:
            case 12694:
                showMessageOnUiThread("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            case 11906:
            case 11916:
                showMessageOnUiThread("网络中断，请设置网络连接");
                break;
        }
        this.requestId = -1;
        // Emptying initCodes here lets the table load even though the initial lookup failed.
        if (!TextUtils.isEmpty(this.initCodes)) {
            this.initCodes = "";
            refreshData();
        }
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        getLoadingDialog().dismiss();
        switch (this.requestId) {
            case 11900:
            case 12694:
                showMessageOnUiThread("请求超时，请查看委托查询，确认是否成功提交 ");
                break;
            case 11906:
            case 11916:
                showMessageOnUiThread("网络中断，请设置网络连接");
                break;
        }
        this.requestId = -1;
    }

    private void showMessageOnUiThread(final String str) {
        // The tip is posted to the UI thread so that it can be shown whichever thread the network
        // callback runs on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                FundAtoneNew.this.showTip(str);
            }
        });
    }

    @Override
    public final void showRequestState() {
        // Only the old-protocol redeem replaces the default state display, pointing the user to
        // the order query.
        if (this.requestId == 11900) {
            showResult("委托请求已发送，请查看委托查询，确认是否成功提交", true);
        } else {
            super.showRequestState();
        }
    }

    @Override
    public final void initOptions() {
        this.optionEnabled = true;
    }

    @Override
    public final void setupConfig(TableConfig tableConfig) {
        tableConfig.style = 4;
    }
}
