/*
 * Immutable container for the ordered steps of one route leg. Its parcel layout is the step count
 * followed by each Step written inline by Step's own writeToParcel. LegCreator reads them back
 * through Step.CREATOR in the same order. Equality and hashing delegate to the step list.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A leg holds a list of steps.
 */
public final class Leg implements Parcelable {

  private final List<Step> steps;

  public static final Parcelable.Creator CREATOR = new LegCreator();

  public static final class LegCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      int size = in.readInt();
      ArrayList steps = new ArrayList(size);
      // Steps are read with Step.CREATOR rather than readParcelable because writeToParcel writes
      // no class name before each step; both sides must change together.
      while (size != 0) {
        steps.add((Step) Step.CREATOR.createFromParcel(in));
        size = size - 1;
      }
      return new Leg(steps);
    }

    @Override
    public final Object[] newArray(int size) {
      return new Leg[size];
    }
  }

  public Leg(List<Step> steps) {
    Intrinsics.checkParameterIsNotNull(steps, "steps");
    // The caller's list is stored as is, and getSteps returns that same list.
    this.steps = steps;
  }

  public final List<Step> getSteps() {
    return steps;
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
    if (object instanceof Leg) {
      Leg other = (Leg) object;
      if (Intrinsics.areEqual(steps, other.steps)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    List steps = this.steps;
    return steps != null ? steps.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "Leg(steps=" + steps + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    Collection items = steps;
    parcel.writeInt(items.size());
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      Step item = (Step) iterator.next();
      // Each nested step is written with flags 0, not the incoming flags.
      item.writeToParcel(parcel, 0);
    }
  }
}
