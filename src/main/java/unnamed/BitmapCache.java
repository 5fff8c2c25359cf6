package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

/**
 * A cache for {@link Bitmap}s keyed by their {@link Uri}.
 */
public class BitmapCache
{

    /** The instance of this class for the Singleton pattern. **/
    private static BitmapCache instance = new BitmapCache();

    /** The cache implementation to store the bitmaps. **/
    private LruCache<Uri, Bitmap> cache;

    /**
     * Private constructor for this Singleton class.
     **/
    private BitmapCache()
    {
        // Maximum heap in kilobytes, the same unit that sizeOf returns.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/10th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 10;

        // A 256 MB heap gives 262144 KB, so about 26214 KB of bitmaps fit before the least
        // recently used entries are evicted.
        cache = new LruCache<Uri, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(Uri key, Bitmap bitmap)
            {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the instance of this class for a Singleton pattern.
     *
     * @return The instance of the Singleton.
     */
    public static BitmapCache getInstance()
    {
        if (instance == null)
        {
            instance = new BitmapCache();
        }

        return instance;
    }

    /**
     * Add the given {@code bitmap} to the cache if there is no bitmap for the {@code uri} yet.
     *
     * @param uri The Uri of the image.
     * @param bitmap The bitmap that will be added to the cache.
     */
    public synchronized void put(Uri uri, Bitmap bitmap)
    {
        // Null keys and values are skipped because LruCache rejects them. The first bitmap stored
        // for a URI is kept, and later puts for it are ignored until it is evicted.
        if (uri != null && bitmap != null && get(uri) == null)
        {
            cache.put(uri, bitmap);
        }
    }

    /**
     * Get the image from the cache if available.
     *
     * @param uri The Uri of the image.
     * @return The bitmap or {@code null} if the uri is {@code null}, there is no bitmap available
     * for it or the image was removed in the meantime.
     */
    public synchronized Bitmap get(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        return cache.get(uri);
    }
}
