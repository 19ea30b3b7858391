/*
 * Feeds every touch to a scale detector that keeps a running zoom clamped between 1 and 4 and
 * applies it about the gesture's focus; single-finger touches still reach ImageView.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image view the user zooms with two fingers (1x to 4x, about the fingers' centre). */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                if (getScaleType() != ScaleType.MATRIX) {
                    // On the first zoom the fitted matrix is copied before switching to MATRIX, so
                    // the image starts from where FIT_CENTER drew it.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scaling by next/scale keeps the total equal to next: from 3 with a factor of 2,
                // next clamps to 4 and the step is 4/3.
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
