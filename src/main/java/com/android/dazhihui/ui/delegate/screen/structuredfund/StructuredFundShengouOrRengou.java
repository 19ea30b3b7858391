/*
 * Runs a structured-fund purchase form in one of two modes, 申购 or 认购, chosen by the "tag"
 * argument. Entering a six-digit code starts a chain of lookups: a fund-info request (11102),
 * whose reply selects the matching shareholder account and then sends a contract lookup (18010)
 * and a balance lookup (11104). handleResponse tells the replies apart by comparing the request
 * object with the stored fields. Submitting shows a confirmation dialog, then an optional risk
 * check (22028). For 申购 with appropriateness enabled, AppropriatenessController runs and calls
 * back onPass to send the entrust (12906). An entrust reply that carries a prompt can be
 * confirmed, which resends the entrust with sequenceNo raised by one.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.helper.FundConfirmDialog;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * Implements TradeStatusListener so AppropriatenessController can report back through showMessage,
 * onClose and onPass, which are defined near the end.
 */
public class StructuredFundShengouOrRengou extends TradeTabViewBaseFragment implements AppropriatenessController.TradeStatusListener {
    private String fundCode;
    /**
     * Acts only at lengths 6 and 0; any other length does nothing, so a partly edited code leaves
     * the previous name and balance on screen until the field is emptied or completed.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Example: typing the sixth digit of "123456" sends the fund-info request, and
            // deleting back to "" clears the amount, balance and name.
            if (charSequence.length() == 6) {
                // 输入完整基金代码后发请求
                if (TradeData.isLoggedIn()) {
                    // Reads the field rather than charSequence; inside this callback both hold the
                    // same text because the watcher is attached to fundCodeEdit.
                    RequestBuilder builder = TradeData
                            .createRequest("11102")
                            .put("1003", "0")
                            .put("1036", fundCodeEdit.getText().toString());
                    fundInfoRequest = new TradeRequest(new
                            RequestPacket[]{new
                            RequestPacket(builder.build())});
                    // Registering before sending routes the reply into handleResponse, where it is
                    // matched by identity against fundInfoRequest.
                    registRequestListener(fundInfoRequest);
                    sendRequest(fundInfoRequest, true);
                }
            } else if (charSequence.length() == 0) {
                // clearInputs does not touch the code field, so this cannot re-enter the watcher.
                StructuredFundShengouOrRengou.this.clearInputs();
            }
        }

        public final void afterTextChanged(Editable s) {
        }
    };
    /**
     * Each request field keeps only the latest request of its kind; handleResponse compares by
     * reference, so a reply to an older, replaced request matches none of the branches.
     */
    TradeRequest checkRequest = null;
    EditText fundCodeEdit;
    TradeRequest fundInfoRequest;
    TextView fundNameView;
    EditText amountEdit;
    TextView availableBalanceView;
    private Button submitButton;
    private TextView amountLabel;
    String businessType;
    private TradeRequest contractRequest;
    private TradeRequest marketRequest;
    private TradeRequest balanceRequest;
    private TradeRequest entrustRequest;
    private String fundName;
    /**
     * Set in submitEntrust: 2 for shengou, 1 for rengou; sent as field 1026.
     */
    private int entrustType;
    private DropDownEditTextView accountSpinner;
    /**
     * Reset to "1" on every checkAndSubmit and raised by one each time the user confirms a prompt
     * returned by the entrust reply.
     */
    private String sequenceNo = "1";
    /**
     * 传入的基金代码
     */
    private String initialCode;
    /**
     * Filled from the contract reply; stays "" until a reply's code column matches the typed code.
     */
    private String shareholderAccount = "";
    /**
     * Row index into TradeData.fundTable; spinner position i shows row i, so the two stay aligned.
     * Default 0.
     */
    int selectedIndex;
    protected int pageIndex = 0;
    private FundConfirmDialog confirmDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads "tag" (mode) and "scode" (an optional preset fund code).
        Bundle bundle = getArguments();
        if (bundle != null) {
            businessType = bundle.getString("tag");
            initialCode = bundle.getString("scode");
        }
        View view = inflater.inflate(R.layout.trade_ifundentrust, null);
        accountSpinner = (DropDownEditTextView) view.findViewById(R.id.sp_account);
        fundNameView = (TextView) view.findViewById(R.id.tv_fundName);
        availableBalanceView = (TextView) view.findViewById(R.id.tv_canBuyBack);
        amountLabel = (TextView) view.findViewById(R.id.if_name3);
        fundCodeEdit = (EditText) view.findViewById(R.id.if_tx2);
        amountEdit = (EditText) view.findViewById(R.id.if_tx3);
        submitButton = (Button) view.findViewById(R.id.if_btn);
        // Only "shengou" and "rengou" relabel the form; any other value leaves the layout's own
        // texts.
        if (businessType.equals("shengou")) {
            amountLabel.setText("申购金额");
            submitButton.setText("申购");
            amountEdit.setHint("请输入申购金额");
        } else if (businessType.equals("rengou")) {
            amountLabel.setText("认购金额");
            submitButton.setText("认购");
            amountEdit.setHint("请输入认购金额");
        }
        // One label per fundTable row, built from the market name of column 0 plus column 1, so
        // the list order equals the table order.
        ArrayList arrayList1 = new ArrayList();
        if (TradeData.fundTable != null) {
            for (int i = 0; i < TradeData.fundTable.length; i++) {
                //0号位是市场类型
                arrayList1.add(TradeData.getMarketName(TradeData.fundTable[i][0]) + " " + TradeData.fundTable[i][1]);

            }
        }
        // The user can only pick an account, not type one.
        accountSpinner.setEditable(false);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {

            @Override
            public void onItemChange(String content, int position) {
                // A null item is ignored, keeping the previous selectedIndex.
                if (content == null) {
                    return;
                }
                selectedIndex = position;
            }
        });
        // Preselects row 0, matching the initial selectedIndex.
        accountSpinner.setData(arrayList1, 0, true);

        // The watcher is attached before the preset code is set at the next step, so a six-digit
        // "scode" triggers the fund lookup at once.
        fundCodeEdit.addTextChangedListener(codeWatcher);
        if (initialCode != null && initialCode.length() == 6) {
            fundCodeEdit.setText(initialCode);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fundCode = fundCodeEdit.getText().toString();
                String amount = amountEdit.getText().toString();
                // Checks run in order: both fields filled, then a full six-digit code, then at
                // least one account row, so the last branch can safely index
                // fundTable[selectedIndex].
                if (fundCode.length() == 0 || amount.length() == 0) {
                    showTip("　　基金代码和" + (businessType.equals("shengou") ? "申购金额" : "认购金额") + "都必须填写。");
                } else if (fundCode.length() != 6) {
                    showTip("　　基金代码必须为完整的6位。");
                } else if (TradeData.fundTable == null || TradeData.fundTable.length == 0) {
                    showTip("　　没有匹配的股东账号，无法交易。");
                } else {
                    // Title and message stay empty for a mode other than shengou or rengou.
                    String title = "";
                    String message = "";
                    DialogModel dialogModel = DialogModel.create();
                    dialogModel.add("基金代码:", fundCode);
                    dialogModel.add("基金名称:", fundNameView.getText().toString());

                    if (businessType.equals("shengou")) {
                        title = "分级基金申购";
                        dialogModel.add("申购金额:", amount);
                        dialogModel.add("可用金额:", availableBalanceView.getText().toString());
                        message = "是否确定申购？";
                    } else if (businessType.equals("rengou")) {
                        title = "分级基金认购";
                        dialogModel.add("认购金额:", amount);
                        dialogModel.add("可用金额:", availableBalanceView.getText().toString());
                        message = "是否确定认购？";
                    }
                    BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setTitle(title);
                    baseDialog.setTableData(dialogModel.getTableList());
                    baseDialog.contentText = message;
                    baseDialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            // With a risk check needed, the flow continues asynchronously in
                            // handleResponse, netException or handleTimeout for checkRequest;
                            // otherwise it goes straight to checkAndSubmit.
                            if (AppConfig.needsRiskCheck()) {
                                // The table is read again because it could have changed between
                                // the form check and the dialog confirmation.
                                if (TradeData.fundTable == null || TradeData.fundTable.length == 0) {
                                    return;
                                }
                                if (TradeData.isLoggedIn()) {
                                    RequestBuilder builder = TradeData
                                            .createRequest("22028")
                                            .put("1021", Functions.safeString(TradeData.fundTable[selectedIndex][0]))
                                            .put("1036", fundCodeEdit.getText().toString())//基金代码
                                            .put("1026", "1")
                                            .put("2315", "");
                                    checkRequest = new TradeRequest(new
                                            RequestPacket[]{new
                                            RequestPacket(builder.build())}); 
                                    registRequestListener(checkRequest);
                                    sendRequest(checkRequest, false);
                                }
                            } else {
                                checkAndSubmit(null);
                            }
                        }
                    });
                    baseDialog.setCancelButton("取消", null);
                    baseDialog.showDialog(getActivity());
                }
            }
        });

        // Called only after all views and listeners are wired.
        super.afterCreateView();

        return view;
    }

    // 适当性监听
    @Override
    public void onResume() {
        super.onResume();
        // Resumes a pending appropriateness evaluation only if this fragment is the controller's
        // listener and the controller is busy, for example after returning from an evaluation
        // screen.
        if (AppConfig.isAppropriatenessEnabled()) {
            if (AppropriatenessController.getInstance().isListener(this) && AppropriatenessController.getInstance().busy) {
                AppropriatenessController.getInstance().proceedNext();//若当前有正在测评的  则继续
            }
        }
    }

    /**
     * way is "1" after the user accepts the fund confirmation dialog and null otherwise; it
     * reaches the entrust only through the controller's onPass, since rengou calls
     * submitEntrust(null) directly.
     */
    private void checkAndSubmit(String way) {
        sequenceNo = "1";
        if (businessType.equals("shengou") && AppConfig.isAppropriatenessEnabled()) {
            AppropriatenessController controller = AppropriatenessController.getInstance();
            // The singleton controller is reset before each startTrade, so each submission starts
            // the appropriateness run from scratch.
            controller.reset();
            controller.startTrade(getActivity(), StructuredFundShengouOrRengou.this, fundCodeEdit.getText().toString(), //基金代码
                    Functions.safeString(TradeData
                            .fundTable[selectedIndex][0]), //市场类型
                    TradeData
                            .fundTable[selectedIndex][1],
                    "10",
                    "3", //表示申购
                    "0");
            // Stores way on the controller; onPass later receives a way argument and forwards it
            // to submitEntrust.
            controller.extraCode = way;
        } else {
            submitEntrust(null);
        }
    }

    /**
     * Silently does nothing when logged out; algorithm is added as field 6225 only when non-null.
     */
    private void submitEntrust(String algorithm) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        // Re-reads the code at send time, so edits made after the confirmation dialog are what
        // gets sent.
        fundCode = fundCodeEdit.getText().toString();
        if (businessType.equals("shengou")) {
            entrustType = 2;
        } else if (businessType.equals("rengou")) {
            entrustType = 1;
        }
        RequestBuilder builder = TradeData
                .createRequest("12906")
                .put("1026", String.valueOf(entrustType))
                .put("1021", Functions.safeString(TradeData.fundTable[selectedIndex][0]))
                .put("1019", TradeData.fundTable[selectedIndex][1])
                .put("1090", fundCode)//基金代码
                .put("1041", shareholderAccount == null ? "" : shareholderAccount)
                .put("1040", amountEdit.getText().toString())
                .put("1396", sequenceNo)
                .put("2315", "0");
        // Null leaves 6225 out of the request entirely rather than sending an empty value.
        if (algorithm != null) {
            builder.put("6225", algorithm);
        }
        // Replacing entrustRequest means that after a resend only the newest entrust reply is
        // handled.
        entrustRequest = new TradeRequest(new RequestPacket[]{new
                RequestPacket(builder.build())});
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    /**
     * 效果：重置基金代码
     */
    public final void clearFundCode() {
        // Setting "" fires the watcher's length-0 branch, which also clears the amount, balance
        // and name, so this one call resets the whole form.
        fundCodeEdit.setText("");
    }

    /**
     * 清空输入
     */
    public final void clearInputs() {
        // Leaves the code field and account selection as they are.
        amountEdit.setText("");
        availableBalanceView.setText("");
        fundNameView.setText("");
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // Every reply is cast to TradeResponse, so all requests routed here must be TradeRequests;
        // replies without a packet are dropped.
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        RequestPacket basePacket = tradeResponse.packet;
        if (basePacket == null) {
            return;
        }
        // The contract reply compares the typed code with three code columns of the first row.
        // Whichever column matches supplies both the account and the name. If none match,
        // shareholderAccount and fundName keep their earlier values.
        if (request == contractRequest && RequestPacket.isValid(basePacket, getActivity())) {
            RequestBuilder builder = RequestBuilder.parse(basePacket.data);
            if (!builder.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), builder.getField("21009"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (builder.getRowCount() > 0) {

                    String shareholderA = builder.getValue(0, "6111");
                    if (shareholderA == null) shareholderA = "";
                    String shareholderB = builder.getValue(0, "6112");
                    if (shareholderB == null) shareholderB = "";
                    String shareholderC = builder.getValue(0, "6113");
                    if (shareholderC == null) shareholderC = "";
                    String code = fundCodeEdit.getText().toString();//代码
                    // Example: if the code equals column 6112 rather than 6111, the account comes
                    // from 6120 and the name from 6122.
                    if (shareholderA.equals(code)) {
                        shareholderAccount = builder.getValue(0, "6119");
                        if (shareholderAccount == null) shareholderAccount = "";
                        fundName = builder.getValue(0, "1091");
                        if (fundName == null) fundName = "";
                    } else if (shareholderB.equals(code)) {
                        shareholderAccount = builder.getValue(0, "6120");
                        if (shareholderAccount == null) shareholderAccount = "";
                        fundName = builder.getValue(0, "6122");
                        if (fundName == null) fundName = "";
                    } else if (shareholderC.equals(code)) {
                        shareholderAccount = builder.getValue(0, "6121");
                        if (shareholderAccount == null) shareholderAccount = "";
                        fundName = builder.getValue(0, "6123");
                        if (fundName == null) fundName = "";
                    }
                    fundNameView.setText(fundName);
                }
            }
        }
        // One fund-info reply produces two follow-up requests: the contract lookup is sent first,
        // then the reply is parsed, then the balance lookup is sent.
        if (request == fundInfoRequest) {
            if (TradeData.isLoggedIn()) {
                RequestBuilder builder = TradeData
                        .createRequest("18010")
                        .put("1090", fundCodeEdit.getText().toString())//基金代码
                        .put("1972", "")
                        .put("1206", "")
                        .put("1277", "0");
                contractRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
                registRequestListener(contractRequest);
                sendRequest(contractRequest, true);
            }
            RequestBuilder builder = RequestBuilder
                    .parse(basePacket.data);
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                String value = builder.getValue(0, "1021");//市场类型
                // Scans rows from last to first, selecting every row whose market matches and
                // stopping at the first row flagged "1". Example: if rows 0 and 2 match and only
                // row 0 is flagged, row 2 is selected and then row 0. With no flagged match, the
                // lowest matching row ends up selected.
                int i = TradeData.fundTable.length - 1;
                while (true) {
                    if (i >= 0) {
                        if (TradeData
                                .fundTable[i][0]
                                .equals(value)) {
                            //0号位是市场类型 2号位是交易标识
                            String isTradeSign = TradeData
                                    .fundTable[i][2];
                            if (isTradeSign != null && isTradeSign.equals("1")) {
                                accountSpinner.setData(accountSpinner.getDataList(), i, true);
                                break;
                            }
                            accountSpinner.setData(accountSpinner.getDataList(), i, true);
                        }
                        i--;
                    } else {
                        break;
                    }
                }
                // The name shown here can later be replaced by the contract reply at the earlier
                // branch.
                fundNameView.setText(Functions.safeString(builder.getValue(0, "1037")));
            }
            if (TradeData.isLoggedIn()) {
                //11104 查询 可用余额
                RequestBuilder tmpBuilder = TradeData.createRequest("11104")
                        .put("1028", "0")
                        .put("1234", "1");
                marketRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(tmpBuilder.build())});
                registRequestListener(marketRequest);
                sendRequest(marketRequest, false);
            }
        } else if (request == marketRequest) {
            RequestBuilder builder = RequestBuilder
                    .parse(basePacket.data);

            // A failed balance reply shows the server message and leaves the previous balance text
            // in place.
            if (!builder.isSuccess()) {
                showToast(builder.getField("21009"));
                return;
            }
            if (builder.isSuccess() && builder.getRowCount() > 0) {
                availableBalanceView.setText(builder.getValue(0, "1078"));
            }
        } else if (request == balanceRequest) {

            RequestBuilder builder = RequestBuilder
                    .parse(basePacket.data);
            if (!builder.isSuccess()) {
                showToast(builder.getField("21009"));
                return;
            }
            if (builder.isSuccess()) {
                availableBalanceView.setText(builder.getRowCount() > 0 ? builder.getValue(0, "1061") : "0");
            }
        }
        //委托下单
        if (request == entrustRequest) {
            if (RequestPacket.isValid(basePacket, getActivity())) {
                final RequestBuilder builder = RequestBuilder
                        .parse(basePacket.data);
                if (builder.isSuccess()) {
                    // A non-null 1208 value is a server prompt. Confirming it resends the entrust
                    // with sequenceNo one higher, for example "1" to "2". Cancelling sends
                    // nothing.
                    String cfmsg = builder.getValue(0, "1208");
                    if (cfmsg != null) {
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.setTitle("提示信息");
                        baseDialog.contentText = cfmsg;
                        baseDialog.setCancelable(false);
                        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            @Override
                            public void onListener() {
                                // sequenceNo only ever holds "1" or values produced here, so the
                                // parse always gets digits.
                                int abc = Integer.parseInt(sequenceNo) + 1;
                                sequenceNo = String.valueOf(abc);
                                submitEntrust(null);
                            }
                        });
                        baseDialog.setCancelButton(getString(R.string.cancel), null);
                        baseDialog.showDialog(getActivity());

                    } else {
                        // A success with no prompt shows the 1042 value. Confirming clears the
                        // code, which in turn clears the whole form.
                        String contractNumber = builder.getValue(0, "1042");//合同号
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.contentText = "委托请求提交成功。合同号为：" + contractNumber;
                        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                            @Override
                            public void onListener() {
                                clearFundCode();
                            }
                        });
                        baseDialog.setCancelable(false);
                        baseDialog.showDialog(getActivity());
                    }
                } else {
                    // On failure the server message is shown and the form is reset through the
                    // code field.
                    showTip(builder.getField("21009"));
                    clearFundCode();
                }
            }
        } else if (request == checkRequest) {
            // A risk result of "2" shows FundConfirmDialog. Accepting it sends the risk answers,
            // with "3" for shengou and "4" otherwise, and then continues with way "1". Any other
            // result, or a failed reply, continues with null, so the check never blocks
            // submission.
            RequestBuilder builder = RequestBuilder.parse(basePacket.data);
            if (builder.isSuccess()) {
                String ret = Functions.safeString(builder.getValue(0, "6001"));
                if ("2".equals(ret)) {
                    // Created once and reused for later submissions.
                    if (confirmDialog == null) {
                        confirmDialog = new FundConfirmDialog(getActivity());
                    }
                    confirmDialog.show(fundNameView.getText().toString(), fundCodeEdit.getText().toString(), new BaseDialog.ClickListener() {

                        @Override
                        public void onListener() {
                            AppropriatenessController.getInstance().
                                    sendRiskAnswers(fundCodeEdit.getText().toString(), fundNameView.getText().toString(),
                                            "10", "shengou".equals(businessType) ? "3" : "4",
                                            Functions.safeString(TradeData
                                                    .fundTable[selectedIndex][0]), ClientConfig.accountCode, ClientConfig.nameValue);
                            checkAndSubmit("1");
                        }
                    });
                } else {
                    checkAndSubmit(null);
                }
            } else {
                checkAndSubmit(null);
            }
        }
    }

    @Override
    public final void showMessage(String msg) {
        if (msg != null) {
            showToast(msg);
        }
        clearInputs();
    }

    @Override
    public final void onClose() {
        showToast("网络或接口异常，适当性检查中断");
    }

    @Override
    public final void onPass(String way) {
        submitEntrust(way);
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        super.netException(request, e);
        if (request == checkRequest) {
            checkAndSubmit(null);
        }
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        // A timed-out risk check is handled the same way as a network failure: submission
        // continues with null.
        super.handleTimeout(request);
        if (request == checkRequest) {
            checkAndSubmit(null);
        }
    }


}
