package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An order form's stock field: the six-digit code and, once known, the stock's name. */
public class StockCodeView extends LinearLayout {
    private final EditText codeEdit;
    private final TextView nameView;

    public StockCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setHint("证券代码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        nameView = new TextView(context);
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getmEtCode() {
        return codeEdit;
    }

    public String getStockName() {
        return nameView.getText().toString();
    }

    public void setStockName(String name) {
        nameView.setText(name);
    }

    public void setStockCode(String code) {
        codeEdit.setText(code);
        codeEdit.setSelection(codeEdit.length());
    }

    /** Closes the field's suggestion list; this field has none open beyond the keypad. */
    public void dismissPopup() {
        clearFocus();
    }
}
