package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Loads the app's font resources ({@link FontResources}); falls back to the default face when a
 * font can't be read.
 */
public final class FontLoader {

    private FontLoader() {
    }

    public static Typeface getFont(Context context, int fontId) {
        try {
            Typeface typeface = ResourcesCompat.getFont(context, fontId);
            return typeface != null ? typeface : Typeface.DEFAULT;
        } catch (Resources.NotFoundException e) {
            return Typeface.DEFAULT;
        }
    }
}
