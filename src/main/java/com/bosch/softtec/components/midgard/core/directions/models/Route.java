/*
 * Aggregate result of a route calculation. It holds the options and data the route was requested
 * with, the capabilities of its producer, the ordered legs, and the total distance, duration and
 * trace. The constructor requires all seven parts to be non-null. writeToParcel and RouteCreator
 * share a fixed field order that mixes two encodings. Options, capabilities, distance and duration
 * go through writeParcelable and readParcelable with their class names. Route data, each leg and
 * the trace are written inline and read back through their own CREATORs. Equality, hashing and
 * toString read every field through the public getters.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.Duration;
import com.bosch.softtec.components.midgard.core.directions.RouteCapabilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Route model.
 */
public class Route implements Parcelable {

  private final RouteOptions routeOptions;

  private final RouteData routeData;

  private final RouteCapabilities routeCapabilities;

  private final List<Leg> legs;

  private final Distance distance;

  private final Duration duration;

  private final RouteTrace routeTrace;

  public static final Parcelable.Creator CREATOR = new RouteCreator();

  public static final class RouteCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      // The read order must mirror writeToParcel exactly: options, data, capabilities, leg count
      // and legs, distance, duration, trace.
      RouteOptions routeOptions = (RouteOptions) in.readParcelable(Route.class.getClassLoader());
      // RouteData is read through its CREATOR because writeToParcel writes it inline without a
      // class name.
      RouteData routeData = (RouteData) RouteData.CREATOR.createFromParcel(in);
      // readParcelable restores whichever concrete RouteCapabilities subclass was written,
      // resolving it through Route's class loader.
      RouteCapabilities routeCapabilities = (RouteCapabilities) in.readParcelable(Route.class.getClassLoader());
      int size = in.readInt();
      ArrayList<Leg> legs = new ArrayList<>(size);
      while (size != 0) {
        legs.add((Leg) Leg.CREATOR.createFromParcel(in));
        size = size - 1;
      }
      Distance distance = (Distance) in.readParcelable(Route.class.getClassLoader());
      Duration duration = (Duration) in.readParcelable(Route.class.getClassLoader());
      // The trace is the last item and is also inline, so it must be read with RouteTrace.CREATOR.
      RouteTrace routeTrace = (RouteTrace) RouteTrace.CREATOR.createFromParcel(in);
      return new Route(routeOptions, routeData, routeCapabilities, legs, distance, duration, routeTrace);
    }

    @Override
    public final Object[] newArray(int size) {
      return new Route[size];
    }
  }

  public Route(RouteOptions routeOptions, RouteData routeData, RouteCapabilities routeCapabilities, List<Leg> legs,
      Distance distance, Duration duration, RouteTrace routeTrace) {
    // Parameters are checked in declaration order; the first null one throws before any field is
    // assigned.
    Intrinsics.checkParameterIsNotNull(routeOptions, "routeOptions");
    Intrinsics.checkParameterIsNotNull(routeData, "routeData");
    Intrinsics.checkParameterIsNotNull(routeCapabilities, "routeCapabilities");
    Intrinsics.checkParameterIsNotNull(legs, "legs");
    Intrinsics.checkParameterIsNotNull(distance, "distance");
    Intrinsics.checkParameterIsNotNull(duration, "duration");
    Intrinsics.checkParameterIsNotNull(routeTrace, "routeTrace");
    this.routeOptions = routeOptions;
    this.routeData = routeData;
    this.routeCapabilities = routeCapabilities;
    this.legs = legs;
    this.distance = distance;
    this.duration = duration;
    this.routeTrace = routeTrace;
  }

  public Duration getDuration() {
    return duration;
  }

  public List<Leg> getLegs() {
    return legs;
  }

  public RouteCapabilities getRouteCapabilities() {
    return routeCapabilities;
  }

  /**
   * Compares field by field through the getters and returns false at the first difference. Because
   * Route and its getters are not final, a subclass that overrides a getter changes what equality
   * compares.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    boolean isEqual = false;
    if (!(object instanceof Route)) {
      return isEqual;
    } else {
      Route other = (Route) object;
      if (!Intrinsics.areEqual(getRouteOptions(), other.getRouteOptions())) {
        return isEqual;
      }
      if (!Intrinsics.areEqual(getRouteData(), other.getRouteData())) {
        return isEqual;
      }
      if (!Intrinsics.areEqual(getRouteCapabilities(), other.getRouteCapabilities())) {
        return isEqual;
      }
      if (!Intrinsics.areEqual(getLegs(), other.getLegs())) {
        return isEqual;
      }
      if (!Intrinsics.areEqual(getDistance(), other.getDistance())) {
        return isEqual;
      }
      if (!Intrinsics.areEqual(getDuration(), other.getDuration())) {
        return isEqual;
      }
      if (!Intrinsics.areEqual(getRouteTrace(), other.getRouteTrace())) {
        return isEqual;
      }
    }
    return true;
  }

  public RouteOptions getRouteOptions() {
    return routeOptions;
  }

  @Override
  public int hashCode() {
    // Folds the seven getter hashes in declaration order with multiplier 31; no null guard is
    // used, since the constructor has already rejected null fields.
    return (((((getRouteOptions().hashCode() * 31 + getRouteData().hashCode()) * 31 + getRouteCapabilities().hashCode()) * 31
        + getLegs().hashCode()) * 31 + getDistance().hashCode()) * 31 + getDuration().hashCode()) * 31 + getRouteTrace().hashCode();
  }

  public Distance getDistance() {
    return distance;
  }

  public RouteData getRouteData() {
    return routeData;
  }

  public RouteTrace getRouteTrace() {
    return routeTrace;
  }

  @Override
  public String toString() {
    return "Route(routeOptions=" + getRouteOptions() + ", routeData=" + getRouteData() + ", routeCapabilities=" + getRouteCapabilities()
        + ", legs=" + getLegs() + ", distance=" + getDistance() + ", duration=" + getDuration() + ", routeTrace=" + getRouteTrace() + ")";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeParcelable(routeOptions, flags);
    // Inline children get flags 0, while parts written with writeParcelable get the incoming
    // flags.
    routeData.writeToParcel(parcel, 0);
    parcel.writeParcelable(routeCapabilities, flags);
    Collection items = legs;
    // The leg count comes before the legs so the reader knows how many Leg.CREATOR calls to make;
    // with zero legs, only 0 is written.
    parcel.writeInt(items.size());
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      Leg item = (Leg) iterator.next();
      item.writeToParcel(parcel, 0);
    }
    parcel.writeParcelable(distance, flags);
    parcel.writeParcelable(duration, flags);
    routeTrace.writeToParcel(parcel, 0);
  }
}
