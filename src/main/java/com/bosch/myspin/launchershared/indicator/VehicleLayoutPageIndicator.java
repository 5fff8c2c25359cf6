package com.bosch.myspin.launchershared.indicator;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.CircleIndicatorDrawable;
import unnamed.IndicatorDrawable;
import unnamed.LastPageIndicatorDrawable;
import unnamed.SquareIndicatorDrawable;
import unnamed.StyleIds;
import unnamed.WidgetIndicatorDrawable;

/**
 * An indicator showing the number of the current vehicle layout page compared to the number of all the vehicle layout
 * pages.
 */
@Keep
public class VehicleLayoutPageIndicator extends LinearLayout {

  private static final int SHAPE_CIRCLE = 1;

  private static final int SHAPE_SQUARE = 2;

  private int mIndicatorSize;

  private int mIndicatorSpace;

  private int mActiveColor;

  private int mInactiveColor;

  private boolean mShowWidgetIndicator;

  private boolean mFillInactive;

  private int mShape;

  private int mPages;

  public VehicleLayoutPageIndicator(Context context) {
    super(context);

    init(context, null);
  }

  public VehicleLayoutPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context, attrs);
  }

  public VehicleLayoutPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context, attrs);
  }

  /**
   * Initializes the indicator.
   *
   * @param context The context to use to access resources.
   * @param attrs   The attributes of the XML tag that is inflating the view.
   */
  private void init(Context context, AttributeSet attrs) {
    setOrientation(HORIZONTAL);
    setLayoutTransition(new LayoutTransition());

    TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.VehicleLayoutPageIndicator);

    mIndicatorSize = (int) a.getDimension(StyleIds.VehicleLayoutPageIndicator_indicatorSize, 100f);
    mIndicatorSpace = (int) a.getDimension(StyleIds.VehicleLayoutPageIndicator_indicatorSpace, 100f);
    mActiveColor = a.getColor(StyleIds.VehicleLayoutPageIndicator_activeColor, Color.WHITE);
    mInactiveColor = a.getColor(StyleIds.VehicleLayoutPageIndicator_inactiveColor, Color.BLACK);
    mShowWidgetIndicator = a.getBoolean(StyleIds.VehicleLayoutPageIndicator_showWidgetIndicator, false);
    mFillInactive = a.getBoolean(StyleIds.VehicleLayoutPageIndicator_fillInactive, true);
    mShape = a.getInt(StyleIds.VehicleLayoutPageIndicator_shape, SHAPE_CIRCLE);

    a.recycle();
  }

  /**
   * Creates the view of an item of the indicator.
   *
   * @return An ImageView containing one of the dots in the indicator.
   */
  private ImageView createImageView() {
    ImageView imgView = new ImageView(getContext());
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(mIndicatorSpace / 2, 0, mIndicatorSpace / 2, 0);
    imgView.setLayoutParams(params);
    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    return imgView;
  }

  /**
   * Turns on the indicator item for the widgets, shown as the first item.
   *
   * @param showWidgetIndicator True to show the widget indicator.
   */
  public void setShowWidgetIndicator(boolean showWidgetIndicator) {
    mShowWidgetIndicator = showWidgetIndicator;
  }

  /**
   * Updates the indicator with the current number of pages and the current page.
   *
   * @param newPages      Number of pages.
   * @param currentPage   Current page number.
   */
  public void update(int newPages, int currentPage) {
    update(newPages, currentPage, false);
  }

  /**
   * Updates the indicator with the current number of pages and the current page.
   *
   * @param newPages      Number of pages.
   * @param currentPage   Current page number.
   * @param lastIsSpecial If the special shape should be applied to the last element.
   */
  public void update(int newPages, int currentPage, boolean lastIsSpecial) {
    int pages = mShowWidgetIndicator ? newPages + 1 : newPages;
    while (pages > getChildCount()) {
      addView(createImageView());
    }

    IndicatorDrawable d = null;

    for (int i = mShowWidgetIndicator ? -1 : 0; i < newPages; i++) {
      if (mShape == SHAPE_CIRCLE) {
        d = new CircleIndicatorDrawable(mIndicatorSize, mInactiveColor, mFillInactive);
      } else if (mShape == SHAPE_SQUARE) {
        d = new SquareIndicatorDrawable(mIndicatorSize, mInactiveColor, mFillInactive);
      }


      if (i == -1 && mShowWidgetIndicator) {
        d = new WidgetIndicatorDrawable(mIndicatorSize, mInactiveColor);
      }

      if (lastIsSpecial && i == newPages - 1) {
        d = new LastPageIndicatorDrawable(mIndicatorSize, mInactiveColor);
      }

      if (i == currentPage) {
        if (mShape == SHAPE_CIRCLE) {
          d = new CircleIndicatorDrawable(mIndicatorSize, mActiveColor, true);
        } else if (mShape == SHAPE_SQUARE) {
          d = new SquareIndicatorDrawable(mIndicatorSize, mActiveColor, true);
        }
      }

      ImageView imgView = (ImageView) getChildAt(mShowWidgetIndicator ? i + 1 : i);
      if (imgView != null) {
        imgView.setImageDrawable(d);
      }
    }

    if (pages < getChildCount()) {
      removeViews(pages, getChildCount() - pages);
    }
    mPages = newPages;
  }
}
