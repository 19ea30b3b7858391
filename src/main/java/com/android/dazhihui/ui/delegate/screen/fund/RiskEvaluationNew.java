/*
 * Runs a multiple-choice evaluation questionnaire on a trade screen. It fetches the question set
 * from the trade server, shows one question at a time using fixed pools of ten radio buttons and
 * ten checkboxes, and records the chosen option numbers. On the last question it packs every
 * answer into one string and submits it. The submit reply is then handled per riskType and broker
 * id: it may show the resulting level, offer a retake, chain further opening dialogs, or open a
 * protocol screen. The flow is init, then requestQuestions, then handleResponse filling questions,
 * then resetQuestions, then next-button clicks; currentIndex, selectedAnswers and answerBuffer
 * carry state between these steps.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Collections;

public class RiskEvaluationNew extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    /**
     * Single-choice container. Its ten RadioButtons carry ids 0 to 9, so a checked id maps
     * directly to a zero-based option index.
     */
    RadioGroup optionGroup;
    private ArrayList<CheckBox> checkBoxes;

    /**
     * Number of rows in the last question reply. Every index check in this class is bounded by
     * this value rather than by questions.size().
     */
    private int questionCount;

    /**
     * Zero-based index of the question on screen. It goes one past the last question when the
     * answers are submitted.
     */
    private int currentIndex;
    private Button nextButton;
    private ArrayList<Question> questions;
    private Button returnButton;
    private TextView titleView;
    /**
     * Static, so the value is shared by every instance. It is sent unchanged in both the question
     * request and the submit request.
     */
    public static int requestType = 0;
    private int subType = 0;
    /**
     * Static, so it is shared across instances and keeps its last value when the intent carries no
     * extras. It selects the extra request fields, the exit warning text and the submit-reply
     * branch.
     */
    public static int riskType;
    private ArrayList<RadioButton> radioButtons;
    private TradeRequest questionRequest;
    private TradeRequest submitRequest;
    /**
     * Option numbers ("1" to "10") picked on the current question. The listeners fill this list,
     * saveAnswers copies it into the Question, and it is cleared before the next question is
     * shown.
     */
    private ArrayList<String> selectedAnswers = new ArrayList<>();
    private LinearLayout container;
    /**
     * Set from the "isggtopen" extra. For riskType 3 to 6, the submit reply leads to follow-up
     * dialogs only when this is true.
     */
    private boolean isGgtOpen;
    /**
     * Sent as field "6110" only when riskType is 7. It stays null when the extra is absent.
     */
    private String otcInstitutionCode;
    private TradeRequest signCheckRequest;


    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        setContentView(R.layout.trade_fundrisk_evaluation_new);
        questions = new ArrayList<>();
        radioButtons = new ArrayList<>();
        checkBoxes = new ArrayList<>();

        // When the "type" key is missing but extras exist, riskType defaults to 2. When there are
        // no extras at all, riskType keeps whatever value the static field already holds.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            riskType = extras.getInt("type", 2);
            isGgtOpen = extras.getBoolean("isggtopen", false);
            otcInstitutionCode = extras.getString("otcinstitutioncode");
        }

        titleView = (TextView) findViewById(R.id.title_content);

        container = (LinearLayout) findViewById(R.id.ll);
        optionGroup = new RadioGroup(this);
        // Ten widgets are built once and reused for every question. A question can therefore show
        // at most ten options, which matches the ten field codes in Question.answerCodes.
        for (int i = 0; i < 10; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(i);
            optionGroup.addView(radioButton);
            radioButtons.add(radioButton);
        }
        container.addView(optionGroup);
        // Radio selection is tracked through the group listener. Checkboxes below each get their
        // own listener, because several of them may be checked at once.
        optionGroup.setOnCheckedChangeListener(radioListener);

        for (int i = 0; i < 10; i ++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setId(i);
            checkBox.setOnCheckedChangeListener(checkBoxListener);
            checkBoxes.add(checkBox);
            container.addView(checkBox);
        }

        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(android.view.View view) {
                // The "not answered" prompt applies only while a real question is on screen. Once
                // currentIndex has reached questionCount, isAnswered returns false but the second
                // condition fails, so the click falls through to submission.
                if (!isAnswered(currentIndex) && (currentIndex < questionCount)) {
                    promptTrade("您还没有完成此题");
                } else {

                    currentIndex++;

                    // With three questions, the click on index 2 makes currentIndex 3, which
                    // equals questionCount, so the answers are packed and submitted. A later click
                    // makes currentIndex 4, which skips the packing and resends whatever
                    // answerBuffer already holds.
                    if (currentIndex >= questionCount) {
                        if (currentIndex == questionCount) {
                            // The last question's choices are saved here, because the usual save
                            // in the else branch runs only when moving on to another question.
                            saveAnswers(currentIndex - 1, selectedAnswers);

                            // each question's answers as "1,2," followed by ";"
                            for (int j = 0; j < questionCount; j++) {
                                Question question = questions.get(j);

                                int values = question.selectedAnswers.size();
                                // Answers are stored sorted as strings. Choices "3" and "1" become
                                // "1,3," and the question adds ";". Two questions therefore pack
                                // as, for example, "2,;1,3,;".
                                String[] values1 = question.selectedAnswers.toArray(new String[values]);
                                String answer = "";
                                for (int i = 0; i < values1.length; i++) {
                                    answer += values1[i] + ",";
                                }

                                answerBuffer.append(answer + ";");
                            }
                        }
                        // The packed answers go out in field "1333" alongside the same requestType
                        // and riskType that requestQuestions used for fetching.
                        RequestBuilder requestBuilder = TradeData.createRequest("12186").putInt("1350", requestType).putInt
                                ("1671", riskType).put("1333", answerBuffer.toString());

                        // This branching mirrors requestQuestions. Both requests must stay in step
                        // so the server sees the same evaluation type when it serves and when it
                        // scores.
                        if (riskType == 3 || riskType == 4 || riskType == 5 || riskType == 6) {
                            requestBuilder.put("2315", "3");
                        } else if(riskType == 7) {
                            requestBuilder.put("6110", otcInstitutionCode);
                            requestBuilder.put("2315", "2");
                        }

                        RequestPacket packets = new RequestPacket(requestBuilder.build());
                        submitRequest = new TradeRequest(new RequestPacket[]{packets});
                        registRequestListener(submitRequest);
                        // The reply to this request is handled in the submitRequest branch of
                        // handleResponse.
                        sendRequest(submitRequest, true);

                    } else {
                        // Reaching the final question relabels the button as submit. The next
                        // click then takes the submission path above.
                        if ((currentIndex == questionCount - 1)) {
                            nextButton.setText("提交");
                        }
                        if (currentIndex <= questionCount - 1) {
                            // Order matters here. saveAnswers must copy selectedAnswers before
                            // showQuestion unchecks the checkboxes, because unchecking fires
                            // checkBoxListener, which removes entries from selectedAnswers.
                            // Clearing then starts the new question empty.
                            hideOptions();
                            saveAnswers(currentIndex - 1, selectedAnswers);
                            showQuestion(currentIndex);
                            selectedAnswers.clear();
                        }
                    }
                }
            }
        });

        returnButton = (Button) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                String warnStr = "";
                // The warning text is chosen in two steps. First comes fund versus securities for
                // riskType 2. Then riskType 3 or 4 overrides it with the knowledge-test text, and
                // 7 overrides it with the OTC text.
                if (RiskEvaluationNew.riskType == 2) {
                    warnStr = "是否中断基金风险评测测试？";
                } else {
                    warnStr = "是否中断证券风险评测测试？";
                }

                if (RiskEvaluationNew.riskType == 3 || RiskEvaluationNew.riskType == 4) {
                    warnStr = "是否中断知识评测测试？";
                } else if(RiskEvaluationNew.riskType == 7){
                    warnStr = "是否中断OTC风险测评？";
                }

                // Broker id 8647 gets a confirm dialog whose confirm sets the two static flags and
                // closes the screen. Its dismiss listener is empty, so dismissing simply keeps the
                // questionnaire open. Other brokers use showMessage instead.
                if (AppConfig.getBrokerId() == 8647) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getResources().getString(R.string.warn));
                    dialog.contentText = warnStr;
                    dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            FundEntrust.fundFlowState = 1;
                            FundEntrustNew.finishFlag = 1;
                            finish();
                        }

                    });

                    dialog.dismissListener = new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {

                        }
                    };
                    dialog.showDialog(RiskEvaluationNew.this);
                } else {
                    showMessage(warnStr, true);
                }

            }
        });

        optionGroup.clearCheck();
        requestQuestions();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same two static flags as the confirm exit are set here, so leaving by back press and
        // leaving by the confirm dialog look the same to FundEntrust and FundEntrustNew.
        FundEntrust.fundFlowState = 1;
        FundEntrustNew.finishFlag = 1;
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Replies are routed by comparing the request object with each stored request. A request
        // sent again replaces the stored reference, so only the newest one is matched.
        if (response == null) {
            return;
        }
        if (request == questionRequest) {
            RequestPacket resPacket = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(resPacket, this)) {
                RequestBuilder resBuilder = RequestBuilder.parse(resPacket.data);
                if (!resBuilder.isSuccess()) {
                    // On failure, the server's text in field "21009" is shown as a centred toast,
                    // and the previous question set, if any, stays on screen.
                    Toast toast = Toast.makeText(this, resBuilder.getField("21009"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                questionCount = resBuilder.getRowCount();
                // An empty reply returns before anything is cleared, so the earlier questions and
                // currentIndex stay as they were.
                if (questionCount == 0) {
                    return;
                }

                // A new question set replaces the one shown before (a retake asks again).
                // showQuestion reads by index from the start of that list.
                questions.clear();
                for (int i = 0; i < questionCount; i++) {
                    Question question = new Question();
                    question.answerId = resBuilder.getInt(i, "1673");
                    question.content = resBuilder.getValue(i, "1360");
                    question.answerNum = resBuilder.getInt(i, "1381");

                    // A value of -1 in field "1672" is treated as type 0, meaning single choice
                    // with radio buttons. Type 1 means multiple choice with checkboxes.
                    if (resBuilder.getInt(i, "1672") == -1) {
                        question.questionType = 0;
                    } else {
                        question.questionType = resBuilder.getInt(i, "1672");
                    }

                    question.answers = new String[question.answerNum];

                    // Each option's text comes from the field code at the same position in
                    // answerCodes, so option 3 is read from "1363". This relies on answerNum being
                    // at most ten.
                    for (int j = 0; j < question.answerNum; j++) {
                        question.answers[j] = resBuilder.getValue(i, question.answerCodes[j]);
                    }
                    questions.add(question);
                }
                // Every new question set starts at the first question with the button reading
                // "next question".
                resetQuestions();
            }
        } else if (request == submitRequest) {
            RequestPacket resPacket = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(resPacket, this)) {
                RequestBuilder resBuilder = RequestBuilder.parse(resPacket.data);
                if (!resBuilder.isSuccess()) {
                    showMessage(resBuilder.getField("21009"), true);
                    return;
                }

                // The level name and code are stored in FundMenu statics before any branching, so
                // they are updated whichever dialog follows.
                FundMenu.riskLevelName = resBuilder.getValue(0, "1336");
                FundMenu.riskLevelCode = resBuilder.getValue(0, "1322");

                final String buyBz = resBuilder.getValue(0, "1208");

                TradeLoginInfoScreen.forceRiskEvaluation = false;
                // Broker id 8661 with accountType 1 has its own result handling and returns before
                // the riskType branches below.
                if (TradeData.accountType == 1 && AppConfig.getBrokerId() == 8661) {

                    // -99 marks an empty level code. The code is parsed with Integer.valueOf, so
                    // it must be numeric when present.
                    int riskCode = -99;
                    if (!TextUtils.isEmpty(FundMenu.riskLevelCode)) {
                        riskCode = Integer.valueOf(FundMenu.riskLevelCode);
                    }

                    if (TextUtils.isEmpty(buyBz)) {
                        String AlertContent = "答题成功！你当前的风险等级为：" + FundMenu.riskLevelName;
                        showMessage(AlertContent, true);
                    } else {
                        // When buyBz has text, a level above 2 or no level (-99) just shows the
                        // message. A level of 0 to 2 gets a dialog that offers an immediate
                        // retake.
                        if (riskCode > 2) {
                            showMessage("答题成功！" + buyBz, true);
                        } else {
                            if (riskCode == -99) {
                                showMessage("答题成功！" + buyBz, true);
                            } else {
                                String alertTitle = "提示";
                                String AlertContent = "答题成功！" + buyBz;
                                String s1 = "立即测评";
                                String s2 = "取消";

                                promptTrade(alertTitle, AlertContent, s1, s2, new BaseDialog.ClickListener() {
                                    @Override
                                    public void onListener() {
                                        // A retake empties the packed answers and fetches a fresh
                                        // question set. resetQuestions then runs when that reply
                                        // arrives.
                                        answerBuffer = new StringBuffer();
                                        requestQuestions();
                                    }
                                }, new BaseDialog.ClickListener() {
                                    @Override
                                    public void onListener() {
                                        finish();
                                    }
                                }, new BaseDialog.ClickListener() {
                                    @Override
                                    public void onListener() {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                    return;
                }

                // Evaluation types 3 to 6 return here in every case. When isGgtOpen is false,
                // nothing is shown after a successful submit.
                if (riskType == 3 || riskType == 4 || riskType == 5 || riskType == 6) {
                    String s5 = Functions.safeString(resBuilder.getValue(0, "6191"));
                    String s1 = Functions.safeString(resBuilder.getValue(0, "1208"));

                    if (isGgtOpen) {
                        // Broker id 8621 branches on field "6191". "0" shows a configured dialog
                        // with "[XX]" replaced by the date from field "1393"; any other value
                        // starts the sign check request.
                        if (AppConfig.getBrokerId() == 8621) {
                            String date = Functions.safeString(resBuilder.getValue(0, "1393"));
                            if (s5.equals("0")) {
                                GGTOpenDialogTip.DialogInfo dialogInfo = GGTOpenDialogTip.Util
                                        .getDialogInfo(GgtTradeMenu.context,"12186","15");
                                if (dialogInfo != null) {
                                    // replaceFirst takes a regular expression, so the brackets are
                                    // escaped to match the literal "[XX]" marker.
                                    String msg = dialogInfo.msg.replaceFirst("\\[XX\\]", date);
                                    promptTrade("信息提示", msg, dialogInfo.lbtn,dialogInfo.rbtn,
                                            new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            // This retake reuses the questions already loaded
                                            // instead of fetching them again. The radio selection
                                            // and the packed answers are cleared first, so the
                                            // next submission starts from an empty buffer.
                                            optionGroup.clearCheck();
                                            answerBuffer.setLength(0);
                                            resetQuestions();
                                        }
                                    },new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            finish();
                                        }
                                    },null);
                                }
                            } else {
                                RequestBuilder builder = TradeData.createRequest("12376").put("1026","0");
                                RequestPacket packets = new RequestPacket(builder.build());
                                signCheckRequest = new TradeRequest(new RequestPacket[]{packets});
                                registRequestListener(signCheckRequest);
                                // The reply is handled in the signCheckRequest branch of
                                // handleResponse.
                                sendRequest(signCheckRequest);
                            }
                            return;
                        }

                        // For other brokers, "1" in field "6191" means the user may continue. Any
                        // other value shows the server text with a yes/no retake choice.
                        if (s5.equals("1")) {
                            promptTrade("信息提示", s1, "继续开通", null,
                                    new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            // dialogIndex is advanced before the lookup, so the
                                            // strings for the next step in the GgtTradeMenu dialog
                                            // sequence are fetched.
                                            GgtTradeMenu.dialogIndex++;
                                            int needZjcg = 0;
                                            String[] dialogStrings = TradeData.getDialogStrings(GgtTradeMenu.dialogKey,
                                                    GgtTradeMenu.dialogIndex);
                                            // Only types 4 and 6 pass needZjcg as 1 to
                                            // showTipDialogs. Types 3 and 5 pass 0.
                                            if (riskType == 4 || riskType == 6) {
                                                needZjcg = 1;
                                            }
                                            showTipDialogs(dialogStrings, needZjcg);
                                            finish();
                                        }
                                    },null,null);
                        } else {
                            promptTrade("信息提示", s1, "是", "否",
                                    new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            optionGroup.clearCheck();
                                            answerBuffer.setLength(0);
                                            resetQuestions();
                                        }
                                    }, new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            finish();
                                        }
                                    }, null);
                        }
                    }
                    return;
                }

                // For OTC evaluations, a non-empty buyBz is shown as-is. Otherwise a dialog shows
                // the level name, or a plain completion text when the name is empty, and
                // confirming closes the screen.
                if (riskType == 7) {
                    if (!TextUtils.isEmpty(buyBz)) {
                        showMessage(buyBz, true);
                    } else {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示");
                        String AlertContent = "";
                        if (!TextUtils.isEmpty(FundMenu.riskLevelName)) {
                            AlertContent = "答题成功！你当前的风险等级为：" + FundMenu.riskLevelName;
                        } else {
                            AlertContent = "测评已完成";
                        }
                        dialog.contentText = AlertContent;
                        dialog.setConfirmButton("确认", new BaseDialog.ClickListener() {
                            @Override
                            public void onListener() {
                                finish();
                            }
                        });
                        dialog.showDialog(this);
                    }
                    return;
                }
                // Every other riskType falls through to a plain message with the level name.
                String AlertContent = "答题成功！你当前的风险等级为：" + FundMenu.riskLevelName;
                showMessage(AlertContent, true);
            }
        } else if(request == signCheckRequest) {
            RequestPacket response1 = ((TradeResponse) response).packet;
            if(RequestPacket.isValid(response1, this)) {
                RequestBuilder requestBuilder = RequestBuilder.parse(response1.data);
                if(requestBuilder.isSuccess()) {
                    String num = requestBuilder.getValue(0, "1863");
                    num = Functions.safeString(num);
                    // When field "1863" is "0", a configured dialog is shown first and its left
                    // button opens the electronic-signature agreement (protocoltype 0). Any other
                    // value goes straight to the protocol-signing screen (protocoltype 1).
                    if(num.equals("0")) {
                        GGTOpenDialogTip.DialogInfo dialogInfo = GGTOpenDialogTip.Util.getDialogInfo(GgtTradeMenu.context,"12376","16");
                        if(dialogInfo != null) {
                            promptTrade("信息提示",dialogInfo.msg,dialogInfo.lbtn,dialogInfo.rbtn,
                                    new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id_Mark", CashBaoQuirys.PROTOCOLS);
                                            bundle.putString("name_Mark", "电子签名约定书");
                                            bundle.putBoolean("isggtopen", true);
                                            bundle.putInt("protocoltype", 0);
                                            bundle.putInt("sh_sz_type", 0);
                                            startActivity(CashBaoQuirys.class, bundle);
                                            finish();
                                        }
                                    }, new BaseDialog.ClickListener() {
                                        @Override
                                        public void onListener() {
                                            finish();
                                        }
                                    }, null);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_Mark", CashBaoQuirys.PROTOCOLS);
                        bundle.putString("name_Mark", "沪港通协议签署");
                        bundle.putBoolean("isggtopen", true);
                        bundle.putInt("protocoltype", 1);
                        bundle.putInt("sh_sz_type", 0);
                        startActivity(CashBaoQuirys.class, bundle);
                        finish();
                    }
                } else {
                    // A failed sign check shows the server's field "21009" text and keeps the
                    // screen open.
                    promptTrade(requestBuilder.getField("21009"));
                }
            }
        }
    }

    /**
     * Puts the loaded question set back at its first question. Both a new reply and a same-set
     * retake go through here.
     */
    final void resetQuestions() {
        hideOptions();
        currentIndex = 0;
        showQuestion(currentIndex);
        // The list is cleared after showQuestion, because unchecking boxes there can fire
        // checkBoxListener.
        selectedAnswers.clear();
        nextButton.setText("下一题");
    }

    /**
     * Only hides the widgets and leaves their checked state alone. showQuestion clears the
     * selection for the options it shows again.
     */
    private void hideOptions() {
        int size = radioButtons.size();
        // The radio count bounds both loops. This works because init builds exactly ten of each
        // widget type.
        for (int i = 0; i < size; i++) {
            radioButtons.get(i).setVisibility(View.GONE);
            checkBoxes.get(i).setVisibility(View.GONE);
        }
    }

    private void showQuestion(int index) {
        Question question = questions.get(index);
        // An answerId of -1 shows the text alone. Otherwise the number is prefixed with a
        // full-width comma, for example "3，" followed by the question text.
        if (question.answerId == -1) {
            titleView.setText(question.content);
        } else {
            titleView.setText(question.answerId + "，" + question.content);
        }
        for (int j = 0; j < question.answerNum; j++) {
            // Only the first answerNum widgets of the question's own type are shown. A type other
            // than 0 or 1 shows no options, and isAnswered then checks the radio buttons.
            if (question.questionType == 0) {
                // clearCheck fires radioListener with id -1. No radio is checked at that moment,
                // so the listener's isAnswered guard stops a bogus entry.
                optionGroup.clearCheck();
                RadioButton radioButton = radioButtons.get(j);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setTextColor(Color.BLACK);
                radioButton.setText(question.answers[j]);
            } else if(question.questionType == 1) {
                CheckBox checkBox = checkBoxes.get(j);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setTextColor(Color.BLACK);
                checkBox.setText(question.answers[j]);
                // setChecked(false) notifies the listener only when a box was checked. This is why
                // callers must save or clear selectedAnswers around this call.
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Stores a sorted copy of the picks in the Question. The copy keeps the saved list intact when
     * selectedAnswers is cleared or edited afterwards.
     */
    private void saveAnswers(int index, ArrayList<String> answer){
        // Indexes at or past questionCount are ignored, which covers the extra clicks after the
        // last question.
        if (index >= questionCount) {
            return;
        }
        Question question = questions.get(index);

        // An empty pick list leaves the earlier saved answers in place. The next button only moves
        // on once a pick exists, so this is reached only on that guarded path.
        if(answer.size() != 0) {
            // Sorting is by string, so with ten options "10" sorts before "2".
            question.selectedAnswers = (ArrayList<String>) answer.clone();
            Collections.sort(question.selectedAnswers);
        }
    }

    /**
     * Reports whether any of the question's first answerNum widgets of the matching type is
     * checked. An index at or past questionCount always gives false.
     */
    private boolean isAnswered(int index) {
        if (index >= questionCount) {
            return false;
        }
        Question question = questions.get(index);
        if (question.questionType == 1) {
            for (int j = 0; j < question.answerNum; j++) {
                if (checkBoxes.get(j).isChecked()) {
                    return true;
                }
            }
        } else {
            for (int j = 0; j < question.answerNum; j++) {
                if (radioButtons.get(j).isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the question request. The handler matches its reply against questionRequest, so the
     * field is replaced before sending.
     */
    final void requestQuestions() {
        RequestBuilder requestBuilder = TradeData.createRequest("12184").putInt("1352", subType)
                .putInt("1353", 30).putInt("1350", requestType).putInt("1671", riskType);

        if (riskType == 3 || riskType == 4 || riskType == 5 || riskType == 6) {
            requestBuilder.put("2315", "3");
        } else if(riskType == 7) {
            requestBuilder.put("6110", otcInstitutionCode);
            requestBuilder.put("2315", "2");
        }
        RequestPacket packets = new RequestPacket(requestBuilder.build());
        questionRequest = new TradeRequest(new RequestPacket[]{packets});
        registRequestListener(questionRequest);
        sendRequest(questionRequest, true);
    }

    /**
     * Accumulates the packed answers. It is rebuilt on the first submit, emptied by the retake
     * paths, and replaced on the broker-8661 retake.
     */
    StringBuffer answerBuffer = new StringBuffer();
    private String answerIds = "1,";


    private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if(isAnswered(currentIndex)) {
                selectedAnswers.clear();
                selectedAnswers.add(checkedId+1+"");
            }
        }
    };

    //可以选多个答案
    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // Checkbox ids run from 0 to 9, so the box at index 0 adds or removes "1". remove
            // drops a single matching entry.
            int index = compoundButton.getId();
            if(b) {
                selectedAnswers.add(index+1 + "");
            } else {
                selectedAnswers.remove(index+1 + "");
            }
        }
    };

    @Override
    public final boolean onHeaderClick(View view) {
        return false;
    }

    @Override
    public final void configureHeader(Context headerContext, DzhHeader.HeaderConfig c) {
    }

    @Override
    public final void setHeader(DzhHeader header) {
    }

    public final boolean onLongClick(View view) {
        return false;
    }

    /**
     * One question from the server row. questionType 0 uses radios and 1 uses checkboxes, and
     * answerId is the displayed number, or -1 for none.
     */
    public final class Question {
        int answerId;
        String content;
        int answerNum;
        /**
         * Field codes for up to ten option texts, read by position while parsing. The array length
         * caps answerNum at ten.
         */
        public final String[] answerCodes = new String[]{"1361", "1362", "1363", "1364", "1365", "1366", "1367", "1368", "1369", "1370"};
        String[] answers;
        int questionType;
        /**
         * Sorted option numbers saved for this question. The next-button loop reads them to build
         * answerBuffer.
         */
        ArrayList<String> selectedAnswers = new ArrayList<>();


        @Override
        public final String toString() {
            String str= "id="+answerId+", content"+content+", answerNum="+answerNum+"anwsers={"+answers.toString()+"}";
            return str;
        }
    }
}
