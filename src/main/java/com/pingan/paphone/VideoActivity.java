/*
 * Runs the video screen. It builds the caller's layout, asks the video view once for its skin's
 * listener, and tells that listener the screen is shown. A volume receiver is registered only
 * while the screen is in front. Every exit goes through end, which sets the result the caller
 * reads and then finishes.
 */
package com.pingan.paphone;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brirovo.sdk.R;
import com.pingan.pavideo.main.broadcast.MediaVolumeReciver;
import com.solvator.video.sdk.PAKHVideoSdk;
import com.solvator.video.sdk.PAKHVideoView;
import com.solvator.video.sdk.VideoStateListener;

/**
 * The video account-opening screen that PAKHVideoSdk.openVideo opens for the agent of "ownerId"
 * (the channel) and the user "userId": the caller's layout ("layout") with its video view, whose
 * skin hears the steps. While it is in front the media volume is watched. Leaving ends the video:
 * the caller gets PAKHVideoSdk.RESULT_CODE with an error code and message.
 */
public class VideoActivity extends Activity {
    /**
     * The error codes sent under RET_ERROR_CODE: 1 when the user backs out, 2 when no agent can
     * take the call.
     */
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_NO_AGENT = 2;

    protected VideoStateListener stateListener;
    private final MediaVolumeReciver volumeReceiver = new MediaVolumeReciver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "layout" extra, the SDK's own activity_video is used.
        setContentView(getIntent().getIntExtra("layout", R.layout.activity_video));
        PAKHVideoView videoView = (PAKHVideoView) findViewById(R.id.pakh_video_view);
        // A layout without pakh_video_view, or the plain view, leaves the listener null, so every
        // call on it is guarded.
        stateListener = videoView == null ? null : videoView.setVideoStateListener();
        if (stateListener != null) {
            stateListener.onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(volumeReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        end(ERROR_CANCELLED, "用户取消视频");
    }

    protected void end(int errorCode, String message) {
        setResult(PAKHVideoSdk.RESULT_CODE, new Intent().putExtra(PAKHVideoSdk.RET_ERROR_CODE, errorCode)
                .putExtra(PAKHVideoSdk.RET_ERROR_MSG, message));
        finish();
    }
}
