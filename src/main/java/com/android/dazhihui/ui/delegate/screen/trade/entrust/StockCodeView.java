/*
 * Builds a horizontal row of a numeric code field, capped at six characters, and a name label.
 * Each edit of the code runs one watcher, which tells the listener what happened. Empty text
 * reports a clear. Six digits report completion, then a StockVo built from the label's current
 * text. Any length in between reports typing. setStockCode and clearInput also pass through that
 * watcher, so filling the field from code notifies the listener just as typing does.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;

/** An order form's stock field: the six-digit code and, once known, the stock's name. */
public class StockCodeView extends LinearLayout {
    private final EditText codeEdit;
    private final TextView nameView;
    private StockCodeListener stockCodeListener;
    /** Set by a page that fills the code from one of its list rows, until the page has read it. */
    public boolean fromList;

    public StockCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setHint("证券代码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The six-character cap makes the length-six branch in the watcher the only point where a
        // full code is reported.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        nameView = new TextView(context);
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are dropped and are never replayed later.
                if (stockCodeListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    stockCodeListener.onInputCleared();
                } else if (s.length() == 6) {
                    stockCodeListener.onInputFinished();
                    // The name is read from the label at this moment, so a name set after the code
                    // arrives is not in this StockVo.
                    stockCodeListener.onStockSelected(new StockVo(getStockName(), s.toString(), 1, false));
                } else {
                    stockCodeListener.onInputStarted();
                }
            }
        });
    }

    /** Gets the field's changes: a full six-digit code is a chosen stock. */
    public void setStockCodeListener(StockCodeListener listener) {
        stockCodeListener = listener;
    }

    public void setEtSelection(int index) {
        // Clamps the index to the current length, because setSelection rejects positions past the
        // end. For example, index 8 on a four-digit code puts the cursor at 4.
        codeEdit.setSelection(Math.min(index, codeEdit.length()));
    }

    /** Empties the field and the name. */
    public void clearInput() {
        // Emptying the code fires onInputCleared before the name label is emptied.
        codeEdit.setText("");
        nameView.setText("");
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
        // This goes through the watcher: a six-digit code fires onInputFinished and
        // onStockSelected with the name shown now. Call setStockName first if the selected StockVo
        // should carry the name.
        codeEdit.setText(code);
        codeEdit.setSelection(codeEdit.length());
    }

    /** Closes the field's suggestion list; this field has none open beyond the keypad. */
    public void dismissPopup() {
        // Clears focus from whichever child holds it, normally the code field.
        clearFocus();
    }
}
