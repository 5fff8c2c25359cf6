/*
 * Paints its bounds in one colour as a rounded rectangle whose corner radius is half the shorter
 * side, giving a pill or, for square bounds, a circle.
 */
package com.bosch.myspin.virtualapps.common.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour, as a pill: the short sides are half circles.
 */
public class FilledBackgroundDrawable extends Drawable {

    /**
     * The paint and rectangle are reused by every draw, so drawing allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public FilledBackgroundDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Bounds of 200 by 60 give a radius of 30, so both short ends are half circles; 50 by 50
        // gives 25, a full circle.
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, since the rounded ends always leave corners
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
