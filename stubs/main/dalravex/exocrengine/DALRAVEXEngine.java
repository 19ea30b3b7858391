package dalravex.exocrengine;

import android.graphics.Bitmap;

/**
 * Stand-in for the card-OCR engine's native calls (the engine is not to be had). The focus score
 * is computed for real: the mean absolute Laplacian of the NV21 luma inside the rectangle. Card
 * recognition needs the licensed engine, which this stand-in never has: it finds no card edge and
 * returns no card.
 */
public final class DALRAVEXEngine {
    public static boolean leftDetected;
    public static boolean topDetected;
    public static boolean rightDetected;
    public static boolean bottomDetected;

    private DALRAVEXEngine() {
    }

    /** Whether a licence was granted: never here. */
    static boolean licensed() {
        return false;
    }

    public static float nativeGetFocusScore(byte[] nv21, int width, int height, int left, int top, int right, int bottom) {
        long sum = 0;
        int count = 0;
        for (int y = Math.max(1, top); y < Math.min(height - 1, bottom); y++) {
            for (int x = Math.max(1, left); x < Math.min(width - 1, right); x++) {
                int i = y * width + x;
                int laplacian = 4 * (nv21[i] & 0xff) - (nv21[i - 1] & 0xff) - (nv21[i + 1] & 0xff)
                        - (nv21[i - width] & 0xff) - (nv21[i + width] & 0xff);
                sum += Math.abs(laplacian);
                count++;
            }
        }
        return count == 0 ? 0f : sum / (float) count;
    }

    public static Bitmap nativeRecoCardNV21(byte[] nv21, byte[] result, int resultLength, int mode, int typeId,
                                            int width, int height, int horSlop, int verSlop,
                                            int left, int top, int right, int bottom, int direction) {
        leftDetected = false;
        topDetected = false;
        rightDetected = false;
        bottomDetected = false;
        return null;
    }
}
