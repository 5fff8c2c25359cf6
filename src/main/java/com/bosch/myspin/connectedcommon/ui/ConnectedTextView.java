package com.bosch.myspin.connectedcommon.ui;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.DisplayScale;

/**
 * TextView which scales the given text size to the screen metrics and disables the include font padding.
 */
@Keep
public class ConnectedTextView extends AppCompatTextView {

  public ConnectedTextView(final Context context) {
    super(context);
    init();
  }

  public ConnectedTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ConnectedTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The size is multiplied by 6 and divided by the display scale factor, keeping the unit. For
   * example, 12 with a scale factor of 3 becomes 24.
   */
  private void applyTextSizeCorrection(final float size, final int unit) {
    super.setTextSize(unit, size * 6.0F / DisplayScale.getScaleFactor());
  }

  private void init() {
    // getTextSize is in pixels, so the inflated size is passed back as PX and corrected once.
    applyTextSizeCorrection(getTextSize(), TypedValue.COMPLEX_UNIT_PX);
    setIncludeFontPadding(false);
  }

  @Override
  public void setTextSize(final float size) {
    // The single-argument form is in scaled pixels, as TextView's is.
    applyTextSizeCorrection(size, TypedValue.COMPLEX_UNIT_SP);
  }

  @Override
  public void setTextSize(final int unit, final float size) {
    applyTextSizeCorrection(size, unit);
  }
}
