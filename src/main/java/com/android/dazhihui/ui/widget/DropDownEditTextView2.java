/*
 * Pairs an EditText with an arrow that opens a dialog of saved accounts. A tap on an account
 * closes the dialog and calls selectItem. selectItem keeps the full account, shows it (masked when
 * the flag is on) and tells the select listener. A long press closes the dialog and hands the
 * account to the delete listener, and the caller then changes the list through setItems.
 */
package com.android.dazhihui.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An account field: typed in, or picked from the saved accounts, which can also be deleted. With
 * the hidden-part flag the middle of an account number is masked ("123****89").
 */
public class DropDownEditTextView2 extends LinearLayout {
    private final EditText editText;
    private final List<String> items = new ArrayList<>();
    private boolean hidePart;
    /**
     * Holds the last account chosen through selectItem, kept unmasked; reset clears it.
     */
    private String realContent = "";
    private OnItemSelectListener onItemSelectListener;
    private OnItemDeleteListener onItemDeleteListener;
    /** The rows of the saved-account list, masked as the field is. */
    public BaseAdapter adapter;

    public interface OnItemSelectListener {
        void onItemSelect(String name);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(String data);
    }

    public DropDownEditTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setHint("请输入账号");
        editText.setSingleLine();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("▼");
        arrow.setPadding(16, 16, 16, 16);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
        addView(arrow);
        // The adapter is backed by the items list itself, so setItems refills that list in place
        // and only needs a change notification.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The row's text is replaced by its display form, so with the flag on the list
                // shows masked accounts too.
                row.setText(display(items.get(position)));
                return row;
            }
        };
    }

    public void setItems(List<String> accounts) {
        items.clear();
        items.addAll(accounts);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        onItemDeleteListener = listener;
    }

    /** Chooses a saved account, as a tap on its row does. */
    public void selectItem(String account) {
        realContent = account;
        // The field may show the masked form, while realContent keeps the whole account for
        // getmRealContent.
        editText.setText(display(account));
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelect(account);
        }
    }

    /** Asks to delete a saved account, as a long press on its row does. */
    public void deleteItem(String account) {
        if (onItemDeleteListener != null) {
            onItemDeleteListener.onItemDelete(account);
        }
    }

    public void reset() {
        // Both are cleared so that getmRealContent cannot return an account chosen earlier.
        realContent = "";
        editText.setText("");
    }

    public void setHiddenPartContentFlag(boolean hide) {
        hidePart = hide;
    }

    public EditText getMEditText() {
        return editText;
    }

    /** The account as typed or chosen. */
    public String getmRealContent() {
        String text = editText.getText().toString();
        // With the flag on, choosing 12345689 shows 123***89, which equals the mask of
        // realContent, so 12345689 is returned; after the user edits the field, the typed text is
        // returned. With the flag off, the field shows the whole account, which differs from its
        // mask, so the text itself is returned. An empty realContent never wins.
        return text.equals(getmHiddenContent()) && !realContent.isEmpty() ? realContent : text;
    }

    /** The chosen account with its middle masked. */
    public String getmHiddenContent() {
        return mask(realContent);
    }

    private String display(String account) {
        return hidePart ? mask(account) : account;
    }

    private static String mask(String account) {
        // Nothing is masked up to five characters, so a star needs at least six: 123456 gives
        // 123*56.
        if (account.length() <= 5) {
            return account;
        }
        StringBuilder masked = new StringBuilder(account.substring(0, 3));
        // Keeps the first three and the last two characters and stars each one between them. For
        // example, 12345689 has length 8, so i runs from 3 to 5 and gives 123***89.
        for (int i = 3; i < account.length() - 2; i++) {
            masked.append('*');
        }
        return masked.append(account.substring(account.length() - 2)).toString();
    }

    private void showList() {
        // A one-slot array lets the row listeners reach the dialog, which is created after them.
        // The slot is filled before any row can be tapped.
        final AlertDialog[] dialog = new AlertDialog[1];
        android.widget.ListView list = new android.widget.ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                dialog[0].dismiss();
                selectItem(items.get(position));
            }
        });
        list.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                dialog[0].dismiss();
                deleteItem(items.get(position));
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        dialog[0] = new AlertDialog.Builder(getContext()).setView(list).show();
    }
}
