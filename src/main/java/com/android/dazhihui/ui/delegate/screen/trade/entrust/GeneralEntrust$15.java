/*
 * Dialog confirm listener that sends the captured bean's entrust at once. It passes extra data,
 * the holder data flagged with "1" as a string, null, and getStr1396, the same call as the
 * fallback branch of the getStr6221 listener.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;

final class GeneralEntrust$15 implements BaseDialog.ClickListener {
    final EntrustBean bean;
    final GeneralEntrust owner;

    GeneralEntrust$15(GeneralEntrust entrust, EntrustBean entrustBean) {
        this.owner = entrust;
        this.bean = entrustBean;
    }

    @Override
    public final void onListener() {
        this.owner.sendEntrust(this.bean.getExtraData(), Functions.withFlag(this.bean.getDataHolder().data, "1").toString(), null, this.bean.getStr1396());
    }
}
