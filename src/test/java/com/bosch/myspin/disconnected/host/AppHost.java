package com.bosch.myspin.disconnected.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part of starting the app, as Android would: Robolectric has already created the
 * Application from the manifest; this starts an activity named by its class, by an intent action,
 * or (with neither) the manifest's MAIN/LAUNCHER activity, and reads what it shows.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts {@code target} (an activity class name, an intent action, or null for the launcher). */
    public static Activity start(String target, Bundle extras) {
        return show(intent(target, extras)).get();
    }

    /** The intent that starts {@code target}, as {@link #start} takes it. */
    public static Intent intent(String target, Bundle extras) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        if (target == null || target.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
        } else if (isClassName(target)) {
            intent = new Intent().setClassName(context, target);
        } else {
            intent = new Intent(target).setPackage(context.getPackageName());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Starts the activity of the manifest that answers the intent, and shows it. */
    public static ActivityController<? extends Activity> show(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no activity of the manifest answers " + intent);
            }
            intent.setClassName(context, found.get(0).activityInfo.name);
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no such activity: " + intent.getComponent(), e);
        }
    }

    /**
     * Shows the activities that the app has started since, over the ones shown (the first in
     * front), as the system does: the one in front is paused and stopped under a new one; an
     * activity already shown (the launcher is a single task) gets the intent as a new one, and the
     * ones over it go. A finished activity in front goes, and the one below is shown again.
     * Activities of other apps are left out.
     *
     * @return the activity in front
     */
    public static Activity front(Deque<ActivityController<? extends Activity>> shown) {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            if (shown.size() > 1 && shown.peek().get().isFinishing()) {
                ActivityController<? extends Activity> finished = shown.pop().pause();
                shown.peek().restart().resume();
                finished.stop().destroy();
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return shown.peek().get();
            }
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                continue;
            }
            ActivityController<? extends Activity> same = null;
            for (ActivityController<? extends Activity> activity : shown) {
                if (activity.get().getClass().getName().equals(target.activityInfo.name)) {
                    same = activity;
                }
            }
            if (same != null) {
                while (shown.peek() != same) {
                    shown.pop().pause().stop().destroy();
                }
                same.newIntent(next);
            } else {
                ActivityController<? extends Activity> below = shown.peek().pause();
                shown.push(show(next));
                below.stop();
            }
        }
    }

    /** Parses extras given as {@code key=value,key2=value2} (values are strings). */
    public static Bundle extras(String spec) {
        Bundle bundle = new Bundle();
        if (spec != null) {
            for (String pair : spec.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    bundle.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1));
                }
            }
        }
        return bundle;
    }

    /** The texts of the visible text views under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The windows (decor views) of the dialogs shown over the activity, the first shown first. */
    public static List<View> dialogs(Activity activity) {
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                dialogs.add(dialog.getWindow().getDecorView());
            }
        }
        return dialogs;
    }

    /**
     * Lays the window out at the given size and writes it as a PNG, with the dialogs shown over
     * it where the window manager places them (what lies below dimmed if a dialog's window dims it).
     */
    public static File screenshot(Activity activity, File file, int width, int height) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View dialog : dialogs(activity)) {
            WindowManager.LayoutParams attributes = (WindowManager.LayoutParams) dialog.getLayoutParams();
            dialog.measure(spec(attributes.width, width), spec(attributes.height, height));
            dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            Gravity.apply(attributes.gravity, dialog.getWidth(), dialog.getHeight(),
                    new Rect(0, 0, width, height), attributes.x, attributes.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            dialog.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** How a window's size from its layout parameters measures within the screen's. */
    private static int spec(int size, int screen) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(screen,
                size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    private static boolean isClassName(String target) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(target));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
