/*
 * Builds the whole form in code inside a pull-to-refresh frame; its package-visible fields are
 * shared with the listener classes it hands itself to. Each request is kept in its own field, and
 * handleResponse tells replies apart by which field holds the request, so only the newest request
 * of each kind gets an answer. A six-digit code leads to the stock query, whose reply picks the
 * market's account, may fill the price and asks for the available count. The confirm button checks
 * the form and shows a dialog; the order then goes through the suitability check or straight to
 * the server, whose answer may ask for a risk acceptance or a second confirmation and resend the
 * same fields.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.delegate.helper.FundConfirmDialog;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.InputPanel;
import com.android.dazhihui.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stock buy/sell page ("type" 0 buy, 1 sell; "scode", "saccount", "sprice" to start with):
 * code, account, price type, price and count; the available count (11110) and the amount; the
 * confirm dialog, the suitability check of a buy and the order (11116); the holdings below
 * (11146). Its listeners are the GeneralEntrust$N classes.
 */
public class GeneralEntrust extends DelegateBaseFragment implements AppropriatenessController.TradeStatusListener {
    /** The pull-to-refresh frame of the page. */
    static final class RefreshLayout extends SwipeRefreshLayout {
        RefreshLayout(Context context) {
            super(context);
        }

        /**
         * Stops the spinner; in this class it is called only when no holdings request can go out.
         */
        void finishRefresh() {
            setRefreshing(false);
        }
    }

    /** The last available count and whether a price change made it stale. */
    static final class AvailableCache {
        /**
         * The count from the last successful 11110 reply, reset to 0 by clearAvailable.
         */
        int amount;
        /**
         * Set false by every successful reply and by clearAvailable; while it is true, confirming
         * asks for the count again.
         */
        boolean stale;
    }

    /** The holdings list: one row of cells per holding under the column titles. */
    final class HoldingAdapter extends BaseAdapter {
        /**
         * Starts empty so that getCount works before the first reply.
         */
        private Vector<String> titles = new Vector<>();
        private Vector<String[]> rows = new Vector<>();

        void setData(Vector<String> titles, Vector<String[]> rows) {
            // These are references, not copies: the fragment's rowTitles and rowData are the same
            // vectors, so what showHoldings clears and refills is what the list shows after the
            // notify.
            this.titles = titles;
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Adds one line for the column titles when there are any; for example, 3 holdings with
            // titles give 4 lines.
            return rows.size() + (titles.isEmpty() ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? titles.toArray(new String[0]) : rows.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new line is built on every call, with each cell taking an equal share of the
            // width.
            LinearLayout line = new LinearLayout(parent.getContext());
            String[] cells = (String[]) getItem(position);
            for (int i = 0; i < cells.length; i++) {
                TextView cell = new TextView(parent.getContext());
                cell.setText(cells[i]);
                // Row colours come from the fragment's rowColors at the same index as the data;
                // titles, and rows with no colours yet, are grey.
                int[] colors = position == 0 || rowColors.size() < position ? null : rowColors.get(position - 1);
                cell.setTextColor(colors == null ? Color.GRAY : colors[i]);
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return line;
        }
    }

    View contentLayout;
    RefreshLayout refreshLayout;
    View progressView;
    /**
     * Shared with the adapter as its rows; the colours of row i are element i of rowColors.
     */
    final Vector<String[]> rowData = new Vector<>();
    final Vector<String> rowTitles = new Vector<>();
    final Vector<int[]> rowColors = new Vector<>();
    HoldingAdapter holdingAdapter;
    String accountType;
    String accountName;
    int marketType;
    DropDownEditTextView accountTypeView;
    DropDownEditTextView accountView;
    DropDownEditTextView priceTypeView;
    /**
     * 0 for buy and 1 for sell, from the "type" argument; it is sent as 1026.
     */
    int tradeType;
    TextView availableLabel;
    EditText priceEdit;
    EditText countEdit;
    TextView amountLabel;
    /** "1": the amount comes from the count alone. */
    String priceMode;
    /**
     * Set from the 3801 field of the stock reply; 2 until then.
     */
    int priceDecimals = 2;
    /**
     * The price from the stock reply or the handed-over "sprice". It is restored when switching
     * back to a limit order, and used for the available count when the field is empty or shows --.
     */
    String lastPrice;
    /** Whether each price edit asks for the available count again (else it goes stale). */
    boolean refreshAvailableOnPrice = true;
    final AvailableCache availableCache = new AvailableCache();
    PopupWindow tradeKeyboard;
    InputPanel codeKeyboard;
    InputPanel countKeyboard;
    StockCodeView stockInput;
    /**
     * The code as last seen by onCodeChanged; only a six-digit value leads to requests.
     */
    String stockCode;
    boolean needFundConfirm;
    FundConfirmDialog fundConfirmDialog;
    /**
     * Started and finished around each holdings request.
     */
    private EntrustProgress progress;
    /**
     * Each field holds the newest request of its kind; replies to any older request match none of
     * them and are dropped.
     */
    private TradeRequest stockRequest;
    private TradeRequest availableRequest;
    private TradeRequest orderRequest;
    private TradeRequest holdingRequest;
    /**
     * The fields of the order being confirmed; every resend reuses them.
     */
    private Hashtable<String, String> pendingOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, the page opens as an empty buy form.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        tradeType = args.getInt("type", 0);
        Context context = getActivity();
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        contentLayout = form;
        stockInput = new StockCodeView(context, null);
        form.addView(stockInput);
        accountTypeView = new DropDownEditTextView(context, null);
        accountView = new DropDownEditTextView(context, null);
        priceTypeView = new DropDownEditTextView(context, null);
        form.addView(accountTypeView);
        form.addView(accountView);
        form.addView(priceTypeView);
        // The price field takes decimals, while the count field takes whole numbers only.
        priceEdit = field(context, form, "委托价格", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        countEdit = field(context, form, tradeType == 0 ? "买入数量" : "卖出数量", InputType.TYPE_CLASS_NUMBER);
        availableLabel = new TextView(context);
        amountLabel = new TextView(context);
        // Invisible rather than gone, so it keeps its space in the layout when it appears.
        amountLabel.setVisibility(View.INVISIBLE);
        form.addView(availableLabel);
        form.addView(amountLabel);
        Button confirm = new Button(context);
        confirm.setText(tradeType == 0 ? "买入" : "卖出");
        form.addView(confirm);
        // Each keypad is bound to its field here, and hidePopups hides both.
        codeKeyboard = new InputPanel(context, stockInput.getmEtCode());
        countKeyboard = new InputPanel(context, countEdit);
        form.addView(codeKeyboard);
        form.addView(countKeyboard);
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(View.GONE);
        progressView = bar;
        form.addView(progressView);
        ListView holdings = new ListView(context);
        holdingAdapter = new HoldingAdapter();
        holdings.setAdapter(holdingAdapter);
        // The holdings list takes whatever height the form leaves.
        form.addView(holdings, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        refreshLayout = new RefreshLayout(context);
        refreshLayout.addView(form);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads only the holdings list.
                access$4700(GeneralEntrust.this);
            }
        });
        progress = new EntrustProgress(new GeneralEntrust$12(this));

        // Column 0 of each TradeData account entry is its type; it serves both as a drop-down item
        // and for matching a stock's market.
        String[] accountTypes = new String[TradeData.accounts.length];
        for (int i = 0; i < accountTypes.length; i++) {
            accountTypes[i] = TradeData.accounts[i][0];
        }
        accountTypeView.setOnItemChangeListener(new GeneralEntrust$18(this));
        accountView.setOnItemChangeListener(new GeneralEntrust$19(this));
        accountTypeView.setData(new ArrayList<>(Arrays.asList(accountTypes)), 0, true);
        priceTypeView.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String name, int position) {
                // Position 1 is a market order, which locks the field and shows --; on a switch
                // back to limit, the field reopens with lastPrice.
                priceEdit.setEnabled(!isMarketOrder());
                priceEdit.setText(isMarketOrder() ? "--" : lastPrice);
            }
        });
        priceTypeView.setData(new ArrayList<>(Arrays.asList("限价委托", "市价委托")), 0, false);
        stockInput.getmEtCode().setOnTouchListener(new GeneralEntrust$20(this));
        stockInput.getmEtCode().setOnFocusChangeListener(new GeneralEntrust$21(this));
        stockInput.getmEtCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AppConfig.isActionRecordEnabled() && s.length() > 0) {
                    // Only non-empty text is recorded, so clearing the field records nothing.
                    ActionRecorder.getInstance().record(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, so every keystroke reaches onCodeChanged.
                onCodeChanged(s.toString());
            }
        });
        priceEdit.setFilters(new InputFilter[]{new GeneralEntrust$22(this)});
        priceEdit.addTextChangedListener(new GeneralEntrust$23(this));
        priceEdit.setOnFocusChangeListener(new GeneralEntrust$24(this));
        countEdit.addTextChangedListener(new GeneralEntrust$2(this));
        countEdit.setOnTouchListener(new GeneralEntrust$3(this));
        countEdit.setOnFocusChangeListener(new GeneralEntrust$5(this));
        availableLabel.setOnTouchListener(new GeneralEntrust$4(this));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEntrust();
            }
        });
        // The handed-over price is also kept as lastPrice, so switching to a market order and back
        // restores it.
        lastPrice = args.getString("sprice");
        priceEdit.setText(lastPrice);
        // An empty or missing "scode" leaves the code field alone.
        if (!TextUtils.isEmpty(args.getString("scode"))) {
            stockInput.setStockCode(args.getString("scode"));
        }
        // The holdings load once, when the view is made.
        access$4700(this);
        return refreshLayout;
    }

    /** A field of an order form: its hint and input type, added to the form. */
    public static EditText field(Context context, LinearLayout form, String hint, int inputType) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setInputType(inputType);
        form.addView(edit);
        return edit;
    }

    /** A six-digit code asks for the stock's name, market, limits and decimals (11102); another code lets the old price go (a market order keeps its --). */
    void onCodeChanged(String code) {
        // The suitability state is reset on every change, even for a partial code.
        AppropriatenessController.getInstance().reset();
        // The first code seen after creation finds stockCode null, so a handed-over price survives
        // it; only a later, different code clears the price.
        if (!TextUtils.isEmpty(stockCode) && !stockCode.equals(code)) {
            lastPrice = null;
            priceEdit.setText(isMarketOrder() ? "--" : "");
        }
        stockCode = code;
        stockInput.setStockName("");
        // The available count on screen belonged to the old code.
        clearAvailable();
        // For example, typing 123456 sends nothing for the first five digits and asks on the
        // sixth; nothing goes out while logged out.
        if (code.length() == 6 && TradeData.isLoggedIn()) {
            stockRequest = sendMessage(TradeData.createRequest("11102").put("1003", "0").put("1036", code), false);
        }
    }

    boolean isMarketOrder() {
        return priceTypeView.getSelectedItemPosition() == 1;
    }

    /** The account type (market) changed: the buy/sell state of the old one no longer holds. */
    void onAccountTypeChanged() {
        // Only the cache and label reset; no new count is asked for here.
        clearAvailable();
    }

    /** Asks how many can be bought or sold at the price (11110). */
    void queryAvailable() {
        // Without a full code and an account type, nothing is sent.
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6 || accountType == null) {
            return;
        }
        // For example, a market order with lastPrice 9.80 asks at 9.80 even though the field shows
        // --, while a typed limit price is used as it stands.
        String price = isMarketOrder() || TextUtils.isEmpty(priceEdit.getText()) ? lastPrice : priceEdit.getText().toString();
        if (TextUtils.isEmpty(price)) {
            return;
        }
        // The request field is replaced, so only the answer to the newest query updates the label.
        availableRequest = sendMessage(TradeData.createRequest("11110").put("1026", tradeType).put("1021", accountType)
                .put("1019", accountName).put("1036", stockCode).put("1041", price), false);
    }

    void clearAvailable() {
        // The label goes back to --, and stale is cleared so that confirming does not ask again.
        availableCache.amount = 0;
        availableCache.stale = false;
        availableLabel.setText(tradeType == 0 ? "可买 -- 股" : "可卖 -- 股");
    }

    void hidePopups() {
        if (codeKeyboard != null) {
            codeKeyboard.hide();
        }
        if (countKeyboard != null) {
            countKeyboard.hide();
        }
    }

    /** A new order: the form empties and the recorder starts over. */
    void resetEntrust() {
        stockInput.setStockCode("");
        priceEdit.setText("");
        countEdit.setText("");
        // lastPrice is cleared too, so a later switch to a limit order does not bring back the old
        // price.
        lastPrice = null;
        amountLabel.setVisibility(View.INVISIBLE);
        ActionRecorder.getInstance().clear();
    }

    /** The holdings list again (11146). */
    static void access$4700(GeneralEntrust entrust) {
        if (!TradeData.isLoggedIn()) {
            // When logged out, the pull spinner stops at once, no request goes out and the
            // progress count is never started.
            entrust.refreshLayout.finishRefresh();
            return;
        }
        // Started before sending; handleResponse finishes it for this request even when the packet
        // is invalid.
        entrust.progress.start();
        entrust.holdingRequest = entrust.sendMessage(TradeData.createRequest(TradeTableBaseFragment.HOLDINGS), false);
    }

    /** A buy at price 0: no amount and no available count until a price is typed. */
    static void access$7500(GeneralEntrust entrust) {
        // With stale cleared, confirming will not ask for the count at price 0.
        entrust.availableCache.stale = false;
        entrust.amountLabel.setVisibility(View.INVISIBLE);
    }

    static Object access$8000(GeneralEntrust entrust, String price, String count) {
        // Typed as Object; the value is a BigDecimal with two decimals.
        return EntrustCalculator.amount(price, count);
    }

    static Object access$8100(GeneralEntrust entrust, String count) {
        return EntrustCalculator.amountByCount(count);
    }

    /** The confirmed order: a buy passes the suitability check first, whose pass sends it. */
    static void access$8300(GeneralEntrust entrust, String fundConfirmFlag) {
        // The form is read again at this point, so the order carries the fields as they are now.
        entrust.pendingOrder = entrust.order();
        if (fundConfirmFlag != null) {
            entrust.pendingOrder.put("6230", fundConfirmFlag);
        }
        // Only buys go through the suitability check, and only when it is enabled; onPass then
        // sends pendingOrder, while onClose only shows a tip.
        if (entrust.tradeType == 0 && AppConfig.isAppropriatenessEnabled()) {
            AppropriatenessController.getInstance().startTrade(entrust.getActivity(), entrust, entrust.stockCode, entrust.accountType,
                    entrust.accountName, TradeData.tradeMode == 1 ? "22" : "1", "1", "0");
            return;
        }
        // Sells, and buys when the check is off, go out at once as round "1".
        entrust.sendEntrust(entrust.pendingOrder, null, null, "1");
    }

    /** The user accepted the order's risk level: it goes again with the matching risk code. */
    static void access$8400(GeneralEntrust entrust, String riskCode, EntrustBean bean) {
        // The bean's stored data fills the confirmation slot, and its getStr1396 value fills the
        // round.
        entrust.sendEntrust(bean.getExtraData(), bean.getDataHolder().data, riskCode, bean.getStr1396());
    }

    /** The form as an order's fields. */
    private Hashtable<String, String> order() {
        Hashtable<String, String> order = new Hashtable<>();
        order.put("1026", String.valueOf(tradeType));
        // Hashtable rejects null values, so a missing account or code becomes an empty string.
        order.put("1021", accountType == null ? "" : accountType);
        order.put("1019", accountName == null ? "" : accountName);
        order.put("1036", stockCode == null ? "" : stockCode);
        // A market order sends an empty price and 1029 "1"; a limit order sends the field text and
        // "0".
        order.put("1041", isMarketOrder() ? "" : priceEdit.getText().toString());
        // The count goes as typed; confirmEntrust has already refused an empty one.
        order.put("1040", countEdit.getText().toString());
        order.put("1029", isMarketOrder() ? "1" : "0");
        return order;
    }

    /** Sends an order (11116) with the confirmation sent back, the risk code and the round. */
    void sendEntrust(Hashtable<String, String> order, String confirmation, String riskCode, String round) {
        RequestBuilder builder = TradeData.createRequest("11116");
        // Every order field is copied; the extras below are added only when given.
        for (String key : order.keySet()) {
            builder.put(key, order.get(key));
        }
        if (confirmation != null) {
            builder.put("1395", confirmation);
        }
        if (riskCode != null) {
            builder.put("6225", riskCode);
        }
        // A null round counts as the first round, "1".
        builder.put("1396", round == null ? "1" : round);
        // Kept so that a risk or confirmation answer can resend the same fields.
        pendingOrder = order;
        orderRequest = sendMessage(builder, true);
    }

    /** The confirm button: checks the form, then shows the order for the user to confirm. */
    void confirmEntrust() {
        // Keypads close before any tip or dialog appears.
        hidePopups();
        // The checks run in order, and the first one that fails shows its tip. The price is tested
        // as amount(price, "1"), so empty, non-numeric, zero or negative text gives a signum ≤ 0;
        // for example, "abc" gives 0.00.
        if (TextUtils.isEmpty(stockCode) || stockCode.length() != 6) {
            showTip("请输入证券代码");
        } else if (!isMarketOrder() && EntrustCalculator.amount(priceEdit.getText().toString(), "1").signum() <= 0) {
            showTip("请输入委托价格");
        } else if (TextUtils.isEmpty(countEdit.getText())) {
            showTip("请输入委托数量");
        } else {
            if (availableCache.stale) {
                // The count is asked for again, but the dialog opens at once; the answer only
                // updates the label.
                queryAvailable();
            }
            DialogModel model = DialogModel.create().add("操作类别:", tradeType == 0 ? "买入" : "卖出")
                    .add("股东账号:", accountName).add("证券代码:", stockCode).add("证券名称:", stockInput.getStockName())
                    .add("委托价格:", isMarketOrder() ? "市价" : priceEdit.getText().toString())
                    .add("委托数量:", countEdit.getText().toString());
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(tradeType == 0 ? "买入确认" : "卖出确认");
            dialog.setTableData(model.getTableList());
            dialog.setConfirmButton("确定", new GeneralEntrust$6(this));
            dialog.setCancelButton("取消", new GeneralEntrust$14(this));
            dialog.showDialog(getActivity());
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The base class sees every reply first.
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse) response).packet;
        if (request == holdingRequest) {
            // The holdings progress ends before the validity check, so an invalid packet cannot
            // leave it running.
            progress.finish();
        }
        // Invalid packets stop here, whatever kind of request they answer.
        if (!RequestPacket.isValid(packet, getActivity())) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        if (request == stockRequest) {
            // A failed or empty stock reply shows the server's error text and changes nothing.
            if (!reply.isSuccess() || reply.getRowCount() == 0) {
                showTip(reply.getField(RequestBuilder.ERROR_TEXT));
                return;
            }
            onStock(reply);
        } else if (request == availableRequest) {
            // A failed answer keeps the old label and cache.
            if (reply.isSuccess()) {
                availableCache.amount = EntrustCalculator.available(reply.getValue(0, "1462"));
                availableCache.stale = false;
                // For example, a buy whose 1462 is "1500.0" shows 可买 1500 股.
                availableLabel.setText((tradeType == 0 ? "可买 " : "可卖 ") + availableCache.amount + " 股");
            }
        } else if (request == orderRequest) {
            onOrderAnswer(reply);
        } else if (request == holdingRequest && reply.isSuccess()) {
            // Only a successful holdings reply rebuilds the list; a failed one leaves the old rows
            // in place.
            showHoldings(reply);
        }
    }

    /** The stock's name, decimals and market: the account of that market is picked. */
    private void onStock(RequestBuilder reply) {
        stockInput.setStockName(reply.getValue(0, "1037"));
        String decimals = reply.getField("3801");
        // The decimals are parsed as a whole number, so a non-numeric value gives 0.
        priceDecimals = decimals == null ? 2 : EntrustCalculator.available(decimals);
        String market = reply.getValue(0, "1021");
        for (int i = 0; i < TradeData.accounts.length; i++) {
            // The first account type equal to the stock's market is selected; with no match, the
            // selection stays as it was.
            if (TradeData.accounts[i][0].equals(market)) {
                accountTypeView.setData(accountTypeView.getDataList(), i, true);
                break;
            }
        }
        // Only a buy with an empty price field, or a market order, takes the price from the reply;
        // a sell keeps what it has.
        if ((isMarketOrder() || TextUtils.isEmpty(priceEdit.getText())) && tradeType == 0) {
            lastPrice = reply.getValue(0, "1063");
            priceEdit.setText(isMarketOrder() ? "--" : lastPrice);
        }
        // With the code and any new price in place, the available count is asked for.
        queryAvailable();
    }

    private void onOrderAnswer(RequestBuilder reply) {
        // A refused order only shows the server's error text.
        if (!reply.isSuccess()) {
            showTip(reply.getField(RequestBuilder.ERROR_TEXT));
            return;
        }
        String riskLevel = reply.getField("6221");
        // The risk level is checked first, so it takes precedence over a plain second
        // confirmation.
        if (!TextUtils.isEmpty(riskLevel)) {
            // The bean is built from the pending fields together with the server's 1396 and 1395
            // values.
            EntrustBean bean = new EntrustBean(pendingOrder, riskLevel, reply.getField("1396"), reply.getField("1395"));
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("风险确认");
            dialog.contentText = reply.getField("1208");
            dialog.setConfirmButton("确认委托", new GeneralEntrust$13(this, bean));
            dialog.setCancelButton("取消", new GeneralEntrust$16(this));
            dialog.showDialog(getActivity());
            return;
        }
        // With 1394 set to "1", the server's text is shown with 继续委托 and 取消 choices.
        if ("1".equals(reply.getField("1394"))) {
            EntrustBean bean = new EntrustBean(pendingOrder, null, reply.getField("1396"), reply.getField("1395"));
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("委托确认");
            dialog.contentText = reply.getField("1208");
            dialog.setConfirmButton("继续委托", new GeneralEntrust$15(this, bean));
            dialog.setCancelButton("取消", new GeneralEntrust$14(this));
            dialog.showDialog(getActivity());
            return;
        }
        // Otherwise the server's text is the final result, shown in a dialog that only its button
        // closes.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("委托结果");
        dialog.contentText = reply.getField("1208");
        dialog.setConfirmButton("确定", new GeneralEntrust$17(this));
        dialog.setCancelable(false);
        dialog.showDialog(getActivity());
    }

    private void showHoldings(RequestBuilder reply) {
        // Row 0 of the configured table holds the column titles, and row 1 holds the reply fields
        // for those columns in the same order.
        String[][] table = ConfigTable.getTable(TradeTableBaseFragment.HOLDINGS);
        rowTitles.removeAllElements();
        // The three vectors are emptied in place, because the adapter holds them.
        rowTitles.addAll(Arrays.asList(table[0]));
        rowData.removeAllElements();
        rowColors.removeAllElements();
        for (int i = 0; i < reply.getRowCount(); i++) {
            String[] cells = new String[table[1].length];
            int[] colors = new int[cells.length];
            // A row whose 1064 value starts with "-" is green and any other row is red, so "-12.5"
            // is green while "3.2" and "0" are red; all cells of a row share the colour.
            boolean gain = !String.valueOf(reply.getValue(i, "1064")).startsWith("-");
            for (int j = 0; j < cells.length; j++) {
                cells[j] = String.valueOf(reply.getValue(i, table[1][j]));
                colors[j] = gain ? Color.RED : Color.rgb(0, 150, 0);
            }
            rowData.add(cells);
            rowColors.add(colors);
        }
        holdingAdapter.setData(rowTitles, rowData);
    }

    @Override
    public void showMessage(String message) {
        // Suitability messages appear as tips.
        showTip(message);
    }

    /** The suitability check passed: the order goes with the check's pass code. */
    @Override
    public void onPass(String batchNo) {
        // The pass code fills the risk-code slot, so it goes out as 6225 with round "1".
        sendEntrust(pendingOrder, null, batchNo, "1");
    }

    @Override
    public void onClose() {
        // The order is not sent; pendingOrder stays until the next confirm.
        showTip("网络或接口异常，适当性检查中断");
    }
}
