/*
 * Shows a transparent layout holding one half-transparent white TextView. It stays invisible
 * unless the configuration enables disconnecting, and then it shows the phone mode description.
 * updateOrientation reads the default display's rotation, then rotates and translates the whole
 * view so it lies against the screen edge that matches that rotation. The translation uses the
 * view's own layout height, so layout params must be set before updateOrientation is called.
 */
package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import unnamed.Logger;

/**
 * Hint text of the connected window, shown when disconnecting is enabled.
 * It is rotated to follow the display rotation.
 */

class HiddenHintView extends RelativeLayout {
    private static final Logger.LogCategory LOG_TAG = Logger.LogCategory.UI;
    @SuppressWarnings("FieldCanBeLocal")
    private final TextView hintView;

    @SuppressWarnings("FieldCanBeLocal")
    private final Display display;

    /**
     * The larger display side, captured once. It is unaffected by rotation because max(height,
     * width) stays the same.
     */
    private final int longSide;

    /**
     * The text gets 30 dp side margins and 20 dp top and bottom margins, and starts INVISIBLE.
     */
    HiddenHintView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        longSide = Math.max(metrics.heightPixels, metrics.widthPixels);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        final int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);

        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setAlpha(0.5f);
        hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Bottom gravity keeps the text at the edge of the box that updateOrientation pushes
        // toward the screen border.
        hintView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = verticalMargin;
        params.bottomMargin = verticalMargin;

        hintView.setLayoutParams(params);
        hintView.setVisibility(INVISIBLE);
        addView(hintView);
    }


    /**
     * Applies settings from provided {@link ConnectedScreenConfiguration} to connected window
     *
     * @param configuration {@link ConnectedScreenConfiguration}
     * @param typeface      {@link Typeface} to use on text
     */
    void applyConfiguration(ConnectedScreenConfiguration configuration, Typeface typeface) {
        hintView.setTypeface(typeface);

        // Only ever makes the hint visible. With disconnect disabled it stays invisible from the
        // constructor, while the typeface is applied either way.
        if (configuration.isDisconnectEnabled()) {
            hintView.setText(configuration.getPhoneModeDescription());
            hintView.setVisibility(VISIBLE);
        }
    }

    /**
     * Centered in its parent, the view is shifted by half the long side minus half its own height.
     * With longSide 1920 and height 600, translationY is 960 - 300 = 660, so the center moves from
     * 960 to 1620 and the bottom edge lands at 1920.
     */
    void updateOrientation() {
        Logger.LogCategory logCategory = LOG_TAG;
        Logger.logInfo(logCategory, "HiddenHintView/updateOrientation");
        final int displayRotation = display.getRotation();
        Logger.logInfo(logCategory, "HiddenHintView/display rotation [displayRotation=" + displayRotation + "]");

        switch (displayRotation) {
            case Surface.ROTATION_0:
                setRotation(0f);
                setTranslationY(0.5f * longSide  - (getLayoutParams().height * 0.5f));
                setTranslationX(0f);
                break;

            case Surface.ROTATION_90:
                // At 90 degrees the view is turned -90 and shifted along X instead of Y, toward
                // the right edge.
                setRotation(-90f);
                setTranslationX(0.5f * longSide  - (getLayoutParams().height * 0.5f));
                setTranslationY(0f);
                break;
            case Surface.ROTATION_180:
                setRotation(180f);
                // The signs flip for 180 and 270 degrees, moving the view to the opposite edge.
                setTranslationY(-0.5f * longSide + (getLayoutParams().height * 0.5f));
                setTranslationX(0f);
                break;

            case Surface.ROTATION_270:
                setRotation(90f);
                setTranslationX(-0.5f * longSide  + (getLayoutParams().height * 0.5f));
                setTranslationY(0f);
                break;

            // An unknown rotation value keeps the previous rotation and translation.
            default:
                break;
        }
    }
}
