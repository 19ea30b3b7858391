package dalravex.idcard;

import android.app.Activity;

import dalravex.engine.DataCallBack;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.EXIDCardResult;

/**
 * Stand-in for the card-OCR engine's ID card scanner (the engine is not to be had). Recognition
 * needs the licensed engine: without a licence, which this stand-in never has, a scan ends at once
 * as "not detected".
 */
public final class IDCardManager {
    private static final IDCardManager INSTANCE = new IDCardManager();
    private static String packageName;
    private boolean front = true;
    private boolean showLogo = true;
    private EXIDCardResult result;

    private IDCardManager() {
    }

    public static IDCardManager getInstance() {
        return INSTANCE;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void recognize(DataCallBack callBack, Activity activity) {
        result = null;
        callBack.onIDCardDetected(DictManager.hasInit());
    }

    public EXIDCardResult getResult() {
        return result;
    }
}
