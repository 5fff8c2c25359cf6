package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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

    /** The texts on screen once they satisfy the condition (or after about ten seconds). */
    public static List<String> textsWhen(Activity activity, Predicate<List<String>> condition) throws InterruptedException {
        List<String> texts = texts(activity);
        for (int i = 0; i < 500 && !condition.test(texts); i++) {
            Thread.sleep(20);
            texts = texts(activity);
        }
        return texts;
    }

    /**
     * Clicks the clickable view that shows the text (or holds the view that shows it).
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // the last child is drawn on top
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
