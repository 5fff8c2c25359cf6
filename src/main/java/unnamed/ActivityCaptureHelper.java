package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * Captures the app's activity into the capture double buffer. secondFlag switches capturing on
 * and off (MySpinLauncherSDK.enableCapturing/disableCapturing).
 */
public class ActivityCaptureHelper {

    static boolean firstFlag;
    static boolean secondFlag = true;

    private final ScreenCaptureCallbacks callbacks;
    private int width;
    private int height;
    private float scale;
    private Bitmap.Config config;
    private int densityDpi;
    private boolean running;
    private boolean paused;

    public ActivityCaptureHelper(ScreenCaptureCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    void configure(int width, int height, float scale, Bitmap.Config config, int densityDpi) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.config = config;
        this.densityDpi = densityDpi;
    }

    void start() {
        running = true;
        paused = false;
    }

    void stop() {
        running = false;
    }

    void pause() {
        paused = true;
    }

    void release() {
        running = false;
    }

    /**
     * Lays the captured activity's window out at the frame's size times the scale, the size that
     * the frames enlarge to the car's screen.
     */
    public void fit(Window window) {
        window.setLayout((int) (width * scale), (int) (height * scale));
        DisplayScale.setCarWindow((int) (width * scale), (int) (height * scale));
    }

    /**
     * Lays a dialog's window out to fit into the window that {@link #fit} lays out: as wide and
     * high as its content asks, but no wider or higher.
     */
    public void fitDialog(Window window) {
        int carWidth = (int) (width * scale);
        int carHeight = (int) (height * scale);
        View decor = window.getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(carWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(carHeight, View.MeasureSpec.AT_MOST));
        // A dialog's window takes a share of the phone's width at least, which may be more.
        int dialogWidth = Math.min(decor.getMeasuredWidth(), carWidth);
        decor.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(carHeight, View.MeasureSpec.AT_MOST));
        window.setLayout(dialogWidth, Math.min(decor.getMeasuredHeight(), carHeight));
    }

    /**
     * Where a dialog's window (its decor view) lies within the window that {@link #fit} lays
     * out: placed by its gravity, as the window manager places it on the screen.
     */
    public Rect place(View dialog) {
        WindowManager.LayoutParams attributes = (WindowManager.LayoutParams) dialog.getLayoutParams();
        Rect place = new Rect();
        Gravity.apply(attributes.gravity, dialog.getWidth(), dialog.getHeight(),
                new Rect(0, 0, (int) (width * scale), (int) (height * scale)), attributes.x, attributes.y, place);
        return place;
    }

    /**
     * Draws the activity's view into the back buffer, its dialogs' views over it (each at its
     * {@link #place}, what lies below dimmed if its window dims it), and swaps it to the front,
     * while capturing runs and is switched on.
     */
    public void capture(View view, List<View> dialogs) {
        if (!running || paused || !secondFlag || view == null) {
            return;
        }
        Canvas canvas = callbacks.getBackCanvas();
        canvas.drawColor(0xFF000000);
        view.draw(canvas);
        for (View dialog : dialogs) {
            WindowManager.LayoutParams attributes = (WindowManager.LayoutParams) dialog.getLayoutParams();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
            }
            Rect place = place(dialog);
            canvas.save();
            canvas.translate(place.left, place.top);
            dialog.draw(canvas);
            canvas.restore();
        }
        callbacks.swapBuffers();
    }
}
