/*
 * Dialog confirm listener for one entrust bean: the bean's getStr6221 value decides whether a
 * mapped code goes to access$8400 or the entrust is sent straight away.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;

final class GeneralEntrust$13 implements BaseDialog.ClickListener {
    final EntrustBean bean;
    final GeneralEntrust owner;

    GeneralEntrust$13(GeneralEntrust entrust, EntrustBean entrustBean) {
        this.owner = entrust;
        this.bean = entrustBean;
    }

    @Override
    public final void onListener() {
        // Values "1" to "5" map to "3", "4", "5", "7" and "9"; for example "4" reaches access$8400
        // with "7".
        String u = Functions.safeString(this.bean.getStr6221());
        if (u.equals("1")) {
            GeneralEntrust.access$8400(this.owner, "3", this.bean);
            return;
        } else if (u.equals("2")) {
            GeneralEntrust.access$8400(this.owner, "4", this.bean);
            return;
        } else if (u.equals("3")) {
            GeneralEntrust.access$8400(this.owner, "5", this.bean);
            return;
        } else if (u.equals("4")) {
            GeneralEntrust.access$8400(this.owner, "7", this.bean);
            return;
        } else if ("5".equals(u)) {
            GeneralEntrust.access$8400(this.owner, "9", this.bean);
            return;
        } else {
            // Any other value sends the bean's extra data and its holder data flagged with "1" as
            // a string, with null as the third argument and getStr1396 last.
            this.owner.sendEntrust(this.bean.getExtraData(), Functions.withFlag(this.bean.getDataHolder().data, "1").toString(), null, this.bean.getStr1396());
            return;
        }
    }
}
