package com.pingan.pavideo.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video engine's JNI bridge (the engine is not to be had): the SDK reports call
 * and device statuses to it, and it keeps them, as "code:value", for the host to read; the two
 * health flags are the engine's.
 */
public final class LDEngineDemo {
    public static boolean videoHealthyFlag;
    public static boolean voiceHealthyFlag;

    private static final List<String> statuses = new ArrayList<>();

    private LDEngineDemo() {
    }

    public static synchronized void outputAVCallStatus(int code, Object value) {
        statuses.add(code + ":" + value);
    }

    public static synchronized List<String> getStatuses() {
        return new ArrayList<>(statuses);
    }
}
