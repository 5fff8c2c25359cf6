/*
 * Holds a route's polyline and its edge list as an immutable pair that goes through an Android
 * Parcel, with value equality over both fields. writeToParcel and CREATOR must stay in step: the
 * polyline goes first, then the edges as a typed list.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * The geometry of a whole route: its polyline and the edges between consecutive points.
 */
public final class RouteTrace implements Parcelable {

    /**
     * Rebuilds a trace by reading in the order writeToParcel wrote: the polyline's own fields
     * first, then a list of EdgeInfo.
     */
    public static final Parcelable.Creator<RouteTrace> CREATOR = new Parcelable.Creator<RouteTrace>() {
        @Override
        public RouteTrace createFromParcel(Parcel in) {
            Polyline polyline = (Polyline) Polyline.CREATOR.createFromParcel(in);
            return new RouteTrace(polyline, in.createTypedArrayList(EdgeInfo.CREATOR));
        }

        @Override
        public RouteTrace[] newArray(int size) {
            return new RouteTrace[size];
        }
    };

    private final Polyline polyline;
    private final List<EdgeInfo> edges;

    public RouteTrace(Polyline polyline, List<EdgeInfo> edges) {
        this.polyline = polyline;
        this.edges = edges;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public List<EdgeInfo> getEdges() {
        return edges;
    }

    @Override
    public boolean equals(Object other) {
        // && binds tighter than ||, so this reads as identity, or the same type with an equal
        // polyline and equal edges; both fields are dereferenced, so they must not be null.
        return this == other || other instanceof RouteTrace && polyline.equals(((RouteTrace) other).polyline)
                && edges.equals(((RouteTrace) other).edges);
    }

    @Override
    public int hashCode() {
        return Objects.hash(polyline, edges);
    }

    @Override
    public String toString() {
        return "RouteTrace(polyline=" + polyline + ", edges=" + edges + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        polyline.writeToParcel(parcel, flags);
        parcel.writeTypedList(edges);
    }
}
