package dalravex.exocrengine;

import android.graphics.Bitmap;

/** Stand-in for the card-OCR engine's ID card result (the engine is not to be had). type 1: front, 2: back. */
public class EXIDCardResult {
    public int type;
    public String name;
    public String cardnum;
    public String sex;
    public String nation;
    public String address;
    public String office;
    public String validdate;
    public Bitmap stdCardIm;
    public Bitmap faceIm;

    public Bitmap GetFaceBitmap() {
        return faceIm;
    }
}
