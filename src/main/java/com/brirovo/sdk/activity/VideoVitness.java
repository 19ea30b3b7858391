/*
 * Shows the details of a video witness that the caller passed in the intent, and ends the witness
 * on hang-up or back. Both exits go through onBackPressed, which hands RESULT_CANCELED and
 * CANCELLED to KwlManager.videoResult before the screen closes, so the caller hears of every exit
 * made that way.
 */
package com.brirovo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirovo.sdk.R;
import com.brirovo.sdk.manage.KwlManager;

/**
 * The video witness screen that KwlManager.startAnyChatVideo opens: it shows the witness's server,
 * seat and customer. The video engine is not part of this build; hanging up or going back ends the
 * witness, which KwlManager.videoResult reports to the caller's callback as cancelled.
 */
public class VideoVitness extends Activity {
    /**
     * The message sent with RESULT_CANCELED on every exit through onBackPressed.
     */
    public static final String CANCELLED = "视频见证已取消";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kwl_video_vitness);
        // A missing string extra shows as "null" in the text, and a missing int extra shows as 0,
        // the default given below.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.kwl_vitness_info)).setText("视频服务器 "
                + intent.getStringExtra("anychatServerAddr") + ":" + intent.getIntExtra("anychatServerPort", 0)
                + "\n坐席 " + intent.getIntExtra("anychatRemoteUserId", 0)
                + "\n客户 " + intent.getStringExtra("custCode") + " " + intent.getStringExtra("mobileTel"));
        findViewById(R.id.kwl_vitness_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        KwlManager.getInstance().videoResult(RESULT_CANCELED, CANCELLED);
        finish();
    }
}
