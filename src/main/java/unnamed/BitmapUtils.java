package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/** Tints bitmaps with the app's colour resources. */
public final class BitmapUtils {

    private static Context appContext;

    private BitmapUtils() {
    }

    /** Called once by the application, so that colour resources can be read without a Context. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A copy of the bitmap whose opaque pixels take the given colour. */
    public static Bitmap tint(Bitmap bitmap, @ColorRes int colorId) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(appContext, colorId), PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
