/*
 * Immutable description of one lane: the maneuvers it allows and, optionally, the one maneuver
 * that is valid. It implements Parcelable with its own layout. writeToParcel emits the list size,
 * then each maneuver as its enum name, then a 0/1 presence flag and, if the flag is 1, the valid
 * maneuver's name. LaneCreator reads the same fields in the same order. Equality and hashing cover
 * both fields.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Lane implements Parcelable {

  private final List<LaneManeuverType> laneManeuverTypes;

  /**
   * May be null; it is parcelled behind a presence flag instead of as a bare string.
   */
  private final LaneManeuverType validLaneManeuverType;

  public static final Parcelable.Creator CREATOR = new LaneCreator();

  public static final class LaneCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      int size = in.readInt();
      ArrayList laneManeuverTypes = new ArrayList(size);
      // Reads exactly as many names as were written. Enum.valueOf throws IllegalArgumentException
      // for a name that is not a LaneManeuverType constant, so both sides must agree on constant
      // names.
      while (size != 0) {
        laneManeuverTypes.add(Enum.valueOf(LaneManeuverType.class, in.readString()));
        size = size - 1;
      }
      // Flag 0 means there is no valid maneuver and no string follows, matching the else branch in
      // writeToParcel.
      LaneManeuverType validLaneManeuverType = in.readInt() != 0 ? Enum.valueOf(LaneManeuverType.class, in.readString()) : null;
      return new Lane(laneManeuverTypes, validLaneManeuverType);
    }

    @Override
    public final Object[] newArray(int size) {
      return new Lane[size];
    }
  }

  public Lane(List<? extends LaneManeuverType> laneManeuverTypes, LaneManeuverType validLaneManeuverType) {
    Intrinsics.checkParameterIsNotNull(laneManeuverTypes, "laneManeuverTypes");
    // The caller's list reference is kept through an unchecked cast and is not copied, so later
    // changes to that list show through this lane.
    this.laneManeuverTypes = (List<LaneManeuverType>) laneManeuverTypes;
    this.validLaneManeuverType = validLaneManeuverType;
  }

  public final LaneManeuverType getValidLaneManeuverType() {
    return validLaneManeuverType;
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
    if (object instanceof Lane) {
      Lane other = (Lane) object;
      if (Intrinsics.areEqual(laneManeuverTypes, other.laneManeuverTypes) && Intrinsics.areEqual(validLaneManeuverType, other.validLaneManeuverType)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    List laneManeuverTypes = this.laneManeuverTypes;
    // Worked case: with a null valid maneuver the result is the list hash times 31 plus 0.
    int result = laneManeuverTypes != null ? laneManeuverTypes.hashCode() : 0;
    result = result * 31;
    LaneManeuverType validLaneManeuverType = this.validLaneManeuverType;
    return result + (validLaneManeuverType != null ? validLaneManeuverType.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "Lane(laneManeuverTypes=" + laneManeuverTypes + ", validLaneManeuverType=" + validLaneManeuverType + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    Collection types = laneManeuverTypes;
    parcel.writeInt(types.size());
    for (Iterator iterator = types.iterator(); iterator.hasNext(); ) {
      LaneManeuverType item = (LaneManeuverType) iterator.next();
      // Maneuvers are stored by name, so reordering enum constants keeps parcels readable but
      // renaming one breaks the read side.
      parcel.writeString(item.name());
    }
    LaneManeuverType validLaneManeuverType = this.validLaneManeuverType;
    if (validLaneManeuverType != null) {
      parcel.writeInt(1);
      parcel.writeString(validLaneManeuverType.name());
    } else {
      parcel.writeInt(0);
    }
  }
}
