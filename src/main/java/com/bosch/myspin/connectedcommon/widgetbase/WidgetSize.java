package com.bosch.myspin.connectedcommon.widgetbase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a widget's width and height as a parcelable value, so it can travel in fragment arguments
 * and be compared by value.
 */
public class WidgetSize implements Parcelable {

  private int width;
  private int height;

  /**
   * Both sides must be at least 1; for example, a size of 0 by 2 throws.
   */
  public WidgetSize(final int width, final int height) {
    if (width < 1 || height < 1) {
      throw new IllegalArgumentException("A widget size must be larger then 1: " +
          "width=" + width + " height=" + height);
    }
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final WidgetSize that = (WidgetSize) o;

    if (width != that.width) {
      return false;
    }
    return height == that.height;

  }

  @Override
  public int hashCode() {
    // A 2 by 3 size hashes to 2 * 31 + 3 = 65, matching equals, which compares both sides.
    return width * 31 + height;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Width is written before height; the Parcel constructor reads them back in that same order.
    dest.writeInt(this.width);
    dest.writeInt(this.height);
  }

  protected WidgetSize(final Parcel in) {
    this.width = in.readInt();
    this.height = in.readInt();
  }

  /**
   * Used by the framework to rebuild sizes from a Parcel.
   */
  public static final Creator<WidgetSize> CREATOR = new Creator<WidgetSize>() {
    @Override
    public WidgetSize createFromParcel(final Parcel source) {
      return new WidgetSize(source);
    }

    @Override
    public WidgetSize[] newArray(final int size) {
      return new WidgetSize[size];
    }
  };
}
