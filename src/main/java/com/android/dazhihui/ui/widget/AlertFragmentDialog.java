/*
 * Shows a confirm/cancel alert whose message and confirm action come from an AlertCallback, taken
 * from the target fragment first and the hosting activity second. The int "id" argument selects
 * the message through getMessage and is passed back through onConfirm, so one callback can serve
 * several alerts.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.android.dazhihui.R;
import com.android.dazhihui.util.DialogUtil;

/**
 * 类 描 述： 通知Dialog
 */
public class AlertFragmentDialog extends DialogFragment {
    @Override
    public void onDestroy() {
        // Dropping the callback on destroy makes a recreated dialog look it up again.
        if(null!=callback){
            callback=null;
        }
        super.onDestroy();
    }

    private AlertCallback callback = null;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must carry "id"; it is captured as final for the button listeners.
        final int id = getArguments().getInt("id");
        if (null == callback) {
            if (getTargetFragment() instanceof AlertCallback) {
                callback = (AlertCallback) getTargetFragment();
            } else if (getActivity() instanceof AlertCallback) {
                callback = (AlertCallback) getActivity();
            }
        }
        // With no callback found, the message is empty and neither button calls anything.
        return DialogUtil.createDialog(getActivity(), getActivity().getString(R.string.confirm_tips), (null != callback ? callback.getMessage(id) : ""), getActivity().getString(R.string.confirm), getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != callback) {
                    callback.onConfirm(id);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != callback) {
                    AlertCallback current = callback;
                }
            }
        }, null);
    }

    public interface AlertCallback {
        public void onConfirm(int id);

        public String getMessage(int id);
    }
}
