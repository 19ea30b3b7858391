/*
 * A frame layout for the video screen. A subclass overrides setVideoStateListener to give its
 * skin's listener, which VideoActivity asks for once in onCreate and then calls for each step.
 */
package com.solvator.video.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The video screen's view, which a caller's layout may skin (CustomView): the screen asks it once
 * for its VideoStateListener and tells that listener the steps. The plain view reacts to none.
 */
public class PAKHVideoView extends FrameLayout {
    public PAKHVideoView(Context context) {
        super(context);
    }

    public PAKHVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAKHVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The skin's listener, or null for none. */
    public VideoStateListener setVideoStateListener() {
        // The plain view returns null, and the screen then skips every step.
        return null;
    }
}
