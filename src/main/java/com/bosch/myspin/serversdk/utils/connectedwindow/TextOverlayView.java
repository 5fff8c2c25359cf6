package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import java.util.Random;

import unnamed.BitmapLoader;

/**
 * Content of the connected window: a title, a main view, a caption and a footnote.
 * Moves to a random location within the screen at a fixed interval.
 */
class TextOverlayView extends LinearLayout {

    /**
     * Caption and footnote colors only; the title stays white as set in the constructor.
     */
    private static final int DARK_TEXT_COLOR = Color.argb(255, 0x4d, 0x4d, 0x4d); //Dark textColor Color
    private static final int LIGHT_TEXT_COLOR = Color.argb(255, 100, 100, 100); // Light textColor Color

    /**
     * Time in millis between two movements of the view
     */
    private static final int DISPLAY_TIME_IN_MILLIS = 10000;

    /**
     * Time in millis that fade-out fade-in animation last
     */
    private static final long MOVEMENT_ANIMATION_DURATION_MILLIS = 1500L;

    /**
     * Device metrics is used to transfer different measurement dimensions
     */
    final DisplayMetrics metrics;

    /**
     * Space kept free at the top of the screen
     */
    private int topOffset;

    /**
     * Width of content displayed in text view in pixels
     */
    private final int contentWidth;

    /**
     * Size of the shorter side of the display
     */
    private final int shortSide;

    /**
     * Size of the longer side of the display
     */
    private final int longSide;

    /**
     * Used to get a random number for movement
     */
    private final Random random = new Random();

    /**
     * Vertical margin above and below the main view
     */
    private final int verticalMargin;

    /**
     * Animation padding view from border of the screen
     */
    private final int padding;

    /**
     * Minimum distance a movement should cover, if there is space for it
     */
    private final int threshold;

    /**
     * Contains optional text view of the detail message
     */
    private final TextView captionView;

    /**
     * Contains text view of title message
     */
    private final TextView titleView;

    /**
     * Contains text view of optional footnote message
     */
    private final TextView footnoteView;

    /**
     * A helper flag used to define if caption view should be displayed
     * It does not affect main view
     */
    private boolean showDetail;

    /**
     * Whether the view keeps moving to new locations
     */
    private boolean animating;

    /**
     * A helper paint used to calculate text sizes and line count
     */
    private final TextPaint paint;

    /**
     * Runnable that moves messages to timely changing location
     */
    private final Runnable moveRunnable = new Runnable() {
        // Fades the view out, jumps it to a new random translation while it is invisible, then
        // fades it back in.
        private void animate() {
            final Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setFillAfter(true);
            fadeIn.setDuration(MOVEMENT_ANIMATION_DURATION_MILLIS);

            final Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(MOVEMENT_ANIMATION_DURATION_MILLIS);
            // Keeps the view at alpha 0 after the fade-out, so the jump in onAnimationEnd is not
            // seen at either position.
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Free room beside the view, e.g. shortSide 1080, width 540 and padding 30
                    // give 480 px. It can be zero or negative for a wide view; half() then falls
                    // back to 1.
                    int widthSpace = shortSide - getWidth() - padding * 2;
                    // Same on the long side, less the space kept free at the top.
                    int heightSpace = longSide - getHeight() - topOffset - padding * 2;
                    final boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    int x, y;

                    int tries = 0;
                    // A long enough move is only required when half of each free space exceeds the
                    // threshold; otherwise the first draw is taken.
                    final boolean checkThreshold = heightSpace / 2 - threshold > 0 && widthSpace / 2 - threshold > 0;
                    // half() keeps both bounds at least 1, because Random.nextInt throws on a
                    // bound of 0 or less.
                    final int halfHeight = half(heightSpace);
                    final int halfWidth = half(widthSpace);

                    do {
                        tries++;

                        if (portrait){
                            // An offset in [0, half) shifted back by half the space, plus padding:
                            // heightSpace 800 and padding 30 give y from -370 to 29.
                            y = (int) (randomOffset(halfHeight) - heightSpace / 2.0) + padding;
                            x = (int) (randomOffset(halfWidth) - widthSpace / 2.0) + padding;
                        } else {
                            // shortSide and longSide do not follow the orientation, so in
                            // landscape the short-side space drives y and the long-side space
                            // drives x.
                            y = (int) (randomOffset(halfWidth) - widthSpace / 2.0) + padding;
                            x = (int) (randomOffset(halfHeight) - heightSpace / 2.0) + padding;
                        }
                        //At most 10 tries to move farther than the threshold; no check if there is no space for it
                    } while (checkThreshold && tries <= 10 && !(Math.abs(x - getTranslationX()) > threshold) && !(Math.abs(y - getTranslationY()) > threshold));

                    setTranslationX(x);
                    setTranslationY(y);
                    // The translation is set before fading in, so the view reappears only at its
                    // new place.
                    startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(fadeOut);
        }

        @Override
        public void run() {
            // Reposts itself every DISPLAY_TIME_IN_MILLIS while animating is true; once it is
            // false it neither moves nor reposts. animating is only set from the configuration's
            // auto start.
            if (animating) {
                animate();
                postDelayed(this, DISPLAY_TIME_IN_MILLIS);
            }
        }
    };

    /**
     * space must be positive; callers pass the result of half().
     */
    private int randomOffset(int space) {
        return random.nextInt(space);
    }

    /**
     * Sets the overlay color to dark gray
     */
    void setDarkTextColor() {
        captionView.setTextColor(DARK_TEXT_COLOR);
        footnoteView.setTextColor(DARK_TEXT_COLOR);
    }

    /**
     * Sets the overlay color to light gray
     */
    void setLightTextColor() {
        captionView.setTextColor(LIGHT_TEXT_COLOR);
        footnoteView.setTextColor(LIGHT_TEXT_COLOR);
    }

    /**
     * @param source number to half
     * @return number divided by 2, at least 1 so it can be used as a random bound
     */
    int half(int source) {
        // e.g. 7 gives 3, while 1, 0 and -20 all give 1.
        return Math.max(1, source / 2);
    }

    TextOverlayView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);
        metrics = context.getResources().getDisplayMetrics();
        paint = new TextPaint();

        // Both sides are taken independent of the current orientation.
        longSide = Math.max(metrics.heightPixels, metrics.widthPixels);
        shortSide = Math.min(metrics.heightPixels, metrics.widthPixels);

        // 100 dip kept free at the top; set to 0 in applyConfiguration unless disconnecting is
        // enabled.
        topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        final int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, metrics);

        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        // Half the short side, capped at 220 dip: at density 3 with a 1080 px short side this is
        // min(540, 660) = 540 px.
        contentWidth = Math.min((int) (shortSide * 0.5f), maxWidth);
        verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        final int smallerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);

        // One params object is shared by all three text views, so a change to it affects all of
        // them. fitTextSize reads its width as the line width.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, smallerMargin);
        textParams.gravity = Gravity.CENTER;

        titleView = new TextView(context);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setLayoutParams(textParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        captionView = new TextView(context);
        captionView.setBackgroundColor(Color.TRANSPARENT);
        captionView.setLayoutParams(textParams);
        captionView.setGravity(Gravity.CENTER);
        captionView.setTextColor(DARK_TEXT_COLOR);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        footnoteView = new TextView(context);
        footnoteView.setBackgroundColor(Color.TRANSPARENT);
        footnoteView.setLayoutParams(textParams);
        footnoteView.setGravity(Gravity.CENTER);
        footnoteView.setTextColor(DARK_TEXT_COLOR);
        footnoteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        addView(titleView);
        addView(captionView);
        addView(footnoteView);
    }

    /**
     * Shrinks the text size of a TextView so the text fits in the max width in one line,
     * but not below the minimal size.
     */
    private void fitTextSize(TextView view) {
        // Text size between 25 and 17 dip.
        float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, metrics);;

        // Width of the shared text params, i.e. contentWidth. WRAP_CONTENT and MATCH_PARENT are
        // negative and leave the size unchanged.
        final int maxWidth = view.getLayoutParams().width;
        if(maxWidth <= 0) {
            // Not set yet.
            return;
        }

        CharSequence text = view.getText();
        TransformationMethod method = view.getTransformationMethod();
        if(method != null) {
            // Measures the text as it will be drawn, after e.g. an all-caps transformation.
            text = method.getTransformation(text, view);
        }

        // Copies the view's paint so its typeface is measured; countLines changes this shared
        // paint again.
        paint.set(view.getPaint());
        paint.setTextSize(maxTextSize);

        final float width = paint.measureText(text, 0, text.length());
        if(width > maxWidth || countLines(view, maxWidth, metrics) > 1) {
            maxTextSize = shrinkTextSize(view, 1);
        }

        // Never below 17 dip: at density 2 the size ends between 34 and 50 px.
        final float textSize = maxTextSize < minTextSize ? minTextSize : maxTextSize;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Measures maximum text size which fits defined number of lines for a given TextView
     */
    @SuppressWarnings("SameParameterValue")
    private float shrinkTextSize(TextView view, int lines) {
        // Steps down 1 dip at a time from 25 until the text fits the given line count or 17 dip is
        // reached, so the result always lies between 17 and 25 dip.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
        int size = 25;


        while (countLines(view, textSize, metrics) > lines) {
            if(size <= 17) {
                break;
            }
            size--;
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
        }

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
    }

    /**
     * @return drawable shown as main view when the configuration has none
     */
    private BitmapDrawable createBackgroundDrawable() {
        Context context = getContext();
        return new BitmapDrawable(context.getResources(), BitmapLoader.loadBitmap(context.getResources().getDisplayMetrics(), 0));
    }

    /**
     * Counts available lines of a text based on text width
     */
    private int countLines(TextView view, float textSize, DisplayMetrics metrics) {
        CharSequence text = view.getText();
        final int maxWidth = view.getLayoutParams().width;
        // COMPLEX_UNIT_PX returns the value unchanged, so textSize is read as pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, metrics));
        // The line width is the view's layout params width, which must not be negative;
        // fitTextSize returns early in that case.
        StaticLayout staticLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        return staticLayout.getLineCount();
    }

    /**
     * Applies settings from provided {@link ConnectedScreenConfiguration}
     *
     * @param configuration {@link ConnectedScreenConfiguration} which defines display model
     * @param messageText   to display as caption
     * @param typeface      to use on text
     */
    void applyConfiguration(ConnectedScreenConfiguration configuration, String messageText, Typeface typeface) {
        LinearLayout.LayoutParams main;
        View mainView;

        if (configuration.getMainView() == null) {
            mainView = new ImageView(getContext());
            ImageView imageView = (ImageView) mainView;
            imageView.setImageDrawable(createBackgroundDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The default image is a square of contentWidth on each side.
            main = new LayoutParams(contentWidth, contentWidth);
        } else {
            Context applicationContext = getContext().getApplicationContext();
            mainView = configuration.getMainView().apply(applicationContext, this);
            main = new LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        main.setMargins(0, verticalMargin, 0, verticalMargin);

        mainView.setLayoutParams(main);
        // Index 2 places the main view after the caption and before the footnote.
        addView(mainView, 2);

        titleView.setTypeface(typeface);
        captionView.setTypeface(typeface);
        footnoteView.setTypeface(typeface);

        animating = configuration.isAutoStart();
        topOffset = configuration.isDisconnectEnabled() ? topOffset : 0;
        // Must be set before setDetailText at the end of this method, which reads it.
        showDetail = configuration.isTouchEnabled();

        // A missing or empty title keeps the current text size, as fitTextSize is skipped.
        if (configuration.getTitle() == null || configuration.getTitle().isEmpty()) {
            titleView.setText("");
        } else {
            titleView.setText(configuration.getTitle());
            fitTextSize(titleView);
        }


        if (configuration.getSubtitle() == null || configuration.getSubtitle().isEmpty()) {
            footnoteView.setText("");
        } else {
            footnoteView.setText(configuration.getSubtitle());
        }

        setDetailText(messageText);
    }


    /**
     * Animates views by scheduling a runnable that, when animation starts, calculates new position
     */
    void start() {
        // Removes any pending move first so only one is queued; the first move comes after
        // DISPLAY_TIME_IN_MILLIS and only happens if animating is true.
        stop();
        postDelayed(moveRunnable, DISPLAY_TIME_IN_MILLIS);
    }

    /**
     * Stops any animation
     */
    void stop() {
        removeCallbacks(moveRunnable);
    }


    /**
     * Sets or updates caption text
     *
     * @param detailText to display as caption
     */
    void setDetailText(String detailText) {
        // The caption is shown only when touch is enabled and text is given; GONE frees its space
        // in the layout. An empty string still shows an empty caption.
        if (showDetail && detailText != null) {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(detailText);
        } else {
            captionView.setVisibility(View.GONE);
            captionView.setText("");
        }
    }

}
