/*
 * Sends the confirmation answers before checkRiskAndSubmit resumes the order, so the order step
 * always follows the recorded answers. The constructor casts its Activity to FundEntrustNew, so
 * any other screen throws a ClassCastException.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.app.Activity;

import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * The confirm of the fund risk notice (FundConfirmDialog) on the fund order screen: records the
 * customer's confirmation of the fund, with its company, then runs the suitability check and the
 * order.
 */
final class FundPriceListener implements BaseDialog.ClickListener {
    private final FundEntrustNew screen;
    private final String companyCode;

    FundPriceListener(Activity screen, String companyCode) {
        this.screen = (FundEntrustNew) screen;
        this.companyCode = companyCode;
    }

    @Override
    public void onListener() {
        // The code and name are read from the screen's fields when the user confirms, not when the
        // dialog was built. The fourth value is "4" when entrustType is 0 and "3" otherwise.
        AppropriatenessController.getInstance().sendRiskAnswers(screen.codeEdit.getText().toString(), screen.fundNameText.getText().toString(),
                "2", screen.entrustType == 0 ? "4" : "3", companyCode, ClientConfig.accountCode, ClientConfig.nameValue);
        screen.checkRiskAndSubmit("1");
    }
}
