package com.bosch.myspin.disconnected.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no such activity: " + intent.getComponent(), e);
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
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Lays the window out at the given size and writes it as a PNG. */
    public static File screenshot(Activity activity, File file, int width, int height) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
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
