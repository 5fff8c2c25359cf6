/*
 * Loads thumbnails into ImageViews off the UI thread behind a placeholder, and lets only the
 * latest request for a view set its image. A ThumbnailDrawable put in the view holds a weak link
 * to the ThumbnailLoaderTask loading for it; a new request finds that task through the view,
 * cancels it unless it is for the same Uri, and installs a new placeholder and task. The task uses
 * ContentResolver.loadThumbnail on Android Q and later, otherwise decodes a sampled bitmap from
 * the Uri string as a file path, caching it only on that older path.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ThumbnailDrawable extends BitmapDrawable {
    /**
     * Weak, so the drawable held by the view does not keep its task reachable; once the task is
     * collected, getLoaderTask returns null.
     */
    private final WeakReference<ThumbnailLoaderTask> imageViewRef;

    ThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailLoaderTask bitmapWorkerTask) {
        super(res, bitmap);
        imageViewRef = new WeakReference<>(bitmapWorkerTask);
    }

    private static boolean shouldStartLoad(Uri path, ImageView imageView) {
        ThumbnailLoaderTask bitmapWorkerTask = getLoaderTask(imageView);

        if (bitmapWorkerTask != null) {
            final Uri bitmapPath = bitmapWorkerTask.uri;
            // Compares by reference, so only the same Uri object counts as a repeat. A task's uri
            // stays null until doInBackground runs, so a task still queued is always cancelled.
            if ((bitmapPath == null) || (bitmapPath != path)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same call has started already.
                return false;
            }
        }

        return true;
    }

    /**
     * Null when the view is null, shows something other than a ThumbnailDrawable, or its task was
     * collected.
     */
    private static ThumbnailLoaderTask getLoaderTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ThumbnailDrawable) {
                final ThumbnailDrawable downloadedDrawable = (ThumbnailDrawable) drawable;
                return downloadedDrawable.imageViewRef.get();
            }
        }

        return null;
    }

    public static void loadImage(Resources res, Bitmap placeHolderBitmap, Uri uri, ContentResolver cr, ImageView imageView) {
        if (shouldStartLoad(uri, imageView)) {
            final BitmapCache bitmapCache = BitmapCache.getInstance();
            final Bitmap bitmap = bitmapCache.get(uri);

            // A cache hit sets the bitmap directly, which also removes any ThumbnailDrawable, so
            // later calls find no running task for this view.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                final ThumbnailLoaderTask task = new ThumbnailLoaderTask(imageView, true, cr);
                final Drawable drawable = new ThumbnailDrawable(res, placeHolderBitmap, task);
                imageView.setImageDrawable(drawable);
                // With a null Uri the placeholder stays, and its task never runs.
                if (uri != null) {
                    task.execute(uri);
                }
            }
        }
    }

    public static void loadImageWithSize(Resources res, Bitmap placeHolderBitmap, Uri uri, ContentResolver cr, ImageView imageView, Size size) {
        // Unlike loadImage, the cache is neither read nor written.
        if (shouldStartLoad(uri, imageView)) {
            final ThumbnailLoaderTask task = new ThumbnailLoaderTask(imageView, false, cr, size);
            final Drawable drawable = new ThumbnailDrawable(res, placeHolderBitmap, task);
            imageView.setImageDrawable(drawable);
            if (uri != null) {
                task.execute(uri);
            }
        }
    }

    static class ThumbnailLoaderTask extends AsyncTask<Uri, Void, Bitmap> {
        /**
         * Written on the worker thread in doInBackground and read by shouldStartLoad.
         */
        private Uri uri;

        private final WeakReference<ImageView> imageViewRef;
        private final boolean useCache;
        private final ContentResolver contentResolver;
        private final Size targetSize;

        private ThumbnailLoaderTask(ImageView imageView, boolean cacheArt, ContentResolver cr) {
            this(imageView, cacheArt, cr, null);
        }

        private ThumbnailLoaderTask(ImageView imageView, boolean cacheArt, ContentResolver cr, Size size) {
            imageViewRef = new WeakReference<>(imageView);
            // Without an explicit size, a square of the display-scaled thumbnail size, truncated
            // to int, is used.
            if (size != null) {
                // Load thumbnail with specified size
                targetSize = size;
            } else {
                // Load thumbnail with default size
                int defaultSize = (int)DisplayScale.getThumbnailSize();
                targetSize = new Size(defaultSize, defaultSize);
            }
            useCache = cacheArt;
            contentResolver = cr;
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            uri = params[0];
            final ImageView imageView = imageViewRef.get();
            Bitmap bitmap = null;
            // If the view has been collected, nothing is loaded and null is returned.
            if (imageView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        bitmap = contentResolver.loadThumbnail(uri, targetSize, null);
                    } catch (IOException e) {
                        Log.e("MS-MP:BitmapWorkerTask","Could not load thumbnail: " + e.getMessage());
                    }
                } else {
                    bitmap = decodeSampledBitmap(uri, targetSize);

                    if (useCache) {
                        BitmapCache.getInstance().put(uri, bitmap);
                    }
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task never sets its bitmap. The identity check leaves the view alone
            // once a newer request has replaced its drawable, for example when the view is reused
            // for another Uri.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewRef.get() != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                final ThumbnailLoaderTask bitmapWorkerTask = getLoaderTask(imageView);

                if (this == bitmapWorkerTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        private static Bitmap decodeSampledBitmap(Uri uri, Size targetSize) {
            if (uri != null) {
                // Two passes: the first decodes only the bounds, the second decodes with the
                // computed sample size.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri.toString(), options);

                options.inSampleSize = calculateInSampleSize(options, targetSize.getWidth(), targetSize.getHeight());
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(uri.toString(), options);
            }
            return null;
        }

        /**
         * Returns the largest power of two that keeps both halved sides at or above the target.
         * Example: 4000x3000 to 200x200 gives halves 2000 and 1500; the factor doubles to 2, 4, 8
         * and stops because 1500/16 is 93, below 200, so 8 yields 500x375. Images already within
         * the target return 1.
         */
        private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

    }

}
