package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.model.MessageParser;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrZxsx;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.PDFView;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.BaseDialog.ClickListener;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.ui.widget.ProtocolContentBaseDialog;
import com.android.dazhihui.ui.widget.RiskMisMatchBaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionHelper;
import com.android.dazhihui.util.SharedPrefs;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppropriatenessController implements ResponseListener, MobileVerifyHelper.VerifyCallback {
    private static AppropriatenessController instance = null;
    private static AppropriatenessController alternateInstance = null;
    private String typeFlag = "1";
    private String fxcsnlFlag;
    private String tzpzFlag;
    private String tzqxFlag;
    private String zdkslFlag;
    private String yqsyFlag;
    private String tzpzText;
    private String tzqxText;
    private String fxcslxText;
    private String zdkslText;
    private String yqsyValue;
    private String customerName;
    private String customerAccount;
    private String riskDisclosure;
    private String yqsyText;
    private String productName;
    private String productCode;
    String otcInstitutionCode;
    private String productRiskLevel;
    private String productVariety;
    private String productInvestTerm;
    String step;
    private String mode;
    private String tipMessage;
    private String secondaryCode;
    private String returnedCode;
    String needsTrade;
    String productType;
    private String businessCode;
    private String channelCode;
    String approriatenessCode;
    private String accountNo;
    private String riskSeqNo;
    private int resultCode;
    String tipTexts;
    String confirmTexts;
    String checkboxKeys;
    private String scoreIds = "";
    String dialogTitle;
    int nextAction;
    String nextUrl;
    String phoneNumber;
    public boolean busy = false;
    public Activity activity;
    TradeStatusListener listener;
    private ArrayList<RiskOption> options;
    boolean agreedFlag;
    boolean[] agreedChecks;
    CountdownHandler countdownHandler;
    int countdownSeconds;
    private Runnable countdownTask;
    int tickIntervalMs = 1000;
    public String extraCode = null;
    AppropriatenessHost listenerHolder;
    BaseDialog currentDialog;
    private TradeRequest queryRequest;
    private TradeRequest submitRequest;
    private MobileVerifyHelper helperDialog;
    private TradeCallback tradeCallback;

    public interface TradeStatusListener {
        void showMessage(String str);

        void onPass(String str);

        void onClose();
    }

    public interface TradeSelectionListener extends TradeStatusListener {
        void onSelect(String returnedCode, String productType);
    }

    public interface TradeCallback {
        void onResult(String str);
    }

    public interface AppropriatenessHost {
    }

    public final class RiskOption {
        public String optionName;
        public String optionFlag;
        public String optionConfig;

        public RiskOption(String name, String flag, String config) {
            optionName = name;
            optionFlag = flag;
            optionConfig = config;
        }
    }

    private AppropriatenessController() {

    }

    public static AppropriatenessController getInstance() {
        if (instance == null) {
            instance = new AppropriatenessController();
        }
        return instance;
    }

    public static AppropriatenessController getAlternateInstance() {
        if (alternateInstance == null) {
            alternateInstance = new AppropriatenessController();
        }
        return alternateInstance;
    }

    public final void startTrade(Activity activity, TradeStatusListener listener, String approriatenessCode, String accountNo, String riskSeqNo, String productType, String businessCode, String channelCode) {
        if (listener == null) {
            return;
        }
        if (!isListener(listener)) {
            reset();
        }
        this.activity = activity;
        this.listener = listener;
        this.approriatenessCode = Functions.safeString(approriatenessCode);
        this.accountNo = Functions.safeString(accountNo);
        this.riskSeqNo = Functions.safeString(riskSeqNo);
        this.productType = Functions.safeString(productType);
        this.businessCode = Functions.safeString(businessCode);
        this.channelCode = Functions.safeString(channelCode);
        if (step == null) {
            requestRiskInfo();
        } else {
            proceedNext();
        }
    }

    public final void reset() {
        tradeCallback = null;
        busy = false;
        listenerHolder = null;
        fxcsnlFlag = null;
        tzpzFlag = null;
        tzqxFlag = null;
        zdkslFlag = null;
        yqsyFlag = null;
        tzpzText = null;
        tzqxText = null;
        fxcslxText = null;
        zdkslText = null;
        yqsyValue = null;
        customerName = null;
        customerAccount = null;
        riskDisclosure = null;
        yqsyText = null;
        productName = null;
        productCode = null;
        productRiskLevel = null;
        productVariety = null;
        productInvestTerm = null;
        tipTexts = null;
        confirmTexts = null;
        checkboxKeys = null;
        step = null;
        mode = null;
        tipMessage = null;
        secondaryCode = null;
        returnedCode = null;
        typeFlag = "1";
        scoreIds = "";
        phoneNumber = null;
        resultCode = 0;
        options = null;
        extraCode = null;
    }

    public final void release() {
        activity = null;
        listener = null;
        reset();
    }

    public final boolean isListener(TradeStatusListener listener) {
        return listener == this.listener;
    }

    private static GGTOpenDialogTip.DialogInfo loadDialogInfo(Context context) {
        String string = SharedPrefs.getInstance(context).getString("TIP_JSON");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            GGTOpenDialogTip tip = GGTOpenDialogTip.Util.getDialogType(string, "FXBPPQRS");
            if (tip != null) {
                String[] flags = tip.getFlags();
                String target = "";
                if (TradeData.accountType == 0) {
                    target = "PTQRS";
                } else if (TradeData.accountType == 1) {
                    target = "LRQRS";
                }
                int position = -1;
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i].equals(target)) {
                        position = i;
                        break;
                    }
                }
                String[] values = tip.getValues();
                String[] infos = tip.getInfos();
                String[] lbs = tip.getLbs();
                String[] rbs = tip.getRbs();
                String[] configs = tip.getConfigs();
                if (position != -1) {
                    GGTOpenDialogTip tip1 = new GGTOpenDialogTip();
                    GGTOpenDialogTip.DialogInfo info = tip1.new DialogInfo();
                    info.id = flags[position];
                    info.value = values[position];
                    info.msg = infos[position];
                    info.lbtn = lbs[position];
                    info.rbtn = rbs[position];
                    info.config = configs[position];
                    return info;
                }
                return null;
            }
        } catch (Exception e) {
            Functions.logError();
        }
        return null;
    }

    public final void showRiskDialog(Activity activity, String exchangeType, String stockCode, String price, String entrustAmount) {
        GGTOpenDialogTip.DialogInfo dialogInfo = loadDialogInfo(activity);
        if (dialogInfo == null) {
            return;
        }
        final RiskMisMatchBaseDialog layoutView = new RiskMisMatchBaseDialog();
        layoutView.keepDialogOpen();
        int i = dialogInfo.msg.indexOf("姓名/名称：");
        int j = dialogInfo.msg.indexOf("资金账号：");
        StringBuilder stringBuilder = new StringBuilder(dialogInfo.msg);
        if (i != -1) {
            stringBuilder.insert(i + 6, ClientConfig.nameValue);
        }
        if (j != -1) {
            stringBuilder.insert(j + 5 + (i != -1 && i < j ? ClientConfig.nameValue.length() : 0), TradeData.getAccountInfo());
        }
        layoutView.contentText = stringBuilder.toString();
        final String[] strArr = dialogInfo.value.split(";");
        ArrayList<String> arrayList = new ArrayList<>();
        for (String str : strArr) {
            arrayList.add(str);
        }
        layoutView.setTableData(arrayList);
        if (AppConfig.getBrokerId() == 8631) {
            if (TradeData.accountType == 0) {
                layoutView.optionLabels = new String[]{"中低风险", "中风险"};
            } else if (TradeData.accountType == 1 && !TextUtils.isEmpty(AppropriatenessMenu.riskType)) {
                if (AppropriatenessMenu.riskType.equals("1") || AppropriatenessMenu.riskType.equals("2")) {
                    layoutView.optionLabels = new String[]{"中低风险", "中风险", "中高风险"};
                } else if (AppropriatenessMenu.riskType.equals("3")) {
                    layoutView.optionLabels = new String[]{"中风险", "中高风险"};
                }
            }
        }
        layoutView.setConfirmButton(dialogInfo.lbtn, new ClickListener() {
            public final void onListener() {
                if (layoutView.getSelectedLevel().equals("")) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("提示");
                    dialog.contentText = "请选择风险等级";
                    dialog.setConfirmButton("确定", null);
                    dialog.showDialog(activity);
                    return;
                }
                layoutView.dismiss();
                AppropriatenessController.getInstance().sendTradeInfo(exchangeType, stockCode, price, entrustAmount, layoutView.getSelectedLevel());
            }
        });
        layoutView.setCancelButton(dialogInfo.rbtn, new ClickListener() {
            public final void onListener() {
                layoutView.dismiss();
            }
        });
        layoutView.setCancelable(false);
        if (!TextUtils.isEmpty(dialogInfo.value)) {
            layoutView.showDialog(activity);
        }
    }

    public static String[] parseFlagInfo(Context context) {
        String string = SharedPrefs.getInstance(context).getString("TIP_JSON");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONArray(string);
            JSONObject jSONObject = jSONArray.getJSONObject(0);
            jSONObject = jSONObject.getJSONObject("data");
            jSONObject = jSONObject.getJSONArray("fxts").getJSONObject(0);

            return new String[]{jSONObject.getString("flag_id"), jSONObject.getString("info")};
        } catch (Exception e) {
            Functions.logError();
        }
        return null;
    }

    public final void sendRiskAnswers(String answer0, String answer1, String answer2, String answer3, String answer4, String answer5, String answer6) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        listener = null;
        activity = null;
        String str = answer0 + "|" + answer1 + "|" + answer2 + "|" + answer3 + "|" + answer4 + "|" + answer5 + "|" + answer6 + "|";
        RequestBuilder request = TradeData.createRequest("22010");
        request.put("1026", "10");
        if (str != null) {
            request.put("1273", str);
        }
        request.put("1010", "1");
        request.put("2315", "0");

        RequestPacket[] packets = new RequestPacket[1];
        packets[0] = new RequestPacket(request.build());
        submitRequest = new TradeRequest(packets);
        submitRequest.setResponseListener(this);
        submitRequest.showErrorDialog = true;
        NetworkManager.getInstance().send(submitRequest);
    }

    public final void sendTradeInfo(String exchangeType, String stockCode, String price, String entrustAmount, String selectedLevel) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        listener = null;
        activity = null;
        sendExtraInfo(exchangeType, stockCode, price, entrustAmount, selectedLevel);
    }

    public final void queryStatus(String approriatenessCode) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        listener = null;
        activity = null;
        channelCode = "0";
        requestTrade(approriatenessCode, true, null);
    }

    public final void queryWithCode(String approriatenessCode, String secondaryCode) {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        listener = null;
        activity = null;
        channelCode = "0";
        this.secondaryCode = secondaryCode;
        requestTrade(approriatenessCode, true, null);
    }

    public final void continueTrade(TradeCallback callback, ExtraInfo extraInfo) {
        tradeCallback = callback;
        if ("1".equals(mode)) {
            requestTrade("3", false, extraInfo);
        } else if ("2".equals(mode)) {
            requestTrade("4", false, extraInfo);
        } else if ("3".equals(mode)) {
            requestTrade("5", false, extraInfo);
        } else if ("4".equals(mode)) {
            requestTrade("7", false, extraInfo);
        } else if ("5".equals(mode)) {
            requestTrade("9", false, extraInfo);
        } else if (tradeCallback != null) {
            tradeCallback.onResult(returnedCode);
        } else if (listener != null && listener instanceof TradeSelectionListener) {
            ((TradeSelectionListener) listener).onSelect(returnedCode, productType);
        } else if (listener != null) {
            listener.onPass(returnedCode);
        }
    }

    private void requestRiskInfo() {
        RequestBuilder request = TradeData.createRequest("22012");
        request.put("1036", approriatenessCode);
        request.put("1021", accountNo);
        request.put("1019", riskSeqNo);
        request.put("1396", typeFlag);
        request.put("1738", productType);
        request.put("1026", businessCode);
        request.put("2315", channelCode);
        request.put("9006", "");

        RequestPacket[] packets = new RequestPacket[1];
        packets[0] = new RequestPacket(request.build());
        queryRequest = new TradeRequest(packets);
        queryRequest.setResponseListener(this);
        NetworkManager.getInstance().send(queryRequest);
        if (listener != null && activity != null && !activity.isFinishing()) {
            showLoading();
        }
    }

    final void sendExtraInfo(String exchangeType, String stockCode, String price, String entrustAmount, String selectedLevel) {
        RequestBuilder request = TradeData.createRequest("22010");
        request.put("9006", "");
        if (exchangeType != null) {
            businessCode = exchangeType;
            request.put("1026", businessCode);
        }
        if (stockCode != null) {
            request.put("1800", stockCode);
        }
        if (price != null) {
            request.put("1552", price);
        }
        if (entrustAmount != null) {
            request.put("2315", entrustAmount);
        }
        if (selectedLevel != null) {
            request.put("1864", selectedLevel);
        }

        RequestPacket[] packets = new RequestPacket[1];
        packets[0] = new RequestPacket(request.build());
        submitRequest = new TradeRequest(packets);
        submitRequest.setResponseListener(this);
        submitRequest.showErrorDialog = true;
        NetworkManager.getInstance().send(submitRequest);
    }

    final void requestTrade(String exchangeType, boolean showErrorDialog, ExtraInfo info) {
        RequestBuilder request = TradeData.createRequest("22010");
        request.put("1026", exchangeType);
        request.put("9006", "");
        request.put("2315", channelCode);
        request.put("1800", TextUtils.isEmpty(secondaryCode) ? "" : secondaryCode);
        if (showErrorDialog && AppConfig.getBrokerId() == 8679) {
            request.put("1800", "");
        }
        if (extraCode != null) {
            request.put("1010", extraCode);
        }
        if (info != null) {
            if (info.payload != null) {
                request.put("6225", info.payload);
            }
            if (info.extra != null) {
                request.put("1273", info.extra);
            }
        }
        RequestPacket[] packets = new RequestPacket[1];
        packets[0] = new RequestPacket(request.build());
        submitRequest = new TradeRequest(packets);
        submitRequest.setResponseListener(this);
        submitRequest.showErrorDialog = showErrorDialog;
        NetworkManager.getInstance().send(submitRequest);
        if (listener != null && activity != null && !activity.isFinishing()) {
            showLoading();
        }
    }

    public final void proceedNext() {
        busy = false;
        if (step == null || listener == null) {
            return;
        }
        if (mode == null || mode.equals("0") || resultCode == 1) {
            if (step.equals("0")) {
                reset();
                if (listener != null) {
                    listener.showMessage(null);
                }
            } else if (step.equals("1")) {
                requestRiskInfo();
            } else if (step.equals("2")) {
                handleTradeStatus();
            } else if (step.equals("3")) {
                handleTradeStatus();
            }
        } else if (mode.equals("1")) {
            requestTrade("3", false, null);
        } else if (mode.equals("2")) {
            requestTrade("4", false, null);
        } else if (mode.equals("3")) {
            requestTrade("5", false, null);
        } else if (mode.equals("4")) {
            requestTrade("7", false, null);
        } else if ("5".equals(mode)) {
            requestTrade("9", false, null);
        } else {
            reset();
            if (listener != null) {
                listener.showMessage(null);
            }
        }
    }

    @Override
    public final void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse) {
        RequestPacket packet = ((TradeResponse) baseResponse).packet;
        if (!RequestPacket.isValid(packet, ActivityHolder.getInstance().getCurrentActivity())) {
            return;
        }
        MessageParser.save(packet.data);
        RequestBuilder reqbuilder = RequestBuilder.parse(packet.data);
        if (listener != null && activity != null && !activity.isFinishing()) {
            hideLoading();
        }
        if (baseRequest == queryRequest) {
            if (!reqbuilder.isSuccess()) {
                if (listener != null && activity != null && !activity.isFinishing()) {
                    listener.showMessage(reqbuilder.getField("21009"));
                }
                reset();
            } else {
                typeFlag = Functions.safeString(reqbuilder.getValue(0, "1396")).trim();
                step = Functions.safeString(reqbuilder.getValue(0, "1796")).trim();
                needsTrade = Functions.safeString(reqbuilder.getValue(0, "6226")).trim();
                mode = Functions.safeString(reqbuilder.getValueOrDefault(0, "6221", "0")).trim();
                secondaryCode = reqbuilder.getValue(0, "1800");
                tipMessage = Functions.safeString(reqbuilder.getValue(0, "1208"));
                fxcsnlFlag = reqbuilder.getValue(0, "6212");
                tzpzFlag = reqbuilder.getValue(0, "6214");
                tzqxFlag = reqbuilder.getValue(0, "6215");
                zdkslFlag = reqbuilder.getValue(0, "6216");
                yqsyFlag = reqbuilder.getValue(0, "6223");
                tzpzText = Functions.safeString(reqbuilder.getValue(0, "6080"));
                tzqxText = Functions.safeString(reqbuilder.getValue(0, "6079"));
                fxcslxText = Functions.safeString(reqbuilder.getValue(0, "1336"));
                zdkslText = Functions.safeString(reqbuilder.getValue(0, "6217"));
                yqsyValue = Functions.safeString(reqbuilder.getValue(0, "6222"));
                customerName = Functions.safeString(reqbuilder.getValue(0, "1018"));
                customerAccount = Functions.safeString(reqbuilder.getValue(0, "1017"));
                riskDisclosure = Functions.safeString(reqbuilder.getValue(0, "1322"));
                yqsyText = Functions.safeString(reqbuilder.getValue(0, "6231"));
                productName = Functions.safeString(reqbuilder.getValue(0, "2363"));
                productCode = Functions.safeString(reqbuilder.getValue(0, "6002"));
                otcInstitutionCode = Functions.safeString(reqbuilder.getValue(0, "6110"));
                productRiskLevel = Functions.safeString(reqbuilder.getValue(0, "6213"));
                productVariety = Functions.safeString(reqbuilder.getValue(0, "6229"));
                productInvestTerm = Functions.safeString(reqbuilder.getValue(0, "6230"));
                tipTexts = Functions.safeString(reqbuilder.getValue(0, "6219"));
                confirmTexts = Functions.safeString(reqbuilder.getValue(0, "6220"));
                checkboxKeys = Functions.safeString(reqbuilder.getValue(0, "6224"));
                dialogTitle = Functions.safeString(reqbuilder.getValue(0, "1358"));
                phoneNumber = Functions.safeString(reqbuilder.getValue(0, "1290"));
                resultCode = reqbuilder.getInt(0, "1010");
                nextAction = reqbuilder.getInt(0, "6040");
                nextUrl = reqbuilder.getValue(0, "6227");
                scoreIds = reqbuilder.getValue(0, "6232");
                if (step.equals("3")) {
                    if (resultCode == 1) {
                        handleTradeStatus();
                    } else if (mode.equals("1")) {
                        requestTrade("3", false, null);
                    } else if (mode.equals("2")) {
                        requestTrade("4", false, null);
                    } else if (mode.equals("3")) {
                        requestTrade("5", false, null);
                    } else if (mode.equals("4")) {
                        requestTrade("7", false, null);
                    } else if ("5".equals(mode)) {
                        requestTrade("9", false, null);
                    } else {
                        handleTradeStatus();
                    }
                } else if (nextAction == 2 || nextAction == 3 || nextAction == 13 || nextAction == 14) {
                    if (nextAction == 2 && (AppConfig.getBrokerId() == 8617 || AppConfig.getBrokerId() == 8659)) {
                        showUnadaptDialog(false);
                    } else {
                        showRiskWarning();
                    }
                } else if (nextAction == 1) {
                    if (AppConfig.getBrokerId() == 8661) {
                        showRiskWarning();
                    } else {
                        showUnadaptDialog(true);
                    }
                } else if (nextAction == 5 || nextAction == 7 || nextAction == 0 || nextAction == 10 || nextAction == 12) {
                    BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setTitle("提示信息");
                    baseDialog.contentText = Functions.safeString(tipMessage);
                    if (Functions.safeString(nextUrl).trim().length() != 0 || ((nextAction != 5 || AppConfig.isCheckA()) && ((nextAction != 7 || AppConfig.isCheckB()) && ((nextAction != 0 && nextAction != 10 || needsExtraCheck()) && (nextAction != 12 || AppConfig.isCheckC()))))) {
                        baseDialog.setConfirmButton((nextAction == 0 || nextAction == 10) ? "去测评" : "去签署", new AppropriatenessController$38(AppropriatenessController.this));
                        baseDialog.setCancelButton("取消", new AppropriatenessController$39(AppropriatenessController.this));
                    } else {
                        baseDialog.setConfirmButton("确定", new AppropriatenessController$39(AppropriatenessController.this));
                    }
                    baseDialog.setCancelable(false);
                    baseDialog.showDialog(activity);
                } else if (nextAction == 4) {
                    showTipDialog("提示信息", tipMessage, false);
                } else if (nextAction == 6 || nextAction == 8 || nextAction == 9) {
                    showTipDialog("提示信息", tipMessage, true);
                } else if (nextAction == 11) {
                    showConfirmDialog(TextUtils.isEmpty(dialogTitle) ? "提示" : dialogTitle, tipMessage, false);
                } else if (nextAction == 15) {
                    showConfirmDialog(TextUtils.isEmpty(dialogTitle) ? "提示" : dialogTitle, tipMessage, true);
                } else if (nextAction == 16) {
                    showConfirmDialog(TextUtils.isEmpty(dialogTitle) ? "电子合同签署" : dialogTitle, tipMessage, true);
                } else if (nextAction == 17) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    bundle.putInt("type", 2);
                    bundle.putBoolean("isPermission", true);
                    intent.setClass(activity, XwrZxsx.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    busy = true;
                } else if (nextAction == 18) {
                    String string = TextUtils.isEmpty(dialogTitle) ? "提示信息" : dialogTitle;
                    String str = tipMessage;
                    final BaseDialog baseDialog2 = new BaseDialog();
                    baseDialog2.setTitle(Functions.safeString(string));
                    baseDialog2.contentText = Functions.safeString(str);
                    baseDialog2.setConfirmButton("重新授信", new ClickListener() {
                        public final void onListener() {
                            Intent intent = new Intent(activity, PermissionMenu.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            busy = true;
                        }
                    });
                    baseDialog2.setCancelable(false);
                    baseDialog2.setCancelButton("跳过授信", new AppropriatenessController$31(AppropriatenessController.this));
                    baseDialog2.showDialog(activity);
                } else if (nextAction == 19) {
                    String string = TextUtils.isEmpty(dialogTitle) ? "提示" : dialogTitle;
                    String str = tipMessage;
                    final BaseDialog baseDialog2 = new BaseDialog();
                    baseDialog2.setTitle(Functions.safeString(string));
                    baseDialog2.contentText = Functions.safeString(str);
                    baseDialog2.setConfirmButton("现在就去", new ClickListener() {
                        public final void onListener() {
                            Intent intent = new Intent(activity, PermissionMenu.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 5);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            busy = true;
                        }
                    });
                    baseDialog2.setCancelable(false);
                    baseDialog2.setCancelButton("取消", new AppropriatenessController$31(AppropriatenessController.this));
                    baseDialog2.showDialog(activity);
                } else if (nextAction == 20) {
                    String title = TextUtils.isEmpty(dialogTitle) ? "提示" : dialogTitle;
                    String protocolTxt = confirmTexts;
                    String protocolName = Functions.safeString(tipTexts);
                    String protocolType = checkboxKeys;
                    showProtocolDialog(title, protocolTxt, protocolName, protocolType, parseScore(0));
                } else if (nextAction == 21) {
                    showCallDialog(true);
                } else if (nextAction == 22) {
                    showCallDialog(false);
                } else if (nextAction == 23) {
                    Bundle bundle3 = new Bundle();
                    Intent intent2 = new Intent();
                    bundle3.putString("str1026", "6");
                    bundle3.putString("title", "资金承诺书签署");
                    bundle3.putString("approriateness_code_mark", approriatenessCode);
                    intent2.setClass(activity, FundsCommitment.class);
                    intent2.putExtras(bundle3);
                    activity.startActivity(intent2);
                    busy = true;
                } else if (nextAction == 25) {
                    final BaseDialog baseDialog3 = new BaseDialog();
                    baseDialog3.setTitle("提示信息");
                    baseDialog3.contentText = tipMessage;
                    baseDialog3.setCancelButton("取消", null);
                    baseDialog3.setConfirmButton("确定", new BaseDialog.ClickListener() {
                        public final void onListener() {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 6);
                            intent.setClass(activity, TipActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                    baseDialog3.showDialog(activity);
                    busy = true;
                } else if (nextAction == 26) {
                    if (TextUtils.isEmpty(tipMessage)) {
                        proceedNext();
                    } else {
                        final BaseDialog baseDialog4 = new BaseDialog();
                        baseDialog4.setTitle(TextUtils.isEmpty(dialogTitle) ? "提示信息" : dialogTitle);
                        baseDialog4.contentText = tipMessage;
                        baseDialog4.setCancelButton("取消", null);
                        baseDialog4.setConfirmButton("确定", new AppropriatenessController$31(AppropriatenessController.this));
                        baseDialog4.showDialog(activity);
                    }
                } else if (nextAction == 27) {
                    final BaseDialog baseDialog5 = new BaseDialog();
                    baseDialog5.setTitle(TextUtils.isEmpty(dialogTitle) ? "提示信息" : dialogTitle);
                    baseDialog5.contentText = tipMessage;
                    baseDialog5.setCancelButton("取消", null);
                    baseDialog5.setConfirmButton("确定", new BaseDialog.ClickListener() {
                        public final void onListener() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 10);
                            ActionDispatcher.dispatch(new ActionRequest(activity, bundle, 0, 5027));
                        }
                    });
                    baseDialog5.showDialog(activity);
                    busy = false;
                } else if (nextAction == -1) {
                    proceedNext();
                } else {
                    if (listener != null && activity != null && !activity.isFinishing()) {
                        listener.showMessage("该产品暂不支持交易");
                    }
                    reset();
                }
            }
        } else if (baseRequest == submitRequest) {
            if ((Boolean) submitRequest.showErrorDialog) {
                if (businessCode != null && businessCode.equals("8") && ActivityHolder.getInstance().getCurrentActivity() != null && !ActivityHolder.getInstance().getCurrentActivity().isFinishing()) {
                    String message;
                    if (!reqbuilder.isSuccess()) {
                        message = reqbuilder.getField("21009");
                    } else {
                        message = reqbuilder.getValue(0, "1208");
                    }
                    final BaseDialog baseDialog6 = new BaseDialog();
                    baseDialog6.setTitle("提示");
                    baseDialog6.contentText = message;
                    baseDialog6.setCancelable(false);
                    baseDialog6.setConfirmButton("确定", new BaseDialog.ClickListener() {
                        public final void onListener() {
                            baseDialog6.dismiss();
                        }
                    });
                    baseDialog6.showDialog(ActivityHolder.getInstance().getCurrentActivity());
                } else if (!reqbuilder.isSuccess() && TradeLoginInfoScreen.getInstance() != null && ActivityHolder.getInstance().getCurrentActivity() != null && !ActivityHolder.getInstance().getCurrentActivity().isFinishing()) {
                    BaseDialog baseDialog7 = new BaseDialog();
                    baseDialog7.setTitle("提示");
                    baseDialog7.contentText = reqbuilder.getField("21009");
                    baseDialog7.setConfirmButton("确定", null);
                    baseDialog7.showDialog(ActivityHolder.getInstance().getCurrentActivity());
                }
            } else if (!reqbuilder.isSuccess()) {
                if (listener != null && activity != null && !activity.isFinishing()) {
                    listener.showMessage(reqbuilder.getField("21009"));
                }
                reset();
            } else {
                String string2 = reqbuilder.getValue(0, "6225");
                if (!TextUtils.isEmpty(string2)) {
                    returnedCode = string2;
                }
                if (resultCode == 1 && activity != null && !activity.isFinishing()) {
                    if (tradeCallback != null) {
                        tradeCallback.onResult(returnedCode);
                    } else if (listener instanceof TradeSelectionListener) {
                        ((TradeSelectionListener) listener).onSelect(returnedCode, productType);
                    } else {
                        listener.onPass(returnedCode);
                    }
                } else if (nextAction == 13) {
                    handleTradeStatus();
                } else if (step.equals("0")) {
                    if (listener != null && activity != null && !activity.isFinishing()) {
                        listener.showMessage(null);
                        reset();
                    }
                } else if (step.equals("2")) {
                    handleTradeStatus();
                } else if (step.equals("3")) {
                    handleTradeStatus();
                } else if (step.equals("1")) {
                    requestRiskInfo();
                } else if (listener != null && activity != null && !activity.isFinishing()) {
                    listener.showMessage(null);
                    reset();
                }
            }
        }
    }

    private void handleTradeStatus() {
        if (Functions.safeString(needsTrade).equals("1")) {
            if (listener != null && activity != null && !activity.isFinishing()) {
                if (isCurrentListener(listener) && !"28".equals(productType)) {
                    if (helperDialog == null) {
                        helperDialog = new MobileVerifyHelper();
                        helperDialog.callback = this;
                    }
                    helperDialog.boundMobile = getTipMessage();
                    helperDialog.accountNo = secondaryCode;
                    helperDialog.phoneNumber = returnedCode;
                    helperDialog.startVerify();
                } else if (listener instanceof TradeSelectionListener) {
                    ((TradeSelectionListener) listener).onSelect(returnedCode, productType);
                } else {
                    listener.onPass(returnedCode);
                }
            }
        } else if (Functions.safeString(needsTrade).equals("0")) {
            if (listener != null && activity != null && !activity.isFinishing()) {
                listener.showMessage("该产品暂不支持交易");
            }
            reset();
        }
    }

    final int parseScore(int index) {
        if (TextUtils.isEmpty(scoreIds)) {
            return 0;
        }
        if (scoreIds.indexOf("\u0002") > 0) {
            String[] split = scoreIds.split("\\" + "\u0002");
            if (index < split.length) {
                return Functions.parseInt(split[index]);
            }
            return 0;
        }
        return Functions.parseInt(scoreIds);
    }

    private void showRiskWarning() {
        if (activity == null || listener == null) {
            return;
        }
        LinearLayout fxcsnlLl = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.approriateness_risk_dialog1, null);
        TextView tvTip = (TextView) fxcsnlLl.findViewById(R.id.tv_tip);
        LinearLayout llFxcsnl = (LinearLayout) fxcsnlLl.findViewById(R.id.ll_fxcsnl);
        TextView tvFxcslx = (TextView) fxcsnlLl.findViewById(R.id.tv_fxcslx);
        ImageView imgFxcslx = (ImageView) fxcsnlLl.findViewById(R.id.img_fxcslx);
        LinearLayout llTzpz = (LinearLayout) fxcsnlLl.findViewById(R.id.ll_tzpz);
        TextView tvTzpz = (TextView) fxcsnlLl.findViewById(R.id.tv_tzpz);
        ImageView imgTzpz = (ImageView) fxcsnlLl.findViewById(R.id.img_tzpz);
        LinearLayout llTzqx = (LinearLayout) fxcsnlLl.findViewById(R.id.ll_tzqx);
        TextView tvTzqx = (TextView) fxcsnlLl.findViewById(R.id.tv_tzqx);
        ImageView imgTzqx = (ImageView) fxcsnlLl.findViewById(R.id.img_tzqx);
        LinearLayout llYqsy = (LinearLayout) fxcsnlLl.findViewById(R.id.ll_yqsy);
        TextView ctvYqsy = (TextView) fxcsnlLl.findViewById(R.id.ctv_yqsy);
        TextView tvYqsy = (TextView) fxcsnlLl.findViewById(R.id.tv_yqsy);
        ImageView imgYqsy = (ImageView) fxcsnlLl.findViewById(R.id.img_yqsy);
        LinearLayout llZdksl = (LinearLayout) fxcsnlLl.findViewById(R.id.ll_zdksl);
        TextView tvZdksl = (TextView) fxcsnlLl.findViewById(R.id.tv_zdksl);
        ImageView imgZdksl = (ImageView) fxcsnlLl.findViewById(R.id.img_zdksl);
        TextView tvYxkh = (TextView) fxcsnlLl.findViewById(R.id.tv_yxks_name);
        if (AppConfig.getBrokerId() == 8647 || AppConfig.getBrokerId() == 8601) {
            ctvYqsy.setText("期望收益");
        } else if (AppConfig.getBrokerId() == 8635) {
            llYqsy.setGravity(48);
            TextView tvYqsyBohai = (TextView) fxcsnlLl.findViewById(R.id.tv_yqsy_name_bohai);
            tvYqsyBohai.setVisibility(View.VISIBLE);
            ctvYqsy.setVisibility(View.GONE);
            int dimen_small = fxcsnlLl.getResources().getDimensionPixelOffset(R.dimen.font_smaller1);
            int dimen_medium = fxcsnlLl.getResources().getDimensionPixelOffset(R.dimen.font12);
            SpannableString highlightString = new SpannableString("期望收益" + "\n" + "（可承受的最大投资损失）");
            highlightString.setSpan(new AbsoluteSizeSpan(dimen_small), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            highlightString.setSpan(new AbsoluteSizeSpan(dimen_medium), 5, highlightString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvYqsyBohai.setText(highlightString);
        }
        tvTip.setText(tipMessage);
        if (Functions.safeString(fxcslxText).length() == 0 || Functions.safeString(fxcsnlFlag).equals("")) {
            llFxcsnl.setVisibility(View.GONE);
        } else {
            llFxcsnl.setVisibility(View.VISIBLE);
            tvFxcslx.setText(fxcslxText);
            if (Functions.safeString(fxcsnlFlag).equals("0")) {
                imgFxcslx.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.not_adapt));
                tvFxcslx.setTextColor(fxcsnlLl.getResources().getColor(R.color.not_adapt));
            } else if (Functions.safeString(fxcsnlFlag).equals("1")) {
                imgFxcslx.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.adapt));
                tvFxcslx.setTextColor(fxcsnlLl.getResources().getColor(R.color.adapt));
            } else {
                imgFxcslx.setVisibility(View.GONE);
            }
        }
        if (Functions.safeString(tzpzText).length() == 0 || Functions.safeString(tzpzFlag).equals("")) {
            llTzpz.setVisibility(View.GONE);
        } else {
            llTzpz.setVisibility(View.VISIBLE);
            tvTzpz.setText(tzpzText);
            if (Functions.safeString(tzpzFlag).equals("0")) {
                imgTzpz.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.not_adapt));
                tvTzpz.setTextColor(fxcsnlLl.getResources().getColor(R.color.not_adapt));
            } else if (Functions.safeString(tzpzFlag).equals("1")) {
                imgTzpz.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.adapt));
                tvTzpz.setTextColor(fxcsnlLl.getResources().getColor(R.color.adapt));
            } else {
                imgTzpz.setVisibility(View.GONE);
            }
        }
        if (Functions.safeString(tzqxText).length() == 0 || Functions.safeString(tzqxFlag).equals("")) {
            llTzqx.setVisibility(View.GONE);
        } else {
            llTzqx.setVisibility(View.VISIBLE);
            tvTzqx.setText(tzqxText);
            if (Functions.safeString(tzqxFlag).equals("0")) {
                imgTzqx.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.not_adapt));
                tvTzqx.setTextColor(fxcsnlLl.getResources().getColor(R.color.not_adapt));
            } else if (Functions.safeString(tzqxFlag).equals("1")) {
                imgTzqx.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.adapt));
                tvTzqx.setTextColor(fxcsnlLl.getResources().getColor(R.color.adapt));
            } else {
                imgTzqx.setVisibility(View.GONE);
            }
        }
        if (Functions.safeString(yqsyText).length() == 0 || Functions.safeString(yqsyFlag).equals("")) {
            llYqsy.setVisibility(View.GONE);
        } else {
            llYqsy.setVisibility(View.VISIBLE);
            tvYqsy.setText(Functions.safeString(yqsyText));
            if (Functions.safeString(yqsyFlag).equals("0")) {
                imgYqsy.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.not_adapt));
                tvYqsy.setTextColor(fxcsnlLl.getResources().getColor(R.color.not_adapt));
            } else if (Functions.safeString(yqsyFlag).equals("1")) {
                imgYqsy.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.adapt));
                tvYqsy.setTextColor(fxcsnlLl.getResources().getColor(R.color.adapt));
            } else {
                imgYqsy.setVisibility(View.GONE);
            }
        }

        if (Functions.safeString(zdkslText).length() == 0 || Functions.safeString(zdkslFlag).equals("")) {
            llZdksl.setVisibility(View.GONE);
        } else {
            if (AppConfig.getBrokerId() == 8634) {
                tvYxkh.setText("预期收益");
            }
            llZdksl.setVisibility(View.VISIBLE);
            NumberFormat.getPercentInstance().setMaximumFractionDigits(2);
            tvZdksl.setText(Functions.safeString(zdkslText));
            if (Functions.safeString(zdkslFlag).equals("0")) {
                imgZdksl.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.not_adapt));
                tvZdksl.setTextColor(fxcsnlLl.getResources().getColor(R.color.not_adapt));
            } else if (Functions.safeString(zdkslFlag).equals("1")) {
                imgZdksl.setImageDrawable(fxcsnlLl.getResources().getDrawable(R.drawable.adapt));
                tvZdksl.setTextColor(fxcsnlLl.getResources().getColor(R.color.adapt));
            } else {
                imgZdksl.setVisibility(View.GONE);
            }
        }
        BaseDialog baseDialog8 = new BaseDialog();
        baseDialog8.setTitle("风险警示");
        baseDialog8.customView = fxcsnlLl;

        if (nextAction == 3) {
            if (needsExtraCheck() || Functions.safeString(nextUrl).trim().length() != 0) {
                baseDialog8.setConfirmButton("重新测评", new ClickListener() {
                    public final void onListener() {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        if (Functions.safeString(nextUrl).trim().length() > 0 && activity != null) {
                            bundle.putString("nexturl", nextUrl);
                            intent.setClass(activity, BrowserActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            busy = true;
                            return;
                        }
                        busy = true;
                        openRiskEvaluation();
                    }
                });
                baseDialog8.setCancelButton("取消", new AppropriatenessController$39(AppropriatenessController.this));
            } else {
                baseDialog8.setConfirmButton("确定", new AppropriatenessController$39(AppropriatenessController.this));
            }
        } else if (nextAction == 13) {
            if (needsExtraCheck() || Functions.safeString(nextUrl).trim().length() != 0) {
                baseDialog8.setConfirmButton("重新测评", new ClickListener() {
                    public final void onListener() {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        if (Functions.safeString(nextUrl).trim().length() > 0 && activity != null) {
                            bundle.putString("nexturl", nextUrl);
                            intent.setClass(activity, BrowserActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            busy = true;
                            return;
                        }
                        busy = true;
                        openRiskEvaluation();
                    }
                });
                baseDialog8.setCancelButton("继续交易", new ClickListener() {
                    public final void onListener() {
                        if (Functions.safeString(needsTrade).equals("1")) {
                            requestTrade("5", false, null);
                        } else {
                            if (listener != null && activity != null && !activity.isFinishing()) {
                                listener.showMessage("该产品暂不支持交易");
                            }
                            reset();
                        }
                    }
                });
            } else {
                baseDialog8.setConfirmButton("继续交易", new ClickListener() {
                    public final void onListener() {
                        if (Functions.safeString(needsTrade).equals("1")) {
                            requestTrade("5", false, null);
                        } else {
                            if (listener != null && activity != null && !activity.isFinishing()) {
                                listener.showMessage("该产品暂不支持交易");
                            }
                            reset();
                        }
                    }
                });
            }
        } else if (nextAction == 14) {
            baseDialog8.setConfirmButton("继续交易", new AppropriatenessController$31(AppropriatenessController.this));
            baseDialog8.setCancelButton("取消", new AppropriatenessController$39(AppropriatenessController.this));
        } else {
            baseDialog8.setConfirmButton(AppConfig.getBrokerId() == 8618 ? "继续" : "继续交易", new ClickListener() {
                public final void onListener() {
                    showUnadaptDialog(nextAction == 1);
                }
            });
            baseDialog8.setCancelButton("取消", new AppropriatenessController$39(AppropriatenessController.this));
        }
        baseDialog8.setCancelable(false);
        baseDialog8.showDialog(activity);
    }

    private boolean needsExtraCheck() {
        if (productType.equals("6") && AppConfig.getBrokerId() == 8626) {
            return AppConfig.isCheckD();
        }
        return AppConfig.isCheckE();
    }

    final void showProtocolDialog(String title, String protocolTxt, String protocolName, String protocolType, final int countdownSeconds) {
        if (activity == null || listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(protocolTxt) && !TextUtils.isEmpty(protocolName) && !TextUtils.isEmpty(protocolType)) {
            String[] names = Functions.safeString(protocolName).split("\\" + "\u0002", -1);
            String[] types = Functions.safeString(protocolType).split("\\" + "\u0002", -1);
            String[] contents = Functions.safeString(protocolTxt).split("\\" + "\u0002", -1);
            String content = contents[0];
            String name = names[0];
            String type = types[0];
            final ProtocolContentBaseDialog baseDialog = new ProtocolContentBaseDialog();
            if (type.equals("1") || type.equals("2")) {
                LinearLayout layoutView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_webview, null);
                MyWebVeiw webView = (MyWebVeiw) layoutView.findViewById(R.id.webview);
                if (type.equals("2")) {
                    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                } else {
                    webView.loadUrl(content);
                }
                baseDialog.customView = layoutView;
            } else {
                baseDialog.contentText = content;
            }
            baseDialog.setTitle(title);
            if (countdownSeconds > 0) {
                baseDialog.noReadRequired = true;
            } else {
                baseDialog.noReadRequired = false;
            }
            baseDialog.setHint("<font color='#FFC382'>我已阅读并同意</font><font color='#4992F7'>" + name + "</font>");
            baseDialog.setConfirmButton("确定", new ClickListener() {
                public final void onListener() {
                    if (countdownSeconds > 0 && AppropriatenessController.this.countdownSeconds >= 0) {
                        baseDialog.keepDialogOpen();
                    } else {
                        proceedNext();
                    }
                }
            });
            baseDialog.setCancelButton("取消", new ClickListener() {
                public final void onListener() {
                    if (countdownSeconds > 0 && AppropriatenessController.this.countdownSeconds >= 0) {
                        stopCountdown();
                    }
                    if (listener != null && activity != null && !activity.isFinishing()) {
                        listener.showMessage(null);
                    }
                    reset();
                }
            });
            if (countdownSeconds > 0) {
                countdownHandler = new CountdownHandler(baseDialog);
                startCountdown(countdownSeconds);
            }
            baseDialog.setCancelable(false);
            baseDialog.showDialog(activity);
        }
    }

    private void showConfirmDialog(String title, String message, boolean showCancel) {
        if (activity == null || listener == null) {
            return;
        }
        agreedFlag = false;
        RelativeLayout contentView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.approriateness_dzht_layout, null);
        LinearLayout checkLayout1 = (LinearLayout) contentView.findViewById(R.id.ll_checkbox_confirm);
        String confirmTxt = "同意";
        String cancelTxt = "不同意";
        if (AppConfig.getBrokerId() == 8635 && nextAction == 16) {
            checkLayout1.setVisibility(View.GONE);
            agreedFlag = true;
            confirmTxt = activity.getResources().getString(R.string.confirm);
            cancelTxt = activity.getResources().getString(R.string.cancel);
        }
        if (nextAction == 11 || nextAction == 15) {
            if (TextUtils.isEmpty(tipTexts) || TextUtils.isEmpty(confirmTexts) || TextUtils.isEmpty(checkboxKeys)) {
                checkLayout1.setVisibility(View.GONE);
                agreedFlag = true;
            }
            confirmTxt = "确定";
            cancelTxt = "取消";
        }
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        LinearLayout qrsLl = contentView.findViewById(R.id.ll_qrs);
        final ImageView checkImage = contentView.findViewById(R.id.img_checkbox);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvContent.setText(message);
        checkImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                boolean allChecked = true;
                if (agreedChecks != null) {
                    for (boolean check : agreedChecks) {
                        if (!check) {
                            allChecked = false;
                            break;
                        }
                    }
                }
                if (!allChecked) {
                    Toast.makeText(activity, "请先仔细阅读确认书。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agreedFlag) {
                    checkImage.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                    agreedFlag = false;
                } else {
                    checkImage.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                    agreedFlag = true;
                }
            }
        });
        buildOptions();
        for (int index = 0; index < options.size(); index = index + 1) {
            RiskOption option = options.get(index);
            TextView item = new TextView(activity);
            item.setText(Functions.safeString(options.get(index).optionName));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(contentView.getResources().getColor(R.color.approriateness_blue));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(0, 5, 0, 0);
            qrsLl.addView(item, itemParams);
            final int optionIndex = index;
            item.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (option.optionFlag != null && (option.optionFlag.equals("1") || option.optionFlag.equals("2"))) {
                        if (option.optionConfig != null && option.optionConfig.length() > 0) {
                            showWebProtocol(v, checkImage, option.optionName, option.optionConfig, optionIndex, option.optionFlag.equals("2"), parseScore(optionIndex));
                        }
                    } else if (option.optionFlag != null && option.optionFlag.equals("5")) {
                        if (option.optionConfig != null && option.optionConfig.length() > 0) {
                            showPdfProtocol(v, checkImage, option.optionName, option.optionConfig, optionIndex, parseScore(optionIndex));
                        }
                    } else if (option.optionConfig != null && option.optionConfig.length() > 0) {
                        showTextProtocol(v, checkImage, option.optionName, option.optionConfig, optionIndex, parseScore(optionIndex));
                    }
                }
            });
        }
        if (AppConfig.getBrokerId() == 8659) {
            if (options.size() == 1) {
                tvConfirm.setText("我已阅读并接受上述《" + options.get(0).optionName + "》");
            } else if (options.size() > 1) {
                tvConfirm.setText("我已阅读并接受上述《相关协议》");
            }
        }
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(title);
        baseDialog.customView = contentView;
        baseDialog.setCancelable(false);
        if (showCancel) {
            if (AppConfig.getBrokerId() == 8635 && nextAction == 16) {
                baseDialog.setCancelButton(cancelTxt, new ClickListener() {
                    public final void onListener() {
                        if (nextAction == 24) {
                            proceedNext();
                        } else {
                            if (listener != null && activity != null && !activity.isFinishing()) {
                                listener.showMessage(null);
                            }
                            reset();
                        }
                    }
                });
            } else {
                baseDialog.setCancelButton(cancelTxt, new AppropriatenessController$39(AppropriatenessController.this));
            }
        }
        if (AppConfig.getBrokerId() == 8635 && nextAction == 16) {
            baseDialog.setConfirmButton(confirmTxt, new ClickListener() {
                public final void onListener() {
                    if (agreedFlag) {
                        if (!TextUtils.isEmpty(nextUrl) && activity != null) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent();
                            bundle.putString("nexturl", nextUrl);
                            intent.setClass(activity, BrowserActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            busy = true;
                        } else {
                            proceedNext();
                        }
                    } else {
                        baseDialog.keepDialogOpen();
                        Toast.makeText(activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            baseDialog.setConfirmButton(confirmTxt, new ClickListener() {
                public final void onListener() {
                    if (AppropriatenessController.this.agreedFlag) {
                        proceedNext();
                    } else {
                        baseDialog.keepDialogOpen();
                        Toast.makeText(AppropriatenessController.this.activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        baseDialog.showDialog(activity);
    }

    final void showUnadaptDialog(boolean matched) {
        if (activity == null || listener == null) {
            return;
        }
        agreedFlag = false;
        RelativeLayout contentView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.approriateness_unadapt_layout, null);
        TextView tvCustomerName = contentView.findViewById(R.id.tv_customer_name);
        LinearLayout llCustomerName = contentView.findViewById(R.id.ll_customer_name);
        TextView tvCustomerAccount = contentView.findViewById(R.id.tv_customer_account);
        LinearLayout llCustomerAccount = contentView.findViewById(R.id.ll_customer_account);
        TextView tvCustomerRiskLevel = contentView.findViewById(R.id.tv_customer_risklevel);
        LinearLayout llCustomerRiskLevel = contentView.findViewById(R.id.ll_customer_risklevel);
        TextView tvProductName = contentView.findViewById(R.id.tv_product_name);
        TextView tvProduct = contentView.findViewById(R.id.tv_product);
        LinearLayout llProductName = contentView.findViewById(R.id.ll_product_name);
        TextView tvProductCode = contentView.findViewById(R.id.tv_product_code);
        LinearLayout llProductCode = contentView.findViewById(R.id.ll_product_code);
        TextView tvProductVariety = contentView.findViewById(R.id.tv_product_variety);
        LinearLayout llProductVariety = contentView.findViewById(R.id.ll_product_variety);
        TextView tvProductRiskLevel = contentView.findViewById(R.id.tv_product_risklevel);
        LinearLayout llProductRiskLevel = contentView.findViewById(R.id.ll_product_risklevel);
        TextView tvProductInvestTerm = contentView.findViewById(R.id.tv_product_invest_term);
        LinearLayout llProductInvestTerm = contentView.findViewById(R.id.ll_product_invest_term);
        TextView tvYqsyInfo = contentView.findViewById(R.id.tv_yqsy);
        LinearLayout llInfo = contentView.findViewById(R.id.ll_product_yqsy);
        if (AppConfig.getBrokerId() == 8647) {
            tvYqsyInfo.setText("收益特征：");
        }
        if (AppConfig.getBrokerId() == 8601) {
            tvYqsyInfo.setText("期望收益：");
        } else if (AppConfig.getBrokerId() == 8635) {
            ((TextView) contentView.findViewById(R.id.tv__product_variety_name)).setText("投资品种：");
            llInfo.setGravity(48);
            contentView.post(new Runnable() {
                public final void run() {
                    int width = tvYqsyInfo.getWidth();
                    int dimen_med = contentView.getResources().getDimensionPixelOffset(R.dimen.font_medium);
                    int dimen_small = contentView.getResources().getDimensionPixelOffset(R.dimen.font13);
                    SpannableString highlightString = new SpannableString("期望收益：" + "\n" + "（可承受的最大投资损失）");
                    highlightString.setSpan(new AbsoluteSizeSpan(dimen_med), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    highlightString.setSpan(new AbsoluteSizeSpan(dimen_small), 6, highlightString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvYqsyInfo.setText(highlightString);
                    tvYqsyInfo.setWidth(width);
                }
            });
        }
        TextView tvProductYqsy = contentView.findViewById(R.id.tv_product_yqsy);
        TextView tvApproriateness = contentView.findViewById(R.id.tv_approriateness);
        LinearLayout llAppropriateness = contentView.findViewById(R.id.ll_approriateness);
        LinearLayout qrsLl = contentView.findViewById(R.id.ll_qrs);
        final ImageView checkImage = contentView.findViewById(R.id.img_checkbox);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        if (AppConfig.getBrokerId() == 8617) {
            tvTitle.setText("三、确认书：");
            tvConfirm.setText("我已阅读并接受上述《确认书》");
        }
        if (("8".equals(productType) && "3".equals(businessCode)) || "23".equals(productType)) {
            tvProduct.setText("业务简称：");
        }
        if (Functions.safeString(customerName).trim().length() == 0) {
            llCustomerName.setVisibility(View.GONE);
        } else {
            tvCustomerName.setText(Functions.safeString(customerName));
        }
        if (Functions.safeString(customerAccount).trim().length() == 0) {
            llCustomerAccount.setVisibility(View.GONE);
        } else {
            tvCustomerAccount.setText(Functions.safeString(customerAccount));
        }
        if (Functions.safeString(fxcslxText).trim().length() == 0) {
            llCustomerRiskLevel.setVisibility(View.GONE);
        } else {
            tvCustomerRiskLevel.setText(Functions.safeString(fxcslxText));
        }
        if (Functions.safeString(productName).trim().length() == 0) {
            llProductName.setVisibility(View.GONE);
        } else {
            tvProductName.setText(Functions.safeString(productName));
        }
        if (Functions.safeString(productCode).trim().length() == 0) {
            llProductCode.setVisibility(View.GONE);
        } else {
            tvProductCode.setText(Functions.safeString(productCode));
        }
        if (Functions.safeString(productVariety).trim().length() == 0) {
            llProductVariety.setVisibility(View.GONE);
        } else {
            tvProductVariety.setText(Functions.safeString(productVariety));
        }
        if (Functions.safeString(productRiskLevel).trim().length() == 0) {
            llProductRiskLevel.setVisibility(View.GONE);
        } else {
            tvProductRiskLevel.setText(Functions.safeString(productRiskLevel));
        }
        if (Functions.safeString(productInvestTerm).trim().length() == 0) {
            llProductInvestTerm.setVisibility(View.GONE);
        } else {
            tvProductInvestTerm.setText(Functions.safeString(productInvestTerm));
        }
        if (Functions.safeString(yqsyValue).trim().length() == 0) {
            llInfo.setVisibility(View.GONE);
        } else {
            tvProductYqsy.setText(Functions.safeString(yqsyValue));
        }
        if (TextUtils.isEmpty(nextAction + "")) {
            llAppropriateness.setVisibility(View.GONE);
        } else if (nextAction != 1) {
            tvApproriateness.setText("不匹配");
            tvApproriateness.setTextColor(contentView.getResources().getColor(R.color.approriateness_orange));
        } else if (nextAction == 1) {
            tvApproriateness.setText("匹配");
            tvApproriateness.setTextColor(contentView.getResources().getColor(R.color.approriateness_blue));
        }
        checkImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                int allChecked = 1;
                if (agreedChecks != null) {
                    for (int checkIndex = 0; checkIndex < agreedChecks.length; checkIndex = checkIndex + 1) {
                        if (!agreedChecks[checkIndex]) {
                            allChecked = 0;
                            break;
                        }
                    }
                }
                if (allChecked == 0) {
                    Toast.makeText(activity, "请先仔细阅读确认书。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agreedFlag) {
                    checkImage.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                    agreedFlag = false;
                } else {
                    checkImage.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                    agreedFlag = true;
                }
            }
        });
        buildOptions();
        for (int index = 0; index < options.size(); index = index + 1) {
            RiskOption option = options.get(index);
            TextView item = new TextView(activity);
            item.setText(Functions.safeString(options.get(index).optionName));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setTextColor(contentView.getResources().getColor(R.color.approriateness_blue));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(0, 5, 0, 0);
            qrsLl.addView(item, itemParams);
            final int optionIndex = index;
            item.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (option.optionFlag != null && (option.optionFlag.equals("1") || option.optionFlag.equals("2"))) {
                        if (option.optionConfig != null && option.optionConfig.length() > 0) {
                            showWebProtocol(v, checkImage, option.optionName, option.optionConfig, optionIndex, option.optionFlag.equals("2"), parseScore(optionIndex));
                        }
                    } else if (option.optionFlag != null && option.optionFlag.equals("5")) {
                        if (option.optionConfig != null && option.optionConfig.length() > 0) {
                            showPdfProtocol(v, checkImage, option.optionName, option.optionConfig, optionIndex, parseScore(optionIndex));
                        }
                    } else if (option.optionConfig != null && option.optionConfig.length() > 0) {
                        showTextProtocol(v, checkImage, option.optionName, option.optionConfig, optionIndex, parseScore(optionIndex));
                    }
                }
            });
        }
        if (AppConfig.getBrokerId() == 8659) {
            if (options.size() == 1) {
                tvConfirm.setText("我已阅读并接受上述《" + options.get(0).optionName + "》");
            } else if (options.size() > 1) {
                tvConfirm.setText("我已阅读并接受上述《相关协议》");
            }
        }
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(matched ? "适当性确认" : "不适当性确认");
        baseDialog.customView = contentView;
        baseDialog.setCancelable(false);
        baseDialog.setCancelButton("取消", new AppropriatenessController$39(AppropriatenessController.this));
        baseDialog.setConfirmButton(("8".equals(productType) && "3".equals(businessCode)) || "23".equals(productType) ? "继续" : "继续购买", new ClickListener() {
            public final void onListener() {
                if (agreedFlag) {
                    proceedNext();
                } else {
                    baseDialog.keepDialogOpen();
                    Toast.makeText(activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                }
            }
        });
        baseDialog.showDialog(activity);
    }

    private void showTipDialog(String title, String message, boolean showCancel) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(Functions.safeString(title));
        baseDialog.contentText = Functions.safeString(message);
        baseDialog.setConfirmButton("确定", new AppropriatenessController$31(AppropriatenessController.this));
        baseDialog.setCancelable(false);
        if (showCancel) {
            baseDialog.setCancelButton("取消", new AppropriatenessController$33(AppropriatenessController.this));
        }
        baseDialog.showDialog(activity);
    }

    private void showCallDialog(boolean showCancel) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("温馨提示");
        baseDialog.contentText = tipMessage;
        baseDialog.setConfirmButton("拨打", new ClickListener() {
            public final void onListener() {
                busy = true;
                BaseActivity baseAct = (BaseActivity) activity;
                String phoneNum = phoneNumber;
                PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted(boolean alreadyGranted, int requestCode) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                        baseAct.startActivity(intent);
                    }

                    @Override
                    public void onDenied(java.util.List<String> permissionName) {
                        baseAct.getPermissionUtil().showDeniedTip(permissionName, true);
                    }
                };
                baseAct.setPermissionUtil(new PermissionHelper(baseAct, new String[]{"android.permission.CALL_PHONE"}, callback));
                baseAct.getPermissionUtil().request();
            }
        });
        baseDialog.setCancelable(false);
        if (showCancel) {
            baseDialog.setCancelButton("取消", new AppropriatenessController$39(AppropriatenessController.this));
        } else {
            baseDialog.setCancelButton(("25".equals(productType) || "28".equals(productType)) ? "继续" : "继续交易", new ClickListener() {
                public final void onListener() {
                    if ("25".equals(productType) || "28".equals(productType)) {
                        step = "2";
                        needsTrade = "1";
                        proceedNext();
                    } else {
                        step = "2";
                        needsTrade = "1";
                        showProtocolDialog(
                                TextUtils.isEmpty(dialogTitle) ? "提示" : dialogTitle,
                                confirmTexts,
                                Functions.safeString(tipTexts),
                                checkboxKeys,
                                parseScore(0)
                        );
                    }
                }
            });
        }
        baseDialog.showDialog(activity);
    }

    private void startCountdown(int durationSeconds) {
        countdownSeconds = durationSeconds * 1000;
        if (countdownTask == null) {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    if (countdownSeconds >= 0) {
                        countdownHandler.sendEmptyMessage(countdownSeconds / 1000);
                        countdownHandler.postDelayed(this, tickIntervalMs);
                        countdownSeconds -= tickIntervalMs;
                    } else {
                        stopCountdown();
                    }
                }
            };
        }
        countdownHandler.postDelayed(countdownTask, 0);
    }

    public final void stopCountdown() {
        countdownHandler.removeCallbacks(countdownTask);
    }

    @Override
    public final void onSuccess(String token, String phone) {
        ExtraInfo info = new ExtraInfo();
        info.payload = token;
        info.extra = phone;
        continueTrade(null, info);
    }

    @Override
    public final void onError(String message) {
        if (listener != null && activity != null && !activity.isFinishing()) {
            listener.showMessage(message);
        }
    }

    @Override
    public final void netException(BaseRequest request, Exception e) {
        if ((request == submitRequest || request == queryRequest) && listener != null && activity != null && !activity.isFinishing()) {
            hideLoading();
            listener.onClose();
        }
    }

    @Override
    public final void handleTimeout(BaseRequest request) {
        if ((request == submitRequest || request == queryRequest) && listener != null && activity != null && !activity.isFinishing()) {
            hideLoading();
            try {
                listener.onClose();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void buildOptions() {
        agreedChecks = null;
        if (options == null) {
            options = new ArrayList<>();
        } else {
            options.clear();
        }
        if ((nextAction != 11 && nextAction != 15)
                || !(TextUtils.isEmpty(tipTexts) || TextUtils.isEmpty(confirmTexts) || TextUtils.isEmpty(checkboxKeys))) {
            String texts;
            String flags;
            String configs;
            if (tipTexts == null || tipTexts.length() == 0) {
                return;
            }
            if (tipTexts.endsWith("\u0002")) {
                tipTexts = tipTexts.substring(0, tipTexts.length() - 1);
            }
            texts = Functions.safeString(tipTexts);
            String scpy = "\\" + "\u0002";
            String[] scapyTxts = texts.split(scpy, -1);
            flags = Functions.safeString(checkboxKeys);
            String[] scapyFlags = flags.split("\\" + "\u0002", -1);
            configs = Functions.safeString(confirmTexts);
            String[] scapyConfigs = configs.split("\\" + "\u0002", -1);
            agreedChecks = new boolean[scapyTxts.length];
            for (int i = 0; i < scapyTxts.length; i = i + 1) {
                agreedChecks[i] = false;
                String txt = scapyTxts[i];
                String fstr = i >= scapyFlags.length ? "0" : scapyFlags[i];
                String cstr = i >= scapyConfigs.length ? "" : scapyConfigs[i];
                RiskOption item = new RiskOption(txt, fstr, cstr);
                options.add(item);
            }
        }
    }

    public final boolean isCurrentListener(TradeStatusListener callerListener) {
        return listener == callerListener && resultCode == 1;
    }

    public final String getTipMessage() {
        return resultCode == 1 ? tipMessage : null;
    }

    private void hideLoading() {
        if (activity != null && activity instanceof BaseActivity) {
            Dialog progressDialog = ((BaseActivity) activity).getLoadingDialog();
            progressDialog.setCancelable(true);
            progressDialog.dismiss();
        }
    }

    private void showLoading() {
        if (activity != null && activity instanceof BaseActivity) {
            Dialog progressDialog = ((BaseActivity) activity).getLoadingDialog();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    void openRiskEvaluation() {
        if (("4".equals(productType) || "6".equals(productType)) && AppConfig.getBrokerId() == 8626) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(otcInstitutionCode)) {
                bundle.putString("otcinstitutioncode", otcInstitutionCode);
                bundle.putInt("type", 7);
                intent.setClass(activity, RiskEvaluationNew.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                TradeData.openTradeScreen(activity, 7);
            }
            return;
        }
        TradeData.openTradeScreen(activity, 2);
    }

    private void showWebProtocol(final View view, final ImageView checkbox, String title, String content, final int index, boolean isHtml, final int countdown) {
        LinearLayout webLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_webview, null);
        MyWebVeiw web = (MyWebVeiw) webLayout.findViewById(R.id.webview);
        if (isHtml) {
            web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            web.loadUrl(content);
        }
        currentDialog = new BaseDialog();
        currentDialog.setTitle(Functions.safeString(title));
        currentDialog.customView = webLayout;
        currentDialog.setCancelable(false);
        currentDialog.setConfirmButton("确认", new AppropriatenessController$24(this, countdown, index, view, checkbox));
        if (countdown > 0) {
            countdownHandler = new CountdownHandler(currentDialog);
            currentDialog.setCancelButton("取消", new AppropriatenessController$25(this));
            startCountdown(countdown);
        }
        currentDialog.showDialog(activity);
    }

    private void showPdfProtocol(final View view, final ImageView checkbox, String title, String content, final int index, final int countdown) {
        LinearLayout pdfLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_pdfview, null);
        ((PDFView) pdfLayout.findViewById(R.id.mypdfview)).setPdfUrl(content);
        currentDialog = new BaseDialog();
        currentDialog.setTitle(Functions.safeString(title));
        currentDialog.customView = pdfLayout;
        currentDialog.setCancelable(false);
        currentDialog.setConfirmButton("确认", new AppropriatenessController$24(this, countdown, index, view, checkbox));
        if (countdown > 0) {
            countdownHandler = new CountdownHandler(currentDialog);
            currentDialog.setCancelButton("取消", new AppropriatenessController$25(this));
            startCountdown(countdown);
        }
        currentDialog.showDialog(activity);
    }

    private void showTextProtocol(final View view, final ImageView checkbox, String title, String content, final int index, final int countdown) {
        currentDialog = new BaseDialog();
        currentDialog.setTitle(Functions.safeString(title));
        currentDialog.contentText = Functions.safeString(content);
        currentDialog.setCancelable(false);
        currentDialog.setConfirmButton("确认", new AppropriatenessController$24(this, countdown, index, view, checkbox));
        if (countdown > 0) {
            countdownHandler = new CountdownHandler(currentDialog);
            currentDialog.setCancelButton("取消", new AppropriatenessController$25(this));
            startCountdown(countdown);
        }
        currentDialog.showDialog(activity);
    }

    final class CountdownHandler extends Handler {
        BaseDialog dialog = null;

        public CountdownHandler(BaseDialog dialog2) {
            dialog = dialog2;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog == null || dialog.isHidden()) {
                return;
            }
            int remaining = msg.what;
            if (remaining > 0) {
                dialog.setConfirmText("确认" + "（" + remaining + "）");
                dialog.setConfirmTextColor(dialog.getResources().getColor(R.color.dialog_gray));
            } else {
                if (dialog instanceof ProtocolContentBaseDialog) {
                    ((ProtocolContentBaseDialog) dialog).noReadRequired = false;
                }
                dialog.setConfirmText("确认");
                dialog.setConfirmTextColor(dialog.getResources().getColor(R.color.dialog_blue));
            }
        }
    }

    static final class ExtraInfo {
        String payload;
        String extra;
    }
}
