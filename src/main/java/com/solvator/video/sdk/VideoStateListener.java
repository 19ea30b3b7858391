package com.solvator.video.sdk;

/** A video screen skin's reactions to the video account opening's steps. */
public interface VideoStateListener {
    /** The screen is shown. */
    void onCreate();

    /** No agent is free: the user waits in the queue. */
    void onQueueStart();

    /** An agent's line is given: the video starts. */
    void onVideoStart();
}
