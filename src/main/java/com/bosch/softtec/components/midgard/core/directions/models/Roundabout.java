/*
 * Value object holding the exit number to take at a roundabout. Its parcel form is that single
 * int, written by writeToParcel and read back by RoundaboutCreator. Equality compares the number,
 * and the hash is the number itself.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Information about a roundabout maneuver.
 */
public final class Roundabout implements Parcelable {

  private final int wantedExitNumber;

  public static final Parcelable.Creator CREATOR = new RoundaboutCreator();

  public static final class RoundaboutCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      return new Roundabout(in.readInt());
    }

    @Override
    public final Object[] newArray(int size) {
      return new Roundabout[size];
    }
  }

  /**
   * Any int is accepted; no range check is made, so 0 or negative values pass through unchanged.
   */
  public Roundabout(int wantedExitNumber) {
    this.wantedExitNumber = wantedExitNumber;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    boolean isEqual = false;
    if (object instanceof Roundabout) {
      Roundabout other = (Roundabout) object;
      if (wantedExitNumber == other.wantedExitNumber) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    // Returning the int keeps equal objects on equal hashes; for example, exit 3 hashes to 3.
    return wantedExitNumber;
  }

  @Override
  public String toString() {
    return "Roundabout(wantedExitNumber=" + wantedExitNumber + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeInt(wantedExitNumber);
  }
}
