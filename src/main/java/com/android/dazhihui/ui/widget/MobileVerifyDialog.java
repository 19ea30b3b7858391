/*
 * A BaseDialog for an SMS code check whose parts are set through public fields before show. show
 * adds the title and the confirm and cancel buttons that the flags ask for, then shows the dialog.
 * onViewsBound builds the message, a numeric code field and the resend button as the dialog's
 * custom view. Confirm copies the trimmed code into inputCode before calling confirmListener.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS check of the bound phone: a message, the code input with its resend button, and the
 * confirm and cancel buttons. The typed code is in inputCode when confirm is pressed.
 */
public class MobileVerifyDialog extends BaseDialog {
    public interface ActionListener {
        void onAction();
    }

    public String title;
    public boolean showTitle;
    public String message;
    public String confirmText;
    public boolean showConfirm;
    public String cancelText;
    public boolean showCancel;
    public ActionListener resendListener;
    public ActionListener confirmListener;
    public ActionListener cancelListener;
    public String inputCode;
    public EditText codeEditText;
    private Button resendButton;
    /**
     * The resend button acts only while this text equals the exact text checked in its click
     * handler. The starting text does not match, so a press does nothing until setResendText sets
     * that text.
     */
    private String resendText = "获取验证码";

    /** Builds the buttons from the fields and shows the dialog over an activity. */
    public void show(Activity activity) {
        if (showTitle) {
            setTitle(title);
        }
        if (showConfirm) {
            setConfirmButton(confirmText, new ClickListener() {
                @Override
                public void onListener() {
                    // The code is read at confirm time, so it holds what the field has then.
                    // codeEditText is only set once onViewsBound has run.
                    inputCode = codeEditText.getText().toString().trim();
                    if (confirmListener != null) {
                        confirmListener.onAction();
                    }
                }
            });
        }
        if (showCancel) {
            setCancelButton(cancelText, new ClickListener() {
                @Override
                public void onListener() {
                    if (cancelListener != null) {
                        cancelListener.onAction();
                    }
                }
            });
        }
        showDialog(activity);
    }

    @Override
    public void onViewsBound(View rootView) {
        Context context = rootView.getContext();
        LinearLayout layout = messageLayout(context, message);
        LinearLayout row = new LinearLayout(context);
        codeEditText = new EditText(context);
        codeEditText.setHint("请输入短信验证码");
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        row.addView(codeEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        resendButton = new Button(context);
        resendButton.setText(resendText);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text guards this call, so resendListener runs only in the state
                // that setResendText puts the button in.
                if (resendListener != null && resendText.equals("重新获取")) {
                    resendListener.onAction();
                }
            }
        });
        row.addView(resendButton);
        layout.addView(row);
        // The message layout, with the code row under it, becomes the dialog's custom view.
        customView = layout;
    }

    /** A padded vertical layout that starts with a message; the dialog's own views follow. */
    static LinearLayout messageLayout(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        return layout;
    }

    /** The resend button's text; it can be pressed again once the text no longer counts down. */
    public void setResendText(String text) {
        resendText = text;
        // Before onViewsBound the button does not exist yet; the text is kept and used when the
        // button is built.
        if (resendButton != null) {
            resendButton.setText(text);
        }
    }
}
