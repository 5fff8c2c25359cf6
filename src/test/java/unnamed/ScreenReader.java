package unnamed;

import android.app.Activity;
import android.view.View;

import com.bosch.myspin.disconnected.host.AppHost;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Predicate;

/**
 * Waits for what the screens load in the background, then reads their texts as laid out on a
 * car-sized screen.
 */
public final class ScreenReader {

    private ScreenReader() {
    }

    /** The texts on screen once they satisfy the condition (or after about two seconds). */
    public static List<String> textsWhen(Activity activity, Predicate<List<String>> condition) throws InterruptedException {
        List<String> texts = texts(activity);
        for (int i = 0; i < 100 && !condition.test(texts); i++) {
            Thread.sleep(20);
            texts = texts(activity);
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 1280);
        return AppHost.texts(activity);
    }
}
