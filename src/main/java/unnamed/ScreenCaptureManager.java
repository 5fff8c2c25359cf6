/*
 * Captures the app's screen into two bitmaps used as front and back buffers, and sends compressed
 * frames to the connected client through shared memory. Calls must come in this order: initialize,
 * onConnected, updateFrameAttributes2 (which builds the attributes and buffers and configures the
 * compressor), then start. stop, onDisconnected and release undo these steps. A capture helper
 * draws into the back canvas and calls swapBuffers. A client frame request marks its screen as
 * pending and is posted to the compression thread, which waits for a swap, compresses the front
 * buffer and sends it. bufferLock guards the buffers, attributes and shared memory; swapLock and
 * bufferSwapped hand each swap over.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.bosch.myspin.serversdk.UpdateListener;
import com.bosch.myspin.serversdk.service.client.ConnectionInfo;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

public class ScreenCaptureManager implements ScreenCaptureCallbacks {

    private static final Logger.LogCategory logComponent = Logger.LogCategory.ScreenCapturing;
    public enum CaptureType {ACTIVITY, PRESENTATION}
    private String virtualDisplayName;
    /**
     * Notified only when the screen id changes during an attribute update.
     */
    private final Set<UpdateListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Maps each screen id to true while a requested frame is queued or being compressed, which
     * stops a second request for the same screen from being queued.
     */
    private final ConcurrentHashMap<Integer, Boolean> screenFrameRequested = new ConcurrentHashMap<>();
    private VirtualDisplayFactory factory;
    private ConnectionInfo serviceClient;
    private ScreenFrameAttributes currentAttributes;
    private boolean connected;
    /**
     * Default scale used in the density formula of buildFrameAttributes and returned by
     * getDefaultScale.
     */
    private float scaleFactor = 1.5f;
    private boolean initialized;
    private DisplayMetrics displayMetrics;
    private com.bosch.myspin.serversdk.compression.FrameCompressor compressor;
    private SharedMemoryFile sharedMemoryFile;

    private ActivityCaptureHelper activityCapture;
    private VirtualDisplayCapturer presentationCapture;

    private Paint textPaint;
    CompressionThread compressionThread;
    /**
     * Set after each swap and cleared after each sent frame, on stop and by resetBufferSwapped, so
     * each swapped frame is sent at most once.
     */
    private volatile boolean bufferSwapped;
    private final Object swapLock = new Object();
    private final Object bufferLock = new Object();
    private final AtomicReference<FrameBuffer> frontBuffer = new AtomicReference<>();
    private final AtomicReference<FrameBuffer> backBuffer = new AtomicReference<>();
    private CaptureType captureType;

    public ScreenCaptureManager() {
    }

    public static void setFirstFlag(boolean flag){
        // Writes a static field of ActivityCaptureHelper, so the value is shared by every
        // instance.
        ActivityCaptureHelper.firstFlag = flag;
    }
    public static void setSecondFlag(boolean flag){
        ActivityCaptureHelper.secondFlag = flag;
    }

    private ScreenFrameAttributes buildFrameAttributes(ClientConnectionInfo info) {
        int screenWidth = info.getScreenWidth();
        int screenHeight = info.getScreenHeight();
        int screenXpos = info.getScreenX();
        int screenYpos = info.getScreenY();
        int supported = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED");
        int override = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE");
        int compressionType = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE");
        int format = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT");
        int endiannes = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS");
        int screenId = info.getScreenId();
        int snapshotMode = info.getSnapshotMode();
        // Computes the scale relative to a screen 424 units wide: density 3.0 and width 848 give
        // 3.0 / (1.5 * 2) = 1.0. Needs the displayMetrics set by initialize or by an earlier
        // update.
        float density = displayMetrics.density / (scaleFactor * (screenWidth / 424f));
        ScreenFrameAttributes.Builder builder = new ScreenFrameAttributes.Builder();
        ScreenFrameAttributes attributes = builder.setScreenId(screenId)
                .setDimensions(screenHeight, screenWidth)
                .setPosition(screenYpos, screenXpos)
                .setPixelEndianness(endiannes)
                .setPixelFormat(format)
                .setSnapshotMode(snapshotMode)
                .setCompressionType(com.bosch.myspin.serversdk.compression.FrameCompressor.resolveCompressionType(supported, override, compressionType))
                .setScale(density)
                .build();
        return attributes;
    }


    /**
     * Returns the bitmap config for the given platform pixel format.
     *
     * @param platformPixelFormat a pixel format given by the platform
     * @return Bitmap.Config matching the given platform pixel format, RGB_565 if it is unknown
     */
    public static Bitmap.Config toBitmapConfig(final int platformPixelFormat) {
        Bitmap.Config result;
        // Unknown formats fall back to RGB_565 with a warning instead of failing.
        switch (platformPixelFormat) {
            case 2:
                result = Bitmap.Config.RGB_565;
                break;
            case 3:
            case 4:
                result = Bitmap.Config.ARGB_8888;
                break;
            default:
                result = Bitmap.Config.RGB_565;
                Logger.logWarning(logComponent, "ScreenCaptureManager/Unknown pixel format: " + platformPixelFormat);
                break;
        }
        return result;
    }

    private void initTextPaint() {
        final int DEFAULT_TEXT_SIZE = 12;
        // Text size scales with display density: density 2.0 gives 24 px.
        final int textSize = (int) (DEFAULT_TEXT_SIZE * displayMetrics.density);
        textPaint = new Paint();
        final Typeface typeface = Typeface.create("Helvetica", Typeface.BOLD);
        textPaint.setTypeface(typeface);
        textPaint.setTextScaleX(1.25f);
        textPaint.setColor(0xAAFF0000);
        textPaint.setTextSize(textSize);
    }

    public static boolean isSecondFlagSet() {
        return ActivityCaptureHelper.secondFlag;
    }

    public void requestVirtualDisplay() {
        Logger.logInfo(logComponent, "ScreenCaptureManager/onVirtualDisplayRequested");
        // Needs the presentation capturer created in onConnected, and hands it the current
        // attributes.
        presentationCapture.createDisplay(virtualDisplayName, currentAttributes);
    }

    public void start(CaptureType type) {
        Logger.logInfo(logComponent, "ScreenCaptureManager/start with type: " + type);
        // Both checks throw instead of capturing, because the buffers only exist after
        // updateFrameAttributes2 has run on a connection.
        if (!connected) {
            throw new IllegalStateException("ScreenCaptureManager/start: not connected");
        }
        synchronized (bufferLock) {
            if (frontBuffer.get() == null || backBuffer.get() == null) {
                throw new IllegalStateException("ScreenCaptureManager/start: no attributes");
            }
            // Recorded so that stop() stops the same helper.
            captureType = type;
            if (captureType == CaptureType.ACTIVITY) {
                // Activity buffers use the frame size times the scale: an 800x480 frame at scale
                // 0.5 gives 400x240.
                int width = (int) (currentAttributes.getFrameSize().getWidth()
                        * currentAttributes.getScale());
                int height = (int) (currentAttributes.getFrameSize().getHeight()
                        * currentAttributes.getScale());
                frontBuffer.get().setupForActivity(width, height, displayMetrics.densityDpi);
                backBuffer.get().setupForActivity(width, height, displayMetrics.densityDpi);
                activityCapture.start();
            } else {
                frontBuffer.get().setupForPresentation(displayMetrics.densityDpi);
                backBuffer.get().setupForPresentation(displayMetrics.densityDpi);
                presentationCapture.start();
            }
        }
    }

    public void stop() {
        Logger.logInfo(logComponent, "ScreenCaptureManager/stop");
        if (!connected) {
            throw new IllegalStateException("ScreenCaptureManager/stop: not connected");
        }
        if (captureType == CaptureType.ACTIVITY) {
            activityCapture.stop();
        } else {
            presentationCapture.stop();
        }
        // Pending requests and the swap flag are cleared so that a later start does not send a
        // frame captured before this stop.
        screenFrameRequested.clear();
        bufferSwapped = false;
    }

    public void updateFrameAttributes2(ClientConnectionInfo info, DisplayMetrics metrics) {
        if (!connected) {
            throw new IllegalStateException("ScreenCaptureManager/updateFrameAttributes: initialized");
        }
        ScreenFrameAttributes newScreen = buildFrameAttributes(info);
        // Only a change of screen id on an existing configuration notifies listeners; the first
        // configuration does not.
        boolean screenChanged = currentAttributes != null
                && currentAttributes.getScreenId() != newScreen.getScreenId();
        boolean isUpdateNeeded = !newScreen.equals(currentAttributes);
        Logger.logInfo(logComponent, "ScreenCaptureManager/updateFrameAttributes(): newScreen = ["
                + newScreen + "], metrics = [" + metrics + "], isUpdateNeeded = [" + isUpdateNeeded + "]");
        // Equal attributes leave the buffers, compressor and shared memory untouched.
        if (!isUpdateNeeded) {
            Logger.logInfo(logComponent, "ScreenCaptureManager/updateFrameAttributes(): no update is needed");
            return;
        }
        int mSupported = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED");
        int mOverride = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE");
        int mCompressionType = info.getClientData().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE");
        synchronized (bufferLock) {
            // All replacements happen under bufferLock, so the compression thread never sees new
            // buffers with old attributes or an old shared memory.
            displayMetrics = metrics;
            initTextPaint();
            Logger.logInfo(logComponent, "ScreenCaptureManager/updateFrameAttributes, updating attributes");
            sharedMemoryFile = serviceClient.getSharedMemory();
            // A null shared memory is only logged here; the compression thread then refuses each
            // frame and clears its pending flag.
            if (sharedMemoryFile == null) {
                Logger.logError(logComponent, "ScreenCaptureManager/updateFrameAttributes not possible to obtain the shared memory");
            }
            currentAttributes = newScreen;
            // The capture format starts from the client's pixel format but is forced to ARGB_8888
            // when the resolved compression type is 1, or on Android O and later. fbFormatChanged
            // tells the compressor that the two formats differ. For example, client format 2 maps
            // to RGB_565, but on Android O the capture uses ARGB_8888, so fbFormatChanged is true.
            Bitmap.Config screenCapturerFormat = ScreenCaptureManager.toBitmapConfig(currentAttributes.getPixelFormat());
            if (com.bosch.myspin.serversdk.compression.FrameCompressor.resolveCompressionType(mSupported,
                    mOverride, mCompressionType) == 1) {
                screenCapturerFormat = Bitmap.Config.ARGB_8888;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                screenCapturerFormat = Bitmap.Config.ARGB_8888;
            }
            final boolean fbFormatChanged = screenCapturerFormat != ScreenCaptureManager.toBitmapConfig(currentAttributes.getPixelFormat());
            int frameWidth = currentAttributes.getFrameSize().getWidth();
            int frameHeight = currentAttributes.getFrameSize().getHeight();
            int pFormat = currentAttributes.getPixelFormat();
            int pitch = currentAttributes.getPitch();
            // Both buffers get the same size and format, so a swap keeps them interchangeable;
            // each has its alpha flag turned off.
            Bitmap rgbCaptureBuffer = Bitmap.createBitmap(frameWidth,
                    frameHeight, screenCapturerFormat);
            rgbCaptureBuffer.setHasAlpha(false);
            Bitmap rgbCaptureBufferBack = Bitmap.createBitmap(frameWidth,
                    frameHeight, screenCapturerFormat);
            rgbCaptureBufferBack.setHasAlpha(false);
            // Each buffer stores the screen id so that the compression thread can drop frames
            // captured for another screen.
            backBuffer.set(new FrameBuffer(currentAttributes.getScreenId(), rgbCaptureBufferBack));
            frontBuffer.set(new FrameBuffer(currentAttributes.getScreenId(), rgbCaptureBuffer));
            compressor.configure(frameWidth, frameHeight, pFormat, pitch, fbFormatChanged);
            compressor.setCompressionParameters(mSupported, mOverride, mCompressionType);
            activityCapture.configure(frameWidth, frameHeight, currentAttributes.getScale(), screenCapturerFormat, displayMetrics.densityDpi);
        }

        // Recreates the virtual display with the new attributes when a display name has been set.
        if (virtualDisplayName != null) {
            requestVirtualDisplay();
        }
        if (screenChanged) {
            // Listeners are called with the new attributes after bufferLock has been released.
            for (UpdateListener listener : listeners) {
                listener.onUpdate(currentAttributes);
            }
        }

    }

    @Override
    public Canvas getBackCanvas() {
        // Only valid once updateFrameAttributes2 has created the buffers. Capture helpers draw the
        // next frame here before calling swapBuffers.
        return backBuffer.get().getCanvas();
    }

    @Override
    public void swapBuffers() {
        // The buffers are exchanged under bufferLock, which the compression thread holds while
        // compressing, so a swap waits until the front buffer has been read.
        synchronized (bufferLock) {
            FrameBuffer tmp = frontBuffer.get();
            frontBuffer.set(backBuffer.get());
            backBuffer.set(tmp);
        }
        synchronized (swapLock) {
            // Notifying before setting the flag works because the woken thread can only re-check
            // bufferSwapped after this block releases swapLock.
            swapLock.notifyAll();
            bufferSwapped = true;
        }
    }

    public void release() {
        // Clearing initialized makes onConnected throw until initialize runs again; the connection
        // state is left as it is.
        serviceClient = null;
        displayMetrics = null;
        factory = null;
        initialized = false;
    }

    public float getDensityScale() {
        return this.currentAttributes.getScale();
    }

    public float getDefaultScale() {
        return scaleFactor;
    }

    public float getDensityRatio() {
        float _density = this.displayMetrics.density;
        // Divides density by the frame height relative to 424: density 2.0 and height 848 give
        // 1.0. This uses the height, whereas buildFrameAttributes uses the width.
        return (float) (_density / (this.currentAttributes.getFrameSize().getHeight() / 424f));
    }

    /**
     * Must run before onConnected, which uses the factory to create the capture helpers.
     */
    public void initialize(ConnectionInfo myspinService, com.bosch.myspin.serversdk.compression.FrameCompressor mCompressor, VirtualDisplayFactory virtualDisplays, DisplayMetrics metrics) {
        serviceClient = myspinService;
        compressor = mCompressor;
        displayMetrics = metrics;
        factory = virtualDisplays;
        initialized = true;
    }

    public boolean isUpdateNeeded(ClientConnectionInfo info) {
        if (!connected) {
            throw new IllegalStateException("ScreenCaptureManager/isUpdateNeeded: not connected");
        }
        ScreenFrameAttributes attributes = buildFrameAttributes(info);
        // Makes the same comparison as updateFrameAttributes2, without applying the new
        // attributes.
        return !attributes.equals(currentAttributes);
    }

    public void resetBufferSwapped() {
        // Makes the compression thread wait for the next swap before sending.
        bufferSwapped = false;
    }

    public void pause() {
        // Only the activity capturer is paused.
        activityCapture.pause();
    }

    /**
     * Creates the capture helpers used by the manager.
     */
    public interface VirtualDisplayFactory {
        /**
         * Called once per onConnected with the manager as callbacks, so the helpers can reach
         * getBackCanvas and swapBuffers.
         */
        ActivityCaptureHelper createActivityCapture(ScreenCaptureCallbacks callbacks);

        VirtualDisplayCapturer createPresentationCapture(ScreenCaptureCallbacks callbacks);
    }

    public void onConnected() {
        Logger.logInfo(logComponent, "ScreenCaptureManager/onConnected");
        if (!initialized) {
            throw new IllegalStateException("ScreenCaptureManager/onConnected: not initialized");
        }
        // Frame requests are handled on this separate thread, so compression does not run on the
        // thread that calls onFrameRequest.
        compressionThread = HandlerThreads.create("CompressionBGThread", new CompressionCallback());
        compressionThread.setThreadPriority(10);
        compressionThread.start();
        activityCapture = factory.createActivityCapture(this);
        presentationCapture = factory.createPresentationCapture(this);
        // Set last, so the connected checks in other methods pass only after the thread and
        // helpers exist.
        connected = true;
    }

    public void onDisconnected() {
        Logger.logInfo(logComponent, "ScreenCaptureManager/onDisconnected");
        if (!connected) {
            throw new IllegalStateException("ScreenCaptureManager/onDisconnected: not connected");
        }
        screenFrameRequested.clear();
        // The compression thread is shut down first. The buffers and shared memory are then
        // released under bufferLock, so a compression already holding the lock finishes before
        // they go.
        compressionThread.shutdown();
        compressionThread = null;
        synchronized (bufferLock) {
            if (sharedMemoryFile != null) {
                sharedMemoryFile.close();
            }
            sharedMemoryFile = null;
            if (backBuffer.get() != null) {
                backBuffer.get().release();
                backBuffer.set(null);

            }
            if (frontBuffer.get() != null) {
                frontBuffer.get().release();
                frontBuffer.set(null);
            }
        }
        if (compressor != null) {
            compressor.release();
            compressor = null;

        }
        textPaint = null;
        if (activityCapture != null) {
            activityCapture.release();
            activityCapture = null;

        }
        if (presentationCapture != null) {
            presentationCapture.releaseDisplay();
            presentationCapture = null;

        }
        // Clearing the attributes makes onFrameRequest drop requests and makes the next update
        // count as a change.
        currentAttributes = null;
        connected = false;
    }

    void sendFrame(final int size, final int type, final int screenId) {
        // Clears the pending flag before sending, so the next request for this screen is accepted.
        // The frame always starts at offset 0.
        screenFrameRequested.put(screenId, false);
        serviceClient.sendFrame(size, 0, type, screenId);
    }

    /**
     * Drops the request when not connected, before the first configuration, for another screen, or
     * while a frame for this screen is pending. For example, two requests for screen 1 before the
     * first frame is sent queue only one compression.
     */
    public void onFrameRequest(int screenId) {
        if (!connected) {
            Logger.logError(logComponent, "ScreenCaptureManager/onFrameRequestImpl: not connected");
            return;
        }
        if (currentAttributes == null) {
            Logger.logWarning(logComponent, "ScreenCaptureManager/onFrameRequestImpl, no frame attributes yet");
            return;
        }
        if (currentAttributes.getScreenId() != screenId) {
            Logger.logWarning(logComponent, "ScreenCaptureManager/onFrameRequestImpl() is dropped, screenId = [" + screenId + "], does not match with current screen id=" + currentAttributes.getScreenId());
            return;
        }
        final Boolean frameRequested = screenFrameRequested.get(screenId);
        if (Boolean.TRUE.equals(frameRequested)) {
            return;
        }
        if (frontBuffer.get() == null) {
            screenFrameRequested.put(screenId, false);
            Logger.logWarning(logComponent, "ScreenCaptureManager/onFrameRequestImpl, frontFrameBuffer is null");
            return;
        }
        screenFrameRequested.put(screenId, true);
        compressionThread.requestFrame(screenId);
    }

    private class CompressionCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(final Message msg) {
            // The requested screen id arrives in msg.what.
            final int requestedScreenId = msg.what;
            synchronized (swapLock) {
                // Loops because wait can return without a swap; the flag, not the wakeup, decides
                // when to go on.
                while (!bufferSwapped) {
                    try {
                        swapLock.wait();
                    } catch (InterruptedException e) {
                        // onDisconnected interrupts the thread to end a wait that no swap ends.
                        Logger.logWarning(logComponent, "ScreenCaptureManager/FrameBuffer swapping failed", e);
                        Thread.currentThread().interrupt();
                        return true;
                    }
                }
            }
            synchronized (bufferLock) {
                if (frontBuffer.get() == null) {
                    Logger.logError(logComponent, "ScreenCaptureManager/FrontBuffer is null. Compression not started!");
                    return true;
                }
                int frontId = frontBuffer.get().getScreenId();
                // Frames captured for a different screen than the one requested are dropped.
                if (frontId != requestedScreenId) {
                    Logger.logWarning(logComponent, "ScreenCaptureManager/Dropping frame: requested screen id = " + requestedScreenId + ", frame screenId = " + frontId);
                    return true;
                }
                // Stays 0 when compression throws, so a zero-length frame is still sent and the
                // pending flag is cleared.
                int length = 0;
                try {
                    if (sharedMemoryFile == null) {
                        Logger.logError(logComponent, "ScreenCaptureManager/SharedMemoryFile is null. Compression not started!");
                        screenFrameRequested.put(requestedScreenId, false);
                        return true;
                    }
                    length = compressor.compress(frontBuffer.get().getBitmap(), sharedMemoryFile);
                } catch (IOException e) {
                    Logger.logError(logComponent, "CompressionCallback/ compression failed.", e);
                }
                sendFrame(length, compressor.getCompressionType(), frontId);
                // Cleared so that the same front buffer is not sent again for the next request.
                bufferSwapped = false;
            }
            return true;
        }
    }

}
