package dalravex.bankcard;

/** Stand-in for the card-OCR engine's bank card callback (the engine is not to be had). */
public interface DataCallBack {
    void onBankCardDetected(boolean isDetected);

    void onCameraDenied();
}
