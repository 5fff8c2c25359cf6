/*
 * Lets the activity show over the lock screen and keeps the screen on. It also dims what lies
 * behind the window unless told to ignore hue.
 */
package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the launcher's window show over the phone's lock screen while the car is connected.
 */
public class LockScreenOverlay {

    private boolean ignoreHue;
    private boolean disableInnerApps;

    /**
     * Must run before show, which reads ignoreHue; without it ignoreHue stays false and show dims.
     */
    public void setup(boolean ignoreHue, boolean disableInnerApps) {
        this.ignoreHue = ignoreHue;
        this.disableInnerApps = disableInnerApps;
    }

    public void show(Activity activity, Window window) {
        activity.setShowWhenLocked(true);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!ignoreHue) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Clears both flags whether or not show set the dim flag; the lock-screen setting is reset
     * only when the window's context is itself an Activity.
     */
    public void hide(Window window) {
        if (window.getContext() instanceof Activity) {
            ((Activity) window.getContext()).setShowWhenLocked(false);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
