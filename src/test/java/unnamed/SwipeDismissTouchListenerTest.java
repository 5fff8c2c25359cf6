/*
 * Drives a SwipeDismissTouchListener with synthetic touch streams on a laid-out view and checks
 * that a fast upward fling dismisses while a short slow drag springs back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SwipeDismissTouchListenerTest {

    private boolean dismissed;

    private View foreground;
    private SwipeDismissTouchListener listener;

    /**
     * The foreground is laid out by hand at 500 by 1000 pixels, so the distances below are
     * measured against a known height; the callback only records the dismissal.
     */
    private void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout hull = new FrameLayout(activity);
        foreground = new View(activity);
        View fading = new View(activity);
        hull.addView(foreground);
        hull.addView(fading);
        activity.setContentView(hull);
        hull.layout(0, 0, 500, 1000);
        foreground.layout(0, 0, 500, 1000);
        listener = new SwipeDismissTouchListener(activity, foreground, foreground, fading, () -> dismissed = true, 1000);
    }

    /**
     * Sends a down, four evenly spaced moves and an up; for example, 800 to 300 in 40 ms passes y
     * 675, 550, 425 and 300 at 10, 20, 30 and 40 ms. Idling the looper for two seconds lets any
     * running animation finish before the checks.
     */
    private void swipe(int fromY, int toY, long durationMs) {
        listener.onTouch(foreground, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            listener.onTouch(foreground, MotionEvent.obtain(0, durationMs * step / 4, MotionEvent.ACTION_MOVE,
                    250, fromY + (toY - fromY) * step / 4, 0));
        }
        listener.onTouch(foreground, MotionEvent.obtain(0, durationMs, MotionEvent.ACTION_UP, 250, toY, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void fastSwipeUpDismisses() {
        setUp();
        swipe(800, 300, 40);
        assertTrue(dismissed);
    }

    @Test
    public void shortSlowDragSnapsBack() {
        setUp();
        swipe(800, 700, 1000);
        assertFalse(dismissed);
        // Snapping back leaves the foreground's scroll at 0.
        assertEquals(0, foreground.getScrollY());
    }
}
