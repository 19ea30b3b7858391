/*
 * Builds the e-signature page in code from the intent extras: the prompt first, then the limit and
 * capital lines only when those extras are non-empty. The button packs the document into the
 * agreement screen's extras through CashBaoQuirys.signExtras. It adds the protocol, sign type and
 * account type, marks the document electronic and opens FundsSingleCommitmentDetail for a result.
 * Any result other than a cancel is passed back to this screen's opener and the screen closes; a
 * cancel leaves it open for another try.
 */
package com.android.dazhihui.ui.delegate.screen.cashbao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail;
import com.android.dazhihui.util.Functions;

/**
 * The electronic signature of an agreement a notice asks for: its prompt and limits, and a button
 * that opens the agreement to read and sign. The signing's result is handed back to the opener.
 */
public class CashBaoElectronSign extends DelegateBaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("电子签名约定书");
        // Missing extras become an empty bundle, so the reads below never run on a null bundle.
        final Bundle in = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView text = new TextView(this);
        StringBuilder info = new StringBuilder(Functions.safeString(in.getString("id_prompttext")));
        if (!Functions.safeString(in.getString("id_limits")).isEmpty()) {
            info.append("\n权限：").append(in.getString("id_limits"));
        }
        if (!Functions.safeString(in.getString("id_captial")).isEmpty()) {
            info.append("\n资金上限：").append(in.getString("id_captial"));
        }
        text.setText(info);
        layout.addView(text);
        Button sign = new Button(this);
        sign.setText("阅读并签署");
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id_Mark defaults to PROTOCOLS. No page URL is passed, so signExtras marks the
                // document kind as "0", a text the server keeps.
                Bundle extras = CashBaoQuirys.signExtras(in.getInt("id_Mark", CashBaoQuirys.PROTOCOLS), "电子签名约定书",
                        in.getString("id_document"), null, in.getString("id_callARG"), in.getString("id_fundcompany"),
                        in.getString("id_fundcode"));
                extras.putString("id_protocol", in.getString("id_protocol"));
                extras.putString("id_signtype", in.getString("id_signtype"));
                extras.putString("id_accounttype", in.getString("id_accounttype"));
                extras.putBoolean("iselectric", true);
                startActivityForResult(new Intent(CashBaoElectronSign.this, FundsSingleCommitmentDetail.class).putExtras(extras), 0);
            }
        });
        layout.addView(sign);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }
}
