/*
 * Runs a risk-tolerance or knowledge questionnaire: it shows an intro text, fetches questions from
 * the trade server, lets the user tick options in a list, and posts the encoded answers back.
 * Three request fields are used: trequest asks for questions (function "12184"), resubmitRequest
 * sends a pre-check ("12186" with field "1671" set to 9), and trequest2 sends the final
 * submission. handleResponse tells their replies apart by comparing request objects. The questions
 * list is shared by the submit button handler, the adapter, OptionClickListener and submitAnswers,
 * and each question's selected array is the only record of the user's choices. For some brokers an
 * AppropriatenessController flow runs first, and its callbacks store a token in pendingAnswer and
 * then show the intro.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.ui.widget.ProtocolBaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the controller's status and trade callbacks, the verify callback and the header
 * interfaces; the callback methods near the end feed their results back into the same
 * questionnaire flow.
 */
public class ApproriatenessTest extends DelegateBaseActivity implements AppropriatenessController.TradeStatusListener, AppropriatenessController.TradeCallback, MobileVerifyHelper.VerifyCallback, DzhHeader.HeaderBindListener, DzhHeader.HeaderClickListener {
    public static String sharedTip = null;
    /**
     * Created on first use in the broker 8635 result dialog and reused afterwards, so later taps
     * call startVerify on the same helper, built with the pendingAnswer and fixvalue it first
     * received.
     */
    MobileVerifyHelper loader;
    ListView listView;
    private DzhHeader mHeader;
    /**
     * Set from the "isnewggtopen" extra; like type 11 it skips the intro, changes the header title
     * and selects the retake-or-close handling of the final reply.
     */
    private boolean newggt = false;
    /**
     * Taken from the "otcinstitutioncode" extra and only sent, as field "6110", when type is 7.
     */
    private String otcCode;
    /**
     * Token received through onPass or onResult; whenever it is non-null it is added as field
     * "6225" to the question request and to both submission requests.
     */
    String pendingAnswer;
    QuestionAdapter qAdapter;
    /**
     * Filled only by the reply to trequest, which appends rows; it is cleared only in the retake
     * path after a final submission, so each index here matches a list position and an
     * OptionClickListener.questionIndex.
     */
    ArrayList<Question> questions;
    TradeRequest resubmitRequest;
    Button submit;
    private LayoutInflater inflater = null;
    /**
     * False while the intro is showing; the first submit tap flips it and turns the button into
     * the submit action, and showIntro sets it directly when the intro is skipped.
     */
    boolean started = false;
    ScrollView tipscv;
    private TextView tipview;
    private TradeRequest trequest;
    private TradeRequest trequest2;
    /**
     * Questionnaire category from the "category" extra, default 2; it is sent as field "1671" and
     * picks the header title, and the values 7, 8 and 11 change request fields, exit rules and
     * result handling.
     */
    int type = 2;
    /**
     * Parallel arrays split from one broker 8650 pre-check reply (titles, bodies and display
     * kinds); they are replaced only when titles, contents and kinds are all non-empty, and
     * indexes 0 and 1 drive the first and second notice dialogs.
     */
    String[] typeCount = null;
    String[] typeURL = null;
    String[] typeViewKind = null;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.investment_style_test_layout);
        this.mHeader = (DzhHeader) findViewById(R.id.main_header);
        this.listView = (ListView) findViewById(R.id.listview);
        this.submit = (Button) findViewById(R.id.btn);
        this.tipscv = (ScrollView) findViewById(R.id.sv_tip);
        this.tipview = (TextView) findViewById(R.id.tv_tip);
        // Extras are optional; without them the screen keeps type 2, a null OTC code and newggt
        // false.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.type = data.getInt("category", 2);
            this.otcCode = data.getString("otcinstitutioncode");
            this.newggt = data.getBoolean("isnewggtopen", false);
        }
        this.mHeader.setup(this, this);
        this.inflater = LayoutInflater.from(this);
        // The adapter is attached while the list is still empty; questions arrive later through
        // handleResponse and a single notify.
        this.questions = new ArrayList<>();
        this.listView.setDivider(null);
        this.qAdapter = new QuestionAdapter();
        this.listView.setAdapter(this.qAdapter);
        // For broker 8634 the first button only acknowledges the intro and is labelled
        // accordingly; showIntro may relabel it later when the intro is skipped.
        if (8634 == AppConfig.getBrokerId()) {
            this.submit.setText("我已阅读");
        }
        // Brokers 8635 and 8654 hide the intro and button and restart the alternate
        // AppropriatenessController with code "28"; the intro appears only when that flow calls
        // onPass, which runs showIntro and makes the button visible again.
        if (8635 == AppConfig.getBrokerId() || 8654 == AppConfig.getBrokerId()) {
            this.tipscv.setVisibility(8);
            this.submit.setVisibility(8);
            AppropriatenessController.getAlternateInstance().reset();
            AppropriatenessController.getAlternateInstance().startTrade(this, this, null, null, null, "28", null, "0");
        } else {
            showIntro();
        }
        // The button has two roles keyed by started: the first tap leaves the intro and loads
        // questions, and every later tap validates and submits.
        this.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!ApproriatenessTest.this.started) {
                    ApproriatenessTest.this.started = true;
                    ApproriatenessTest.this.tipscv.setVisibility(8);
                    ApproriatenessTest.this.listView.setVisibility(0);
                    ApproriatenessTest.this.submit.setText("提交");
                    ApproriatenessTest.this.requestQuestions();
                    return;
                }
                // pos tracks the index of the question being checked, so the list can scroll to
                // the first unanswered one.
                int pos = -1;
                if (ApproriatenessTest.this.questions.size() == 0) {
                    ApproriatenessTest.this.showShortToast("未取到题目。");
                    return;
                }
                // Walks the questions in order and stops at the first one with no true entry in
                // selected; type 8 then offers to continue or log out, and other types show a
                // prompt and scroll to that question. Preset answers count as answered because
                // their selected entries were set while parsing.
                Iterator<Question> questionIterator = ApproriatenessTest.this.questions.iterator();
                while (true) {
                    if (questionIterator.hasNext()) {
                        Question question = questionIterator.next();
                        pos++;
                        boolean isAnswered = false;
                        int cnt = 0;
                        while (true) {
                            if (cnt >= question.selected.length) {
                                break;
                            } else if (question.selected[cnt]) {
                                isAnswered = true;
                                break;
                            } else {
                                cnt++;
                            }
                        }
                        if (!isAnswered) {
                            if (8 == ApproriatenessTest.this.type) {
                                ApproriatenessTest.this.showExitWarning();
                                return;
                            } else {
                                ApproriatenessTest.this.promptTrade("请先完成做题。");
                                // setSelection scrolls the list so the unanswered question is
                                // brought into view.
                                ApproriatenessTest.this.listView.setSelection(pos);
                                return;
                            }
                        }
                    } else if (8684 == AppConfig.getBrokerId() || 8635 == AppConfig.getBrokerId() || 8650 == AppConfig.getBrokerId()) {
                        // Answers are encoded per question as 1-based option numbers, each
                        // followed by a comma, with a semicolon closing each question. For
                        // example, question 1 with option 2 and question 2 with options 1 and 3
                        // give "2,;1,3,;". submitAnswers uses the same encoding.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < ApproriatenessTest.this.questions.size(); i++) {
                            for (int j = 0; j < ApproriatenessTest.this.questions.get(i).selected.length; j++) {
                                if (ApproriatenessTest.this.questions.get(i).selected[j]) {
                                    sb.append((j + 1) + ",");
                                }
                            }
                            sb.append(";");
                        }
                        RequestBuilder builder = TradeData.createRequest("12186");
                        // Unlike submitAnswers, the pre-check always sends 9 in field "1671" and
                        // "0" in "2315", whatever type and otcCode are.
                        builder.putInt("1671", 9);
                        builder.put("1333", sb.toString());
                        builder.putInt("1350", RiskEvaluationNew.requestType);
                        builder.put("2315", "0");
                        if (ApproriatenessTest.this.pendingAnswer != null) {
                            builder.put("6225", ApproriatenessTest.this.pendingAnswer);
                        }
                        RequestPacket[] requestPacketArr = new RequestPacket[1];
                        requestPacketArr[0] = new RequestPacket(builder.build());
                        // Kept in a field so handleResponse can recognise the reply by object
                        // identity.
                        ApproriatenessTest.this.resubmitRequest = new TradeRequest(requestPacketArr);
                        ApproriatenessTest.this.registRequestListener(ApproriatenessTest.this.resubmitRequest);
                        ApproriatenessTest.this.sendRequest(ApproriatenessTest.this.resubmitRequest, true);
                        return;
                    } else {
                        // Declaration text the user must confirm before the answers are posted;
                        // broker 8647 gets a variant wording.
                        String message = "        投资者确认：本人/本机构已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，本人/本机构在此郑重承诺以上填写的内容真实、准确、完整。若本人/本机构提供的信息发生任何重大变化，本人/本机构将及时书面通知贵公司。\n";
                        if (AppConfig.getBrokerId() == 8647) {
                            message = "        投资者签署确认：本人/本机构已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，本人/本机构在此郑重承诺以上填写的内容真实、准确、完整并对其负责。若本人/本机构提供的信息发生任何重大变化，本人/本机构将及时书面通知贵公司。\n";
                        }
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("信息提示");
                        dialog.contentText = message;
                        dialog.setConfirmButton("确认", new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                // Confirming runs submitAnswers, whose reply is handled under
                                // trequest2; cancelling leaves the answers in place for editing.
                                ApproriatenessTest.this.submitAnswers();
                            }
                        });
                        dialog.setCancelButton("取消", null);
                        dialog.showDialog(ApproriatenessTest.this);
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this activity is registered with the alternate controller and that controller
        // reports busy, proceedNext lets the controller continue with its pending step each time
        // this screen resumes.
        if (AppConfig.isAppropriatenessEnabled() && AppropriatenessController.getAlternateInstance().isListener(this) && AppropriatenessController.getAlternateInstance().busy) {
            AppropriatenessController.getAlternateInstance().proceedNext();
        }
    }

    private void showIntro() {
        // Default intro text, kept for any broker not matched below and used as the fallback when
        // the stored JSON cannot be read.
        String result = "尊敬的客户：\n        本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。您应当如实提供相关信息及证明材料，并对所提供的信息和证明材料的真实性、准确性、完整性负责。\n        本公司建议：当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及您的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。\n";
        if (AppConfig.getBrokerId() == 8617) {
            result = "尊敬的客户：\n        本问卷旨在了解您可承受的风险承受能力等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。\n        本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。请您如实提供相关信息及证明材料，并对真实性、准确性、完整性负责。如当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。本公司在此承诺将对您在本问卷中所提供的一切信息严格保密。\n";
        } else if (AppConfig.getBrokerId() != 8647 && AppConfig.getBrokerId() != 8654 && AppConfig.getBrokerId() != 8634) {
            if (AppConfig.getBrokerId() == 8650) {
                if (RiskEvaluationNew.requestType != 0) {
                    result = "本问卷旨在了解贵单位可承受的风险程度等情况，借此协助贵单位选择合适的金融产品或金融服务类别，以符合贵单位的风险承受能力。\n风险承受能力评估是本公司向客户履行适当性职责的一个环节，其目的是使本公司所提供的金融产品或金融服务与贵单位的风险承受能力等级相匹配。\n本公司特别提醒贵单位：本公司向客户履行风险承受能力评估等适当性职责，并不能取代贵单位自己的投资判断，也不会降低金融产品或金融服务的固有风险。同时，与金融产品或金融服务相关的投资风险、履约责任以及费用等将由贵单位自行承担。请贵单位在购买产品或服务时，注意核对自身的风险识别和风险承受能力，选择与自身风险识别能力和风险承受能力相匹配的产品或服务。\n本公司提示贵单位：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。评估结果是我公司向您履行适当性义务的基础，完成评估后30日内不能自行调整，请您务必根据自身实际情况填写，并对所提供的信息的真实性、准确性、完整性负责。在30日内，如您的信息发生变化，可能影响您风险承受能力的，可联系开户机构临柜重新进行测评。\n本公司建议：当贵单位的各项状况发生重大变化时，需对贵单位所投资的金融产品及时进行重新审视，以确保贵单位的投资决定与贵单位可承受的投资风险程度等实际情况一致。\n本公司在此承诺，对于贵单位在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及贵单位的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。";
                } else {
                    result = "  本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的金融产品或金融服务类别，以符合您的风险承受能力。\n    风险承受能力评估是本公司向客户履行适当性职责的一个环节，其目的是使本公司所提供的金融产品或金融服务与您的风险承受能力等级相匹配。\n    本公司特别提醒您：本公司向客户履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低金融产品或金融服务的固有风险。同时，与金融产品或金融服务相关的投资风险、履约责任以及费用等将由您自行承担。请您在购买产品或服务时，注意核对自身的风险识别和风险承受能力，选择与自身风险识别能力和风险承受能力相匹配的产品或服务。\n    本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。评估结果是我公司向您履行适当性义务的基础， 完成评估后30日内不能自行调整 ，请您务必根据自身实际情况填写，并对所提供的信息的真实性、准确性、完整性负责。在30日内，如您的信息发生变化，可能影响您风险承受能力的，可联系开户机构临柜重新进行测评。\n    本公司建议：当您的各项状况发生重大变化时，需对您所投资的金融产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。\n    本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及您的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。";
                }
            }
        } else {
            // these brokers deliver the intro text as JSON through shared preferences
            String tipStr = SharedPrefs.getInstance(this).getString("TIP_JSON");
            // Only the first entry's first FCTS content is used; a null or empty list keeps the
            // default text, and any parse or cast error is logged and also keeps the default.
            try {
                List<TipJson> tipJson = (List) new Gson().fromJson(tipStr, new TypeToken<List<TipJson>>() {
                }.getType());
                if (tipJson != null && tipJson.size() > 0) {
                    result = ((TipJson.Content) tipJson.get(0).getData().getFCTS().get(0)).getInfo();
                }
            } catch (Exception e) {
                Functions.logError();
            }
        }
        this.tipview.setText(result);
        // Type 8, type 11 and the newggt flag skip the intro: the screen marks itself started,
        // shows the list and fetches questions at once, so the first button tap already submits.
        if (8 == this.type || this.newggt || this.type == 11) {
            this.started = true;
            this.tipscv.setVisibility(8);
            this.listView.setVisibility(0);
            this.submit.setText("提交");
            requestQuestions();
        } else {
            this.tipscv.setVisibility(0);
        }
        // The button is made visible here because brokers 8635 and 8654 hid it in init before
        // their controller flow reached onPass.
        this.submit.setVisibility(0);
        // Applied last, so broker 8654 shows this label even when the intro was skipped and the
        // label was just set to submit.
        if (8654 == AppConfig.getBrokerId()) {
            this.submit.setText("知道了，开始测评");
        }
    }

    /**
     * Builds and sends the question query "12184". Its reply is matched in handleResponse against
     * trequest, and its rows are appended to questions without clearing, which is why the retake
     * path clears the list first.
     */
    final void requestQuestions() {
        RequestBuilder builder = TradeData.createRequest("12184");
        builder.put("1352", "0").put("1353", "100").putInt("1350", RiskEvaluationNew.requestType).putInt("1671", this.type);
        if (this.pendingAnswer != null) {
            builder.put("6225", this.pendingAnswer);
        }
        // Type 7 sends "2" in field "2315" together with the OTC institution code in "6110", using
        // an empty string when no code was passed; all other types send "0" and no code.
        if (this.type == 7) {
            builder.put("2315", "2").put("6110", this.otcCode == null ? "" : this.otcCode);
        } else {
            builder.put("2315", "0");
        }
        RequestPacket[] requestPacketArr = {new RequestPacket(builder.build())};
        this.trequest = new TradeRequest(requestPacketArr);
        registRequestListener(this.trequest);
        sendRequest(this.trequest, true);
    }

    /**
     * Posts the final answers as request "12186" with the real type, so the reply lands in the
     * trequest2 branch of handleResponse. It uses the same string encoding as the pre-check, for
     * example "2,;1,3,;".
     */
    final void submitAnswers() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.questions.size(); i++) {
            for (int j = 0; j < this.questions.get(i).selected.length; j++) {
                if (this.questions.get(i).selected[j]) {
                    sb.append((j + 1) + ",");
                }
            }
            sb.append(";");
        }
        RequestBuilder builder = TradeData.createRequest("12186");
        builder.putInt("1671", this.type);
        builder.put("1333", sb.toString());
        builder.putInt("1350", RiskEvaluationNew.requestType);
        if (this.pendingAnswer != null) {
            builder.put("6225", this.pendingAnswer);
        }
        if (this.type == 7) {
            builder.put("2315", "2").put("6110", this.otcCode == null ? "" : this.otcCode);
        } else {
            builder.put("2315", "0");
        }
        RequestPacket[] requestPacketArr = {new RequestPacket(builder.build())};
        this.trequest2 = new TradeRequest(requestPacketArr);
        registRequestListener(this.trequest2);
        sendRequest(this.trequest2, true);
    }

    @Override
    public void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse) {
        // j ends up as the question's option count: the length of the split list, or the number
        // parsed from field "1381" when options come in fixed fields.
        int j;
        super.handleResponse(baseRequest, baseResponse);
        // The loading dialog is closed first, so every branch below, including the early returns,
        // leaves it dismissed.
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        RequestPacket responseData = ((TradeResponse) baseResponse).packet;
        // Invalid packets get no further handling here; for valid ones, the request object picks
        // the branch below.
        if (RequestPacket.isValid(responseData, this)) {
            RequestBuilder result = RequestBuilder.parse(responseData.data);
            if (baseRequest == this.trequest) {
                // A failed question query shows the error text from field "21009" and leaves the
                // list as it is.
                if (!result.isSuccess()) {
                    showMessage(result.getField("21009"), true);
                    return;
                }
                int count = result.getRowCount();
                // An empty reply leaves questions unchanged, and the adapter is not notified.
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        // Each row is one question: numeric id, display code and title text, then
                        // its options.
                        int id = Functions.parseInt(Functions.safeString(result.getValue(i, "1672")));
                        String questionCode = Functions.safeString(result.getValue(i, "1673"));
                        String title = Functions.safeString(result.getValue(i, "1360"));
                        String _optsStr = Functions.safeString(result.getValue(i, "1867"));
                        String[] options = null;
                        boolean[] selected = null;
                        // options come either '|'-separated in 1867 or in the fixed fields 1361-1370
                        if (!TextUtils.isEmpty(_optsStr)) {
                            // Each segment is passed through safeString, and selected gets one
                            // false entry per option; for example, "A|B|C" gives three options and
                            // three entries.
                            options = _optsStr.split("\\|");
                            j = options.length;
                            selected = new boolean[j];
                            for (int k = 0; k < j; k++) {
                                options[k] = Functions.safeString(options[k]);
                                selected[k] = false;
                            }
                        } else {
                            // In the fixed-field layout, ten option slots and ten selection
                            // entries always exist, while the count from "1381" decides how many
                            // rows the adapter shows.
                            j = Functions.parseInt(Functions.safeString(result.getValue(i, "1381")));
                            selected = new boolean[]{false, false, false, false, false, false, false, false, false, false};
                            options = new String[]{Functions.safeString(result.getValue(i, "1361")), Functions.safeString(result.getValue(i, "1362")), Functions.safeString(result.getValue(i, "1363")), Functions.safeString(result.getValue(i, "1364")), Functions.safeString(result.getValue(i, "1365")), Functions.safeString(result.getValue(i, "1366")), Functions.safeString(result.getValue(i, "1367")), Functions.safeString(result.getValue(i, "1368")), Functions.safeString(result.getValue(i, "1369")), Functions.safeString(result.getValue(i, "1370"))};
                        }
                        // A non-empty field "1333" marks the question as answered in advance;
                        // those answers are ticked now, and OptionClickListener ignores taps on
                        // such questions.
                        String presetAnswers = Functions.safeString(result.getValue(i, "1333"));
                        if (!TextUtils.isEmpty(presetAnswers)) {
                            boolean correct = false;
                            for (String value : presetAnswers.split(",")) {
                                int v = Functions.parseInt(value);
                                // Accepted numbers are 1 to 10 when the count is at most 10, and 1
                                // to the count above that. For example, with 4 options "2,3" ticks
                                // indexes 1 and 2, while "0,x" ticks nothing because both entries
                                // fall outside the range and are skipped.
                                if (v > 0 && v < (j > 10 ? j + 1 : 11)) {
                                    selected[v - 1] = true;
                                    correct = true;
                                }
                            }
                            // If no entry was usable the preset is cleared, so the question stays
                            // editable and is treated as unanswered.
                            if (!correct) {
                                presetAnswers = "";
                            }
                        }
                        Question q = new Question(id, questionCode, title, j, options, selected, presetAnswers);
                        this.questions.add(q);
                    }
                    // One notify after all rows are added redraws the list once.
                    this.qAdapter.notifyDataSetChanged();
                }
            } else if (baseRequest == this.resubmitRequest) {
                // A failure shows the error from "21009" and stops; a successful reply with no
                // rows does nothing, leaving the user on the list.
                if (!result.isSuccess()) {
                    promptTrade(result.getField("21009"));
                } else if (result.getRowCount() > 0) {
                    // Broker 8650 gets up to two notice dialogs built from the reply. The other
                    // brokers reaching this branch, 8684 and 8635 (the only others that send the
                    // pre-check), get one result dialog with broker-specific buttons.
                    if (AppConfig.getBrokerId() == 8650) {
                        // tips (field "1208") is an optional confirmation text; fixvalue (field
                        // "1800") is passed to queryWithCode with code "7" whenever field "6221"
                        // equals "1".
                        final String tips = result.getValueOrDefault(0, "1208", "");
                        final String fixvalue = result.getValue(0, "1800");
                        // the multi-valued fields are separated by the 0x02 control character
                        String string2 = new String(new byte[]{2});
                        String titles = result.getValue(0, "6219");
                        String contents = result.getValue(0, "6220");
                        final String finalHasFix = Functions.safeString(result.getValue(0, "6221"));
                        String finalHasURL = result.getValue(0, "6224");
                        // The three lists are split only when titles, contents and kinds are all
                        // present; they are read by the same index, so entry i of each describes
                        // one notice.
                        if (!TextUtils.isEmpty(titles) && !TextUtils.isEmpty(contents) && !TextUtils.isEmpty(finalHasURL)) {
                            this.typeURL = contents.split(string2);
                            this.typeViewKind = finalHasURL.split(string2);
                            this.typeCount = titles.split(string2);
                        }
                        // With one title, a single notice dialog is shown. Its confirm first runs
                        // queryWithCode when required, then submits, or, if tips is non-empty,
                        // asks through showConfirmDialog with an empty TipContent so no second
                        // notice follows.
                        if (this.typeCount != null && this.typeCount.length == 1) {
                            BaseDialog dialogFix = new BaseDialog();
                            dialogFix.setTitle(this.typeCount[0]);
                            dialogFix.contentText = this.typeURL[0];
                            // Kind "1" loads the body as an address in a web view and kind "2"
                            // renders it as an HTML string; any other kind shows the body as plain
                            // text. Every notice dialog in this class uses the same rule.
                            if (this.typeViewKind[0].equals("1") || this.typeViewKind[0].equals("2")) {
                                LinearLayout webLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
                                MyWebVeiw wv = (MyWebVeiw) webLayout.findViewById(R.id.webview);
                                if (this.typeViewKind[0].equals("2")) {
                                    wv.loadDataWithBaseURL(null, this.typeURL[0], "text/html", "utf-8", null);
                                } else {
                                    wv.loadUrl(this.typeURL[0]);
                                }
                                dialogFix.customView = webLayout;
                            } else {
                                dialogFix.contentText = this.typeURL[0];
                            }
                            dialogFix.setCancelButton("取消", null);
                            dialogFix.setConfirmButton("确定", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    if (finalHasFix.equals("1")) {
                                        AppropriatenessController.getAlternateInstance().queryWithCode("7", fixvalue);
                                    }
                                    if (TextUtils.isEmpty(tips)) {
                                        ApproriatenessTest.this.submitAnswers();
                                    } else {
                                        ApproriatenessTest.this.showConfirmDialog(finalHasFix, ApproriatenessTest.this.typeViewKind[0], tips, "", "", "");
                                    }
                                }
                            });
                            dialogFix.showDialog(this);
                        } else if (this.typeCount == null || this.typeCount.length != 2) {
                            if (!TextUtils.isEmpty(tips)) {
                                showConfirmDialog(finalHasFix, "", tips, "", "", "");
                            } else {
                                submitAnswers();
                            }
                        } else {
                            // With two titles, the first notice is shown, and its confirm leads to
                            // the second notice either directly when there are no tips, or through
                            // showConfirmDialog, which shows the tips first.
                            BaseDialog TD = new BaseDialog();
                            TD.setTitle(this.typeCount[0]);
                            if (this.typeViewKind[0].equals("1") || this.typeViewKind[0].equals("2")) {
                                LinearLayout webLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
                                MyWebVeiw wv2 = (MyWebVeiw) webLayout2.findViewById(R.id.webview);
                                if (this.typeViewKind[0].equals("2")) {
                                    wv2.loadDataWithBaseURL(null, this.typeURL[0], "text/html", "utf-8", null);
                                } else {
                                    wv2.loadUrl(this.typeURL[0]);
                                }
                                TD.customView = webLayout2;
                            } else {
                                TD.contentText = this.typeURL[0];
                            }
                            TD.setCancelButton("取消", null);
                            TD.setConfirmButton("确定", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    // Without tips the second notice is built here; its confirm
                                    // runs queryWithCode when field "6221" was "1" and then
                                    // submits.
                                    if (TextUtils.isEmpty(tips)) {
                                        String secondtypeId = ApproriatenessTest.this.typeViewKind[1];
                                        String secondtypename = ApproriatenessTest.this.typeCount[1];
                                        String secondtypeUrl = ApproriatenessTest.this.typeURL[1];
                                        BaseDialog dialogSecond = new BaseDialog();
                                        dialogSecond.setTitle(secondtypename);
                                        if (secondtypeId.equals("1") || secondtypeId.equals("2")) {
                                            LinearLayout webLayout = (LinearLayout) ApproriatenessTest.this.getLayoutInflater().inflate(R.layout.dialog_webview, null);
                                            MyWebVeiw wv = (MyWebVeiw) webLayout.findViewById(R.id.webview);
                                            if (secondtypeId.equals("2")) {
                                                wv.loadDataWithBaseURL(null, secondtypeUrl, "text/html", "utf-8", null);
                                            } else {
                                                wv.loadUrl(secondtypeUrl);
                                            }
                                            dialogSecond.customView = webLayout;
                                        } else {
                                            dialogSecond.contentText = secondtypeUrl;
                                        }
                                        dialogSecond.setCancelButton("取消", null);
                                        dialogSecond.setConfirmButton("确定", new BaseDialog.ClickListener() {
                                            @Override
                                            public final void onListener() {
                                                if (finalHasFix.equals("1")) {
                                                    AppropriatenessController.getAlternateInstance().queryWithCode("7", fixvalue);
                                                }
                                                ApproriatenessTest.this.submitAnswers();
                                            }
                                        });
                                        dialogSecond.showDialog(ApproriatenessTest.this);
                                        return;
                                    }
                                    // With tips, showConfirmDialog shows them first and then the
                                    // second notice, passing fixvalue so that notice's confirm can
                                    // run queryWithCode.
                                    ApproriatenessTest.this.showConfirmDialog(finalHasFix, ApproriatenessTest.this.typeViewKind[1], tips, ApproriatenessTest.this.typeCount[1], ApproriatenessTest.this.typeURL[1], fixvalue);
                                }
                            });
                            TD.showDialog(this);
                        }
                    } else {
                        // Fields "1800" and "1208" feed the result dialog; the text of "1208"
                        // becomes its content.
                        final String fixvalue2 = result.getValue(0, "1800");
                        String retrial = result.getValueOrDefault(0, "1208", "");
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示信息");
                        dialog.contentText = retrial;
                        // For 8635 the dialog cannot be cancelled. Confirming starts phone
                        // verification when this activity is the controller's current listener,
                        // and the helper's onResult then stores the token and submits; otherwise
                        // it submits directly.
                        if (AppConfig.getBrokerId() == 8635) {
                            dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    if (AppropriatenessController.getAlternateInstance().isCurrentListener(ApproriatenessTest.this)) {
                                        if (ApproriatenessTest.this.loader == null) {
                                            // The helper receives the current pendingAnswer and
                                            // fixvalue2, the bound number from getTipMessage, and
                                            // this activity as callback.
                                            ApproriatenessTest.this.loader = new MobileVerifyHelper(ApproriatenessTest.this.pendingAnswer, fixvalue2);
                                            ApproriatenessTest.this.loader.boundMobile = AppropriatenessController.getAlternateInstance().getTipMessage();
                                            ApproriatenessTest.this.loader.callback = ApproriatenessTest.this;
                                        }
                                        ApproriatenessTest.this.loader.startVerify();
                                        return;
                                    }
                                    ApproriatenessTest.this.submitAnswers();
                                }
                            });
                            dialog.setCancelable(false);
                        } else if (AppConfig.getBrokerId() == 8684) {
                            // buttonMode 2 is set before a second confirm button is added, giving
                            // this dialog its chart, retake and confirm-result buttons.
                            dialog.buttonMode = 2;
                            dialog.setConfirmButton("客户与产品风险等级对照表", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    // Opens the comparison chart in BrowserActivity with a title
                                    // from resources; the result dialog itself is not acted on
                                    // here.
                                    Bundle fbdata = new Bundle();
                                    fbdata.putString("nexturl", "http://download.broker.example/qnx/images/fxdjdzb.jpg");
                                    fbdata.putString("names", ApproriatenessTest.this.getString(R.string.TradeAppropriatenessMenu_FXDJDZB));
                                    ApproriatenessTest.this.startActivity(BrowserActivity.class, fbdata);
                                }
                            });
                            dialog.setConfirm2Button("重新测评", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    // Retaking gives every question without a preset answer a
                                    // fresh, all-false array of optionCount entries and redraws.
                                    // Nothing is sent until the answers are confirmed again.
                                    Iterator<Question> questionIterator = ApproriatenessTest.this.questions.iterator();
                                    while (questionIterator.hasNext()) {
                                        Question q = questionIterator.next();
                                        if (!TextUtils.isEmpty(q.presetAnswers)) {
                                            continue;
                                        }
                                        boolean[] selected = new boolean[q.optionCount];
                                        for (int i = 0; i < q.optionCount; i++) {
                                            selected[i] = false;
                                        }
                                        q.selected = selected;
                                    }
                                    ApproriatenessTest.this.qAdapter.notifyDataSetChanged();
                                }
                            });
                            // The cancel slot carries the confirm-result action, which runs
                            // submitAnswers; setCancelable(false) below keeps back presses from
                            // dismissing the dialog.
                            dialog.setCancelButton("确认评估结果", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    ApproriatenessTest.this.submitAnswers();
                                }
                            });
                            dialog.setCancelable(false);
                        }
                        dialog.showDialog(this);
                    }
                }
            } else if (baseRequest == this.trequest2) {
                // A failed final submission shows the error from "21009" and stays on the list.
                if (!result.isSuccess()) {
                    promptTrade(result.getField("21009"));
                    return;
                }
                // Success clears the forced risk evaluation flag on TradeLoginInfoScreen before
                // any result is shown.
                TradeLoginInfoScreen.forceRiskEvaluation = false;
                String msgs = "";
                String popType = "";
                String prompt = "";
                // Values come from the first row when there is one, else from the reply's header
                // fields; the reads of "6220" and "1010" discard their results.
                if (result.getRowCount() > 0) {
                    msgs = Functions.safeString(result.getValue(0, "1208"));
                    popType = Functions.safeString(result.getValue(0, "6224"));
                    Functions.safeString(result.getValue(0, "6220"));
                    prompt = Functions.safeString(result.getValue(0, "6191"));
                    Functions.safeString(result.getValue(0, "1010"));
                } else {
                    msgs = Functions.safeString(result.getField("1208"));
                    popType = Functions.safeString(result.getField("6224"));
                    Functions.safeString(result.getField("6220"));
                    prompt = Functions.safeString(result.getField("6191"));
                    Functions.safeString(result.getField("1010"));
                }
                // Type 8 only shows the message when one exists and stays on this screen.
                if (8 == this.type) {
                    if (!TextUtils.isEmpty(msgs)) {
                        showMessage(msgs, true);
                    }
                } else if (AppConfig.getBrokerId() == 8677) {
                    // For broker 8677, field "6221" equal to 1 sends extra info code "7" with
                    // field "1800" through the controller, but only while logged in. An empty
                    // message then ends the branch without opening the result screen.
                    int option = result.getInt(0, "6221");
                    String fix6256 = result.getValue(0, "1800");
                    if (option == 1) {
                        AppropriatenessController controller = AppropriatenessController.getAlternateInstance();
                        if (TradeData.isLoggedIn()) {
                            controller.extraCode = null;
                            controller.sendExtraInfo("7", fix6256, null, null, null);
                        }
                    }
                    if (!TextUtils.isEmpty(msgs)) {
                        String tishitext = getResources().getString(R.string.tishixinxi);
                        ProtocolBaseDialog dialog2 = new ProtocolBaseDialog();
                        dialog2.checkBoxVisible = false;
                        // popType uses the same kinds as the notice dialogs: "1" is an address,
                        // "2" is an HTML string, and anything else is plain text.
                        if (popType.equals("1") || popType.equals("2")) {
                            LinearLayout webLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
                            MyWebVeiw wv = (MyWebVeiw) webLayout.findViewById(R.id.webview);
                            if (popType.equals("2")) {
                                wv.loadDataWithBaseURL(null, msgs, "text/html", "utf-8", null);
                            } else {
                                wv.loadUrl(msgs);
                            }
                            dialog2.customView = webLayout;
                        } else {
                            dialog2.contentText = msgs;
                        }
                        dialog2.setTitle(tishitext);
                        dialog2.setConfirmButton("确定", new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                ApproriatenessTest.this.openResultScreen();
                                ApproriatenessTest.this.finish();
                            }
                        });
                        dialog2.setCancelable(false);
                        dialog2.showDialog(this);
                        return;
                    }
                } else if (8684 == AppConfig.getBrokerId()) {
                    openResultScreen();
                    finish();
                } else if (this.newggt || this.type == 11) {
                    if (prompt.equals("1")) {
                        promptTrade("信息提示", msgs, "确定", null, new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                ApproriatenessTest.this.setResult(1);
                                ApproriatenessTest.this.finish();
                            }
                        }, null, null);
                    } else {
                        promptTrade("信息提示", msgs, "是", "否", new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                ApproriatenessTest.this.questions.clear();
                                ApproriatenessTest.this.qAdapter.notifyDataSetChanged();
                                ApproriatenessTest.this.requestQuestions();
                            }
                        }, new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                ApproriatenessTest.this.finish();
                            }
                        }, null);
                    }
                } else if (!TextUtils.isEmpty(msgs)) {
                    BaseDialog dialog3 = new BaseDialog();
                    dialog3.setTitle(getResources().getString(R.string.tishixinxi));
                    dialog3.contentText = msgs;
                    dialog3.setConfirmButton("确定", new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            ApproriatenessTest.this.openResultScreen();
                            ApproriatenessTest.this.finish();
                        }
                    });
                    dialog3.showDialog(this);
                } else {
                    openResultScreen();
                    finish();
                }
            }
        }
    }

    /**
     * Shows the message with cancel and confirm buttons. Confirm shows a second notice, titled
     * TipContent with body TipFix, only when both are non-empty, rendered by finalHasURL using the
     * same "1" and "2" kinds. That notice's confirm runs queryWithCode("7", finalTipsFix) when
     * finalHasFix is "1" and then submits; otherwise confirm submits directly, without the query
     * step.
     */
    final void showConfirmDialog(final String finalHasFix, final String finalHasURL, String message, final String TipContent, final String TipFix, final String finalTipsFix) {
        BaseDialog TD = new BaseDialog();
        TD.setTitle("提示信息");
        TD.contentText = message;
        TD.setCancelButton("取消", null);
        TD.setConfirmButton("确定", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                if (!TextUtils.isEmpty(TipContent) && !TextUtils.isEmpty(TipFix)) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(TipContent);
                    if (finalHasURL.equals("1") || finalHasURL.equals("2")) {
                        LinearLayout webLayout = (LinearLayout) ApproriatenessTest.this.getLayoutInflater().inflate(R.layout.dialog_webview, null);
                        MyWebVeiw wv = (MyWebVeiw) webLayout.findViewById(R.id.webview);
                        if (finalHasURL.equals("2")) {
                            wv.loadDataWithBaseURL(null, TipFix, "text/html", "utf-8", null);
                        } else {
                            wv.loadUrl(TipFix);
                        }
                        dialog.customView = webLayout;
                    } else {
                        dialog.contentText = TipFix;
                    }
                    dialog.setCancelButton("取消", null);
                    dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            if (finalHasFix.equals("1")) {
                                AppropriatenessController.getAlternateInstance().queryWithCode("7", finalTipsFix);
                            }
                            ApproriatenessTest.this.submitAnswers();
                        }
                    });
                    dialog.showDialog(ApproriatenessTest.this);
                    return;
                }
                ApproriatenessTest.this.submitAnswers();
            }
        });
        TD.showDialog(this);
    }

    /**
     * Starts RiskAbilityQuery with the same category; flag 131072 is
     * Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance is brought forward instead of
     * a new one being stacked.
     */
    final void openResultScreen() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(this, RiskAbilityQuery.class);
        bundle.putInt("category", this.type);
        intent.putExtras(bundle);
        intent.setFlags(131072);
        startActivity(intent);
    }

    @Override
    public void netException(BaseRequest baseRequest, Exception e) {
        // Both failure paths close the loading dialog before the base class handles the error, the
        // same as handleResponse does.
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        super.netException(baseRequest, e);
    }

    @Override
    public void handleTimeout(BaseRequest baseRequest) {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        super.handleTimeout(baseRequest);
    }

    @Override
    public void onBackPressed() {
        // Type 8 cannot be left with back: the warning offers to continue or to log out entirely.
        // Other types set FundEntrust.fundFlowState to 1 before finishing, the same as the
        // header's back button.
        if (8 == this.type) {
            showExitWarning();
            return;
        }
        super.onBackPressed();
        FundEntrust.fundFlowState = 1;
        finish();
    }

    @Override
    public final boolean onHeaderClick(View v) {
        // Tag 0 is treated as the back button; every click returns true whatever the tag.
        if (((Integer) v.getTag()).intValue() == 0) {
            if (8 == this.type) {
                showExitWarning();
            } else {
                FundEntrust.fundFlowState = 1;
                finish();
            }
        }
        return true;
    }

    /**
     * The dialog is not cancelable: confirm only dismisses it, while cancel clears the trade
     * session, resets LoginManager and exits trading.
     */
    final void showExitWarning() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.contentText = "尊敬的客户，您当前尚有题目还未完成，请继续答题！点击取消，则会直接退出登录";
        dialog.setConfirmButton("继续答题", null);
        dialog.setCancelButton("取消", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                TradeData.clearSession();
                LoginManager.getInstance().reset();
                TradeData.exitTrade(ApproriatenessTest.this);
            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(this);
    }

    @Override
    public final void configureHeader(Context context, DzhHeader.HeaderConfig headerConfig) {
        // Title priority is type 8, then newggt, then type 11, otherwise the risk tolerance title.
        headerConfig.style = 40;
        if (8 == this.type) {
            headerConfig.title = "新开户自主回访";
        } else if (this.newggt) {
            headerConfig.title = "港股通知识测评";
        } else if (this.type == 11) {
            headerConfig.title = "科创板知识测评";
        } else {
            headerConfig.title = "风险承受能力测评";
        }
        headerConfig.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader header) {
        // Keeps the header handed over by DzhHeader so that changeLookFace themes the same
        // instance.
        this.mHeader = header;
    }

    @Override
    protected void changeLookFace(ThemeColor theme) {
        super.changeLookFace(theme);
        this.mHeader.applyLookFace();
    }

    @Override
    public final void showMessage(String message) {
        // A null message closes the screen instead of showing a dialog.
        if (message != null) {
            showMessage(message, true);
        } else {
            finish();
        }
    }

    @Override
    public final void onResult(String answer) {
        // The verification result replaces pendingAnswer, so the submission started next carries
        // it in field "6225".
        this.pendingAnswer = answer;
        submitAnswers();
    }

    @Override
    public final void onClose() {
        // Shows a fixed text saying the appropriateness check was interrupted; nothing is retried
        // and the screen stays open.
        showMessage("网络或接口异常，适当性检查中断", true);
    }

    @Override
    public final void onSuccess(String s1, String s2) {
        // The two strings are wrapped in an ExtraInfo and handed back to the controller, so its
        // trade flow continues with them.
        AppropriatenessController.ExtraInfo info = new AppropriatenessController.ExtraInfo();
        info.payload = s1;
        info.extra = s2;
        AppropriatenessController.getAlternateInstance().continueTrade(this, info);
    }

    @Override
    public final void onPass(String resToken) {
        // The token is kept for all later requests, and showIntro runs now because init skipped it
        // for the brokers that start with the controller.
        this.pendingAnswer = resToken;
        showIntro();
    }

    @Override
    public final void onError(String error) {
        // A null error is ignored.
        if (error != null) {
            promptTrade(error);
        }
    }

    /**
     * Draws one list row per question; option views are rebuilt on every bind, so a recycled row
     * can hold a question with a different option count.
     */
    final class QuestionAdapter extends BaseAdapter {
        public QuestionAdapter() {
        }

        @Override
        public final int getCount() {
            return ApproriatenessTest.this.questions.size();
        }

        @Override
        public final Object getItem(int position) {
            return ApproriatenessTest.this.questions.get(position);
        }

        @Override
        public final long getItemId(int positon) {
            return (long) positon;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // At least ten option rows are built, more when a question has more options; the
            // unused ones are hidden below.
            int count;
            ViewHolder vh;
            Question q = ApproriatenessTest.this.questions.get(position);
            if (q.optionCount > 10) {
                count = q.optionCount;
            } else {
                count = 10;
            }
            // The holder caches only the title view and the options container; option rows, icons
            // and dividers are recreated on every call after removeAllViews, so the holder arrays
            // always belong to the current question.
            if (convertView == null) {
                convertView = ApproriatenessTest.this.inflater.inflate(R.layout.investment_test_layout, null);
                vh = new ViewHolder();
                vh.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                vh.optionsContainer = (LinearLayout) convertView.findViewById(R.id.checkviewLL);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                vh.optionsContainer.removeAllViews();
            }
            vh.optionRows = new LinearLayout[count];
            vh.optionIcons = new ImageView[count];
            vh.optionTexts = new TextView[count];
            vh.dividers = new View[count];
            int i = 0;
            while (i < count) {
                vh.optionRows[i] = new LinearLayout(ApproriatenessTest.this);
                // Width is MATCH_PARENT and height WRAP_CONTENT (-1 and -2); orientation 0 is
                // horizontal and gravity 16 centers vertically.
                vh.optionRows[i].setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                vh.optionRows[i].setOrientation(0);
                vh.optionRows[i].setGravity(16);
                vh.optionRows[i].setPadding(10, 0, 10, 0);
                vh.optionIcons[i] = new ImageView(ApproriatenessTest.this);
                vh.optionIcons[i].setScaleX(0.5f);
                vh.optionIcons[i].setScaleY(0.5f);
                vh.optionRows[i].addView(vh.optionIcons[i]);
                vh.optionTexts[i] = new TextView(ApproriatenessTest.this);
                vh.optionTexts[i].setTextSize(16.0f);
                vh.optionTexts[i].setTextColor(-16777216);
                vh.optionTexts[i].setPadding(10, 15, 10, 15);
                vh.dividers[i] = new View(ApproriatenessTest.this);
                vh.dividers[i].setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                vh.dividers[i].setBackgroundColor(-1710619);
                vh.optionRows[i].addView(vh.optionTexts[i]);
                vh.optionsContainer.addView(vh.optionRows[i]);
                vh.optionsContainer.addView(vh.dividers[i]);
                i++;
            }
            // One new listener per row; their question and option indexes are set at the end,
            // after the rows are configured.
            OptionClickListener[] cls = new OptionClickListener[count];
            for (int j = 0; j < count; j++) {
                cls[j] = new OptionClickListener();
                vh.optionRows[j].setOnClickListener(cls[j]);
            }
            // The title is "code.text" when the code has non-blank text, otherwise the text alone,
            // with a single- or multi-choice suffix chosen by isSingleChoice.
            String title = q.code != null && q.code.trim().length() > 0 ? q.code + "." + q.text + (q.isSingleChoice() ? "（单选）" : "（多选）") : q.text + (q.isSingleChoice() ? "（单选）" : "（多选）");
            vh.titleView.setText(title);
            for (int j = 0; j < count; j++) {
                // Rows at or beyond the option count or the options array length are hidden; for
                // example, a fixed-field question with count 4 shows rows 0 to 3 and hides rows 4
                // to 9.
                if (j >= q.optionCount || j >= q.options.length) {
                    vh.optionRows[j].setVisibility(8);
                    vh.dividers[j].setVisibility(8);
                } else if (q.selected[j] && q.isSingleChoice()) {
                    // Preset-answered selections use the _enable drawables, which sets them apart
                    // from answers the user picked.
                    if (!TextUtils.isEmpty(((Question) ApproriatenessTest.this.questions.get(position)).presetAnswers)) {
                        vh.optionIcons[j].setImageDrawable(ApproriatenessTest.this.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected_enable));
                    } else {
                        vh.optionIcons[j].setImageDrawable(ApproriatenessTest.this.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected));
                    }
                    vh.optionRows[j].setVisibility(0);
                    vh.optionTexts[j].setVisibility(0);
                    vh.dividers[j].setVisibility(0);
                    vh.optionTexts[j].setText(q.options[j]);
                } else if (!q.selected[j] && q.isSingleChoice()) {
                    vh.optionIcons[j].setImageDrawable(ApproriatenessTest.this.getResources().getDrawable(R.drawable.approriateness_blue_point_shape));
                    vh.optionRows[j].setVisibility(0);
                    vh.optionTexts[j].setVisibility(0);
                    vh.dividers[j].setVisibility(0);
                    vh.optionTexts[j].setText(q.options[j]);
                } else if (q.selected[j] && !q.isSingleChoice()) {
                    if (!TextUtils.isEmpty(((Question) ApproriatenessTest.this.questions.get(position)).presetAnswers)) {
                        vh.optionIcons[j].setImageDrawable(ApproriatenessTest.this.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected_enable));
                    } else {
                        vh.optionIcons[j].setImageDrawable(ApproriatenessTest.this.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                    }
                    vh.optionRows[j].setVisibility(0);
                    vh.optionTexts[j].setVisibility(0);
                    vh.dividers[j].setVisibility(0);
                    vh.optionTexts[j].setText(q.options[j]);
                } else if (!q.selected[j] && !q.isSingleChoice()) {
                    vh.optionIcons[j].setImageDrawable(ApproriatenessTest.this.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                    vh.optionRows[j].setVisibility(0);
                    vh.optionTexts[j].setVisibility(0);
                    vh.dividers[j].setVisibility(0);
                    vh.optionTexts[j].setText(q.options[j]);
                }
            }
            // The indexes are stored last; since the listeners are new on each bind, no index from
            // a recycled row's earlier question remains.
            for (int j = 0; j < count; j++) {
                cls[j].optionIndex = j;
                cls[j].questionIndex = position;
            }
            return convertView;
        }
    }

    /**
     * Handles a tap on one option row using the question and option indexes set by getView, then
     * edits that question's selected array and redraws the list.
     */
    final class OptionClickListener implements View.OnClickListener {
        int optionIndex;
        int questionIndex;

        public OptionClickListener() {
        }

        @Override
        public final void onClick(View v) {
            boolean isConflict;
            // questions with preset answers are read-only
            if (TextUtils.isEmpty(((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).presetAnswers)) {
                // Broker 8654 checks question 5 (index 4) against the preset answers of question
                // 19 (index 18); if those contain "1" or "2", picking the second option (index 1)
                // is a conflict, and the message refers to stored education data.
                if (8654 == AppConfig.getBrokerId()) {
                    String an18 = ((Question) ApproriatenessTest.this.questions.get(18)).presetAnswers;
                    isConflict = false;
                    if (this.questionIndex == 4 && !TextUtils.isEmpty(an18)) {
                        String[] answers = an18.split(",");
                        int answerCount = answers.length;
                        int index = 0;
                        while (true) {
                            if (index >= answerCount) {
                                break;
                            }
                            String aid18 = answers[index];
                            if ((aid18.equals("1") || aid18.equals("2")) && this.optionIndex == 1) {
                                isConflict = true;
                                break;
                            }
                            index++;
                        }
                    }
                } else {
                    isConflict = false;
                }
                // On a conflict, all choices of question 5 are cleared, including the one just
                // tapped, and the list is redrawn; the tap itself is not applied.
                if (isConflict) {
                    ApproriatenessTest.this.promptTrade("第5题与存于个人信息中的学历信息冲突，请您依据学历信息重新作答。");
                    for (int i = 0; i < ((Question) ApproriatenessTest.this.questions.get(4)).selected.length; i++) {
                        ((Question) ApproriatenessTest.this.questions.get(4)).selected[i] = false;
                    }
                    ApproriatenessTest.this.qAdapter.notifyDataSetChanged();
                } else if (((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).isSingleChoice()) {
                    if (!((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected[this.optionIndex]) {
                        ((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected[this.optionIndex] = true;
                    }
                    for (int i = 0; i < ((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected.length; i++) {
                        if (this.optionIndex != i) {
                            ((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected[i] = false;
                        }
                    }
                } else if (((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected[this.optionIndex]) {
                    ((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected[this.optionIndex] = false;
                } else {
                    ((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).selected[this.optionIndex] = true;
                }
                if (!isConflict) {
                    ApproriatenessTest.this.qAdapter.notifyDataSetChanged();
                    // For broker 8659, a single-choice answer scrolls the list to the next
                    // question, except on the last one.
                    if (((Question) ApproriatenessTest.this.questions.get(this.questionIndex)).isSingleChoice() && 8659 == AppConfig.getBrokerId() && this.questionIndex != ApproriatenessTest.this.questions.size() - 1) {
                        ApproriatenessTest.this.listView.setSelection(this.questionIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * Holds the views of one row; only titleView and optionsContainer survive across binds, and
     * the arrays are replaced on each getView call.
     */
    final class ViewHolder {
        View[] dividers;
        LinearLayout[] optionRows;
        ImageView[] optionIcons;
        LinearLayout optionsContainer;
        TextView[] optionTexts;
        TextView titleView;

        ViewHolder() {
        }
    }
}
