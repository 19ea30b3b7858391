/*
 * Paints the scan overlay from state that the camera screen pushes in: the guide frame and its
 * rotation, which edges the engine found, the torch state and the instruction text. Nothing is
 * drawn until a guide frame is set. setDetected redraws with postInvalidate, so it may be called
 * off the UI thread. The other setters use invalidate, and setScanInstructions does not redraw at
 * all.
 */
package dalravex.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the preview: the guide frame, whose edges turn green as the engine finds them, the
 * scan instructions and, where the device has one, the torch button's place.
 */
class OverlayView extends View {
    private final boolean hasTorch;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexed left, top, right, bottom, the same order as the edge lines in onDraw.
     */
    private final boolean[] detected = new boolean[4];
    private Rect guide;
    private Rect previewRect;
    private int rotation;
    private boolean torchOn;
    private String instructions;

    OverlayView(Context context, AttributeSet attrs, boolean hasTorch) {
        super(context, attrs);
        this.hasTorch = hasTorch;
    }

    void setCameraPreviewRect(Rect rect) {
        previewRect = rect;
    }

    void setGuideAndRotation(Rect rect, int rotation) {
        guide = rect;
        this.rotation = rotation;
        invalidate();
    }

    void setTorchOn(boolean on) {
        torchOn = on;
        invalidate();
    }

    void setScanInstructions(String text) {
        instructions = text;
    }

    /** Left, top, right, bottom edge found. */
    void setDetected(boolean left, boolean top, boolean right, boolean bottom) {
        detected[0] = left;
        detected[1] = top;
        detected[2] = right;
        detected[3] = bottom;
        postInvalidate();
    }

    /** Where the torch button is drawn, null without a torch or a frame. */
    Rect getTorchRect() {
        if (!hasTorch || guide == null) {
            return null;
        }
        // A 96-pixel square 16 pixels below the frame, right-aligned with it. For example, a frame
        // ending at right 800 and bottom 1000 gives a square at 704, 1016, 800, 1112.
        return new Rect(guide.right - 96, guide.bottom + 16, guide.right, guide.bottom + 112);
    }

    boolean isAnimating() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (guide == null) {
            return;
        }
        paint.setStrokeWidth(6);
        int[][] edges = {{guide.left, guide.top, guide.left, guide.bottom}, {guide.left, guide.top, guide.right, guide.top},
                {guide.right, guide.top, guide.right, guide.bottom}, {guide.left, guide.bottom, guide.right, guide.bottom}};
        for (int i = 0; i < 4; i++) {
            paint.setColor(detected[i] ? Color.GREEN : Color.WHITE);
            canvas.drawLine(edges[i][0], edges[i][1], edges[i][2], edges[i][3], paint);
        }
        Rect torch = getTorchRect();
        if (torch != null) {
            // With the paint's default fill style, this fills the square.
            paint.setColor(torchOn ? Color.YELLOW : Color.GRAY);
            canvas.drawRect(torch, paint);
        }
        if (instructions != null) {
            paint.setTextSize(40);
            canvas.save();
            // The instructions turn around the frame's centre. save and restore keep the turn from
            // affecting later drawing.
            canvas.rotate(rotation, guide.centerX(), guide.centerY());
            canvas.drawText(instructions, guide.left, guide.top - 20, paint);
            canvas.restore();
        }
    }
}
