/*
 * Sample activity showing the expected call order: show the SDK version, choose the environment,
 * run the detailed channel check, then open the video screen when it passes. The two buttons
 * differ only in the layout id passed through the intent, and both read the SDK's result in
 * onActivityResult.
 */
package com.solvator.video.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brirovo.sdk.R;

public class VideoSdkDemoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_sdk_demo);
		String sdkVersion = PAKHVideoSdk.getSDKVersion(getApplicationContext());
		Toast.makeText(getApplicationContext(), sdkVersion, Toast.LENGTH_LONG).show();
		final String appId = "YOUR_APP_ID";
		Button startBtn = (Button) findViewById(R.id.btn_start);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getApplicationContext();
				// setEnv comes first because the check's queryConfig posts to the URL it sets.
				PAKHVideoSdk.setEnv(PAKHVideoSdk.UAT_OUT);
				String channelId = "jzykh";
				
				//渠道鉴权
				String[] channelIds = new String[]{channelId};
				// The check stores userId "1" and this channel, and openVideo uses them because no
				// ownerId extra is set.
				PAKHVideoSdk.checkChannel(context , appId , "1" , channelId , channelIds,"com.brirovo.sdk", new PAKHVideoSdk.CheckChannelCallback() {
					@Override
					public void checkPassed() {
						Intent i = new Intent();
						i.putExtra("layout", R.layout.activity_video);
						PAKHVideoSdk.openVideo(VideoSdkDemoActivity.this , i , 0);
					}
					@Override
					public void checkFailed() {
						// Posted to the UI thread because the remote check can call back from its
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "鉴权失败", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}
		});
		
		Button startCustomBtn = (Button) findViewById(R.id.btn_start_custom);
		startCustomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getApplicationContext();
				PAKHVideoSdk.setEnv(PAKHVideoSdk.UAT_OUT);
				String channelId = "jzykh";
				
				//渠道鉴权
				String[] channelIds = new String[]{channelId};
				PAKHVideoSdk.checkChannel(context , appId , "1" , channelId , channelIds,"com.brirovo.sdk", new PAKHVideoSdk.CheckChannelCallback() {
					@Override
					public void checkPassed() {
						Intent i = new Intent();
						// Same flow as the first button; only the layout id differs.
						i.putExtra("layout", R.layout.activity_video_custom);
						PAKHVideoSdk.openVideo(VideoSdkDemoActivity.this , i , 0);
					}
					@Override
					public void checkFailed() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "鉴权失败", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the SDK's RESULT_CODE is handled. The error code defaults to -1 when its extra is
		// missing, and the data is passed on as RESULT_OK.
		if(resultCode == PAKHVideoSdk.RESULT_CODE && data != null){
			int errorCode = data.getIntExtra(PAKHVideoSdk.RET_ERROR_CODE, -1);
			String errorMsg = data.getStringExtra(PAKHVideoSdk.RET_ERROR_MSG);
			String sipMsg = data.getStringExtra(PAKHVideoSdk.RET_SIP_MSG);
			StringBuffer sb = new StringBuffer();
			sb.append("errorCode:\t"+ errorCode + "\n")
				.append("errorMsg:\t" + errorMsg + "\n")
				.append("sipMsg:\t" + sipMsg);
			Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_LONG).show();
			super.setResult(RESULT_OK, data);
		}
	};
}
