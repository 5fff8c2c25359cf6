package com.bosch.myspin.connectedcommon.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.FontLoader;
import unnamed.FontResources;
import unnamed.StyleIds;

/**
 * Pop up bubble shown next to the scroll bar thumb.
 */
@Keep
public class ScrollbarIndex extends FrameLayout {

    private TextView mIndexView;
    private int mIndexWidth;
    private int mIndexHeight;
    private int mThumbTop;
    private int mThumbHeight;
    private boolean mIsRtlSupported;

    /**
     * Initialize the index view.
     *
     * @param context which can be used to create the view
     */
    public ScrollbarIndex(Context context) {
        this(context, null);
    }

    /**
     * Initialize the index view.
     *
     * @param context which can be used to create the view
     * @param attrs   AttributeSet for register custom attributes in xml file
     */
    public ScrollbarIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Initialize the index view.
     *
     * @param context      which can be used to create the view
     * @param attrs        AttributeSet for register custom attributes in xml file
     * @param defStyleAttr class that define custom style to view
     */
    public ScrollbarIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the bubble is clickable; the transparent container is not.
        setClickable(false);
        setBackgroundColor(Color.TRANSPARENT);

        mIndexView = new TextView(context);
        mIndexView.setClickable(true);
        // Stays hidden until ScrollBar calls show during a drag.
        mIndexView.setVisibility(INVISIBLE);
        addView(mIndexView);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.ScrollbarIndex);

        int indexBackgroundColor = a.getColor(StyleIds.ScrollbarIndex_indexColor, Color.WHITE);
        mIndexView.setBackgroundColor(indexBackgroundColor);

        mIndexHeight = (int) a.getDimension(StyleIds.ScrollbarIndex_indexHeight, 100);
        mIndexWidth = (int) a.getDimension(StyleIds.ScrollbarIndex_indexWidth, 100);

        mIsRtlSupported = a.getBoolean(StyleIds.ScrollbarIndex_rtlSupported, true);
        // recycle to prevent leaks
        a.recycle();

        // Padding and text size scale with the bubble height. A height of 100 gives 20 px side
        // padding and 80 px text.
        mIndexView.setPadding((int)(mIndexHeight * 0.2), 0, (int)(mIndexHeight * 0.2), 0);

        mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIndexHeight * 0.8f);

        Typeface indexTypeface = FontLoader.getFont(context, FontResources.indexFont);
        mIndexView.setTypeface(indexTypeface);
        mIndexView.setText("A");

        if (this.getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            mIsRtlSupported = false;
        }

    }

    private void layoutIndex() {
        // Centres the bubble on the thumb centre. With thumb top 400, thumb height 200 and bubble
        // 100, the top is 450. If the view is shorter than the bubble, the bottom clamp wins and
        // top becomes negative.
        int top = Math.max(0, mThumbTop + mThumbHeight / 2 - mIndexHeight / 2);

        if (top + mIndexHeight > getHeight()) {
            top = getHeight() - mIndexHeight;
        }

        // With RTL support the bubble is aligned to the right edge, otherwise to the left edge.
        if (!mIsRtlSupported) {
            mIndexView.layout(0, top, mIndexWidth, top + mIndexHeight);
        } else {
            mIndexView.layout(getWidth() - mIndexWidth, top, getWidth(), top + mIndexHeight);
        }
    }

    synchronized void hide() {
        mIndexView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutIndex();
    }

    synchronized void show() {
        mIndexView.setVisibility(VISIBLE);
    }


    /**
     * Called by ScrollBar on every thumb layout. It repositions the bubble immediately rather than
     * waiting for a layout pass.
     */
    void update(int pixelTop, int pixelHeight) {
        mThumbTop = pixelTop;
        mThumbHeight = pixelHeight;

        layoutIndex();
    }
}
