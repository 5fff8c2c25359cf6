/*
 * Keeps one shared instance that loads an image from a URL, decodes it into a Drawable and caches
 * the result per URL. The cache is tied to the whitelist version seen last and is emptied when
 * another version, or no version, arrives. load is synchronized, so the cache and the version are
 * touched by only one thread at a time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the icons of the whitelist's apps from their addresses (files, or http on this machine)
 * and keeps them for as long as the whitelist's version stays the same.
 */
public final class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();
    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.LauncherSDK;

    private final Map<String, Drawable> cache = new HashMap<>();
    private String cachedVersion;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * @return the image, or null when it can't be loaded
     */
    public synchronized Drawable load(Context context, String url, Whitelist whitelist) {
        String version = whitelist == null ? null : whitelist.getVersion();
        // A null version clears the cache on every call, so nothing is reused until a whitelist
        // with a version is passed.
        if (version == null || !version.equals(cachedVersion)) {
            cache.clear();
            cachedVersion = version;
        }
        // containsKey is used rather than a null check, so a URL that failed before returns its
        // cached null instead of being fetched again.
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        Drawable image = null;
        try {
            URL address = new URL(url);
            if (address.getProtocol().startsWith("http") && !InetAddress.getByName(address.getHost()).isLoopbackAddress()) {
                throw new IOException("images are loaded from this machine only: " + url);
            }
            try (InputStream in = address.openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    image = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } catch (IOException e) {
            Logger.logWarning(LOG_CATEGORY, "ImageLoader/load: " + url + " can't be loaded", e);
        }
        // A failed or undecodable load is cached as null too, which keeps it from being retried
        // until the version changes.
        cache.put(url, image);
        return image;
    }
}
