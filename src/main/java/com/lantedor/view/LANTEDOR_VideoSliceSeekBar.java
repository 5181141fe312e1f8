/*
 * A custom View that draws and edits a time slice on a fixed scale from 0 to maxValue ms. A touch
 * moves whichever thumb is nearer the finger, and each thumb is held on its own side of the other.
 * Callers read the result with getLeftProgress and getRightProgress. setSliceBlocked stops the
 * editing but leaves the drawing as it is.
 */
package com.lantedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the music's length in ms: start and end thumbs that mark the slice to play,
 * and a marker at the playing position.
 */
public class LANTEDOR_VideoSliceSeekBar extends View {

    // No caller sets the music's length, so the bar spans one minute.
    private int maxValue = 60000;
    private int leftProgress = 0;
    private int rightProgress = maxValue;
    /**
     * -1 hides the playing marker; removeVideoStatusThumb sets it back to -1.
     */
    private int playingProgress = -1;
    private boolean sliceBlocked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LANTEDOR_VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public LANTEDOR_VideoSliceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LANTEDOR_VideoSliceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void removeVideoStatusThumb() {
        playingProgress = -1;
        invalidate();
    }

    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        invalidate();
    }

    private float toX(int progress) {
        // Maps ms onto the width inside the padding: 30000 of 60000 across a 1000 px view with 20
        // px padding on each side gives 20 + 960 * 0.5 = 500.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (float) progress / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The thumb radius is a quarter of the height, with a minimum of 4 px.
        float r = Math.max(4f, getHeight() / 4f);
        paint.setColor(Color.GRAY);
        canvas.drawRect(getPaddingLeft(), cy - 2, getWidth() - getPaddingRight(), cy + 2, paint);
        paint.setColor(Color.parseColor("#2196F3"));
        canvas.drawRect(toX(leftProgress), cy - 3, toX(rightProgress), cy + 3, paint);
        canvas.drawCircle(toX(leftProgress), cy, r, paint);
        canvas.drawCircle(toX(rightProgress), cy, r, paint);
        if (playingProgress >= 0) {
            paint.setColor(Color.RED);
            // Clamped, so a position past the end draws at the right edge of the track instead of
            // beyond it.
            float x = toX(Math.min(playingProgress, maxValue));
            canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When blocked, or when the paddings leave no room, the event is declined; this also
        // avoids dividing by a zero width below.
        if (sliceBlocked || getWidth() <= getPaddingLeft() + getPaddingRight()) {
            return false;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Converts the touch x back to ms and clamps it to the range 0 to maxValue.
        int value = (int) Math.max(0, Math.min(maxValue, (event.getX() - getPaddingLeft()) / width * maxValue));
        // Ties go to the left thumb. Each thumb is clamped by the other, so left never passes
        // right.
        if (Math.abs(value - leftProgress) <= Math.abs(value - rightProgress)) {
            leftProgress = Math.min(value, rightProgress);
        } else {
            rightProgress = Math.max(value, leftProgress);
        }
        invalidate();
        return true;
    }
}
