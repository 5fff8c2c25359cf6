package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Stand-in for the SDK's built-in images (the default picture of the connected screen, id 0),
 * whose data is not available: a plain light-grey disc of 96 dp on a transparent square.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap loadBitmap(DisplayMetrics metrics, int id) {
        int size = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, metrics));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFB0B8C0);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
