/*
 * Places a subscription (认购) or purchase (申购) order for a financial sub-product. A six-character
 * code, typed or taken from a table row, triggers a product-info request, and each response in
 * handleResponse sends the next query; the confirm button leads to the 12606 submission.
 * handleResponse picks its branch by comparing the request with the stored request fields, so only
 * the latest send of each kind is handled. For broker id 8626 the chain runs info → 12898 check →
 * balance → 12382 agreement query, and confirming without a signed agreement first sends 12386.
 * Otherwise it runs info → balance. With appropriateness enabled, submission waits for
 * AppropriatenessController to call onPass, onClose or showMessage.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.otc.OtcEntrust;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * 理财子产品申购认购委托
 */
public class FinancialEntrustFragment extends TradeTableBaseFragment implements AppropriatenessController.TradeStatusListener {
    /*
    理财子产品交易 认购   type  2
    理财子产品交易 申购   type  1
     */
    int entrustType = 2;
    // input components
    EditText codeEdit, entrustMoneyEdit;
    /**
     * The label's text is 认购金额 or 申购金额 after initViews, and it is reused in the confirmation row
     * and the empty-amount toast.
     */
    TextView nameText, moneyLabel;
    /**
     * The upper-limit text is always set to empty by the product-info handler.
     */
    private TextView upLimitText, downLimitText;
    private EditText increasingMoneyEdit, availableMoneyEdit;
    /**
     * Holds one clickable label per agreement; the reset methods hide it and showHistoryItems
     * refills and shows it.
     */
    private LinearLayout bookLayout;
    /**
     * It is only checked for broker 8626, where confirming with it unticked shows a notice instead
     * of the confirmation dialog.
     */
    CheckBox agreementCheckBox;
    // button
    private Button clearButton, confirmButton;
    // variables
    private String serialNo;
    /**
     * Sent as field 1396 on every submission. It is raised by one each time the user agrees to
     * continue after a response with no order number, and both reset methods set it back to 1.
     */
    private int confirmCount = 1;
    /**
     * Parsed from field 1867 of the 12382 response; click listeners read it by index, so it must
     * not change between rendering and clicking.
     */
    private ArrayList<OtcEntrust.AgreementItem> historyItems;
    /**
     * Copied from the 12382 response and null until it arrives, which is why the 12386 and 12384
     * builders wrap them in safeString.
     */
    String branchCode, accountCode, shareAccount;
    /**
     * True only when field 1863 of the 12382 response is exactly "1"; false makes confirm send
     * queryRequest before trading.
     */
    boolean agreementSigned;
    /**
     * Holds the code box text only while it has exactly six characters and null otherwise. Null
     * blocks confirm (input error 1), the balance query and a first-time submission.
     */
    String productCode;
    // data request
    TradeRequest productInfoRequest, queryRequest;
    /**
     * Each field is replaced on every send, and handleResponse matches by identity. A late
     * response to an earlier request of the same kind therefore falls through every branch.
     */
    private TradeRequest balanceRequest, submitRequest;
    private TradeRequest openAccountCheckRequest, priceRequest, detailRequest;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FinancialEntrustFragment() {
    }

    @Override // 如果扩展自TradeTableBaseFragment，必须实现这个方法，并在这个方法中添加顶栏元素
    public final void initViews() {

        // Everything the screen edits lives in this inflated bar, which is handed to
        // setContentLayout at the end.
        final LinearLayout topBar = (LinearLayout) layoutInflater.inflate(R.layout.fianacial_product_entrust_layout, null);
        codeEdit = (EditText) topBar.findViewById(R.id.et_code);
        nameText = (TextView) topBar.findViewById(R.id.et_name);
        increasingMoneyEdit = (EditText) topBar.findViewById(R.id.et_increasing_money);
        downLimitText = (TextView) topBar.findViewById(R.id.tv_down_limited);
        upLimitText = (TextView) topBar.findViewById(R.id.tv_up_limited);
        moneyLabel = (TextView) topBar.findViewById(R.id.txt_money);
        availableMoneyEdit = (EditText) topBar.findViewById(R.id.et_ava_money);
        entrustMoneyEdit = (EditText) topBar.findViewById(R.id.et_entrust_money);
        clearButton = (Button) topBar.findViewById(R.id.btn_clear);
        confirmButton = (Button) topBar.findViewById(R.id.btn_confirm);
        bookLayout = (LinearLayout) topBar.findViewById(R.id.ll_book);
        agreementCheckBox = (CheckBox) topBar.findViewById(R.id.checkbox);
        // The type extra must be read before the label is chosen below; without extras the default
        // 2 (认购) stays.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            entrustType = bundle.getInt("type",2);
        }
        // input component listeners
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The agreement area is shown here, but resetInputs and clearAllInputs set bookLayout back
        // to GONE until showHistoryItems runs again.
        if (AppConfig.getBrokerId() == 8626) { // 这里添加购买协议栏
            bookLayout.setVisibility(View.VISIBLE);
            agreementCheckBox.setVisibility(View.VISIBLE);
        }
        if(entrustType == 2){//认购
            moneyLabel.setText("认购金额");
        }else if(entrustType == 1){//申购
            moneyLabel.setText("申购金额");
        }
        // Only onTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Six is the most the length filter allows, so reaching it means a complete code.
                // Any other length, for example deleting one digit of "123456", nulls productCode
                // and blanks the product fields.
                if (s.length() == 6) { // 查询产品信息
                    productCode = s.toString();
                    if (productCode != null) {
                        // Same request id as the table; 1395 is "1" for type 2 and "2" for type 1,
                        // the mapping addQueryParams also uses.
                        RequestBuilder builder = TradeData
                                .createRequest("12604")
                                .put("6002", productCode)
                                .put("2315","2");
                        if (entrustType == 2) {//认购
                            builder.put("1395", "1");
                        } else if (entrustType == 1) {//申购
                            builder.put("1395", "2");
                        }
                        RequestPacket[] packets = new RequestPacket[] {new RequestPacket(builder.build())};
                        productInfoRequest = new TradeRequest(packets);
                        registRequestListener( productInfoRequest);
                        // The reply is handled in the productInfoRequest branch of handleResponse,
                        // which starts the rest of the query chain.
                        sendRequest( productInfoRequest, true);
                    }
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            codeEdit.getWindowToken(), 0); // 隐藏软件盘
                } else {
                    productCode = null;
                    resetInputs();
                }
                // Runs on every change of the code text, the six-character case included.
                AppropriatenessController.getInstance().reset();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires the watcher, which nulls productCode and resets the
                // appropriateness controller before clearAllInputs blanks the rest.
                codeEdit.setText("");
                serialNo = "";
                clearAllInputs();
            }
        });

        // 确认按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: code present, amount non-empty, then agreement ticked
                // for broker 8626; the confirmation dialog appears only when all pass.
                if(productCode == null){
                    showInputError(1);
                } else if (entrustMoneyEdit.getText().toString().equals("")) {
                    showInputError(0);
                } else if (AppConfig.getBrokerId() == 8626 && !agreementCheckBox.isChecked()) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("温馨提示");
                    dialog.contentText = "本业务需要用户阅读并确认业务规则后方可继续。";
                    dialog.setConfirmButton(getString(R.string.confirm), null);
                    dialog.showDialog(getActivity());
                } else {
                    DialogModel model = DialogModel.create();
                    model.add("产品代码:", productCode);
                    model.add("产品名称:", nameText.getText().toString());
                    // The label already names the order kind, so the row reads 认购金额 or 申购金额 to
                    // match entrustType.
                    model.add(moneyLabel.getText()+":", entrustMoneyEdit.getText().toString());

                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("交易确认");
                    dialog.setTableData(model.getTableList());
                    dialog.contentText = "是否继续交易?";
                    dialog.setConfirmButton("确认", new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            // Without a signed agreement, confirming sends 12386; only its
                            // successful reply, in the queryRequest branch, goes on to the
                            // appropriateness check or the submission.
                            if (AppConfig.getBrokerId() == 8626 && !agreementSigned) {
                                if (TradeData.isLoggedIn()) { // 是否登录了交易
                                    RequestBuilder builder = TradeData.createRequest("12386")
                                            .put("1090", Functions.safeString(shareAccount))
                                            .put("1115", Functions.safeString(accountCode))
                                            .put("1026","0")
                                            .put("1800", Functions.safeString(branchCode))
                                            .put("2315","2");
                                    RequestPacket[] packets = new RequestPacket[] {new RequestPacket(builder.build())};
                                    queryRequest = new TradeRequest(packets);
                                    registRequestListener( queryRequest);
                                    sendRequest( queryRequest, true);
                                }
                            } else {
                                // 开启适当性管理时先进行适当性检查
                                if (AppConfig.isAppropriatenessEnabled()) {
                                    // Type 1 (申购) maps to trade type "3" and anything else to "4";
                                    // the controller later answers through onPass, onClose or
                                    // showMessage.
                                    String tradeType = entrustType == 1 ? "3" : "4";
                                    AppropriatenessController.getInstance().startTrade(getActivity(), FinancialEntrustFragment.this,
                                            codeEdit.getText().toString(), null, null, "6", tradeType,"2");
                                } else {
                                    // The order matters: sendEntrustRequest reads productCode and
                                    // the amount from the form, and clearing first would null
                                    // productCode through the watcher, so nothing would be sent.
                                    sendEntrustRequest(null, null);
                                    clearAllInputs();
                                }
                            }
                        }
                    });
                    dialog.setCancelButton("取消", null);
                    dialog.showDialog(getActivity());
                }
            }
        });
        setContentLayout(topBar);
    }


    @Override
    public final RequestBuilder addQueryParams(RequestBuilder request) {
        if (entrustType == 2) {//认购
            request.put("1395", "1");
        } else if (entrustType == 1) {//申购
            request.put("1395", "2");
        }
        request.put("2315","2");
        return request;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment returns to the foreground while the controller is busy with a check
        // this fragment started, the check continues from where it stopped.
        if (AppConfig.isAppropriatenessEnabled() && AppropriatenessController.getInstance().isListener(this)
                && AppropriatenessController.getInstance().busy) {
            AppropriatenessController.getInstance().proceedNext();
        }
    }

    /**
     * 重置与产品代码相关的输入控件
     */
    void resetInputs() {
        // codeEdit is left alone, so the watcher can call this without changing the text it is
        // reacting to. serialNo and confirmCount are reset so the next product starts a fresh
        // confirmation sequence.
        nameText.setText("");
        increasingMoneyEdit.setText("");
        downLimitText.setText("");
        upLimitText.setText("");
        availableMoneyEdit.setText("");
        entrustMoneyEdit.setText("");
        bookLayout.setVisibility(View.GONE);
        agreementCheckBox.setChecked(false);
        serialNo = "";
        confirmCount = 1;
    }

    /**
     * Unlike resetInputs, this also empties codeEdit, which fires the watcher and nulls
     * productCode. It must therefore run only after any request built from the form has been sent.
     */
    void clearAllInputs() {
        codeEdit.setText("");
        nameText.setText("");
        increasingMoneyEdit.setText("");
        downLimitText.setText("");
        upLimitText.setText("");
        availableMoneyEdit.setText("");
        entrustMoneyEdit.setText("");
        bookLayout.setVisibility(View.GONE);
        agreementCheckBox.setChecked(false);
        serialNo = "";
        confirmCount = 1;
    }

    private void queryBalance() {
        // Without a code or a trade login, nothing is sent, so the 12382 agreement query that
        // follows the balance reply never starts.
        if (productCode != null && TradeData.isLoggedIn()) {
            RequestBuilder builder = TradeData
                    .createRequest("12612")
                    .put("1026", "2")
                    .put("6002", productCode)
                    .put("2315","2");
            RequestPacket[] packets = new RequestPacket[] {new RequestPacket(builder.build())};
            balanceRequest = new TradeRequest(packets);
            registRequestListener( balanceRequest);
            sendRequest( balanceRequest, true);
        }
    }

    /**
     * A first send (data null) builds 12606 from the form, with 6225 added only when a permit code
     * is given. A resend reuses the builder stored as the previous request's tag and only
     * overwrites 1396. For example, the first send carries 1396=1; if the reply has no order
     * number and the user continues, confirmCount becomes 2 and the same builder goes out with
     * 1396=2.
     */
    private void sendEntrustRequest(RequestBuilder data, String permitCode) {
        // A resend (data) goes out although the form, and with it productCode, was cleared after the first send.
        if (TradeData.isLoggedIn() && (productCode != null || data != null)) {
            if (data == null) {
                RequestBuilder builder = TradeData
                        .createRequest("12606") // 交易接口
                        .put("1026", entrustType+"")
                        .put("6002", productCode)
                        .put("6003", serialNo)
                        .put("1040", entrustMoneyEdit.getText().toString())
                        .put("1945","1")
                        .putInt("1396", confirmCount)
                        .put("2315","2");
                // Only onPass supplies a permit code; the direct and queryRequest paths pass null.
                if (permitCode != null)
                    builder.put("6225", permitCode);
                data = builder;
            } else {
                data.putInt("1396", confirmCount);
            }
            RequestPacket[] packets = new RequestPacket[] {new RequestPacket(
                    data.build())};
            submitRequest = new TradeRequest(packets);
            // The builder is kept on the request so the submit-response branch can resend it after
            // the form has been cleared.
            submitRequest.tag = data;
            registRequestListener( submitRequest);
            sendRequest( submitRequest, true);
        }
    }


    /**
     * 0 means the amount is empty and 1 means no six-character code; any other value shows
     * nothing.
     */
    private void showInputError(int error) {
        switch (error) {
            case 0:
                Toast.makeText(getActivity(), "请输入" + moneyLabel.getText() + "。", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getActivity(), "请输入6位产品代码。", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRowSelected(TableLayoutGroup.RowData row, int col, String[] fields, String[] values) {
        // Only the 6002 value of the chosen row is used. Putting it in the box fires the watcher,
        // so a six-character code starts the product-info query.
        String code = (String) getRowData(col).get("6002");
        resetInputs();
        codeEdit.setText(Functions.safeString(code));
        // Moves the cursor to the end of the inserted code.
        codeEdit.setSelection(Functions.safeString(code).length());
    }

    /** The table lists the products of the order's kind (认购 or 申购). */
    @Override
    public final String getTableId() {
        return "12604";
    }

    @Override
    public final void refreshData() {
        // Reloads the product table with the query parameters from addQueryParams.
        loadTableData(true);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse errorMsg) {
        // The base class handles the response first; an invalid packet then ends processing before
        // any branch runs.
        super.handleResponse( request, errorMsg);
        RequestPacket packet = ((TradeResponse) errorMsg).packet;
        if (!RequestPacket.isValid(packet, getActivity())) return;
        if (request == productInfoRequest) {
            RequestBuilder data = RequestBuilder.parse(packet.data);
            // A failure shows the 21009 message. An empty result stops silently, leaving serialNo
            // and the name unset and sending no further request.
            if (!data.isSuccess()) {
                showTip(data.getField("21009"));
                return;
            } else if (data.getRowCount() == 0) {
                return;
            }
            // A missing value becomes an empty string, so later requests never carry a null serial
            // number.
            serialNo = data.getValue(0, "6003") == null? "" : data.getValue(0, "6003");
            nameText.setText(data.getValue(0, "2363") == null? "" : data.getValue(0, "2363"));
            // With requestType 0 the increment and lower limit come from 2353/2352, otherwise from
            // 2355/2354.
            if (RiskEvaluationNew.requestType == 0) {
                increasingMoneyEdit.setText(data.getValue(0, "2353") == null? "" : data.getValue(0, "2353"));
                downLimitText.setText(data.getValue(0, "2352") == null? "" : data.getValue(0, "2352"));
                upLimitText.setText("");
            } else {
                increasingMoneyEdit.setText(data.getValue(0, "2355") == null? "" : data.getValue(0, "2355"));
                downLimitText.setText(data.getValue(0, "2354") == null? "" : data.getValue(0, "2354"));
                upLimitText.setText("");
            }
            // For broker 8626 the 12898 check, keyed by serialNo, runs before the balance query;
            // other brokers go straight to the balance.
            if (AppConfig.getBrokerId() == 8626) {
                if (productCode != null) {
                    RequestBuilder builder = TradeData
                            .createRequest("12898")
                            .put("6110", serialNo)
                            .put("1011","1")
                            .put("1026","1")
                            .put("2315","2");
                    RequestPacket[] packets = new RequestPacket[] {
                            new RequestPacket(builder.build())};
                    openAccountCheckRequest = new TradeRequest(packets);
                    registRequestListener( openAccountCheckRequest);
                    sendRequest( openAccountCheckRequest, true);
                }
            } else {
                queryBalance();
            }
        } else if (request == openAccountCheckRequest) {
            RequestBuilder data = RequestBuilder.parse(packet.data);
            // Only a successful reply with zero rows opens the dialog, where cancel closes the
            // activity and confirm opens OtcInstitutionGuoSheng with mark_type true. A failure or
            // any rows continues to the balance query.
            if (data.isSuccess()) {
                if (data.getRowCount() <= 0) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.contentText = "您当前还未开通银行理财，是否立即开户";
                    dialog.setCancelable(false);
                    dialog.setCancelButton("取消", new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            getActivity().finish();
                        }
                    });
                    dialog.setConfirmButton("立即开户", new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("mark_type", true);
                            startScreen(OtcInstitutionGuoSheng.class, bundle);
                        }
                    });
                    dialog.showDialog(getActivity());
                    return;
                }
            }
            queryBalance();
        } else if (request == balanceRequest) {
            RequestBuilder data = RequestBuilder.parse(packet.data);
            if (data.isSuccess()) {
                // On failure the available amount keeps its previous text.
                availableMoneyEdit.setText(data.getValue(0, "1078") == null? "" : data.getValue(0, "1078"));
            }
            // This runs whether or not the balance succeeded, provided the code box still holds
            // six characters.
            if (AppConfig.getBrokerId() == 8626 && TradeData.isLoggedIn()
                    && codeEdit.getText().toString().length() == 6) {
                RequestBuilder builder = TradeData
                        .createRequest("12382")
                        .put("1026", "3")
                        .put("6002", codeEdit.getText().toString())
                        .put("2315","2");
                RequestPacket[] packets = new RequestPacket[] {new RequestPacket(builder.build())};
                priceRequest = new TradeRequest(packets);
                registRequestListener( priceRequest);
                sendRequest( priceRequest,true);
            }
        } else if (request == submitRequest) {
            RequestBuilder data = RequestBuilder.parse(packet.data);
            // Success with an order number in 1042 clears the form and ends. Success without one
            // shows the 1208 text and asks whether to continue; failure clears the form and shows
            // 21009.
            if(data.isSuccess()){
                String orderNo = data.getValue(0, "1042");
                if (orderNo != null) { // 提交成功
                    clearAllInputs();
                    showTip("  委托请求提交成功，委托号为：" + orderNo);
                    return;
                }
                String message = data.getValue(0, "1208") == null ? "" : data.getValue(0, "1208");
                message += "\n";
                message += "\t\t是否继续交易?";
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("交易提示");
                dialog.contentText = message;
                dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                    @Override
                    public void onListener() {
                        // Raised before the resend so field 1396 carries the new count.
                        confirmCount++;
                        sendEntrustRequest((RequestBuilder) request.getTag(), null);
                    }
                });
                dialog.setCancelButton("取消", new BaseDialog.ClickListener() {
                    @Override
                    public void onListener() {
                        clearAllInputs();
                    }
                });
                dialog.showDialog(getActivity());
            } else {
                clearAllInputs();
                showTip(data.getField("21009"));
            }
        } else if (request == priceRequest) {
            RequestBuilder data = RequestBuilder.parse(packet.data);
            // An empty result leaves the account fields and agreement list as they were.
            if (data.isSuccess()) {
                if (data.getRowCount() == 0) {
                    return;
                }
                data.getValue(0, "1819");
                data.getValue(0, "1021");
                data.getValue(0, "1862");
                data.getValue(0, "1043");
                shareAccount = data.getValue(0, "1090");
                accountCode = data.getValue(0, "1115");
                data.getValue(0, "1864");
                data.getValue(0, "1865");
                data.getValue(0, "1866");
                String historyText = data.getValue(0, "1867");
                // Null or any value other than "1" counts as not signed.
                agreementSigned = data.getValue(0, "1863") == null? false : data.getValue(0, "1863").equals("1");
                branchCode = data.getValue(0, "1800");
                // With no 1867 field the list becomes null, and showHistoryItems only empties the
                // layout.
                historyItems = historyText != null ? parseHistory(historyText) : null;
                showHistoryItems();
            }
        } else if (request == detailRequest) { // 这是只出提示，不提交内容
            RequestBuilder data = RequestBuilder.parse(packet.data);
            // Shows only the agreement text from 1208; nothing is submitted.
            if (data.isSuccess()) {
                showTip(data.getValue(0, "1208"));
            }
        } else if (request == queryRequest) {
            RequestBuilder data = RequestBuilder.parse(packet.data);
            // Success continues like the confirm dialog's path, but the form is not cleared after
            // a direct submission. Failure empties the code box, which through the watcher resets
            // the form.
            if (data.isSuccess()) {
                if (AppConfig.isAppropriatenessEnabled()) {
                    String tradeType = entrustType == 1? "3" : "4";
                    AppropriatenessController.getInstance().startTrade(getActivity(), FinancialEntrustFragment.this,
                            codeEdit.getText().toString(), null, null,
                            "6", tradeType,"2");
                } else {
                    sendEntrustRequest(null, null);
                }
            } else {
                showTip(data.getField("21009"));
                codeEdit.setText("");
            }
        }
    }

    // 显示协议列表
    private void showHistoryItems() {
        // The old labels are removed first, so repeated 12382 replies do not duplicate entries.
        bookLayout.removeAllViews();
        if (historyItems != null) {
            final int size = historyItems.size();
            for (int i = 0; i < size; ++i) {
                TextView item = new TextView(getActivity());
                item.setTextSize(18.0f);
                item.setTextColor(getResources().getColor(R.color.contract_color));
                // The underline and agreement color mark each name as a link.
                item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                item.setClickable(true);
                item.setText(historyItems.get(i).name);
                // A final copy of i is needed because the anonymous listener cannot capture the
                // loop variable.
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtcEntrust.AgreementItem itemContent = historyItems.get(index);
                        // Type "0" requests the agreement text via 12384 using the item id, and
                        // the reply is shown by the detailRequest branch. Type "1" opens the
                        // item's url; other types do nothing.
                        if (itemContent.type.equals("0")) { // 查询协议内容
                            if (TradeData.isLoggedIn()) {
                                RequestBuilder builder = TradeData
                                        .createRequest("12384")
                                        .put("1090", Functions.safeString(shareAccount))
                                        .put("1115", Functions.safeString(accountCode))
                                        .put("1868", Functions.safeString(itemContent.id)) // 协议编号
                                        .put("1800", Functions.safeString(branchCode))
                                        .put("2315","2");
                                RequestPacket[] packets = new RequestPacket[] {new RequestPacket(builder.build())};
                                detailRequest = new TradeRequest(packets);
                                registRequestListener( detailRequest);
                                sendRequest( detailRequest, true);
                            }
                        } else if (itemContent.type.equals("1")) { // 打开协议网页
                            BrowserLauncher.open(getActivity(), itemContent.url, "");

                        }
                    }
                });
                item.setPadding(20, 0, 20, 0);
                bookLayout.addView(item);
            }
            // The area becomes visible only when a list exists, even if the list is empty.
            bookLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is split on the character with code 2 into groups of four: name, id, type, url. The
     * -1 limit keeps trailing empty fields, so a final empty url still completes a group. Leftover
     * fields are dropped; nine fields give two items and ignore the last.
     */
    private static ArrayList<OtcEntrust.AgreementItem> parseHistory(String text) {
        ArrayList<OtcEntrust.AgreementItem> result = new ArrayList<OtcEntrust.AgreementItem>();
        String[] fields = text.split("\\" + (char) 0x02, -1);
        int count = fields.length / 4;
        for (int i = 0; i < count; ++i) {
            OtcEntrust.AgreementItem info = new OtcEntrust.AgreementItem();
            info.name = fields[i * 4 + 0];
            info.id = fields[i * 4 + 1];
            info.type = fields[i * 4 + 2];
            info.url = fields[i * 4 + 3];
            result.add(info);
        }
        return result;
    }

    @Override
    public final void showMessage(String errorMsg) {
        if (errorMsg != null)
            showTip(errorMsg);
        clearAllInputs();
    }

    @Override
    public final void onClose() {
        showTip("网络或接口异常，适当性检查中断");
    }

    @Override
    public final void onPass(String permitCode) {
        sendEntrustRequest(null, permitCode);
        clearAllInputs();
    }
}
