/*
 * Extends the video screen with an agent's extension. onCreate asks for one, and the main-thread
 * handler turns each reply into the next step. When a free agent is found, the refresh timer and
 * the video start. When none is free and arg1 is 1, the queue and polling start; otherwise the
 * screen ends. onDestroy stops polling and refreshing and releases the extension.
 */
package com.pingan.paphone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.paphone.extension.MCPExtensionNew;

/**
 * The video screen of the service's newer flow (serviceUrlType "1"): it asks the video service for
 * an agent's extension; without a free one the user queues and the screen polls until one is given
 * or the queue is given up. An extension held is refreshed while the screen lives and released when
 * it closes.
 */
public class VideoActivityNew extends VideoActivity {
    /**
     * Created in onCreate before the first request, so the handler always finds it set.
     */
    MCPExtensionNew extension;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MCPExtensionNew.GET_EXTENSION_SUCCESS_NEW:
                case MCPExtensionNew.POLLING_EXTENSION_GET_SUCCESS_NEW:
                    // Polling is stopped first, because this reply may come from the queue.
                    extension.stopPollingExtention();
                    extension.startTimerRefresh();
                    extension.uploadConnectTime();
                    if (stateListener != null) {
                        stateListener.onVideoStart();
                    }
                    break;
                case MCPExtensionNew.GET_EXTENSION_FAIL_NEW:
                    // Only an arg1 of 1 means the user may queue. Any other value ends the screen
                    // with ERROR_NO_AGENT.
                    if (msg.arg1 == 1) {
                        if (stateListener != null) {
                            stateListener.onQueueStart();
                        }
                        extension.startPollingExtention();
                    } else {
                        end(ERROR_NO_AGENT, "暂无空闲坐席，请稍后再试");
                    }
                    break;
                case MCPExtensionNew.POLLING_EXTENSION_GET_FAILED_NEW:
                    // Other arg1 values are ignored here.
                    if (msg.arg1 == 1) {
                        end(ERROR_NO_AGENT, "排队失败，请稍后再试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extension = new MCPExtensionNew(this, getIntent().getStringExtra("userId"),
                getIntent().getStringExtra("ownerId"), getIntent().getStringExtra("mobile"), handler);
        extension.getExtension();
    }

    @Override
    protected void onDestroy() {
        extension.stopPollingExtention();
        extension.stopTimerRefresh();
        extension.releaseByPost();
        super.onDestroy();
    }
}
