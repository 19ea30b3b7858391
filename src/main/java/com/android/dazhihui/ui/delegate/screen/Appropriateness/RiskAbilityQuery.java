/*
 * Shows a trading customer's risk-tolerance assessment. Each time the screen resumes it sends one
 * trade query, and handleResponse fills the text rows, tip views, sign button and RiskLevelView
 * from the first result row. Many branches depend on AppConfig.getBrokerId(), which hides or shows
 * controls and changes when a new test is allowed. The category extra picks both the request
 * parameters and the header title. Fields set by the response (testAllowed, expireDate, explainUrl
 * and the three sign values) are what the button and tip click handlers later read.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.Functions;

/**
 * 风险承受能力查询
 */

public class RiskAbilityQuery extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    /**
     * Static, so it holds the raw level text from the latest successful query for every user of
     * this class, not just this screen; it is set before any broker-specific relabelling in
     * handleResponse.
     */
    public static String riskLevel;
    private DzhHeader header;
    private TextView topTipView;//最低类别客户提示
    TextView bottomTipView;//测评有效期提示

    private ScrollView scrollView;
    private RiskLevelView riskLevelView;
    private TextView testDateView;

    /**
     * Defaults to 2 when the intent carries no extras or no category key; 7 and 1 pick other
     * request parameters, and 7 also changes the header title.
     */
    int category = 2;//风险测评来源标识，7为OTC
    private TextView dqDateNameView;
    private TextView dqDateView;
    private TextView dqFlagView;
    private TextView investSignView;
    private LinearLayout investTermLayout;
    private TextView investTermView;//投资期限
    private LinearLayout investKindLayout;
    private TextView investKindView;//投资品种
    private LinearLayout avaMaxLossLayout;
    private TextView avaMaxLossView;//可接受最大损失
    private LinearLayout expectedReturnLayout;
    private TextView expectedReturnView;//预期收益率
    private LinearLayout investmentExpertLayout;
    private TextView investmentExpertView;//是否有经验
    private LinearLayout riskControlLayout;
    private TextView riskControlView;//是否最低风险类别
    private TextView riskTipView;//风险承受能力测评提示text
    private Button confirmButton;//测评按钮
    private Button queryButton;//签署/确认按钮
    String explainUrl;//最低类别说明页地址

    String expireDate;//可再次测评的日期
    /**
     * Recomputed on every successful response; the confirm button reads it only for brokers 8650
     * and 8677, and every other broker goes straight to the test.
     */
    boolean testAllowed = false;//是否允许测评

    //判断是否是拥有最低风险承受类别客户
    private boolean lowestLevel = false;
    /**
     * Replaced on each request; handleResponse compares by identity, so only the response to the
     * most recent query is processed.
     */
    private TradeRequest queryRequest = null;

    /**
     * The query button is shown only when all three are non-empty, and its click handler checks
     * them again for null and length.
     */
    String signTitle;
    String signUrl;
    String signStatus;

    /**
     * Binds every view before any listener or request uses it; broker rules that only hide
     * controls run once here, while those that depend on query data run in handleResponse.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.risk_ability_query_layout);
        initHeader();
        topTipView = (TextView) findViewById(R.id.tv_topTip);
        bottomTipView = (TextView) findViewById(R.id.tv_bottomTip);
        scrollView = (ScrollView) findViewById(R.id.sv_risk_level);
        riskLevelView = (RiskLevelView) findViewById(R.id.risklevelview);
        testDateView = (TextView) findViewById(R.id.tv_test_date);
        dqDateNameView = (TextView) findViewById(R.id.tv_dq_date_name);
        dqDateView = (TextView) findViewById(R.id.tv_dq_date);
        dqFlagView = (TextView) findViewById(R.id.tv_dq_flag);
        investSignView = (TextView) findViewById(R.id.tv_invest_sign);
        investTermLayout = (LinearLayout) findViewById(R.id.ll_invest_term);
        investTermView = (TextView) findViewById(R.id.tv_invest_term);
        investKindLayout = (LinearLayout) findViewById(R.id.ll_invest_kind);
        investKindView = (TextView) findViewById(R.id.tv_invest_kind);
        avaMaxLossLayout = (LinearLayout) findViewById(R.id.ll_ava_max_loss);
        avaMaxLossView = (TextView) findViewById(R.id.tv_ava_max_loss);
        expectedReturnLayout = (LinearLayout) findViewById(R.id.ll_expected_return);
        expectedReturnView = (TextView) findViewById(R.id.tv_expected_return);
        investmentExpertLayout = (LinearLayout) findViewById(R.id.ll_investment_expert);
        investmentExpertView = (TextView) findViewById(R.id.tv_investment_expert);
        riskControlLayout = (LinearLayout) findViewById(R.id.ll_risk_control);
        riskControlView = (TextView) findViewById(R.id.tv_risk_control);
        riskTipView = (TextView) findViewById(R.id.riskTip);
        confirmButton = (Button) findViewById(R.id.btn);
        queryButton = (Button) findViewById(R.id.btn_qrs);
        // Brokers in this list, and 8602 when TradeData.accountType is 1, get no test button at
        // all, so the click rules in initListener never apply to them.
        if (AppConfig.getBrokerId() == 8624||AppConfig.getBrokerId() == 8660||AppConfig.getBrokerId() == 8642||AppConfig.getBrokerId() == 8665||AppConfig.getBrokerId() == 8702||
                (AppConfig.getBrokerId() == 8602&&TradeData.accountType==1)
                ) {
            confirmButton.setVisibility(View.GONE);//不能修改风险测评
        }
        // Hidden up front for 8678; handleResponse shows it again once any of the term, kind,
        // max-loss or return values is present.
        if (AppConfig.getBrokerId() == 8678) {
            investSignView.setVisibility(View.GONE);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getInt("category", 2);
        }

        // Runs after category is known; header.setup is called there, and configureHeader reads
        // category for the title.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in init means that coming back from the test started by the
        // confirm button reloads the latest result.
        requestRiskAbility();
    }

    private void initListener() {
        header.setup(this, this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 8650 a blocked test shows the next allowed date inline, and for 8677 it
                // shows a dialog instead.
                if (8650 == AppConfig.getBrokerId() && !testAllowed) {
                    bottomTipView.setVisibility(View.VISIBLE);
                    bottomTipView.setText(expireDate + "可测评");
                } else if (8677 == AppConfig.getBrokerId() && !testAllowed) {
                    promptTrade("尊敬的客户： \n根据投资者适当性管理规则，目前您不能进行风险测评！有问题请与开户券商及时联系！ ");
                } else {
                    TradeData.startRiskTest(RiskAbilityQuery.this, category);
                }

            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 1 opens the URL in a browser, 0 opens the sign page, and any other
                // status does nothing.
                if (signTitle != null && signTitle.length() > 0 && signUrl != null
                        && signUrl.length() > 0 && signStatus != null && signStatus.length() > 0) {
                    if (signStatus.trim().equals("1")) {
                        BrowserLauncher.open(RiskAbilityQuery.this, null, signUrl, null);
                    } else if (signStatus.trim().equals("0")) {
                        openSignPage(signTitle, signUrl);
                    }
                }
            }
        });

        topTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // explainUrl is only set for broker 8650 when riskControl is 1; otherwise the
                // fixed fallback page is opened.
                if (!TextUtils.isEmpty(explainUrl))
                    BrowserLauncher.open(RiskAbilityQuery.this, null, explainUrl, null);
                else {
                    BrowserLauncher.open(RiskAbilityQuery.this, null, "https://c.broker.example/cuser/riskexplain", null);
                }
            }
        });
    }

    private void requestRiskAbility() {
        RequestBuilder builder = TradeData.createRequest("12282");
        // Category 7 sends field 2315 as 2 with 1671 empty, category 1 sends 1671 as 1, and every
        // other value, including the default 2, sends 1671 as 2.
        if (category == 7) {
            builder.put("2315", "2");
            builder.put("1671", "");
        } else if (category == 1) {
            builder.put("1671", "1");
        } else {
            builder.put("1671", "2");
        }
        RequestPacket tradePacket = new RequestPacket(builder.build());
        queryRequest = new TradeRequest(new RequestPacket[]{tradePacket});
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    @Override
    public void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse) {
        super.handleResponse(baseRequest, baseResponse);
        if (baseResponse == null) {
            return;
        }
        if (baseRequest == queryRequest) {
            TradeResponse response = (TradeResponse) baseResponse;
            RequestPacket packet = response.packet;
            // A failed or empty result only shows the message from field 21009 and returns,
            // leaving every view and field as the last successful response set them.
            if (RequestPacket.isValid(packet, this)) {
                RequestBuilder builder = RequestBuilder.parse(packet.data);
                if (!builder.isSuccess() || builder.getRowCount() == 0) {
                    Toast toast = Toast.makeText(this, builder.getField("21009"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Only row 0 is read; customFlag is trimmed because it is compared to 0 below.
                String customFlag = Functions.safeString(builder.getValue(0, "1580")).trim();
                String riskLvl = Functions.safeString(builder.getValue(0, "1336"));//为空时可能还未测评
                riskLevel = riskLvl;
                String dqDate = builder.getValue(0, "1337");
                String testDate = builder.getValue(0, "1351");
                String investTerm = builder.getValue(0, "6079");//投资期限
                String investKind = builder.getValue(0, "6080");//投资品种
                String allowCur = builder.getValue(0, "6085");//是否允许测评
                String avaMaxLoss = builder.getValue(0, "6217");//可接受的最大损失
                String expectedReturn = builder.getValue(0, "6222");//预期收益率
                String topTip = builder.getValue(0, "6227");//最低类别说明页地址
                String riskLevels = builder.getValue(0, "6228");//风险等级列表，以|分隔
                String score = builder.getValue(0, "1393");//风险测评得分
                String investmentExpert = builder.getValue(0, "6233");//是否有经验
                String riskControl = builder.getValue(0, "6234");//是否最低风险类别
                String riskTip = builder.getValue(0, "1208");//风险测评最新结果提示tip

                signTitle = builder.getValueOrDefault(0, "6219", "");//签署名称;
                signUrl = builder.getValueOrDefault(0, "6220", "");//签署地址;
                signStatus = builder.getValueOrDefault(0, "6224", "");//签署状态;

                expireDate = builder.getValue(0, "6280");//可再次测评的日期

                // Either broker 8650 with field 6085 equal to 1, or a current date that has
                // reached expireDate, allows a new test; both dates go through
                // Functions.parseNumber so they compare as numbers.
                if ((AppConfig.getBrokerId() == 8650&&!TextUtils.isEmpty(allowCur)&&"1".equals(allowCur)) || (Functions.parseNumber(TradeData.getCurrentDate()) >= Functions.parseNumber(expireDate))) {//当前日期已到可测评日期时允许测评
                    testAllowed = true;
                } else {
                    testAllowed = false;
                }
                // Only 8650 uses riskControl to show the tappable top tip and store the explain
                // page from field 6227.
                if (AppConfig.getBrokerId() == 8650&&"1".equals(riskControl)){//测评结果最低客户提示
                    topTipView.setVisibility(View.VISIBLE);
                    topTipView.setText("您是风险承受能力最低类别投资者");
                    explainUrl = topTip;
                    lowestLevel = true;
                }
                // A customFlag of 0 makes 8650 allow the test regardless of dates and pop up
                // riskTip; other brokers instead warn when no level came back and, separately,
                // when a non-empty dqDate is below today, so both toasts can appear.
                if (customFlag.equals("0")) {
                    if (AppConfig.getBrokerId() == 8650) {
                        testAllowed = true;
                        if (!TextUtils.isEmpty(riskTip)) {
                            promptTrade(riskTip);
                        }
                    } else {
                        if (riskLvl == null || riskLvl.length() == 0) {
                            showShortToast("未查询到风险等级，您可能还未测评，请进行测评。");
                        }
                        if (Functions.safeString(dqDate).length() > 0 && (Functions.parseNumber(dqDate) < Functions.parseNumber(TradeData.getCurrentDate()))) {
                            showShortToast("您的风险测评已过期，请再次参加测评。");
                        }
                    }

                }
                testDateView.setText(Functions.safeString(testDate));
                // Broker 8661 replaces the expiry date with a status word from field 6073: 0 gives
                // expired, 1 gives not expired, and anything else or a missing value gives --.
                if (AppConfig.getBrokerId() == 8661) {
                    dqFlagView.setVisibility(View.VISIBLE);
                    dqDateView.setVisibility(View.GONE);
                    dqDateNameView.setVisibility(View.GONE);
                    String status = builder.getValue(0, "6073");
                    if (status != null && status.equals("0")) {
                        dqFlagView.setText("已过期");
                    } else if (status != null && status.equals("1")) {
                        dqFlagView.setText("未过期");
                    } else {
                        dqFlagView.setText("--");
                    }


                } else {
                    dqDateView.setText(Functions.safeString(dqDate));
                }
                // Each optional row appears only when its value is non-blank after trimming.
                if (Functions.safeString(investTerm).trim().length() > 0) {
                    investTermLayout.setVisibility(View.VISIBLE);
                    investTermView.setText(investTerm);
                    if (AppConfig.getBrokerId() == 8678) {
                        investSignView.setVisibility(View.VISIBLE);
                    }
                }
                if (Functions.safeString(investKind).trim().length() > 0) {
                    investKindLayout.setVisibility(View.VISIBLE);
                    investKindView.setText(investKind);
                    if (AppConfig.getBrokerId() == 8678) {
                        investSignView.setVisibility(View.VISIBLE);
                    }
                }
                if (Functions.safeString(avaMaxLoss).trim().length() > 0) {
                    avaMaxLossLayout.setVisibility(View.VISIBLE);
                    avaMaxLossView.setText(Functions.safeString(avaMaxLoss));
                    if (AppConfig.getBrokerId() == 8678) {
                        investSignView.setVisibility(View.VISIBLE);
                    }
                }
                if (Functions.safeString(expectedReturn).trim().length() > 0) {
                    expectedReturnLayout.setVisibility(View.VISIBLE);
                    expectedReturnView.setText(Functions.safeString(expectedReturn));
                    if (AppConfig.getBrokerId() == 8678) {
                        investSignView.setVisibility(View.VISIBLE);
                    }
                }
                if (Functions.safeString(investmentExpert).trim().length() > 0) {
                    investmentExpertLayout.setVisibility(View.VISIBLE);
                    // Only the exact string 1 reads as yes; any other non-blank value, such as 0
                    // or a 1 with surrounding spaces, reads as no.
                    if (Functions.safeString(investmentExpert).equals("1")) {
                        investmentExpertView.setText("是");
                    }else {
                        investmentExpertView.setText("否");
                    }

                }
                if (Functions.safeString(riskControl).trim().length() > 0) {
                    riskControlLayout.setVisibility(View.VISIBLE);
                    if (Functions.safeString(riskControl).equals("1")) {
                        riskControlView.setText("是");
                    }else {
                        riskControlView.setText("否");
                    }
                }
                // riskTip is shown inline for every broker, in addition to the 8650 dialog above.
                if (!TextUtils.isEmpty(riskTip)) {
                    riskTipView.setVisibility(View.VISIBLE);
                    riskTipView.setText(riskTip);
                }
                // Only broker 8635 passes the score to the level view.
                if (8635 == AppConfig.getBrokerId()) {
                    if (Functions.safeString(score).trim().length() > 0) {
                        riskLevelView.setMyScore(score);
                    }
                }
                // For 8684 a riskControl of 1 replaces the displayed level with this label; the
                // static riskLevel keeps the server value.
                if (AppConfig.getBrokerId() == 8684&&!TextUtils.isEmpty(riskControl)){
                    if(riskControl.equals("1"))riskLvl = "C1（最低类别）";
                }

                // An empty level, which may mean no test yet, leaves the level view's previous
                // level in place.
                if (Functions.safeString(riskLvl).trim().length() > 0) {
                    riskLevelView.setMyLevel(riskLvl);
                }
                if (Functions.safeString(riskLevels).trim().length() > 0) {
                    // The pipe is escaped because split takes a regular expression.
                    String[] levels = riskLevels.split("\\|");
                    String level = Functions.safeString(riskLvl);
                    // Position is reset to 0 first, so a match from an earlier response can't
                    // carry over.
                    riskLevelView.currentPosition = 0.0F;
                    riskLevelView.currentLevel = level;
                    riskLevelView.levelNames = levels;
                    int length = riskLevelView.levelNames.length;
                    riskLevelView.levelPositions = new float[length];
                    // The 0 to 100 range is split into equal bands and each level sits at its
                    // band's midpoint; if divide gives 20 for five levels, the positions are 10,
                    // 30, 50, 70 and 90.
                    float step = Functions.divide("100", String.valueOf(length)).floatValue();
                    //每个等级取其区间中点位置
                    for (int i = 0; i < length; i++) {
                        riskLevelView.levelPositions[i] = i * step + step / 2.0F;
                        // When names repeat, the last exact match wins.
                        if (riskLevelView.currentLevel.equals(riskLevelView.levelNames[i])) {
                            riskLevelView.currentPosition = riskLevelView.levelPositions[i];
                        }
                    }
                    //未完全匹配时按前两个字符匹配
                    if (riskLevelView.currentPosition == 0.0F) {
                        // A position still at 0 means no exact name match, so the first two
                        // characters are compared and the first hit wins; a current level of
                        // C1（最低类别） lands on the first entry beginning with C1. With no match at
                        // all, the animator is given 0.
                        for (int i = 0; i < length; i++) {
                            if ((riskLevelView.currentLevel.length() < 2 ? riskLevelView.currentLevel : riskLevelView.currentLevel.substring(0, 2))
                                    .equals(riskLevelView.levelNames[i].length() < 2 ? riskLevelView.levelNames[i] : riskLevelView.levelNames[i].substring(0, 2))) {
                                riskLevelView.currentPosition = riskLevelView.levelPositions[i];
                                break;
                            }
                        }
                    }
                    riskLevelView.setAnimator(riskLevelView.currentPosition);
                }
                // The button is hidden again whenever any sign value is empty, so it always tracks
                // the latest response.
                if (signTitle.length()>0&&signUrl.length()>0&&signStatus.length()>0){
                    queryButton.setVisibility(View.VISIBLE);
                }else {
                    queryButton.setVisibility(View.GONE);
                }
            }
        }

    }


    @Override
    public final boolean onHeaderClick(View view) {
        // Assumes every header view carries an Integer tag; tag 0 closes the screen, other tags
        // are ignored, and false is returned in every case.
        int tag = ((Integer) view.getTag());
        if (tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public final void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        // Category 7 gets the fixed OTC title; every other category uses the string resource.
        if (category == 7) {
            config.title = "OTC投资者适当性信息";
        } else {
            config.title = getString(R.string.TradeAppropriatenessMenu_FXXXCX);
        }
        config.style = 40;
        config.clickListener = this;
    }

    private void initHeader() {
        header = (DzhHeader) findViewById(R.id.header);
    }

    /**
     * Lets the header component replace the view found in initHeader; changeLookFace later themes
     * whichever instance is held.
     */
    @Override
    public final void setHeader(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(ThemeColor theme) {
        super.changeLookFace(theme);
        header.applyLookFace();
    }
}
