package unnamed;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A dot of the page indicator: a square drawable of the given size in one colour.
 */
public abstract class IndicatorDrawable extends Drawable {

    protected final int size;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected IndicatorDrawable(int size, int color, boolean fill) {
        this.size = size;
        paint.setColor(color);
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, size / 8f));
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
        return PixelFormat.TRANSLUCENT;
    }

    /** Half the stroke, so an outline stays inside the bounds. */
    protected float inset() {
        return paint.getStyle() == Paint.Style.STROKE ? paint.getStrokeWidth() / 2f : 0f;
    }
}
