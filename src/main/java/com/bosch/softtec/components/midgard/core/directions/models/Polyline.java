/*
 * Immutable ordered list of LatLng points describing a line. It is parcelled as the point count
 * followed by each point through writeParcelable, which records the point's class so
 * PolylineCreator can rebuild it with readParcelable. Equality, hashing and toString all delegate
 * to the point list, so two polylines are equal only when they hold equal points in the same
 * order.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.conversion.LengthUnit;
import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Lookup;

/**
 * A polyline.
 */
public final class Polyline implements Parcelable {

  private final List<LatLng> points;

  private static final PolylineCompanion COMPANION = new PolylineCompanion(null);

  private static final Lookup lookup = new Lookup();

  private static final Distance defaultDistance = new Distance(3000, LengthUnit.METERS);

  public static final Parcelable.Creator CREATOR = new PolylineCreator();

  private static final class PolylineCompanion {

    private PolylineCompanion() {
    }

    public PolylineCompanion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

  public static final class PolylineCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      int size = in.readInt();
      ArrayList points = new ArrayList(size);
      // Runs size times; a written size of 0 yields a polyline with an empty point list.
      for (int index = 0; index < size; index = index + 1) {
        // Polyline's class loader is passed so the recorded LatLng class can be resolved when the
        // parcel is read.
        LatLng point = (LatLng) in.readParcelable(Polyline.class.getClassLoader());
        points.add(point);
      }
      return new Polyline(points);
    }

    @Override
    public final Object[] newArray(int size) {
      return new Polyline[size];
    }
  }

  public Polyline(List<? extends LatLng> points) {
    Intrinsics.checkParameterIsNotNull(points, "points");
    // The caller's list is kept through an unchecked cast from List<? extends LatLng> and is not
    // copied.
    this.points = (List<LatLng>) points;
  }

  public final List<LatLng> getPoints() {
    return points;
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
    if (object instanceof Polyline) {
      Polyline other = (Polyline) object;
      if (Intrinsics.areEqual(points, other.points)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    List points = this.points;
    return points != null ? points.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "Polyline(points=" + points + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    Collection items = points;
    parcel.writeInt(items.size());
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      LatLng item = (LatLng) iterator.next();
      // Unlike the steps in Leg, points are written with the incoming flags and with their class
      // name, which is why the reader uses readParcelable.
      parcel.writeParcelable(item, flags);
    }
  }
}
