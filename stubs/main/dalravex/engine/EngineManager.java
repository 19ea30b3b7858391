package dalravex.engine;

import android.app.Activity;

/**
 * Stand-in for the card-OCR engine's manager (the engine is not to be had). Its version string is
 * the engine's form: ';'-separated fields, the second holding the trial's end (yyyy-MM-dd) from its
 * sixth character. This stand-in's trial is over and it has no licence.
 */
public final class EngineManager {
    static final String VERSION = "EXOCR-STANDIN 1.0;date:2016-12-31;no licence";
    private static final EngineManager INSTANCE = new EngineManager();
    private boolean started;

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity) {
        started = true;
    }

    public void finishEngine() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public String getSDKVersion() {
        return VERSION;
    }
}
