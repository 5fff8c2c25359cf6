/*
 * Immutable request data for a route: a Location origin, a LatLng destination, the purpose of the
 * calculation and an ordered list of way points, none of which may be null. Origin, destination
 * and each way point are parcelled with writeParcelable. The purpose is written directly as its
 * enum name rather than through RoutePurpose's own parcel methods. RouteDataCreator reads the
 * fields back in the same order, with the way point count ahead of the way points. Equality and
 * hashing cover all four fields.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.core.models.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Route data: origin, destination, purpose and way points.
 */
public final class RouteData implements Parcelable {

  private final Location origin;

  private final LatLng destination;

  private final RoutePurpose routePurpose;

  private final List<WayPoint> wayPoints;

  public static final Parcelable.Creator CREATOR = new RouteDataCreator();

  public static final class RouteDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      Location origin = (Location) in.readParcelable(RouteData.class.getClassLoader());
      LatLng destination = (LatLng) in.readParcelable(RouteData.class.getClassLoader());
      // The purpose is read as a bare name string, matching routePurpose.name() in writeToParcel;
      // an unknown name makes Enum.valueOf throw IllegalArgumentException.
      RoutePurpose routePurpose = Enum.valueOf(RoutePurpose.class, in.readString());
      // The way point count precedes the way points; a count of 0 gives an empty list.
      int size = in.readInt();
      ArrayList wayPoints = new ArrayList(size);
      while (size != 0) {
        wayPoints.add((WayPoint) in.readParcelable(RouteData.class.getClassLoader()));
        size = size - 1;
      }
      return new RouteData(origin, destination, routePurpose, wayPoints);
    }

    @Override
    public final Object[] newArray(int size) {
      return new RouteData[size];
    }
  }

  public RouteData(Location origin, LatLng destination, RoutePurpose routePurpose, List<? extends WayPoint> wayPoints) {
    Intrinsics.checkParameterIsNotNull(origin, "origin");
    Intrinsics.checkParameterIsNotNull(destination, "destination");
    Intrinsics.checkParameterIsNotNull(routePurpose, "routePurpose");
    Intrinsics.checkParameterIsNotNull(wayPoints, "wayPoints");
    this.origin = origin;
    this.destination = destination;
    this.routePurpose = routePurpose;
    // The caller's list is stored through an unchecked cast and is not copied.
    this.wayPoints = (List<WayPoint>) wayPoints;
  }

  public final LatLng getDestination() {
    return destination;
  }

  public final Location getOrigin() {
    return origin;
  }

  public final RoutePurpose getRoutePurpose() {
    return routePurpose;
  }

  public final List<WayPoint> getWayPoints() {
    return wayPoints;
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
    if (object instanceof RouteData) {
      RouteData other = (RouteData) object;
      if (Intrinsics.areEqual(origin, other.origin) && Intrinsics.areEqual(destination, other.destination)
          && Intrinsics.areEqual(routePurpose, other.routePurpose) && Intrinsics.areEqual(wayPoints, other.wayPoints)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    Location origin = this.origin;
    // Folds the four fields in declaration order: ((h(origin)*31 + h(destination))*31 +
    // h(purpose))*31 + h(wayPoints). For objects built through the constructor, the null branches
    // are never taken.
    int result = origin != null ? origin.hashCode() : 0;
    result = result * 31;
    LatLng destination = this.destination;
    result = (result + (destination != null ? destination.hashCode() : 0)) * 31;
    RoutePurpose routePurpose = this.routePurpose;
    result = (result + (routePurpose != null ? routePurpose.hashCode() : 0)) * 31;
    List<WayPoint> wayPoints = this.wayPoints;
    return result + (wayPoints != null ? wayPoints.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "RouteData(origin=" + origin + ", destination=" + destination + ", routePurpose=" + routePurpose + ", wayPoints=" + wayPoints + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeParcelable(origin, flags);
    parcel.writeParcelable(destination, flags);
    // The purpose name sits between the destination and the way point count; moving it requires
    // the same move in RouteDataCreator.
    parcel.writeString(routePurpose.name());
    Collection items = wayPoints;
    parcel.writeInt(items.size());
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      WayPoint item = (WayPoint) iterator.next();
      parcel.writeParcelable(item, flags);
    }
  }
}
