/*
 * Lets the user look up a fund by a six-character code and place a fund order in one of two modes
 * chosen by entrustType. Each lookup or order is a TradeRequest kept in a field. Replies come back
 * to handleResponse, which matches them by identity and starts the next step: fund info, then hold
 * and fund queries, under the old protocol; product detail, then available funds, under the new
 * one. Submitting runs confirmation dialogs, then an account check, then an optional
 * appropriateness flow answered through onSelect, and finally submitEntrust (old protocol) or
 * submitSubscribe (new). A reply carrying a question resends the order as a confirmation round,
 * and pendingErrorCode records the request in flight so timeouts and Back can warn about an order
 * that may already have gone through.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.helper.FundConfirmDialog;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.popmenu.BottomMenuFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.popmenu.MenuClickListener;
import com.android.dazhihui.ui.delegate.screen.fundnew.popmenu.MenuItem;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.KeyboardPopup;
import com.android.dazhihui.ui.widget.ProtocolBaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SharedPrefs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the appropriateness controller's selection listener and the header's click and bind
 * listeners. Every network reply arrives in handleResponse, which tells requests apart only by
 * comparing the reply's request object with the request fields below. Each of those fields must
 * therefore hold the most recently sent request of its kind.
 */
public class FundEntrustNew extends DelegateBaseActivity implements AppropriatenessController.TradeSelectionListener, DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    /**
     * Static, so it is shared by every instance. init under broker id 8647 and finish() set it to
     * 0. When it is 1 on resume under broker id 8647, the screen closes itself. This class never
     * sets it to 1.
     */
    public static int finishFlag;
    /**
     * Taken from field 1250 of the product-detail reply and sent as field 1041 of a first-round
     * subscription. The code watcher empties it whenever the code field does not hold exactly six
     * characters.
     */
    private String fundTypeCode;
    /**
     * 65 for entrustType 0 and 66 otherwise, set by applyEntrustType; sent as field 1026 of the
     * available-funds query.
     */
    private String queryOperation;
    private LinearLayout detailLayout;
    /**
     * Charge item last picked from the bottom menu. While charge selection is enabled and nothing
     * has been picked, orders carry an empty field 1255.
     */
    private MenuItem selectedChargeItem;
    private ImageView gotoProductImage;
    private TextView allButton;
    private FundConfirmDialog fundConfirmDialog;
    /**
     * A reply to an older request of the same kind no longer matches any of these fields. It falls
     * through every branch of handleResponse and only clears pendingErrorCode.
     */
    private TradeRequest riskQueryRequest;
    private TradeRequest detailQueryRequest;
    private TradeRequest productQueryRequest;
    private TradeRequest availableFundsRequest;
    private TradeRequest entrustRequest;
    private TradeRequest subscribeRequest;
    private TradeRequest holdQueryRequest;
    /**
     * Rebuilt by setupAmountInput each time that runs, including after a configuration change.
     */
    private KeyboardPopup keyboardPopup;
    TradeRequest openAccountRequest;
    /**
     * Parallel arrays split from the comma lists in fields 1255 and 1256 of a lookup reply.
     * addChargeItems pairs them by index, so names must have at least as many entries as codes.
     */
    private String[] chargeCodes;
    private String[] chargeNames;
    /**
     * 0 selects the first mode (business flag 1, operations 65 and 100); any other value selects
     * the second. It is also sent as field 1088 of old-protocol orders. It can be changed by the
     * fund-info reply or by the product screen's result, and each change is followed by
     * applyEntrustType.
     */
    int entrustType;
    EditText codeEdit;
    TextView fundNameText;
    /**
     * Both submission paths stop with a prompt while this is empty. It is filled from field 1115
     * (fund-info reply) or field 6003 (product-detail reply). The account-opening dialogs also
     * refill it from the account-check reply. Nothing in this class clears it.
     */
    String fundCompanyCode;
    TradeRequest accountCheckRequest;
    EditText amountEdit;
    private TextView availableText;
    TextView netValueText;
    TextView riskLevelText;
    private TextView holdNumText;
    TextView chargeTypeText;
    private Button submitButton;
    private DzhHeader header;
    /**
     * Code and amount captured on a first old-protocol round. A confirmation round resends these
     * two values because clearInput has already emptied the form by then.
     */
    private String entrustCode;
    private String entrustAmount;
    private String fundCompanyName;
    private String initialCode;
    private String businessFlag;
    private String fundCode = "";
    private List<MenuItem> chargeItems = new ArrayList<>();
    /**
     * -1 until a fund-info reply carries a non-empty field 1323, then that field parsed as an
     * integer.
     */
    private int riskLevelCode = -1;
    /**
     * Request code of the last request sent, or -1 once any reply, network error or timeout has
     * been handled. handleTimeout, netException and onKeyDown choose their message from it. 11900
     * and 12694 mean an order may be in flight; 11900 is also set before either account check.
     */
    int pendingErrorCode = -1;
    /**
     * Turned off in init for app type 10 or broker id 8634. When it is off, chargeTypeText is
     * never looked up and stays null. Every use of chargeTypeText is therefore behind this flag or
     * a null check.
     */
    private boolean showChargeType = true;
    /**
     * Round number sent as field 1396 of a subscription. It starts at 1 and is set back to 1 by
     * the code watcher. The confirm buttons raise it to subscribeRound + 1.
     */
    int confirmStep = 1;
    /**
     * Confirmation round sent with the latest subscription.
     */
    private int subscribeRound = 1;
    /**
     * 100 for entrustType 0 and 101 otherwise; sent as field 1026 of a first-round subscription.
     */
    private String subscribeOperation = "";
    /**
     * Set only under broker id 8647, by init.
     */
    private TradeRequest accountStatusRequest = null;
    /**
     * "0" means the next old-protocol order is a first round built from the form; "1" means it is
     * a confirmation round built from entrustCode and entrustAmount. The confirmation round sends
     * it as field 1515.
     */
    String confirmFlag = "0";

    /**
     * Reads screenId and codes from the launch extras, looks up and wires the views, then applies
     * the mode and writes any initial code. The order matters: writing the code fires the lookup,
     * which reads values that applyEntrustType sets.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.entrustType = extras.getInt("screenId");
            this.initialCode = extras.getString("codes");
        }
        // App type 10 and broker id 8634 each turn charge-type selection off, which hides its row
        // further down.
        if (AppConfig.getAppType() == 10) {
            this.showChargeType = false;
        }
        if (AppConfig.getBrokerId() == 8634) {
            this.showChargeType = false;
        }
        setContentView(R.layout.trade_fundentrust_new);
        findViewById(R.id.fe_name2);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.codeEdit = (EditText) findViewById(R.id.fe_tx1);
        this.amountEdit = (EditText) findViewById(R.id.fe_tx2);
        this.availableText = (TextView) findViewById(R.id.fe_tx3);
        this.fundNameText = (TextView) findViewById(R.id.fe_tx4);
        this.netValueText = (TextView) findViewById(R.id.tv_value);
        this.riskLevelText = (TextView) findViewById(R.id.tv_level);
        this.holdNumText = (TextView) findViewById(R.id.tv_holdnum);
        this.detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        this.gotoProductImage = (ImageView) findViewById(R.id.img_goto_product);
        // Opens the product list for a result with request code 1. onActivityResult takes a fund
        // code and mode back only when the result code is 2.
        this.gotoProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                Intent intent = new Intent(FundEntrustNew.this, FundProductInfoActivity.class);
                intent.putExtra("flag", true);
                FundEntrustNew.this.startActivityForResult(intent, 1);
            }
        });
        this.allButton = (TextView) findViewById(R.id.tv_all);
        // Copies the shown available amount into the amount field, or writes 0 when the amount is
        // empty or the placeholder "--". The cursor goes to the end of the text: for "5000.00"
        // selection is placed at 7.
        this.allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                String v = FundEntrustNew.this.availableText.getText().toString();
                FundEntrustNew.this.amountEdit.requestFocus();
                if (v.isEmpty() || "--".equals(v)) {
                    FundEntrustNew.this.amountEdit.setText("0");
                    FundEntrustNew.this.amountEdit.setSelection(1);
                    return;
                }
                FundEntrustNew.this.amountEdit.setText(v);
                FundEntrustNew.this.amountEdit.setSelection(v.length());
            }
        });
        TableRow canUseMoney = (TableRow) findViewById(R.id.tab_canUseMoney);
        TableRow chargeTypeLayout = (TableRow) findViewById(R.id.FundEntrust_chargeTypeLayout);
        if (this.showChargeType) {
            this.chargeTypeText = (TextView) findViewById(R.id.charge_type);
            // Disabled until a lookup reply supplies charge types. addChargeItems enables it; the
            // code watcher and clearInput disable it again.
            this.chargeTypeText.setEnabled(false);
            this.chargeTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                    // A listener is attached to every item each time the menu opens, tied to that
                    // fragment instance. Picking an item shows its title and keeps it as
                    // selectedChargeItem; its value is later sent as field 1255.
                    for (final MenuItem item : FundEntrustNew.this.chargeItems) {
                        item.listener = new MenuClickListener(bottomMenuFragment, item) {
                            @Override
                            public final void onItemClick(MenuItem item) {
                                FundEntrustNew.this.chargeTypeText.setText(item.title);
                                FundEntrustNew.this.selectedChargeItem = item;
                            }
                        };
                    }
                    bottomMenuFragment.menuItems = FundEntrustNew.this.chargeItems;
                    bottomMenuFragment.show(FundEntrustNew.this.getFragmentManager(), "BottomMenuFragment");
                }
            });
        } else {
            // 8 is View.GONE, so the charge row takes no space.
            chargeTypeLayout.setVisibility(8);
        }
        // Broker id 8651 hides the available-amount row.
        if (AppConfig.getBrokerId() == 8651) {
            canUseMoney.setVisibility(8);
        }
        this.availableText.setFocusable(false);
        this.fundNameText.setFocusable(false);
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable arg0) {
            }

            @Override
            public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // Only this callback acts. Any length other than six wipes the lookup results, the
            // appropriateness controller state, the charge choices and both confirmation markers.
            // Exactly six stores the code and starts a single lookup: product detail under the new
            // protocol, fund info otherwise. Typing a seventh character after six therefore resets
            // everything again.
            @Override
            public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() != 6) {
                    FundEntrustNew.this.chargeItems.clear();
                    AppropriatenessController.getInstance().reset();
                    FundEntrustNew.this.availableText.setText("");
                    FundEntrustNew.this.fundNameText.setText("");
                    FundEntrustNew.this.netValueText.setText("");
                    FundEntrustNew.this.riskLevelText.setText("");
                    FundEntrustNew.this.holdNumText.setText("");
                    FundEntrustNew.this.detailLayout.setVisibility(8);
                    FundEntrustNew.this.confirmStep = 1;
                    FundEntrustNew.this.fundTypeCode = "";
                    if (FundEntrustNew.this.showChargeType) {
                        FundEntrustNew.this.selectedChargeItem = null;
                        // Puts back the default charge label shown before any lookup.
                        FundEntrustNew.this.chargeTypeText.setText("前端收费");
                        FundEntrustNew.this.chargeNames = new String[0];
                        FundEntrustNew.this.chargeCodes = new String[0];
                        FundEntrustNew.this.chargeTypeText.setEnabled(false);
                    }
                    // Set in both branches, so any edit of the code makes the next old-protocol
                    // order a first round.
                    FundEntrustNew.this.confirmFlag = "0";
                } else {
                    FundEntrustNew.this.confirmFlag = "0";
                    FundEntrustNew.this.fundCode = arg0.toString();
                    if (AppConfig.useNewProtocol()) {
                        FundEntrustNew.this.queryProductDetail();
                        return;
                    }
                    FundEntrustNew.this.queryFundInfo();
                }
            }
        });
        this.submitButton = (Button) findViewById(R.id.fe_btn);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            // Both fields must be non-empty. Broker id 8661 sends types 0 and 1 through the
            // purchase notice and any other type straight to the tip dialog. Every other broker
            // goes straight to the confirmation table, whose confirm button calls
            // submitRequestInline.
            @Override
            public final void onClick(View v) {
                String code = FundEntrustNew.this.codeEdit.getText().toString();
                String amount = FundEntrustNew.this.amountEdit.getText().toString();
                if (code.length() == 0 || amount.length() == 0) {
                    // The message names the type-0 or the other mode's amount, following
                    // entrustType.
                    FundEntrustNew.this.showShortToast("　　基金代码和" + (FundEntrustNew.this.entrustType == 0 ? "认购" : "申购") + "金额都必须填写。");
                } else if (AppConfig.getBrokerId() == 8661) {
                    if (FundEntrustNew.this.entrustType != 0 && FundEntrustNew.this.entrustType != 1) {
                        FundEntrustNew.this.showInlineTip();
                        return;
                    }
                    FundEntrustNew.this.showPurchaseNotice();
                } else {
                    FundEntrustNew.this.showInlineConfirm();
                }
            }
        });
        // Must run before the initial code is written. Writing the code starts the lookup at once,
        // and the product-detail query sends businessFlag, which this call sets.
        applyEntrustType();
        if (!TextUtils.isEmpty(this.initialCode)) {
            this.codeEdit.setText(this.initialCode);
        }
        setupAmountInput();
        // Broker id 8647 only. finishFlag is reset and an account-status query (12796 with field
        // 1026 = 3) is sent. Its reply may offer account opening or close the screen.
        if (AppConfig.getBrokerId() == 8647) {
            finishFlag = 0;
            RequestBuilder newRequest = TradeData.createRequest("12796");
            newRequest.put("1026", "3");
            RequestPacket requestPacket = new RequestPacket(newRequest.build());
            this.accountStatusRequest = new TradeRequest(new RequestPacket[]{requestPacket});
            registRequestListener(this.accountStatusRequest);
            sendRequest(this.accountStatusRequest, true);
        }
    }

    /**
     * Sets every mode-dependent value together: title, button text, business flag (field 1395 of
     * the product-detail query), query operation and subscribe operation. Type 0 gets 1/65/100;
     * any other type gets 2/66/101. Called again whenever entrustType changes, so the next request
     * uses the new values.
     */
    private void applyEntrustType() {
        if (this.entrustType == 0) {
            this.header.setTitle("基金认购");
            this.businessFlag = "1";
            this.queryOperation = "65";
            this.subscribeOperation = "100";
            this.submitButton.setText("认购");
            return;
        }
        this.header.setTitle("基金申购");
        this.businessFlag = "2";
        this.queryOperation = "66";
        this.subscribeOperation = "101";
        this.submitButton.setText("申购");
    }

    /**
     * Empties the form after each order is sent and when the protocol dialog is cancelled.
     * Emptying the code field also goes through the code watcher's short-code branch, which resets
     * confirmStep, confirmFlag and fundTypeCode. fundCompanyCode and the entrust snapshot are left
     * as they are.
     */
    private void clearInput() {
        this.codeEdit.setText("");
        this.amountEdit.setText("");
        this.availableText.setText("");
        this.fundNameText.setText("");
        this.netValueText.setText("");
        this.riskLevelText.setText("");
        this.holdNumText.setText("");
        this.detailLayout.setVisibility(8);
        this.chargeItems.clear();
        if (this.showChargeType) {
            this.selectedChargeItem = null;
            this.chargeTypeText.setEnabled(false);
        }
    }

    private void clearEntrustData() {
        this.entrustCode = "";
        this.entrustAmount = "";
    }

    /**
     * Chained from the product-detail reply and sent only while logged in. Row 0's field 1078 in
     * its reply fills the available amount.
     */
    private void queryAvailableFunds() {
        if (TradeData.isLoggedIn()) {
            this.pendingErrorCode = 12124;
            RequestBuilder newRequest = TradeData.createRequest("12124").put("1026", this.queryOperation).put("1021", "").put("1019", "").put("1036", "").put("1041", "").put("6002", this.fundCode).put("2315", "2");
            RequestPacket requestPacket = new RequestPacket(newRequest.build());
            this.availableFundsRequest = new TradeRequest(new RequestPacket[]{requestPacket});
            registRequestListener(this.availableFundsRequest);
            sendRequest(this.availableFundsRequest, false);
        }
    }

    /**
     * Old-protocol order, sent only while logged in. With confirmFlag "0" it captures code and
     * amount from the form and sends them with field 1396 = 1, plus the appropriateness data as
     * field 6225 when given. Otherwise it resends the captured values with field 1515 = 1 and no
     * 6225. Either way the form is cleared straight after sending.
     */
    private void submitEntrust(String str) {
        if (TradeData.isLoggedIn()) {
            this.pendingErrorCode = 11900;
            if ("0".equals(this.confirmFlag)) {
                this.entrustCode = this.codeEdit.getText().toString();
                this.entrustAmount = this.amountEdit.getText().toString();
                RequestBuilder put = TradeData.createRequest("11900").put("1088", this.entrustType).put("1090", this.entrustCode).put("1093", this.entrustAmount).put("1396", "1").put("1515", this.confirmFlag).put("1092", "").put("1097", "");
                // Field 1255 is sent only while charge selection is shown and enabled, that is
                // after a lookup supplied charge types. It is empty if no item was picked.
                if (this.showChargeType && this.chargeTypeText.isEnabled()) {
                    put.put("1255", this.selectedChargeItem != null ? this.selectedChargeItem.value : "");
                }
                if (str != null) {
                    put.put("6225", str);
                }
                RequestPacket requestPacket = new RequestPacket(put.build());
                this.entrustRequest = new TradeRequest(new RequestPacket[]{requestPacket});
                registRequestListener(this.entrustRequest);
                sendRequest(this.entrustRequest, true);
                clearInput();
                return;
            }
            // Confirmation round: values come from entrustCode and entrustAmount, because the form
            // was emptied after the first round.
            RequestBuilder put2 = TradeData.createRequest("11900").put("1088", this.entrustType).put("1090", this.entrustCode).put("1093", this.entrustAmount).put("1515", "1").put("1092", "").put("1097", "");
            if (this.showChargeType && this.chargeTypeText.isEnabled()) {
                put2.put("1255", this.selectedChargeItem != null ? this.selectedChargeItem.value : "");
            }
            RequestPacket requestPacket2 = new RequestPacket(put2.build());
            this.entrustRequest = new TradeRequest(new RequestPacket[]{requestPacket2});
            registRequestListener(this.entrustRequest);
            sendRequest(this.entrustRequest, true);
            clearInput();
        }
    }

    /**
     * New-protocol order, sent only while logged in. A first round (confirmStep 1, or no earlier
     * request) builds the request from the form. A later round reuses the builder kept in the
     * previous request's tag. The builder is stored as the new request's tag, so a further
     * confirmation can build on it again.
     */
    final void submitSubscribe(String str) {
        if (TradeData.isLoggedIn()) {
            this.pendingErrorCode = 12694;
            // A confirmed round resends the order first sent (the form is cleared by then) with its round number.
            RequestBuilder put = this.confirmStep > 1 && this.subscribeRequest != null ? ((RequestBuilder) this.subscribeRequest.tag).put("1396", this.confirmStep)
                    : TradeData.createRequest("12694").put("6002", this.codeEdit.getText().toString()).put("1040", this.amountEdit.getText().toString()).put("1026", this.subscribeOperation).put("1021", "").put("1019", "").put("1041", this.fundTypeCode).put("1396", this.confirmStep).put("2315", "2");
            // On a confirmation round clearInput has already disabled charge selection, so this
            // step is skipped. The reused builder then keeps the 1255 value it was first sent
            // with.
            if (this.showChargeType && this.chargeTypeText.isEnabled()) {
                put.put("1255", this.selectedChargeItem != null ? this.selectedChargeItem.value : "");
            }
            // Confirmation rounds pass null, so a reused builder keeps whatever 6225 value it
            // already carried.
            if (str != null) {
                put.put("6225", str);
            }
            RequestPacket requestPacket = new RequestPacket(put.build());
            this.subscribeRequest = new TradeRequest(new RequestPacket[]{requestPacket});
            this.subscribeRequest.tag = put;
            registRequestListener(this.subscribeRequest);
            sendRequest(this.subscribeRequest, true);
            // Records the round just sent. The confirm buttons read it after the code watcher has
            // put confirmStep back to 1. For example, after round 1 is sent, confirming sends
            // round 2.
            this.subscribeRound = this.confirmStep;
            clearInput();
        }
    }

    /**
     * Sets up the custom keyboard on the code field. On API level 10 and below the field gets no
     * input type, so no system keyboard opens. On newer levels the window hides the soft input and
     * the field is told not to show it on focus.
     */
    private void setupAmountInput() {
        EditText field = this.codeEdit;
        if (Build.VERSION.SDK_INT <= 10) {
            field.setInputType(0);
        } else {
            // Keep the system soft keyboard hidden; the custom keyboard popup is used instead.
            getWindow().setSoftInputMode(3);
            try {
                // Looked up by reflection. Any failure is only logged, and setup continues with
                // the window-level setting alone.
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(field, new Object[]{false});
            } catch (Exception e) {
                Functions.logError();
            }
        }
        // A new popup replaces any earlier one each time this runs; it starts hidden.
        this.keyboardPopup = new KeyboardPopup(this, this, this.codeEdit, null);
        this.keyboardPopup.hide();
        this.codeEdit.setOnTouchListener(new View.OnTouchListener() {
            // Returns true, so the field's own touch handling never runs. Instead the popup is
            // prepared, bound to the code field, focused and shown at the touch's x position.
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {
                FundEntrustNew.this.keyboardPopup.prepare();
                FundEntrustNew.this.keyboardPopup.setEditText(FundEntrustNew.this.codeEdit);
                FundEntrustNew.this.codeEdit.requestFocus();
                FundEntrustNew.this.keyboardPopup.showAt(motionEvent.getX());
                return true;
            }
        });
        this.codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus binds and prepares the popup and makes its hide callback close it;
                // losing focus hides it.
                if (hasFocus) {
                    FundEntrustNew.this.keyboardPopup.setEditText(FundEntrustNew.this.codeEdit);
                    FundEntrustNew.this.keyboardPopup.prepare();
                    FundEntrustNew.this.keyboardPopup.keyboardListener = new KeyboardPopup.KeyboardListener() {
                        @Override
                        public final void onHide() {
                            FundEntrustNew.this.keyboardPopup.hide();
                        }
                    };
                    return;
                }
                FundEntrustNew.this.keyboardPopup.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyboard popup if it is showing; only a press with the popup
        // closed leaves the screen.
        boolean isKeyboardShowing = this.keyboardPopup != null && this.keyboardPopup.isShowing();
        if (isKeyboardShowing) {
            this.keyboardPopup.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void handleResponse(BaseRequest baseRequest, BaseResponse response) {
        // pendingErrorCode is cleared before dispatching, so once a reply arrives, a later timeout
        // shows no in-flight message. A reply with no packet is reported only for the two order
        // requests, telling the user to check today's orders.
        super.handleResponse(baseRequest, response);
        this.pendingErrorCode = -1;
        RequestPacket packet = ((TradeResponse) response).packet;
        if (packet == null) {
            if (baseRequest == this.entrustRequest || baseRequest == this.subscribeRequest) {
                promptTrade("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
        } else if (baseRequest == this.accountStatusRequest) {
            if (RequestPacket.isValid(packet, this)) {
                RequestBuilder builder = RequestBuilder.parse(packet.data);
                if (!builder.isSuccess()) {
                    Toast toast = Toast.makeText(this, builder.getField("21009"), 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                FundMenu.accountOpenFlag = builder.getValue(0, "1863");
                if (FundMenu.accountOpenFlag != null && FundMenu.accountOpenFlag.equals("0")) {
                    String tips = Functions.safeString(builder.getValue(0, "1208"));
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getString(R.string.warn));
                    dialog.contentText = tips;
                    dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            TradeData.openAccount((Activity) FundEntrustNew.this, 2);
                        }
                    });
                    dialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            FundEntrustNew.this.finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.showDialog(this);
                }
            }
        } else if (baseRequest == this.riskQueryRequest) {
            // Fund-info reply, old protocol. On success with rows it fills name (1091), net value
            // (1094) and risk level. It may switch mode, and it loads the company code and charge
            // choices. The follow-up queries below are sent whatever the reply held.
            RequestBuilder builder2 = RequestBuilder.parse(packet.data);
            if (builder2.isSuccess() && builder2.getRowCount() > 0) {
                this.fundNameText.setText(builder2.getValue(0, "1091"));
                this.detailLayout.setVisibility(0);
                this.netValueText.setText(Functions.safeString(builder2.getValue(0, "1094")));
                String riskLevelCode = Functions.safeString(builder2.getValue(0, "1323"));
                String riskLevelDesc = Functions.safeString(builder2.getValue(0, "1336"));
                // For these broker ids the colour comes from code 1323: codes 1–2 share one
                // colour, 3–4 another and 5–6 a third. Any other code keeps the current colour but
                // still shows the description. An empty description hides the level.
                if (AppConfig.getBrokerId() == 8646 || AppConfig.getBrokerId() == 8661 || AppConfig.getBrokerId() == 8642 || AppConfig.getBrokerId() == 8628 || AppConfig.getBrokerId() == 8624 || AppConfig.getBrokerId() == 8635 || AppConfig.getBrokerId() == 8650 || AppConfig.getBrokerId() == 8657 || AppConfig.getBrokerId() == 8606) {
                    if (!TextUtils.isEmpty(riskLevelDesc)) {
                        if (riskLevelCode.equals("1")) {
                            this.riskLevelText.setTextColor(-10300749);
                        } else if (riskLevelCode.equals("2")) {
                            this.riskLevelText.setTextColor(-10300749);
                        } else if (riskLevelCode.equals("3")) {
                            this.riskLevelText.setTextColor(-487886);
                        } else if (riskLevelCode.equals("4")) {
                            this.riskLevelText.setTextColor(-487886);
                        } else if (riskLevelCode.equals("5")) {
                            this.riskLevelText.setTextColor(-65536);
                        } else if (riskLevelCode.equals("6")) {
                            this.riskLevelText.setTextColor(-65536);
                        }
                        this.riskLevelText.setVisibility(0);
                        this.riskLevelText.setText(riskLevelDesc);
                    } else {
                        this.riskLevelText.setVisibility(8);
                        this.riskLevelText.setText("");
                    }
                } else if (riskLevelDesc.length() > 3) {
                    String type = riskLevelDesc.substring(0, 2);
                    if (type.equals("R1")) {
                        this.riskLevelText.setTextColor(-10300749);
                    } else if (type.equals("R2")) {
                        this.riskLevelText.setTextColor(-10300749);
                    } else if (type.equals("R3")) {
                        this.riskLevelText.setTextColor(-487886);
                    } else if (type.equals("R4")) {
                        this.riskLevelText.setTextColor(-487886);
                    } else if (type.equals("R5")) {
                        this.riskLevelText.setTextColor(-65536);
                    }
                    this.riskLevelText.setText(riskLevelDesc.substring(3, riskLevelDesc.length() - 1));
                } else {
                    this.riskLevelText.setText("");
                }
                if (riskLevelCode != null && !riskLevelCode.equals("")) {
                    this.riskLevelCode = Integer.parseInt(riskLevelCode);
                }
                // When the returned code (1090) differs from the launch code, the mode follows the
                // fund type in field 1338: "01" gives type 0, "10" or "11" give type 1, and
                // anything else keeps the current type. A fund opened by its launch code keeps the
                // launcher's mode.
                if (!TextUtils.equals(this.initialCode, builder2.getValue(0, "1090"))) {
                    String type2 = Functions.safeString(builder2.getValue(0, "1338"));
                    if (type2.equals("01")) {
                        this.entrustType = 0;
                    } else if (type2.equals("10")) {
                        this.entrustType = 1;
                    } else if (type2.equals("11")) {
                        this.entrustType = 1;
                    }
                    applyEntrustType();
                }
                this.fundCompanyCode = Functions.safeString(builder2.getValue(0, "1115"));
                if (this.showChargeType) {
                    String codes = builder2.getValue(0, "1255");
                    String names = builder2.getValue(0, "1256");
                    // Empty or missing lists give empty arrays, so no items are added, but
                    // addChargeItems still enables the selector.
                    this.chargeCodes = !TextUtils.isEmpty(codes) ? codes.split(",") : new String[0];
                    this.chargeNames = !TextUtils.isEmpty(names) ? names.split(",") : new String[0];
                    addChargeItems();
                }
            }
            // The hold query is sent before the available-fund query. pendingErrorCode ends as
            // 11104 because that value is set last.
            if (TradeData.isLoggedIn()) {
                this.pendingErrorCode = 11906;
                RequestBuilder put = TradeData.createRequest("11906").put("1090", this.fundCode).put("1206", "0").put("1277", "1");
                RequestPacket requestPacket = new RequestPacket(put.build());
                this.holdQueryRequest = new TradeRequest(new RequestPacket[]{requestPacket});
                registRequestListener(this.holdQueryRequest);
                sendRequest(this.holdQueryRequest, true);
            }
            if (TradeData.isLoggedIn()) {
                this.pendingErrorCode = 11104;
                RequestBuilder newRequest = TradeData.createRequest("11104").put("1028", "0").put("1234", "0");
                RequestPacket requestPacket2 = new RequestPacket(newRequest.build());
                this.productQueryRequest = new TradeRequest(new RequestPacket[]{requestPacket2});
                registRequestListener(this.productQueryRequest);
                sendRequest(this.productQueryRequest, false);
            }
        } else if (baseRequest == this.productQueryRequest) {
            // Shows field 1078 of the first row whose field 1415 is "1", falling back to row 0
            // when none matches. With rows flagged 0, 1, 1 it shows row 1; with 0, 0 it shows row
            // 0.
            RequestBuilder builder3 = RequestBuilder.parse(packet.data);
            if (builder3.isSuccess() && builder3.getRowCount() > 0) {
                int count = 0;
                while (true) {
                    if (count >= builder3.getRowCount()) {
                        count = 0;
                        break;
                    }
                    String fundAccountFlag = builder3.getValue(count, "1415");
                    if (fundAccountFlag != null && fundAccountFlag.equals("1")) {
                        break;
                    }
                    count++;
                }
                this.availableText.setText(builder3.getValue(count, "1078"));
            }
        } else if (baseRequest == this.accountCheckRequest) {
            // New-protocol account check. A failure shows field 21009. A success with rows either
            // offers account opening when 1944 is "0", runs the appropriateness check when
            // enabled, or subscribes directly. A success with no rows does nothing.
            final RequestBuilder builder4 = RequestBuilder.parse(packet.data);
            if (!builder4.isSuccess()) {
                promptTrade(builder4.getField("21009"));
            } else if (builder4.isSuccess() && builder4.getRowCount() > 0) {
                if ("0".equals(builder4.getValue(0, "1944"))) {
                    promptTrade(getResources().getString(R.string.warn), "您购买的基金尚未开通基金公司账号，是否开通？", "开户", getString(R.string.cancel), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            FundEntrustNew.this.fundCompanyName = Functions.safeString(builder4.getValue(0, "1089"));
                            FundEntrustNew.this.fundCompanyCode = Functions.safeString(builder4.getValue(0, "1115"));
                            // Under risk checks, broker id 8606, or 8635 with
                            // RiskEvaluationNew.requestType 1, runs the appropriateness flow first
                            // with source "25"; onSelect then opens TipActivity. Broker id 8634
                            // opens the account page directly. All others open TipActivity with
                            // the company code and name, using an empty name when none came back.
                            if (AppConfig.needsRiskCheck() && (AppConfig.getBrokerId() == 8606 || (AppConfig.getBrokerId() == 8635 && RiskEvaluationNew.requestType == 1))) {
                                AppropriatenessController.getInstance().startTrade(FundEntrustNew.this, FundEntrustNew.this, null, null, null, "25", "18", "0");
                            } else if (AppConfig.getBrokerId() == 8634) {
                                TradeData.openAccount(FundEntrustNew.this, 2);
                            } else {
                                Bundle savedInstanceState = new Bundle();
                                savedInstanceState.putInt("type", 6);
                                savedInstanceState.putBoolean("directopen", true);
                                savedInstanceState.putString("fundcompanycode", FundEntrustNew.this.fundCompanyCode);
                                savedInstanceState.putString("fundcompanyname", FundEntrustNew.this.fundCompanyName == null ? "" : FundEntrustNew.this.fundCompanyName);
                                FundEntrustNew.this.startActivity(TipActivity.class, savedInstanceState);
                            }
                        }
                    }, null, null);
                } else if (AppConfig.needsRiskCheck()) {
                    // Broker id 8675 asks through the protocol dialog, shown only when
                    // parseFlagInfo yields at least a title and a text. Others start the flow with
                    // source "4", and its selection comes back through onSelect.
                    if (AppConfig.getBrokerId() != 8675) {
                        AppropriatenessController.getInstance().startTrade(this, this, this.codeEdit.getText().toString(), null, null, "4", this.entrustType == 0 ? "4" : "3", "0");
                    } else {
                        AppropriatenessController.getInstance();
                        String[] flagInfo = AppropriatenessController.parseFlagInfo((Context) this);
                        if (flagInfo != null && flagInfo.length >= 2) {
                            showProtocolDialog(flagInfo, null);
                        }
                    }
                } else {
                    submitSubscribe(null);
                }
            }
        } else if (baseRequest == this.openAccountRequest) {
            // Old-protocol account check, handled like the new-protocol one except that broker id
            // 8634 gets no direct path. When the account exists, the fund confirm dialog is shown
            // if enabled, with the company code from field 1115 passed to FundPriceListener;
            // otherwise the order goes to checkRiskAndSubmit.
            final RequestBuilder builder5 = RequestBuilder.parse(packet.data);
            if (!builder5.isSuccess()) {
                promptTrade(builder5.getField("21009"));
            } else if (builder5.isSuccess() && builder5.getRowCount() > 0) {
                if ("0".equals(builder5.getValue(0, "1944"))) {
                    promptTrade(getResources().getString(R.string.warn), "您购买的基金尚未开通基金公司账号，是否开通？", "开户", getString(R.string.cancel), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            FundEntrustNew.this.fundCompanyName = Functions.safeString(builder5.getValue(0, "1089"));
                            FundEntrustNew.this.fundCompanyCode = Functions.safeString(builder5.getValue(0, "1115"));
                            if (AppConfig.needsRiskCheck() && (AppConfig.getBrokerId() == 8606 || (AppConfig.getBrokerId() == 8635 && RiskEvaluationNew.requestType == 1))) {
                                AppropriatenessController.getInstance().startTrade(FundEntrustNew.this, FundEntrustNew.this, null, null, null, "25", "18", "0");
                                return;
                            }
                            Bundle savedInstanceState = new Bundle();
                            savedInstanceState.putInt("type", 6);
                            savedInstanceState.putBoolean("directopen", true);
                            savedInstanceState.putString("fundcompanycode", FundEntrustNew.this.fundCompanyCode);
                            savedInstanceState.putString("fundcompanyname", FundEntrustNew.this.fundCompanyName == null ? "" : FundEntrustNew.this.fundCompanyName);
                            FundEntrustNew.this.startActivity(TipActivity.class, savedInstanceState);
                        }
                    }, null, null);
                } else if (AppConfig.isFundConfirmEnabled()) {
                    String value = Functions.safeString(builder5.getValue(0, "1115"));
                    // Created once and reused for later orders.
                    if (this.fundConfirmDialog == null) {
                        this.fundConfirmDialog = new FundConfirmDialog(this);
                    }
                    this.fundConfirmDialog.show(this.fundNameText.getText().toString(), this.codeEdit.getText().toString(), new FundPriceListener(this, value));
                } else {
                    checkRiskAndSubmit(null);
                }
            }
        } else if (baseRequest == this.entrustRequest) {
            // A success carrying field 1208 is a question to the user. Confirm resends the
            // captured order with confirmFlag "1", except under broker id 8623, where the
            // statement dialog comes first. Cancel sets confirmFlag back to "0". A success without
            // 1208 reports the contract number from field 1042.
            RequestBuilder builder6 = RequestBuilder.parse(packet.data);
            if (builder6.isSuccess()) {
                try {
                    String value2 = builder6.getValue(0, "1208");
                    if (value2 != null) {
                        BaseDialog dialog2 = new BaseDialog();
                        dialog2.setTitle(getString(R.string.tishixinxi));
                        dialog2.contentText = value2;
                        dialog2.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                if (AppConfig.getBrokerId() == 8623) {
                                    FundEntrustNew.this.showAccountStatement();
                                    return;
                                }
                                FundEntrustNew.this.confirmFlag = "1";
                                FundEntrustNew.this.submitEntrust(null);
                                FundEntrustNew.this.amountEdit.setText("");
                            }
                        });
                        dialog2.setCancelButton(getString(R.string.cancel), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                FundEntrustNew.this.confirmFlag = "0";
                            }
                        });
                        dialog2.showDialog(this);
                        return;
                    }
                } catch (Exception e) {
                }
                clearEntrustData();
                showMessage("委托请求提交成功。合同号为：" + Functions.safeString(builder6.getValue(0, "1042")), true);
                clearEntrustData();
                return;
            }
            // A failed order clears the captured values and the form, then shows field 21009.
            clearEntrustData();
            clearInput();
            promptTrade(builder6.getField("21009"));
        } else if (baseRequest == this.detailQueryRequest) {
            // Product-detail reply, new protocol. It fills name (2363), fund type (1250) and
            // company code (6003). Only null counts as no charge list here, so an empty string
            // splits into a single empty entry.
            RequestBuilder builder7 = RequestBuilder.parse(packet.data);
            if (builder7.isSuccess() && builder7.getRowCount() > 0) {
                this.fundNameText.setText(Functions.safeString(builder7.getValue(0, "2363")));
                this.fundTypeCode = Functions.safeString(builder7.getValue(0, "1250"));
                this.fundCompanyCode = Functions.safeString(builder7.getValue(0, "6003"));
                if (this.showChargeType) {
                    String codes2 = builder7.getValue(0, "1255");
                    String names2 = builder7.getValue(0, "1256");
                    this.chargeCodes = codes2 != null ? codes2.split(",") : new String[0];
                    this.chargeNames = names2 != null ? names2.split(",") : new String[0];
                    addChargeItems();
                }
            }
            // Sent whatever the detail reply held.
            queryAvailableFunds();
        } else if (baseRequest == this.availableFundsRequest) {
            RequestBuilder builder8 = RequestBuilder.parse(packet.data);
            if (builder8.isSuccess() && builder8.getRowCount() > 0) {
                this.availableText.setText(Functions.safeString(builder8.getValue(0, "1078")));
            }
        } else if (baseRequest == this.subscribeRequest) {
            // Handled like the old-protocol order reply, but confirming raises the round number
            // instead of the flag, and cancelling only closes the dialog. Without field 1208 the
            // contract number from 1042 is shown.
            RequestBuilder builder9 = RequestBuilder.parse(packet.data);
            if (builder9.isSuccess()) {
                try {
                    String value3 = builder9.getValue(0, "1208");
                    String id2 = Functions.safeString(builder9.getValue(0, "1042"));
                    if (value3 != null) {
                        BaseDialog dialog3 = new BaseDialog();
                        dialog3.setTitle(getString(R.string.tishixinxi));
                        dialog3.contentText = value3;
                        dialog3.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                if (AppConfig.getBrokerId() == 8623) {
                                    FundEntrustNew.this.showAccountStatement();
                                    return;
                                }
                                // confirmStep is sent as field 1396. Each subscribe cleared the
                                // code field, and the watcher reset this to 1, so a confirmation
                                // resends the stored order with the round after the one sent.
                                FundEntrustNew.this.confirmStep = FundEntrustNew.this.subscribeRound + 1;
                                FundEntrustNew.this.submitSubscribe(null);
                                FundEntrustNew.this.amountEdit.setText("");
                            }
                        });
                        dialog3.setCancelButton(getString(R.string.cancel), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                            }
                        });
                        dialog3.showDialog(this);
                        return;
                    }
                    promptTrade("委托请求提交成功。合同号为：" + id2);
                } catch (Exception e2) {
                }
            } else {
                // A failed subscription clears the captured values and the form, then shows field
                // 21009.
                clearEntrustData();
                clearInput();
                promptTrade(builder9.getField("21009"));
            }
        } else if (baseRequest == this.holdQueryRequest) {
            // A failed reply or one with no rows shows "0.00"; otherwise row 0's field 1092 is
            // shown.
            RequestBuilder builder10 = RequestBuilder.parse(packet.data);
            if (!builder10.isSuccess() || builder10.getRowCount() <= 0) {
                this.holdNumText.setText("0.00");
            } else {
                this.holdNumText.setText(builder10.getValue(0, "1092"));
            }
        }
    }

    /** Offers the charge types of the fund looked up (codes and names paired by position). */
    private void addChargeItems() {
        // Items are appended to chargeItems, which only the code watcher and clearInput empty.
        for (int i = 0; i < this.chargeCodes.length; i++) {
            MenuItem item = new MenuItem();
            item.title = this.chargeNames[i];
            item.value = this.chargeCodes[i];
            this.chargeItems.add(item);
        }
        // Enabled even when no items were added; the menu then opens empty.
        this.chargeTypeText.setEnabled(true);
    }

    /**
     * Old-protocol step after the account check. Without risk checks it sends a first-round
     * entrust order, and str is not passed on. Broker id 8675 goes through the protocol dialog,
     * shown only when parseFlagInfo yields at least two strings. Other brokers start the flow with
     * source "2" and keep str in the controller's extraCode.
     */
    final void checkRiskAndSubmit(String str) {
        if (AppConfig.needsRiskCheck()) {
            if (AppConfig.getBrokerId() == 8675) {
                AppropriatenessController.getInstance();
                String[] flagInfo = AppropriatenessController.parseFlagInfo((Context) this);
                if (flagInfo != null && flagInfo.length >= 2) {
                    showProtocolDialog(flagInfo, str);
                }
                return;
            }
            AppropriatenessController.getInstance().startTrade(this, this, this.codeEdit.getText().toString(), null, null, "2", this.entrustType == 0 ? "4" : "3", "0");
            AppropriatenessController.getInstance().extraCode = str;
            return;
        }
        submitEntrust(null);
    }

    /**
     * Expects at least a title and a text, as both callers check. Confirm starts the flow with
     * source "2" and keeps str in extraCode; cancel clears the form. onSelect picks the order type
     * by protocol, so this still leads to a subscription under the new protocol.
     */
    private void showProtocolDialog(String[] strArr, final String str) {
        ProtocolBaseDialog protocolBaseDialog = new ProtocolBaseDialog();
        protocolBaseDialog.setTitle(strArr[0]);
        protocolBaseDialog.contentText = strArr[1];
        protocolBaseDialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                AppropriatenessController.getInstance().startTrade(FundEntrustNew.this, FundEntrustNew.this, FundEntrustNew.this.codeEdit.getText().toString(), null, null, "2", FundEntrustNew.this.entrustType == 0 ? "4" : "3", "0");
                AppropriatenessController.getInstance().extraCode = str;
            }
        });
        protocolBaseDialog.setCancelButton("取消", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                FundEntrustNew.this.clearInput();
            }
        });
        protocolBaseDialog.showDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Under broker id 8647 a finishFlag of 1 closes the screen before anything else.
        if (AppConfig.getBrokerId() == 8647 && finishFlag == 1) {
            finish();
            return;
        }
        // Resumes an appropriateness flow this screen started, for example after returning from a
        // page the flow opened. It resumes only while risk checks are on, this screen is the
        // registered listener and the controller is busy.
        if (AppConfig.needsRiskCheck() && AppropriatenessController.getInstance().isListener((AppropriatenessController.TradeStatusListener) this) && AppropriatenessController.getInstance().busy) {
            AppropriatenessController.getInstance().proceedNext();
        }
    }

    @Override
    public void finish() {
        // The shared flag is reset after every finish, so the next instance starts at 0.
        super.finish();
        finishFlag = 0;
    }

    @Override
    public void netException(BaseRequest paramRequest, Exception paramException) {
        // An order request in flight gets the check-your-orders prompt; any other request fails
        // silently. The code is cleared either way.
        getLoadingDialog().dismiss();
        int i = this.pendingErrorCode;
        if (i == 11900 || i == 12694) {
            showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
        }
        this.pendingErrorCode = -1;
    }

    @Override
    public void handleTimeout(BaseRequest baseRequest) {
        getLoadingDialog().dismiss();
        // 11104, 11916, 12124 and 12692 show the network message; 11900 and 12694 show the
        // check-your-orders message. Other values, such as 11906 for the hold query or -1, show
        // nothing.
        int code = this.pendingErrorCode;
        if (code != 11104) {
            if (code != 11900) {
                if (code == 11916 || code == 12124 || code == 12692) {
                    showErrorPrompt("网络中断，请设置网络连接");
                } else if (code == 12694) {
                    showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
                }
            } else {
                showErrorPrompt("请求超时，请查看委托查询，确认是否成功提交 ");
            }
        } else {
            showErrorPrompt("网络中断，请设置网络连接");
        }
        this.pendingErrorCode = -1;
    }

    private void showErrorPrompt(final String str) {
        // Posts promptTrade to the UI thread, so the error handlers can call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                FundEntrustNew.this.promptTrade(str);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back (key code 4) while an order request is pending shows a reminder and is not passed
        // on, so the screen stays until a reply, error or timeout clears the code.
        if (keycode == 4 && (this.pendingErrorCode == 11900 || this.pendingErrorCode == 12694)) {
            showMessage("委托请求已发送，请查看委托查询，确认是否成功提交", true);
            return false;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public final boolean onHeaderClick(View view) {
        // Tag 0 is the header's back control.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public final void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        // The default title is the type-0 one; applyEntrustType replaces it through setTitle.
        config.style = 40;
        config.title = "基金认购";
        config.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    @Override
    protected void changeLookFace(ThemeColor theme) {
        super.changeLookFace(theme);
        this.header.applyLookFace();
    }

    @Override
    public final void onPass(String passData) {
    }

    /**
     * Shows the message when there is one. It always discards the captured order values and the
     * form, so the next order starts fresh.
     */
    @Override
    public final void showMessage(String msg) {
        if (msg != null) {
            promptTrade(msg);
        }
        clearEntrustData();
        clearInput();
    }

    @Override
    public final void onClose() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * Sources "2" and "4", which this screen starts, place the order with the selected data as
     * field 6225: a subscription under the new protocol, an entrust order otherwise. Source "25"
     * opens TipActivity for the stored fund company. Every other source is ignored.
     */
    @Override
    public final void onSelect(String selectedData, String from) {
        if (from != "2" && from != "4") {
            if (from == "25") {
                Bundle savedInstanceState = new Bundle();
                savedInstanceState.putInt("type", 6);
                savedInstanceState.putBoolean("directopen", true);
                savedInstanceState.putString("fundcompanycode", this.fundCompanyCode);
                savedInstanceState.putString("fundcompanyname", this.fundCompanyName == null ? "" : this.fundCompanyName);
                startActivity(TipActivity.class, savedInstanceState);
            }
            return;
        }
        if (AppConfig.useNewProtocol()) {
            submitSubscribe(selectedData);
            return;
        }
        submitEntrust(selectedData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the returned mode (default 0) and clears the form before writing the code, so
        // the lookup started by the code watcher uses the new mode.
        if (resultCode == 2 && requestCode == 1) {
            String code2 = data.getStringExtra("fund_code");
            this.entrustType = data.getIntExtra("screenId", 0);
            applyEntrustType();
            clearInput();
            this.codeEdit.setText(code2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is rebuilt in either case. When the old one was showing, the new one is
        // prepared as well.
        if (this.keyboardPopup.isShowing()) {
            setupAmountInput();
            this.keyboardPopup.prepare();
            return;
        }
        setupAmountInput();
    }

    /**
     * Sent only while logged in. businessFlag from applyEntrustType goes in field 1395, and the
     * reply leads to queryAvailableFunds.
     */
    private void queryProductDetail() {
        if (TradeData.isLoggedIn()) {
            this.pendingErrorCode = 12692;
            RequestBuilder builder = TradeData.createRequest("12692").put("1206", 0).put("1277", 1).put("6002", this.fundCode).put("1395", this.businessFlag).put("2315", "2");
            RequestPacket requestPacket = new RequestPacket(builder.build());
            this.detailQueryRequest = new TradeRequest(new RequestPacket[]{requestPacket});
            registRequestListener(this.detailQueryRequest);
            sendRequest(this.detailQueryRequest, true);
        }
    }

    /**
     * Old-protocol lookup, sent only while logged in. Its reply fills the fund details and chains
     * the hold and available-fund queries.
     */
    private void queryFundInfo() {
        if (TradeData.isLoggedIn()) {
            this.pendingErrorCode = 11916;
            RequestBuilder builder = TradeData.createRequest("11916").put("1090", this.fundCode).put("1206", "0").put("1277", "1");
            RequestPacket requestPacket = new RequestPacket(builder.build());
            this.riskQueryRequest = new TradeRequest(new RequestPacket[]{requestPacket});
            registRequestListener(this.riskQueryRequest);
            sendRequest(this.riskQueryRequest, true);
        }
    }

    /**
     * Only reached under broker id 8661. Confirm sends types 0 and 1 to the tip dialog and any
     * other type to the confirmation table.
     */
    private void showPurchaseNotice() {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getResources().getString(R.string.tishixinxi));
        baseDialog.contentText = "购买产品前，请您通过示例券商官网阅读基金合同、招募说明书、风险揭示书、产品公告等文件，并确认知悉产品的资料概要及存在的风险。";
        baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                if (AppConfig.getBrokerId() == 8661 && (FundEntrustNew.this.entrustType == 0 || FundEntrustNew.this.entrustType == 1)) {
                    FundEntrustNew.this.showInlineTip();
                    return;
                }
                FundEntrustNew.this.showInlineConfirm();
            }
        });
        baseDialog.showDialog(this);
    }

    /**
     * Reads the saved "TIP_JSON" string and takes the first object of data.jjts inside the array's
     * first element. flag_id becomes the title and info the text. When nothing is saved, or the
     * JSON lacks that shape, no dialog appears and submission stops here.
     */
    private void showInlineTip() {
        String tip = SharedPrefs.getInstance(this).getString("TIP_JSON");
        if (!TextUtils.isEmpty(tip)) {
            try {
                JSONObject jjts = new JSONArray(tip).getJSONObject(0).getJSONObject("data").getJSONArray("jjts").getJSONObject(0);
                BaseDialog baseDialog2 = new BaseDialog();
                baseDialog2.setTitle(jjts.getString("flag_id"));
                baseDialog2.contentText = jjts.getString("info");
                baseDialog2.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        FundEntrustNew.this.showInlineConfirm();
                    }
                });
                baseDialog2.setCancelButton(getResources().getString(R.string.cancel), null);
                baseDialog2.setCancelable(false);
                baseDialog2.showDialog(this);
            } catch (Exception e) {
                Functions.logError();
            }
        }
    }

    /**
     * Builds the confirmation table from what is on screen: name, code, amount under the current
     * mode's label, risk level, net value and, when charge selection exists, the charge label.
     */
    private void showInlineConfirm() {
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("基金名称", this.fundNameText.getText().toString());
        dialogModel.add("基金代码", this.codeEdit.getText().toString());
        String title;
        String content;
        if (this.entrustType == 0) {
            dialogModel.add("认购金额", this.amountEdit.getText().toString());
            content = "是否认购?";
            title = "认购提示";
        } else {
            dialogModel.add("申购金额", this.amountEdit.getText().toString());
            content = "是否申购?";
            title = "申购提示";
        }
        dialogModel.add("风险等级", this.riskLevelText.getText().toString());
        dialogModel.add("当前净值", this.netValueText.getText().toString());
        if (this.chargeTypeText != null) {
            dialogModel.add("收费方式", this.chargeTypeText.getText().toString());
        }
        BaseDialog baseDialog3 = new BaseDialog();
        baseDialog3.setTitle(title);
        baseDialog3.setTableData(dialogModel.getTableList());
        baseDialog3.contentText = content;
        baseDialog3.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                FundEntrustNew.this.submitRequestInline();
            }
        });
        baseDialog3.setCancelButton(getString(R.string.cancel), null);
        baseDialog3.showDialog(this);
    }

    /**
     * Chooses the account check by protocol. Both checks need fundCompanyCode and send nothing
     * when logged out. pendingErrorCode is set to 11900 here, so a timeout during the check shows
     * the check-your-orders message.
     */
    private void submitRequestInline() {
        if (AppConfig.useNewProtocol()) {
            if (TradeData.isLoggedIn()) {
                if (TextUtils.isEmpty(this.fundCompanyCode)) {
                    promptTrade("未获取到基金公司代码！");
                    return;
                }
                this.pendingErrorCode = 11900;
                // The new-protocol check sends the company code as field 6110; its reply is
                // handled in the accountCheckRequest branch.
                RequestBuilder builder = TradeData.createRequest("12898").put("1011", "").put("6110", this.fundCompanyCode).put("2315", "2");
                RequestPacket requestPacket = new RequestPacket(builder.build());
                this.accountCheckRequest = new TradeRequest(new RequestPacket[]{requestPacket});
                registRequestListener(this.accountCheckRequest);
                sendRequest(this.accountCheckRequest, true);
            }
            return;
        }
        queryFundCompanyAccount();
    }

    private void queryFundCompanyAccount() {
        if (TradeData.isLoggedIn()) {
            if (TextUtils.isEmpty(this.fundCompanyCode)) {
                promptTrade("未获取到基金公司代码！");
                return;
            }
            this.pendingErrorCode = 11900;
            // The old-protocol check sends the company code as field 1115; its reply is handled in
            // the openAccountRequest branch.
            RequestBuilder builder = TradeData.createRequest("11924").put("1011", "0").put("1115", this.fundCompanyCode);
            RequestPacket requestPacket = new RequestPacket(builder.build());
            this.openAccountRequest = new TradeRequest(new RequestPacket[]{requestPacket});
            registRequestListener(this.openAccountRequest);
            sendRequest(this.openAccountRequest, true);
        }
    }

    /**
     * Broker id 8623 shows this statement before any confirmation round. Confirm resends under the
     * current protocol: the next round number for subscriptions, confirmFlag "1" for entrust
     * orders. Cancel sets confirmFlag back to "0", which only affects old-protocol orders.
     */
    private void showAccountStatement() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.tishixinxi));
        dialog.contentText = "本投资者， 认真阅读了产品或服务合同的相关提示后，已充分了解 该产品或服务的特征和风险，经审慎考虑，仍坚持投资 该产品，并愿意承担该项投资可能引起的损失和其他后 果。";
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                if (AppConfig.useNewProtocol()) {
                    FundEntrustNew.this.confirmStep = FundEntrustNew.this.subscribeRound + 1;
                    FundEntrustNew.this.submitSubscribe(null);
                } else {
                    FundEntrustNew.this.confirmFlag = "1";
                    FundEntrustNew.this.submitEntrust(null);
                }
                FundEntrustNew.this.amountEdit.setText("");
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                FundEntrustNew.this.confirmFlag = "0";
            }
        });
        dialog.showDialog(this);
    }
}
