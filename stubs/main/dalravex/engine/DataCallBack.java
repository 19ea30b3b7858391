package dalravex.engine;

/** Stand-in for the card-OCR engine's callback (the engine is not to be had). */
public interface DataCallBack {
    void onCardDetected(boolean isDetected);

    void onCameraDenied();

    void onIDCardDetected(boolean isDetected);
}
