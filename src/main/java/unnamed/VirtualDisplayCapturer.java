/*
 * Mirrors a virtual display onto a canvas supplied by ScreenCaptureCallbacks. createDisplay sizes
 * the display from the screen attributes and renders it into an ImageReader surface, whose frames
 * arrive on a dedicated handler thread. Each frame is copied into a reusable bitmap and drawn on
 * the back canvas before swapBuffers is called. Frames are drawn only between start and stop,
 * while releaseDisplay tears down the display, reader, thread and bitmap. The lock shared by the
 * frame listener, stop and releaseDisplay keeps a frame from being drawn while the reader is being
 * closed or the bitmap recycled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.nio.Buffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class VirtualDisplayCapturer
{

    private static final Logger.LogCategory logTag = Logger.LogCategory.VirtualDisplay;
    /**
     * Cleared by releaseDisplay; the listener treats null as a closed reader.
     */
    private final AtomicReference<ImageReader> imageReader = new AtomicReference<>();
    private final AtomicBoolean running = new AtomicBoolean(false);

    private final ScreenCaptureCallbacks canvasProvider;

    private final ReaderFactory readerFactory;
    private final DisplayFactory displayFactory;
    private final Object lock = new Object();
    /**
     * Handler thread that frame callbacks run on; a new one starts with each display, and
     * releaseDisplay quits it.
     */
    CompressionThread reader;
    /**
     * Created from the first frame and reused afterwards; its width includes the row padding of
     * the image buffer.
     */
    Bitmap bitmap;
    private VirtualDisplay virtualDisplay;
    private final Paint paint;

    VirtualDisplayCapturer(final ScreenCaptureCallbacks canvasProvider, final ReaderFactory readerFactory, final DisplayFactory displayFactory)
    {
        this.canvasProvider = canvasProvider;
        this.readerFactory = readerFactory;
        this.displayFactory = displayFactory;
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    /**
     * Returns early when a display with the same width, height and density already exists;
     * otherwise any old display is released and a new one is built.
     */
    void createDisplay(final String displayName, final ScreenFrameAttributes currentScreen)
    {
        Logger.logInfo(logTag, "VirtualDisplayCapturer/createMySpinDisplay() called with: displayName = [" + displayName + "], currentScreen = [" + currentScreen + "]");
        final int width = currentScreen.getPixelSize().getWidth();
        final int height = currentScreen.getPixelSize().getHeight();
        final int densityDpi = DensityCalculator.calculateDensityDpi(width, height, currentScreen.getPhysicalSize().getWidth(), currentScreen.getPhysicalSize().getHeight());

        if (virtualDisplay != null)
        {
            final DisplayMetrics metrics = new DisplayMetrics();
            virtualDisplay.getDisplay().getMetrics(metrics);
            if (metrics.heightPixels == height && metrics.widthPixels == width && metrics.densityDpi == densityDpi)
            {
                Logger.logDebug(logTag, "VirtualDisplayCapturer/createMySpinDisplay display already exists ");
                return;
            }
            else
            {
                Logger.logInfo(logTag, "VirtualDisplayCapturer/vd will be recreated");
                // releaseDisplay also clears running, so a recreated display draws nothing until
                // start is called again; the bitmap is rebuilt at the new size from the next
                // frame.
                releaseDisplay();
            }
        }
        reader = HandlerThreads.create("VirtualDisplayReader");
        reader.setThreadPriority(10);
        reader.start();
        // Two buffered images let acquireLatestImage skip straight to the newest frame.
        imageReader.set(readerFactory.create(width, height, PixelFormat.RGBA_8888, 2));
        // Source and destination both use the display size, so the padding columns of the wider
        // bitmap are cropped off when drawing.
        final Rect targetRect = new Rect(0, 0, width, height);
        imageReader.get().setOnImageAvailableListener(new ImageReader.OnImageAvailableListener()
        {
            @Override
            public void onImageAvailable(final ImageReader reader)
            {
                synchronized (lock)
                {
                    // Null after releaseDisplay; a callback already queued on the handler can
                    // still arrive then.
                    if (imageReader.get() != null)
                    {
                        Image image = null;
                        try
                        {
                            // An IllegalStateException here is logged and the frame skipped,
                            // because image stays null.
                            image = reader.acquireLatestImage();
                        }
                        catch (final IllegalStateException e)
                        {
                            Logger.logWarning(logTag, "VirtualDisplayCapturer/skipping onImageAvailable because of IllegalStateException", e);
                        }
                        if (image == null)
                        {
                            return;
                        }
                        if (!running.get())
                        {
                            // Frames outside start and stop are still closed so the reader's
                            // buffers are freed.
                            image.close();
                            return;
                        }
                        final Image.Plane[] planes = image.getPlanes();
                        // Rewinding makes the copy start at the first byte whatever the buffer's
                        // position.
                        final Buffer buffer = planes[0].getBuffer().rewind();
                        final int pixelStride = planes[0].getPixelStride();
                        final int rowStride = planes[0].getRowStride();
                        // Example: width 800, pixelStride 4 and rowStride 3328 give rowPadding
                        // 3328 - 3200 = 128 bytes, so the bitmap is 800 + 32 = 832 pixels wide and
                        // matches the buffer row for row.
                        final int rowPadding = rowStride - pixelStride * image.getWidth();

                        // create bitmap
                        if (bitmap == null)
                        {
                            bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
                        }

                        // Copies the whole buffer, padding included, which is why the bitmap width
                        // was widened.
                        bitmap.copyPixelsFromBuffer(buffer);
                        // Closed right after copying so the reader gets its buffer back for the
                        // next frame.
                        image.close();
                        final Canvas canvas = canvasProvider.getBackCanvas();

                        canvas.drawBitmap(bitmap, targetRect, targetRect, paint);
                        // getBackCanvas and swapBuffers are called in this order, once per drawn
                        // frame.
                        canvasProvider.swapBuffers();
                    }
                    else
                    {
                        Logger.logInfo(logTag, "VirtualDisplayCapturer/skipping onImageAvailable because of closed imageReader");
                    }
                }
            }
        }, reader.getHandler());
        // Created after the listener is in place, so the first frame rendered to the surface is
        // already handled.
        virtualDisplay = displayFactory.create(displayName, width, height, densityDpi, imageReader.get().getSurface(), DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
    }

    /**
     * Runs under the lock so it can't close the reader or recycle the bitmap in the middle of a
     * frame; each step is null-checked, so repeated calls do nothing further.
     */
    void releaseDisplay()
    {
        Logger.logInfo(logTag, "VirtualDisplayCapturer/releaseMySpinDisplay");
        synchronized (lock)
        {
            running.set(false);
            if (this.virtualDisplay != null)
            {
                this.virtualDisplay.release();
                this.virtualDisplay = null;
            }
            if (imageReader.get() != null)
            {
                imageReader.get().close();
                imageReader.set(null);
            }
            if (reader != null)
            {
                reader.quit();
                reader = null;
            }
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    void start()
    {
        Logger.logInfo(logTag, "VirtualDisplayCapturer/start");
        // Only sets the flag; frames that arrive afterwards are drawn if a display exists.
        running.set(true);
    }

    void stop()
    {
        Logger.logInfo(logTag, "VirtualDisplayCapturer/stop");
        // Taking the lock waits for a frame in progress, so no frame is drawn after stop returns.
        synchronized (lock)
        {
            running.set(false);
        }
    }

    /**
     * Builds the ImageReader with the size, format and image count that createDisplay passes.
     */
    interface ReaderFactory
    {
        ImageReader create(final int width, final int height, final int format, final int maxImages);
    }

    /**
     * Builds the virtual display that renders into the given surface.
     */
    interface DisplayFactory
    {
        VirtualDisplay create(final String name, final int width, final int height, final int densityDpi, final Surface surface, final int flags);
    }

}
