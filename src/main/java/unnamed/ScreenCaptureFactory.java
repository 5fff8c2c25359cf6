package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;

/**
 * Creates the capture helpers of {@link ScreenCaptureManager}: the activity capture, which the
 * app's client hands its resumed activity for each frame, and the presentation capture on a
 * private virtual display.
 */
public class ScreenCaptureFactory implements ScreenCaptureManager.VirtualDisplayFactory {

    private final Context context;
    private ActivityCaptureHelper activityCapture;

    public ScreenCaptureFactory(Context context) {
        this.context = context;
    }

    @Override
    public ActivityCaptureHelper createActivityCapture(ScreenCaptureCallbacks callbacks) {
        activityCapture = new ActivityCaptureHelper(callbacks);
        return activityCapture;
    }

    @Override
    public VirtualDisplayCapturer createPresentationCapture(ScreenCaptureCallbacks callbacks) {
        final DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return new VirtualDisplayCapturer(callbacks, ImageReader::newInstance,
                (name, width, height, densityDpi, surface, flags)
                        -> displays.createVirtualDisplay(name, width, height, densityDpi, surface, flags));
    }

    /** @return the activity capture of the current connection, or null before one. */
    public ActivityCaptureHelper getActivityCapture() {
        return activityCapture;
    }
}
