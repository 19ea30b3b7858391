package dalravex.bankcard;

import android.graphics.Bitmap;

/** Stand-in for the card-OCR engine's bank card result (the engine is not to be had). */
public class EXBankCardInfo {
    public String strBankName;
    public String strCardName;
    public String strCardType;
    public String strNumbers;
    public String strValid;
    public Bitmap bitmap;
}
