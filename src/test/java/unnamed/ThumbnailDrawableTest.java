package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

/**
 * Album art in the list rows: the placeholder shows while the thumbnail loads, and a cached
 * bitmap is shown at once. (The load itself opens a file descriptor, which Robolectric reaches
 * only with java.io opened to it.)
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailDrawableTest {

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void placeholderWhileLoadingAndCachedArtAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(app);

        ThumbnailDrawable.loadImage(app.getResources(), placeholder, null, app.getContentResolver(), view);
        assertSame(placeholder, shown(view));

        Uri cached = Uri.parse("content://media/external/audio/albums/8");
        Bitmap art = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapCache.getInstance().put(cached, art);
        ThumbnailDrawable.loadImage(app.getResources(), placeholder, cached, app.getContentResolver(), view);
        assertSame(art, shown(view));
    }
}
