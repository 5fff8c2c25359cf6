/*
 * Bundles one step of a route (maneuver, road name, geometry, length, duration and edges) as an
 * immutable value that can travel through a Parcel. The constructor stores the given references as
 * they are. Equality and hashing cover all six fields, while toString leaves out the polyline and
 * the edges.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.Duration;

import java.util.List;
import java.util.Objects;

/**
 * One step of a leg: the maneuver that starts it, the road's name, its geometry, its length and
 * duration, and the route edges it covers.
 */
public final class Step implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping any two reads
     * would misalign every field after them.
     */
    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            Maneuver maneuver = Maneuver.CREATOR.createFromParcel(in);
            // The name may be null: writeString and readString carry a null through, and equals
            // and hashCode compare it null-safely.
            String name = in.readString();
            Polyline polyline = (Polyline) Polyline.CREATOR.createFromParcel(in);
            Distance distance = Distance.CREATOR.createFromParcel(in);
            Duration duration = Duration.CREATOR.createFromParcel(in);
            return new Step(maneuver, name, polyline, distance, duration, in.createTypedArrayList(EdgeInfo.CREATOR));
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    private final Maneuver maneuver;
    private final String name;
    private final Polyline polyline;
    private final Distance distance;
    private final Duration duration;
    private final List<EdgeInfo> edges;

    public Step(Maneuver maneuver, String name, Polyline polyline, Distance distance, Duration duration,
                List<EdgeInfo> edges) {
        this.maneuver = maneuver;
        this.name = name;
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
        this.edges = edges;
    }

    public Maneuver getManeuver() {
        return maneuver;
    }

    public String getName() {
        return name;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public Distance getDistance() {
        return distance;
    }

    public Duration getDuration() {
        return duration;
    }

    public List<EdgeInfo> getEdges() {
        return edges;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Step)) {
            return false;
        }
        Step step = (Step) other;
        // Only name is compared null-safely; maneuver, polyline, distance, duration and edges are
        // dereferenced, so they must be non-null for equals to work.
        return maneuver.equals(step.maneuver) && Objects.equals(name, step.name) && polyline.equals(step.polyline)
                && distance.equals(step.distance) && duration.equals(step.duration) && edges.equals(step.edges);
    }

    @Override
    public int hashCode() {
        return Objects.hash(maneuver, name, polyline, distance, duration, edges);
    }

    @Override
    public String toString() {
        // The polyline and edges are left out, so two unequal steps can print the same text.
        return "Step(maneuver=" + maneuver + ", name=" + name + ", distance=" + distance + ", duration=" + duration
                + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format: maneuver, name, polyline, distance, duration, then edges;
        // CREATOR reads the same sequence.
        maneuver.writeToParcel(parcel, flags);
        parcel.writeString(name);
        polyline.writeToParcel(parcel, flags);
        distance.writeToParcel(parcel, flags);
        duration.writeToParcel(parcel, flags);
        parcel.writeTypedList(edges);
    }
}
