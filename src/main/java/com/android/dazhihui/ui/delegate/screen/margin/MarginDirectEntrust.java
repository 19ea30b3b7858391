/*
 * Builds a small form in code for direct repayment in cash or in stock, lets the user pick
 * contracts on MarginCommonScreen2's contract list, and sends one request that carries each picked
 * contract as a row. The "type" argument, read in onCreateView, decides the fields, the buttons,
 * the list category and the request id. Picking goes out through startActivityForResult and comes
 * back in onActivityResult, which replaces the contracts list. For a multi-select pick, the list
 * must fill the static selectedContracts and selectedRows before it returns. repay checks the form
 * and sends the request; handleResponse reacts only to that request's answer and empties the form
 * on success.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Direct repayment ("type" CASH: cash pays the financing debt, 12130) and direct stock return
 * (STOCK: held shares return the borrowed ones, 12132). The contracts to repay are picked on
 * MarginCommonScreen2's contract list: one (its details come back, hk_type 0 or 2) or several
 * (multi-select, handed over in selectedContracts); without a pick the oldest debt goes first.
 */
public class MarginDirectEntrust extends DelegateBaseFragment {
    public static final int CASH = 0;
    public static final int STOCK = 1;
    /** The contracts ticked on a multi-select contract list: each row's fields, and the rows (code: serial). */
    public static List<Hashtable<String, String>> selectedContracts;
    /**
     * Read by index alongside selectedContracts, so both lists must have the same length and the
     * same row order.
     */
    public static List<TableLayoutGroup.RowData> selectedRows;
    /**
     * The request code that onActivityResult matches to accept only its own answer.
     */
    private static final int PICK = 1;
    private int type;
    private EditText codeEdit;
    private EditText amountEdit;
    private TextView contractView;
    /** The contracts to repay: {contract number, serial} of each. */
    private final List<String[]> contracts = new ArrayList<>();
    /**
     * The last repayment request sent; handleResponse compares replies against it to ignore every
     * other request.
     */
    private TradeRequest repayRequest;

    public static MarginDirectEntrust newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MarginDirectEntrust page = new MarginDirectEntrust();
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, the page is a cash repayment.
        type = getArguments() == null ? CASH : getArguments().getInt("type", CASH);
        Context context = getActivity();
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        // Only the stock form asks for a code, so codeEdit stays null on the cash form; repay
        // reads it only when type is STOCK.
        if (type == STOCK) {
            codeEdit = GeneralEntrust.field(context, form, "证券代码", InputType.TYPE_CLASS_NUMBER);
        }
        // A cash amount may have decimals, while a stock count accepts whole numbers only.
        amountEdit = GeneralEntrust.field(context, form, type == CASH ? "还款金额" : "还券数量",
                type == CASH ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        contractView = new TextView(context);
        form.addView(contractView);
        form.addView(button(context, "选择合约", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a single pick, cash opens category 12368 with hk_type 0 and stock opens
                // 12416 with hk_type 2, both with multi-select off.
                pick(type == CASH ? 12368 : 12416, type == CASH ? 0 : 2, false);
            }
        }));
        if (type == CASH) {
            form.addView(button(context, "多选合约", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-select is offered for cash only: category 12892 with CHOICE_TYPE true,
                    // which MarginCommonScreen2 hands to its query page.
                    pick(12892, 0, true);
                }
            }));
        }
        form.addView(button(context, type == CASH ? "还款" : "还券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repay();
            }
        }));
        return form;
    }

    private static Button button(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void pick(int category, int hkType, boolean choice) {
        Intent intent = new Intent(getActivity(), MarginCommonScreen2.class).putExtra("category", category)
                .putExtra("hk_type", hkType).putExtra("CHOICE_TYPE", choice);
        // The answer comes back to onActivityResult under PICK.
        startActivityForResult(intent, PICK);
    }

    /** The contract list's answer: one contract's details, its serial alone, or the ticked ones. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PICK answer with result code 1 and extras counts; any other answer keeps the
        // earlier pick untouched.
        if (requestCode != PICK || resultCode != 1 || data == null || data.getExtras() == null) {
            return;
        }
        Bundle result = data.getExtras();
        // Each accepted answer replaces the whole pick; if the extras match none of the three
        // shapes below, the pick stays empty and the request goes with zero contract rows.
        contracts.clear();
        if (result.containsKey("alse_serialnum")) {
            // Only the serial is known here, so the contract number goes as an empty string.
            contracts.add(new String[]{"", result.getString("alse_serialnum")});
            contractView.setText("合约序号:" + result.getString("alse_serialnum"));
        } else if (result.getInt("also_assi_back_index", -1) == 1) {
            // With full details, the label shows the principal and interest, and the amount field
            // takes the amount the contract needs.
            contracts.add(new String[]{result.getString("alsocontractnum_repayment"), result.getString("alsoserialnum_repayment")});
            contractView.setText("合约号:" + result.getString("alsocontractnum_repayment") + " 本金:" + result.getString("principal_repayment")
                    + " 利息:" + result.getString("interest_repayment"));
            amountEdit.setText(result.getString("aslsosssineed_repayment"));
        } else if (selectedContracts != null) {
            BigDecimal total = BigDecimal.ZERO;
            StringBuilder names = new StringBuilder("合约号:");
            for (int i = 0; i < selectedContracts.size(); i++) {
                // Entry i of selectedContracts and row i of selectedRows must be the same
                // contract, because the serial comes from the row and the number from the entry.
                Hashtable<String, String> contract = selectedContracts.get(i);
                // A ticked row's code is its serial (the list's serial numbers by row).
                contracts.add(new String[]{contract.get("1911"), selectedRows.get(i).code});
                names.append(contract.get("1911")).append(' ');
                // The 1463 amounts are summed and then rounded half up to two places; for example,
                // 100.005 and 20.1 give 120.105, shown as 120.11.
                total = total.add(BigDecimal.valueOf(Functions.parseNumber(contract.get("1463"))));
            }
            contractView.setText(names.toString().trim());
            amountEdit.setText(total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
    }

    private void repay() {
        // The stock code must be exactly six characters long; an amount that parses to zero or
        // less is refused with a tip.
        if (type == STOCK && codeEdit.length() != 6) {
            showTip("请输入证券代码");
            return;
        }
        if (Functions.parseNumber(amountEdit.getText().toString()) <= 0) {
            showTip(type == CASH ? "请输入还款金额" : "请输入还券数量");
            return;
        }
        // Cash goes as 12130 with the amount in 1033; stock goes as 12132 with the code in 1036
        // and the count in 1040.
        RequestBuilder builder = TradeData.createRequest(type == CASH ? "12130" : "12132");
        if (type == CASH) {
            builder.put("1033", amountEdit.getText().toString());
        } else {
            builder.put("1036", codeEdit.getText().toString()).put("1040", amountEdit.getText().toString());
        }
        // Each picked contract becomes one row holding its number (1911) and serial (1221); the
        // row count is declared first and the rows are closed with the same count.
        builder.setRowCount(contracts.size());
        for (int i = 0; i < contracts.size(); i++) {
            builder.beginRow(i).putRow("1911", contracts.get(i)[0]).putRow("1221", contracts.get(i)[1]).endRow(i);
        }
        builder.endRows(contracts.size());
        repayRequest = sendMessage(builder, true);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Replies to other requests are left to the base class, and a packet that
        // RequestPacket.isValid rejects stops here.
        if (request != repayRequest || !RequestPacket.isValid(((TradeResponse) response).packet, getActivity())) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(((TradeResponse) response).packet.data);
        if (!reply.isSuccess()) {
            showTip(reply.getField(RequestBuilder.ERROR_TEXT));
            return;
        }
        // On success the pick and the form are cleared so that the next repayment starts empty,
        // and the reply's 1208 field is shown as the result.
        contracts.clear();
        contractView.setText("");
        amountEdit.setText("");
        showResult(reply.getField("1208"), false);
    }
}
