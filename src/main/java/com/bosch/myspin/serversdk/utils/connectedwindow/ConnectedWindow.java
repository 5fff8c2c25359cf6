/*
 * Shows a full-screen, non-focusable window over an activity through WindowManager, made of one
 * RelativeLayout that holds a hint view and a swipeable overlay. show adds the layout once, pauses
 * the overlay and queues a dim on a Handler. dim overrides screen and button brightness until a
 * touch from the overlay's listener callbacks cancels pending dims and restores brightness.
 * dismiss cancels pending dims, resumes the overlay and removes the layout, and a swipe-away is
 * forwarded to the ServiceClient. Because the Handler is built with no Looper argument, the
 * constructor needs a thread that has a Looper.
 */
package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.resource.ResourceLoader;
import com.bosch.myspin.serversdk.service.client.ServiceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.Logger;
import unnamed.WindowOptions;

/**
 * Displays a window with a custom message above the given activity.
 * The screen is dimmed after a while and brightened again on touch.
 */
@SuppressWarnings("FieldCanBeLocal")
class ConnectedWindow implements SwipeableOverlay.OverlayListener {
    private static final Logger.LogCategory LOG_TAG = Logger.LogCategory.UI;
    /**
     * All dim runnables are posted here, so cancelPendingBrightness can remove them from this one
     * queue.
     */
    private final Handler handler;

    private final SwipeableOverlay overlay;
    private final RelativeLayout rootLayout;
    private final WindowManager.LayoutParams windowParams;
    private final HiddenHintView hintView;
    private final WindowManager windowManager;

    private final ConnectedScreenConfiguration configuration;
    private final ServiceClient client;

    private final Activity activity;

    /**
     * Set only after addView has returned in show, and cleared in dismiss's finally block even
     * when removal throws, so a later show adds the window again.
     */
    private boolean isShowing;

    /**
     * Builds all views but attaches nothing to the window manager. A null configuration falls back
     * to defaultConfiguration, while connectionOptions is dereferenced and must not be null.
     */
    ConnectedWindow(Activity activity, ConnectedScreenConfiguration configuration, String detailText, ServiceClient client, WindowOptions connectionOptions) {
        super();
        this.activity = activity;
        this.client = client;
        this.handler = new Handler();
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        Typeface typeface = createTypeface(activity);

        if (configuration != null) {
            this.configuration = configuration;
        } else {
            this.configuration = defaultConfiguration();
        }

        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The hint width uses the shorter display side, so the hint fits across the narrow
        // dimension in either orientation.
        int shortSide = Math.min(metrics.heightPixels, metrics.widthPixels);
        // 300 dp in pixels; at a density of 2.0 this gives 600 px.
        int hintHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, metrics);

        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The caller's window flags are OR'd with not-focusable, keep-screen-on and fullscreen.
        // Not-focusable lets key input go to the windows behind.
        windowParams.flags = connectionOptions.getWindowFlags() | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The window starts with no brightness override. dim and restoreBrightness compare against
        // this value to tell whether the window is currently dimmed.
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        windowParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        windowParams.rotationAnimation = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowParams.layoutInDisplayCutoutMode = 1;
        }
        // rootLayout is the only view handed to the window manager. hintView and overlay are added
        // to it only in updateLayoutForOrientation.
        rootLayout = new RelativeLayout(activity);
        rootLayout.setBackgroundColor(this.configuration.getBackgroundColor());
        hintView = new HiddenHintView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(shortSide, hintHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        hintView.setLayoutParams(params);
        hintView.applyConfiguration(this.configuration, typeface);

        overlay = new SwipeableOverlay(activity);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(overlayParams);

        // Passing this as the listener routes the overlay's touch and swipe events to the
        // callbacks at the end of the class.
        overlay.configure(this.configuration, detailText, this, typeface);
    }

    /**
     * Pending dims are cancelled first so a queued dim cannot darken the screen again right after
     * a touch. The layout is only updated, and the overlay shown, when the window is attached and
     * currently has a brightness override.
     */
    private void restoreBrightness() {
        cancelPendingBrightness();

        if (isShowing && rootLayout.isAttachedToWindow()) {
            if (Float.compare(windowParams.screenBrightness, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) != 0) {
                windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                windowParams.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                windowManager.updateViewLayout(rootLayout, windowParams);
                overlay.show();
            }
        }
    }

    private void cancelPendingBrightness() {
        handler.removeCallbacks(this.hideRunnable);
        handler.removeCallbacks(this.showRunnable);
    }

    /**
     * removeViewImmediate throws IllegalArgumentException for a view that is not attached; the
     * exception is logged instead of propagated.
     */
    private void removeWindow() {
        try {
            windowManager.removeViewImmediate(rootLayout);
        } catch (IllegalArgumentException e) {
            Logger.logError(LOG_TAG, "MySpinConnectedWindow/Connected Windows is not showing, can't dismiss it.", e);
        }
    }

    /**
     * Sets screen and button brightness to 0.1. If the window is already at 0.1, the comparison
     * skips updateViewLayout and overlay.hide, so repeated dims do nothing. The flag goes to
     * overlay.hide unchanged.
     */
    private void dim(boolean restoreMobileBrightnessNow) {
        if (this.isShowing && this.rootLayout.isAttachedToWindow()) {
            if (Float.compare(windowParams.screenBrightness, 0.1f) != 0) {
                windowParams.screenBrightness = 0.1f;
                windowParams.buttonBrightness = 0.1f;
                windowManager.updateViewLayout(this.rootLayout, windowParams);
                overlay.hide(restoreMobileBrightnessNow);
            }
        }
    }

    /**
     * Posted with a 15 second delay by scheduleDim(false).
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dim(false);
        }
    };
    /**
     * Posted without delay by scheduleDim(true); it also dims, but passes true.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {

            dim(true);
        }
    };


    /**
     * The font bytes are written to a cache-directory file because Typeface.createFromFile needs a
     * path. The file is deleted in finally whether or not loading worked. Typeface.DEFAULT is
     * returned when the buffer is null or any step fails.
     */
    private static Typeface createTypeface(Context context) {
        File font = new File(context.getCacheDir() + "/" + "connectedWindow.ttf");

        Typeface result = Typeface.DEFAULT;
        try (OutputStream out = new FileOutputStream(font)) {
            byte[] buffer = ResourceLoader.getInstance(context.getResources()).getTypeFace(0);
            if (buffer != null) {
                out.write(buffer);
                result = Typeface.createFromFile(font);
            }
        } catch (IOException e) {
            Logger.logError(LOG_TAG, "MySpinConnectedWindow/can't load typeface", e);
        } catch (RuntimeException e) {
            Logger.logError(LOG_TAG, "MySpinConnectedWindow/can't load typeface: " + e);
        } finally {
            if (!font.delete()) {
                Logger.logWarning(LOG_TAG, "MySpinConnectedWindow/can't delete temporal file: ");
            }
        }

        return result;
    }

    private void notifyClient() {
        client.onConnectedWindowSwipedAway();
    }

    /**
     * Used when no configuration is given: auto start and visible screen, with touch and
     * disconnect disabled.
     */
    private static ConnectedScreenConfiguration defaultConfiguration() {
        return new ConnectedScreenConfiguration.Builder()
                .setAutoStart(true)
                .setScreenVisible(true)
                .setTouchEnabled(false)
                .setDisconnectEnabled(false)
                .setBackgroundColor(ConnectedScreenConfiguration.DEFAULT_BACKGROUND_COLOR)
                .build();
    }


    /**
     * The window is removed only when it is showing and attached. overlay.resume pairs with the
     * overlay.pause in show.
     */
    void dismiss() {
        Logger.LogCategory category = LOG_TAG;
        Logger.logInfo(category, "MySpinConnectedWindow/dismiss [isShowing=" + isShowing + "]");
        try {
            if (isShowing && this.rootLayout.isAttachedToWindow()) {
                cancelPendingBrightness();
                overlay.resume();
                removeWindow();
            }
        } catch (Exception exception) {
            Logger.logError(category, "MySpinConnectedWindow/Tried to remove window: " + this.rootLayout + " but is not attached!", exception);
        } finally {
            isShowing = false;
        }
    }

    boolean isShowing() {
        return isShowing;
    }

    /**
     * Does nothing when the configuration hides the screen. Repeated calls add the window only
     * once, but each call pauses the overlay and queues another dim. For isFromOurApp true, the
     * dim comes after 15 seconds with false; otherwise it is posted at once with true.
     */
    void show(boolean isFromOurApp) {
        Logger.LogCategory category = LOG_TAG;
        Logger.logInfo(category, "MySpinConnectedWindow/show");
        if (this.configuration.isScreenVisible()) {
            Logger.logInfo(category, "MySpinConnectedWindow/show [isShowing=" + isShowing + "]");
            if (!isShowing) {
                updateLayoutForOrientation();
                // The orientation is forced back to portrait each time the window is added.
                windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                windowManager.addView(rootLayout, windowParams);
                isShowing = true;
            }
            overlay.pause();

            scheduleDim(!isFromOurApp);
        } else {
            Logger.logInfo(category, "MySpinConnectedWindow/show, connected window is disabled, will not show it");
        }
    }

    void setText(String detailText) {
        overlay.setMessage(detailText);
    }

    /**
     * Children are removed and added again so that their orientation updates apply. Add order is
     * draw order, so the overlay is drawn on top of the hint.
     */
    void updateLayoutForOrientation() {
        Logger.logInfo(LOG_TAG, "MySpinConnectedWindow/updateLayoutForOrientation");
        rootLayout.removeAllViews();
        overlay.updateOrientation();
        hintView.updateOrientation();
        rootLayout.addView(hintView);
        rootLayout.addView(overlay);
    }

    private void scheduleDim(boolean restoreMobileBrightnessNow) {
        if (restoreMobileBrightnessNow) {
            handler.post(showRunnable);
        } else {
            handler.postDelayed(hideRunnable, 15000L);
        }
    }

    /**
     * Swiping back restarts the 15 second dim countdown.
     */
    @Override
    public void onSwipedBack() {
        scheduleDim(false);
    }

    @Override
    public void onTouchedDown() {

        restoreBrightness();
    }

    @Override
    public void onSwipedAway() {
        notifyClient();
    }

    @Override
    public void onTouchOutside() {

        overlay.swipeBackToLockedMode();
        restoreBrightness();
    }
}
