package dalravex.bankcard;

import android.app.Activity;

import dalravex.exocrengine.DictManager;

/**
 * Stand-in for the card-OCR engine's bank card scanner (the engine is not to be had). Without a
 * licence, which this stand-in never has, a scan ends at once as "not detected".
 */
public final class BankManager {
    private static final BankManager INSTANCE = new BankManager();
    private static String packageName;
    private boolean showLogo = true;
    private EXBankCardInfo cardInfo;

    private BankManager() {
    }

    public static BankManager getInstance() {
        return INSTANCE;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public void showLogo(boolean show) {
        showLogo = show;
    }

    public void recognize(DataCallBack callBack, Activity activity) {
        cardInfo = null;
        callBack.onBankCardDetected(DictManager.hasInit());
    }

    public EXBankCardInfo getCardInfo() {
        return cardInfo;
    }
}
