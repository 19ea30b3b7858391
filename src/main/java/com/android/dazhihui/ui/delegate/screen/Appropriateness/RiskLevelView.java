/*
 * Draws the risk gauge: a title line made from myLevel and myScore, a bar split into one equal
 * segment per entry of levelNames with each name below it, and a marker at shownPosition percent
 * of the width. setMyLevel and setMyScore redraw at once. setAnimator moves the marker by
 * animating shownPosition from 0 up to the given position.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The risk level gauge: a bar split into the levels, their names under it, and a marker at the
 * customer's position (0-100), with the level and score above.
 */
public class RiskLevelView extends View {
    public float currentPosition;
    public String currentLevel = "";
    public String[] levelNames = new String[0];
    public float[] levelPositions = new float[0];
    private String myLevel = "";
    private String myScore = "";
    private float shownPosition;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RiskLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is 14 density-independent pixels, and the view's height and every vertical
        // offset in onDraw are multiples of it.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setMyLevel(String level) {
        myLevel = level;
        invalidate();
    }

    public void setMyScore(String score) {
        myScore = score;
        invalidate();
    }

    /** The level and score shown above the bar. */
    public String getTitle() {
        // Without a score only the level shows; for example, level "C3" with score "60" gives
        // "C3（60分）".
        return myScore.isEmpty() ? myLevel : myLevel + "（" + myScore + "分）";
    }

    /** Moves the marker to a position, 0 to 100. */
    public void setAnimator(float position) {
        // The animation always starts from 0, not from the marker's current place, so each call
        // replays the move from the left end over 600 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, position);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at six text heights, which holds the title, the bar and the names
        // below it; the width follows the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (paint.getTextSize() * 6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float text = paint.getTextSize();
        float barTop = text * 2.5f;
        paint.setColor(Color.DKGRAY);
        canvas.drawText(getTitle(), 0, text * 1.2f, paint);
        // n is at least 1, so the divisions below never divide by zero; with no names no segments
        // are drawn, and only the title and the marker appear.
        int n = Math.max(levelNames.length, 1);
        for (int i = 0; i < levelNames.length; i++) {
            // Integer arithmetic moves the colour from (80,160,230) toward red as i grows; for
            // example, with 3 levels, i = 1 gives rgb(136, 120, 164).
            paint.setColor(Color.rgb(80 + 170 * i / n, 160 - 120 * i / n, 230 - 200 * i / n));
            // Each segment ends 2 pixels short of the next, leaving a gap between them.
            canvas.drawRect(width * i / n, barTop, width * (i + 1) / n - 2, barTop + text, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(levelNames[i], width * i / n, barTop + text * 2.5f, paint);
        }
        // The marker goes at shownPosition percent of the width; for example, 50 on a 600-pixel
        // view puts it at x = 300.
        float x = width * shownPosition / 100f;
        // The marker uses the dark grey left on the paint by the title or by the last name.
        canvas.drawRect(x - 3, barTop - text * 0.6f, x + 3, barTop + text * 1.4f, paint);
    }
}
