/*
 * Draws a two-segment chevron whose shape is set by a fraction between 0 and 1. setFraction clamps
 * the value and invalidates the view. onDraw rebuilds the path from the current width and height
 * each time, so the arrow scales with the view.
 */
package com.lantedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow that points up at fraction 0 (panel collapsed) and down at fraction 1 (expanded).
 */
public class LANTEDOR_ExpandIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float fraction = 0f;

    public LANTEDOR_ExpandIconView(Context context) {
        this(context, null);
    }

    public LANTEDOR_ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LANTEDOR_ExpandIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFraction(float fraction, boolean animate) {
        // Clamped, so 1.5 draws as 1 and -0.2 draws as 0.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The stroke is an eighth of the height but at least 2 px; a view 40 px high gets a 5 px
        // stroke.
        paint.setStrokeWidth(Math.max(2f, h / 8));
        // tip moves from the top (arrow up) to the bottom (arrow down), the ends the other way
        float tipY = h * (0.25f + 0.5f * fraction);
        // At fraction 0.5 the tip and both ends sit at half height, so the arrow is a flat line
        // partway through the flip.
        float endY = h * (0.75f - 0.5f * fraction);
        path.reset();
        path.moveTo(w * 0.2f, endY);
        path.lineTo(w * 0.5f, tipY);
        path.lineTo(w * 0.8f, endY);
        canvas.drawPath(path, paint);
    }
}
