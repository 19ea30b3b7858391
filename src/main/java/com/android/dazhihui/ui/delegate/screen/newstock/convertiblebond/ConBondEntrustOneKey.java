/*
 * Lists the convertible bonds available for one-key subscription, lets the user tick rows and
 * submits them as one batch entrust. Creating, showing, resuming or refreshing sends queryRequest;
 * its reply refills checkableEntrusts with every row ticked and then sends codeRequest, whose
 * reply builds or refreshes the adapter over that same list. The confirm button may pass through a
 * notice dialog, the agreement check and the appropriateness check before submitEntrust sends
 * entrustRequest. Its reply is shown as coloured result lines, matched to submittedEntrusts by row
 * index, and the data is then queried again.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.StockBatchEntrust;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ConBondEntrustOneKey extends TradeTabViewBaseFragment implements AppropriatenessController.TradeStatusListener {
    private View rootView = null;
    private LinearLayout contentLayout = null;
    private LinearLayout emptyLayout = null;
    private ListView listView = null;
    private RelativeLayout allLayout = null;
    ImageView allImage = null;
    private Button confirmButton = null;
    /**
     * Handed to the adapter by reference and cleared and refilled in place on each query reply, so
     * the adapter always reads the current rows.
     */
    ArrayList<StockBatchEntrust> checkableEntrusts = new ArrayList();
    ConBondEntrustAdapter adapter = null;
    /**
     * handleResponse tells replies apart by comparing the request object with this field,
     * queryRequest and codeRequest, so each must hold the request last sent of its kind.
     */
    private TradeRequest entrustRequest;
    /**
     * Row i of the entrust reply is paired with element i of this list to get the bond's name and
     * code.
     */
    private List<StockBatchEntrust> submittedEntrusts = null;
    private TradeRequest queryRequest;
    private TradeRequest codeRequest = null;
    private LinearLayout kcbzzTipLayout;
    private ImageView kcbzzHintImage;
    private TextView kcbzzHintText;
    /**
     * Starts true so confirming is not blocked unless loadTipConfig runs in the mode where the
     * user must tick the agreement.
     */
    boolean agreementChecked = true;
    /**
     * These four tip fields come from saved JSON or from string resources in loadTipConfig, and
     * the tip text's click listener reads them later.
     */
    String tipTitle = null;
    String tipInfo = null;
    boolean tipNeedsUrl = false;
    boolean tipDefaultChecked = false;
    private TextView remindText;
    private TextView brokerTipText;
    public OnDoneCallback callback;
    /**
     * Mirrors the select-all image; both the select-all click and the adapter's listener flip it
     * together with the image.
     */
    boolean allChecked;
    /**
     * Holds the confirmed selection while the appropriateness check runs, because onPass receives
     * only the check result.
     */
    List<StockBatchEntrust> pendingEntrusts;

    /**
     * Called from a successful, non-empty query reply when TradeData.getStatus for the current
     * market and login type returns 1.
     */
    public interface OnDoneCallback {
        void onDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view; the root is returned as the fragment's view.
        this.rootView = inflater.inflate(R.layout.trade_con_entrust_onekey, (ViewGroup)null);
        View view = this.rootView;
        this.brokerTipText = (TextView)view.findViewById(R.id.tv_tip_for_guoyuan);
        this.contentLayout = (LinearLayout)view.findViewById(R.id.llContent);
        this.emptyLayout = (LinearLayout)view.findViewById(R.id.ll_none);
        this.listView = (ListView)view.findViewById(R.id.listview);
        this.allLayout = (RelativeLayout)view.findViewById(R.id.all_rl);
        this.allImage = (ImageView)view.findViewById(R.id.all_iv);
        this.confirmButton = (Button)view.findViewById(R.id.btn_confirm);
        this.kcbzzTipLayout = (LinearLayout)view.findViewById(R.id.ll_kcbzztip);
        this.kcbzzHintImage = (ImageView)view.findViewById(R.id.img_kcbzz_hint);
        this.kcbzzHintText = (TextView)view.findViewById(R.id.tv_kcbzz_hint);
        this.remindText = (TextView)view.findViewById(R.id.tv_remind);
        // Does nothing until the first codeRequest reply has created the adapter.
        this.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (ConBondEntrustOneKey.this.adapter == null) {
                    return;
                }
                ConBondEntrustOneKey.this.allChecked = !ConBondEntrustOneKey.this.allChecked;
                if (ConBondEntrustOneKey.this.allChecked) {
                    ConBondEntrustOneKey.this.allImage.setImageResource(R.drawable.check_select);
                    ConBondEntrustOneKey.this.adapter.selectAll();
                } else {
                    ConBondEntrustOneKey.this.allImage.setImageResource(R.drawable.check_unselect);
                    ConBondEntrustOneKey.this.adapter.unselectAll();
                }
                ConBondEntrustOneKey.this.adapter.notifyDataSetChanged();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // For broker id 8627 with a ticked row of type "3", the notice dialog comes first
                // and its confirm button leads on to showConfirmDialog.
                if (ConBondEntrustOneKey.this.hasCheckedSpecialBond() && AppConfig.getBrokerId() == 8627) {
                    ConBondEntrustOneKey.this.showNoticeDialog();
                    return;
                }
                ConBondEntrustOneKey.this.showConfirmDialog();
            }
        });
        // The select-all flag and image start cleared, and the query below fills the list.
        this.allChecked = false;
        this.allImage.setImageResource(R.drawable.check_unselect);
        if (AppConfig.getBrokerId() == 8627) {
            this.remindText.setVisibility(View.VISIBLE);
        }

        // First query; onShow and onResumeView only re-query once rootView is set here.
        this.queryAccountInfo();
        super.afterCreateView();
        return this.rootView;
    }

    /**
     * Builds one request with one row per entrust. For two entrusts the builder gets row count 2,
     * rows 0 and 1, and endRows(2). The request id depends on whether marketType is 1.
     */
    private void submitEntrust(List<StockBatchEntrust> entrusts, String checkResult) {
        String requestId;
        if (TradeData.marketType == 1) {
            requestId = "18402";
        } else {
            requestId = "18400";
        }

        // Set when the account table pairs this market with the current login type
        boolean useAccountCode = false;
        // Every account row whose first column equals the market type is examined, and load() runs
        // for each before its second column is compared with the login type. The flag stays true
        // once any row matches.
        if (AccountInfo.accounts != null) {
            for(int i = 0; i < AccountInfo.accounts.length; ++i) {
                if (AccountInfo.accounts[i][0].equals("" + TradeData.marketType)) {
                    AccountInfo.getInstance().load();
                    if (AccountInfo.accounts[i][1].equals(ClientConfig.loginType)) {
                        useAccountCode = true;
                    }
                }
            }
        }

        RequestBuilder builder = TradeData.createRequest(requestId);
        builder.setRowCount(entrusts.size());

        for(int i = 0; i < entrusts.size(); ++i) {
            String accountType = entrusts.get(i).getAccountType();
            String accountCode;
            // The flag picks which TradeData mapping turns the entrust's account type into the
            // value sent in field 1019.
            if (useAccountCode) {
                accountCode = TradeData.mapAccountCode(accountType);
            } else {
                accountCode = TradeData.mapAccountType(accountType);
            }

            builder.beginRow(i);
            builder.putRow("1021", accountType).putRow("1019", accountCode).putRow("1036", entrusts.get(i).getCode()).putRow("1041", entrusts.get(i).getPrice()).putRow("1040", entrusts.get(i).getNum()).putRow("2315", "4");
            // The check result is sent only under the same condition that routes submission
            // through the appropriateness check. On the direct path checkResult is null and is not
            // added.
            if (AppConfig.isAppropriatenessEnabled() && AppConfig.getBrokerId() == 8650) {
                builder.putRow("6225", checkResult);
            }

            builder.endRow(i);
        }

        builder.endRows(entrusts.size());
        // Stored before sending so the reply handler can pair reply rows with these entrusts.
        this.submittedEntrusts = entrusts;
        RequestPacket[] packets = new RequestPacket[]{new RequestPacket(builder.build())};
        this.entrustRequest = new TradeRequest(packets);
        this.registRequestListener(this.entrustRequest);
        this.sendRequest(this.entrustRequest, true);
    }

    /**
     * Guarded so nothing is queried before onCreateView has built the views.
     */
    @Override
    public final void onShow() {
        if (this.rootView != null) {
            this.refreshData();
        }

    }

    @Override
    public final void onResumeView() {
        super.onResumeView();
        if (this.rootView != null) {
            this.refreshData();
        }

    }

    /**
     * Besides the lifecycle hooks, a successful entrust reply also calls this so that the list
     * shows what is still available.
     */
    @Override
    public final void refreshData() {
        super.refreshData();
        this.queryAccountInfo();
    }

    /**
     * Does nothing when not logged in, which leaves the current list and views unchanged. Market
     * type 1 uses a different request id.
     */
    private void queryAccountInfo() {
        if (TradeData.isLoggedIn()) {
            int marketType = TradeData.marketType;
            String requestId = "12924";
            if (marketType == 1) {
                requestId = "12938";
            }

            RequestBuilder builder = TradeData.createRequest(requestId).put("1036", "").put("1022", "").put("1023", "").put("1206", "").put("1277", "").put("2315", "4").put("1972", "").put("1026", "2");
            RequestPacket[] packets = new RequestPacket[]{new RequestPacket(builder.build())};
            this.queryRequest = new TradeRequest(packets);
            this.registRequestListener(this.queryRequest);
            this.sendRequest(this.queryRequest, true);
        }

    }

    /**
     * Joins account types and codes of all rows, in list order, into two comma-separated strings.
     * Rows (A, 110001) and (B, 123002) give "A,B" and "110001,123002". It is reached only after a
     * non-empty query reply, so the list has at least one row.
     */
    private void queryCheckAccounts() {
        if (TradeData.isLoggedIn()) {
            String codes = "";
            String accountTypes = "";

            for(int i = 0; i < this.checkableEntrusts.size(); ++i) {
                if (i == 0) {
                    accountTypes = this.checkableEntrusts.get(i).getAccountType();
                    codes = this.checkableEntrusts.get(i).getCode();
                } else {
                    StringBuilder joined = new StringBuilder();
                    joined.append(accountTypes);
                    joined.append(",");
                    joined.append(this.checkableEntrusts.get(i).getAccountType());
                    accountTypes = joined.toString();
                    joined = new StringBuilder();
                    joined.append(codes);
                    joined.append(",");
                    joined.append(this.checkableEntrusts.get(i).getCode());
                    codes = joined.toString();
                }
            }

            RequestBuilder builder = TradeData.createRequest("22028").put("1021", accountTypes).put("1036", codes).put("1026", "1");
            RequestPacket[] packets = new RequestPacket[]{new RequestPacket(builder.build())};
            this.codeRequest = new TradeRequest(packets);
            this.registRequestListener(this.codeRequest);
            this.sendRequest(this.codeRequest, false);
        }

    }

    /**
     * Runs the base handling first, then dispatches on which stored request this reply belongs to.
     * Null responses are ignored.
     */
    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        if (response != null) {
            RequestBuilder result = RequestBuilder.parse(((TradeResponse)response).packet.data);
            if (request == this.queryRequest) {
                if (result.isSuccess()) {
                    int rowCount = result.getRowCount();
                    // With zero rows the empty view is shown, and checkableEntrusts and the
                    // adapter keep their previous contents.
                    if (rowCount == 0) {
                        this.showEmptyView();
                        return;
                    }

                    if (this.callback != null && TradeData.getStatus("" + TradeData.marketType, ClientConfig.loginType) == 1) {
                        this.callback.onDone();
                    }

                    this.contentLayout.setVisibility(View.VISIBLE);
                    this.emptyLayout.setVisibility(View.GONE);
                    // When the tip is disabled, loadTipConfig is skipped and agreementChecked
                    // keeps its current value.
                    if (AppConfig.isShowTip()) {
                        this.loadTipConfig();
                    }

                    this.checkableEntrusts.clear();

                    // Each reply row becomes a ticked entrust whose quantity starts as the row's
                    // available amount, field 2323.
                    for(int i = 0; i < rowCount; ++i) {
                        StockBatchEntrust entrust = new StockBatchEntrust();
                        entrust.setType(Functions.safeString(result.getValue(i, "6001")));
                        entrust.setName(Functions.safeString(result.getValue(i, "1037")));
                        entrust.setCode(Functions.safeString(result.getValue(i, "1036")));
                        entrust.setPrice(Functions.safeString(result.getValue(i, "1116")));
                        entrust.setAccountType(Functions.safeString(result.getValue(i, "1021")));
                        entrust.setAvanum(Functions.safeString(result.getValue(i, "2323")));
                        entrust.setUpperLimit(Functions.safeString(result.getValue(i, "2420")));
                        entrust.setLowerLimit(Functions.safeString(result.getValue(i, "2418")));
                        entrust.setNum(entrust.getAvanum());
                        entrust.setIschecked(true);
                        this.checkableEntrusts.add(entrust);
                    }

                    // codeRequest follows only a successful, non-empty query reply.
                    this.queryCheckAccounts();
                } else {
                    // On failure the server's message is shown and the empty view replaces the
                    // list.
                    this.showTip(result.getField("21009"));
                    this.showEmptyView();
                }
            } else if (request == this.codeRequest) {
                // safeString keeps split from receiving null. A value of "1,0" becomes the array
                // ["1","0"], which the adapter is given as zthResult.
                String[] zthResult = Functions.safeString(result.getValue(0, "6203")).split(",");
                // The adapter is created once over checkableEntrusts. Later replies only replace
                // zthResult and redraw, since the list itself was refilled in place.
                if (this.adapter == null) {
                    this.adapter = new ConBondEntrustAdapter(this.checkableEntrusts, this.getActivity());
                    // When the adapter reports that every row is ticked, the flag and image turn
                    // on and selectAll runs. When it reports otherwise, only the flag and image
                    // turn off.
                    this.adapter.allCheckedListener = new ConBondEntrustAdapter.OnAllCheckedListener() {
                        @Override
                        public final void onAllChecked(boolean checked) {
                            ConBondEntrustOneKey.this.allChecked = checked;
                            if (ConBondEntrustOneKey.this.allChecked) {
                                ConBondEntrustOneKey.this.allImage.setImageResource(R.drawable.check_select);
                                ConBondEntrustOneKey.this.adapter.selectAll();
                            } else {
                                ConBondEntrustOneKey.this.allImage.setImageResource(R.drawable.check_unselect);
                            }

                        }
                    };
                    this.adapter.zthResult = zthResult;
                    this.listView.setAdapter(this.adapter);
                } else {
                    this.adapter.zthResult = zthResult;
                    this.adapter.notifyDataSetChanged();
                }

                // After every code reply all rows are selected again and the flag is set, whatever
                // the user ticked before.
                this.allChecked = true;
                this.adapter.selectAll();
            } else {
                SpannableStringBuilder builder;
                if (request == this.entrustRequest) {
                    if (result.isSuccess()) {
                        int rowCount = result.getRowCount();
                        // A reply with no rows shows no dialog and does not refresh.
                        if (rowCount == 0) {
                            return;
                        }

                        // Text appended so far, used to place each line's colour span
                        String text = "";
                        builder = new SpannableStringBuilder("");

                        // Status "0" adds a failure line with the reason and status "1" adds a
                        // success line with the entrust number. Rows with any other status add
                        // nothing.
                        for(int i = 0; i < rowCount; ++i) {
                            String code = this.submittedEntrusts.get(i).getCode();
                            String name = this.submittedEntrusts.get(i).getName();
                            String status = result.getValue(i, "6146");
                            String detail = result.getValue(i, "6147");
                            StringBuilder line;
                            if (status.equals("0")) {
                                line = new StringBuilder();
                                line.append(name);
                                line.append("(");
                                line.append(code);
                                line.append(")");
                                line.append(" 申购失败");
                                line.append("\n原因：");
                                line.append(detail);
                                line.append("\n");
                                String lineText = line.toString();
                                builder.append(lineText);
                                // The span starts at the length of the text appended before this
                                // line and ends after it. Lines of 20 and 15 characters get spans
                                // 0–20 and 20–35. The colour -65536 is 0xFFFF0000, opaque red.
                                builder.setSpan(new ForegroundColorSpan(-65536), text.length(), text.length() + lineText.length(), 34);
                                text = text + lineText;
                            } else if (status.equals("1")) {
                                line = new StringBuilder();
                                line.append(name);
                                line.append("(");
                                line.append(code);
                                line.append(")");
                                line.append(" 申购成功");
                                line.append("\n委托编号：");
                                line.append(detail);
                                line.append("\n");
                                String lineText = line.toString();
                                builder.append(lineText);
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4691ee")), text.length(), text.length() + lineText.length(), 34);
                                text = text + lineText;
                            }
                        }

                        // The result dialog opens first, then the list is queried again.
                        this.showResultDialog(builder);
                        this.refreshData();
                    } else {
                        // The message is just the error text, so start is 0 and the red span
                        // covers the whole message.
                        String error = result.getField("21009");
                        StringBuilder messageBuilder = new StringBuilder();
                        messageBuilder.append("");
                        messageBuilder.append(error);
                        String message = messageBuilder.toString();
                        int start = message.indexOf(error);
                        builder = new SpannableStringBuilder(message);
                        builder.setSpan(new ForegroundColorSpan(-65536), start, error.length() + start, 34);
                        this.showResultDialog(builder);
                    }
                }
            }
        }

    }

    /**
     * Not cancelable and with one button that has no listener, so pressing it only closes the
     * dialog.
     */
    private void showResultDialog(SpannableStringBuilder content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("申购结果");
        dialog.spannableContent = content;
        dialog.setCancelable(false);
        dialog.setConfirmButton("好的", null);
        dialog.showDialog(this.getActivity());
    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE.
     */
    private void showEmptyView() {
        this.contentLayout.setVisibility(8);
        this.emptyLayout.setVisibility(0);
    }

    /**
     * Reads the tip settings from the saved JSON, falling back to string resources when parsing
     * fails. It then shows the tip row and wires its checkbox and text. Either agreementChecked
     * starts false and the image toggles it, or it is set true and a fixed icon is shown.
     */
    private void loadTipConfig() {
        String tipJson = SharedPrefs.getInstance(this.getActivity()).getString("TIP_JSON");
        if (TextUtils.isEmpty(tipJson)) {
            this.tipInfo = this.getResources().getString(R.string.kcbkzz_sg_tip);
            this.tipTitle = this.getResources().getString(R.string.kcbkzz_title);
            this.tipNeedsUrl = false;
            this.tipDefaultChecked = false;
        }

        try {
            // Expects an array whose first object holds data.kcbkzz, an array of tip entries.
            JSONArray items = (new JSONArray(tipJson)).getJSONObject(0).getJSONObject("data").getJSONArray("kcbkzz");

            for(int i = 0; i < items.length(); ++i) {
                // Only entries flagged "xzsg" are used. When several match, the last one's values
                // remain.
                if (items.getJSONObject(i).getString("flag").equals("xzsg")) {
                    this.tipInfo = items.getJSONObject(i).getString("info");
                    this.tipTitle = items.getJSONObject(i).getString("value");
                    this.tipNeedsUrl = items.getJSONObject(i).getString("config").equals("1");
                    this.tipDefaultChecked = items.getJSONObject(i).getString("rb").equals("1");
                }
            }
        } catch (Exception e) {
            this.tipInfo = this.getResources().getString(R.string.kcbkzz_sg_tip);
            this.tipTitle = this.getResources().getString(R.string.kcbkzz_title);
            this.tipNeedsUrl = false;
            this.tipDefaultChecked = false;
            Functions.logError();
        }

        this.kcbzzTipLayout.setVisibility(View.VISIBLE);
        // When the tip asks for ticking, the agreement starts unticked, so confirming is blocked
        // until the user ticks it or opens the tip.
        if (this.tipDefaultChecked) {
            this.kcbzzHintImage.setBackgroundResource(R.drawable.check_unselect);
            this.agreementChecked = false;
            if (this.agreementChecked) {
                this.kcbzzHintImage.setImageDrawable(this.getResources().getDrawable(R.drawable.check_select));
            } else {
                this.kcbzzHintImage.setImageDrawable(this.getResources().getDrawable(R.drawable.check_unselect));
            }

            // Each click flips agreementChecked and swaps the image to match.
            this.kcbzzHintImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (ConBondEntrustOneKey.this.agreementChecked) {
                        ConBondEntrustOneKey.this.agreementChecked = false;
                        ConBondEntrustOneKey.this.kcbzzHintImage.setImageDrawable(ConBondEntrustOneKey.this.getResources().getDrawable(R.drawable.check_unselect));
                    } else {
                        ConBondEntrustOneKey.this.agreementChecked = true;
                        ConBondEntrustOneKey.this.kcbzzHintImage.setImageDrawable(ConBondEntrustOneKey.this.getResources().getDrawable(R.drawable.check_select));
                    }

                }
            });
        } else {
            // Without the tick requirement, agreement is granted at once and the image becomes a
            // fixed icon.
            this.agreementChecked = true;
            this.kcbzzHintImage.setBackgroundResource(R.drawable.gantanhao);
        }

        this.kcbzzHintText.setText(this.tipTitle);
        // Opens FullScreenDialogActivity. With tipNeedsUrl it gets type "1" and tipInfo as the
        // URL; otherwise it gets type "0" with the title and content. In tick-required mode,
        // opening the tip also ticks the agreement.
        this.kcbzzHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent;
                if (ConBondEntrustOneKey.this.tipNeedsUrl) {
                    intent = new Intent(ConBondEntrustOneKey.this.getActivity(), FullScreenDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("nexturl", ConBondEntrustOneKey.this.tipInfo);
                    intent.putExtras(bundle);
                    ConBondEntrustOneKey.this.getActivity().startActivity(intent);
                } else {
                    intent = new Intent(ConBondEntrustOneKey.this.getActivity(), FullScreenDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("title", ConBondEntrustOneKey.this.tipTitle);
                    bundle.putString("content", ConBondEntrustOneKey.this.tipInfo);
                    intent.putExtras(bundle);
                    ConBondEntrustOneKey.this.getActivity().startActivity(intent);
                }

                if (ConBondEntrustOneKey.this.tipDefaultChecked) {
                    ConBondEntrustOneKey.this.agreementChecked = true;
                    ConBondEntrustOneKey.this.kcbzzHintImage.setImageDrawable(ConBondEntrustOneKey.this.getResources().getDrawable(R.drawable.check_select));
                }

            }
        });
    }

    /**
     * The appropriateness check was interrupted, so only a toast is shown and nothing is
     * submitted.
     */
    @Override
    public final void onClose() {
        this.showToast("网络或接口异常，适当性检查中断");
    }

    /**
     * Submits the selection stored just before the check started, together with the check's
     * result.
     */
    @Override
    public final void onPass(String checkResult) {
        this.submitEntrust(this.pendingEntrusts, checkResult);
    }

    // True when any checked entrust is of type "3"
    private boolean hasCheckedSpecialBond() {
        // Returns at the first ticked row of type "3"; an empty list gives false.
        for(int i = 0; i < this.checkableEntrusts.size(); ++i) {
            StockBatchEntrust entrust = this.checkableEntrusts.get(i);
            if (entrust.ischecked() && "3".equals(entrust.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-empty String notice becomes the content, wrapped in newlines. A String array of
     * exactly four items becomes a protocol whose last two flags are true when they equal "1". Any
     * other value leaves the content empty. Confirming continues to showConfirmDialog, and
     * cancelling ends the flow.
     */
    private void showNoticeDialog() {
        BaseDialog dialog = new BaseDialog();
        Object notice = TradeData.getNoticeInfo(this.getActivity());
        String content = "";
        if (notice instanceof String && !TextUtils.isEmpty((String)notice)) {
            content = "\n" + (String)notice + "\n";
        } else if (notice instanceof String[]) {
            String[] protocol = (String[])notice;
            if (protocol.length == 4) {
                dialog.setProtocol(protocol[0], protocol[1], protocol[2].equals("1"), protocol[3].equals("1"));
            }
        }

        dialog.setTitle("提示信息");
        dialog.contentText = content;
        dialog.warnColorFlag = true;
        dialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                ConBondEntrustOneKey.this.showConfirmDialog();
            }
        });
        dialog.setCancelButton(this.getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showDialog(this.getActivity());
    }

    /**
     * Blocks with a prompt until the agreement is ticked, then collects the ticked rows into a
     * confirmation table. When no row is ticked it only shows a tip. Confirming either starts the
     * appropriateness check or submits directly.
     */
    private void showConfirmDialog() {
        if (!this.agreementChecked) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示");
            dialog.contentText = "请阅读协议并打勾";
            dialog.setConfirmButton("确认", null);
            dialog.showDialog(this.getActivity());
            return;
        }

        // A new list captured by the confirm listener, so ticking or unticking rows after the
        // dialog opens does not change which rows are sent.
        final List<StockBatchEntrust> selected = new ArrayList<>();
        DialogModel model = DialogModel.create();
        StringBuilder message = new StringBuilder();

        for(int i = 0; i < this.checkableEntrusts.size(); ++i) {
            if (this.checkableEntrusts.get(i).ischecked()) {
                selected.add(this.checkableEntrusts.get(i));
                // Each table row shows the name, then the code and quantity separated by four
                // spaces.
                model.add(this.checkableEntrusts.get(i).getName(), this.checkableEntrusts.get(i).getCode() + "    " + this.checkableEntrusts.get(i).getNum());
            }
        }

        if (selected.size() == 0) {
            this.showTip("请勾选申购项！");
            return;
        }

        // Broker id 8659 gets an extra notice line before the question.
        if (AppConfig.getBrokerId() == 8659) {
            message.append(this.getString(R.string.trade_newstock_special_tip));
            message.append("\n");
        }

        message.append("\n是否确认申购?");
        ArrayList tableList = model.getTableList();
        String content = message.toString();
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("可转债申购信息确认");
        dialog.setTableData(tableList);
        dialog.contentText = content;
        dialog.setConfirmButton("申购", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                // pendingEntrusts must be set before startTrade, because onPass reads it when the
                // check passes.
                if (AppConfig.isAppropriatenessEnabled() && AppConfig.getBrokerId() == 8650) {
                    ConBondEntrustOneKey.this.pendingEntrusts = selected;
                    AppropriatenessController.getInstance().startTrade(ConBondEntrustOneKey.this.getActivity(), ConBondEntrustOneKey.this, null, null, null, "31", "1", "0");
                    return;
                }
                ConBondEntrustOneKey.this.submitEntrust(selected, null);
            }
        });
        dialog.setCancelButton(this.getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showDialog(this.getActivity());
    }

    /**
     * Messages passed here are dropped and nothing is shown.
     */
    @Override
    public final void showMessage(String message) {
    }
}
