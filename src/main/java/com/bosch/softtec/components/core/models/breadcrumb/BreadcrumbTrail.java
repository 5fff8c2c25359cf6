/*
 * Holds an ordered list of Breadcrumb together with mutable trail metadata: an optional
 * RideSummary, a SourceType that starts as RECORDED, a completed flag and a timestamp. The
 * constructor takes only the list, and the rest is set through setters, which is also how
 * readFromParcel rebuilds an instance. Parceling writes list, source type, completed flag,
 * timestamp and summary in that order, and readFromParcel reads them in the same order. Equality
 * and hashing use only the breadcrumb list.
 */
package com.bosch.softtec.components.core.models.breadcrumb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ParcelUtils;
import unnamed.ParcelableCreators;
import kotlin.jvm.internal.Reflection;

/**
 * Representation of a breadcrumb trail.
 *
 * @property breadcrumbs A list of [Breadcrumb].
 * @property timestamp The timestamp of the breadcrumb trail.
 */
public final class BreadcrumbTrail implements Parcelable {

    /**
     * The caller's list is stored as given, and getBreadcrumbs returns that same reference.
     * Changes made to it from outside are therefore seen by the trail.
     */
    private final List<Breadcrumb> breadcrumbs;
    private RideSummary rideSummary;
    @NotNull
    private SourceType sourceType;
    private boolean completed;
    private long timestamp;
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final Parcelable.Creator CREATOR = new Creator();

    public BreadcrumbTrail(@NotNull List<Breadcrumb> breadcrumbs) {
        super();
        Intrinsics.checkParameterIsNotNull(breadcrumbs, "breadcrumbs");
        this.breadcrumbs = breadcrumbs;
        // This is the default for a new trail. readFromParcel overwrites it with the parceled
        // value.
        this.sourceType = SourceType.RECORDED;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @NotNull
    public final List<Breadcrumb> getBreadcrumbs() {
        return this.breadcrumbs;
    }

    @Nullable
    public final RideSummary getRideSummary() {
        return this.rideSummary;
    }

    @NotNull
    public final SourceType getSourceType() {
        return this.sourceType;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public final void setRideSummary(@Nullable RideSummary rideSummary) {
        this.rideSummary = rideSummary;
    }

    public final void setSourceType(@NotNull SourceType sourceType) {
        // Rejects null so sourceType stays non-null. readFromParcel throws if the parceled source
        // type is null.
        Intrinsics.checkParameterIsNotNull(sourceType, "<set-?>");
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Companion.write(this, parcel, flags);
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof BreadcrumbTrail) {


                // Two trails with the same breadcrumbs but a different summary, source type,
                // completion state or timestamp are equal.
                if (Intrinsics.areEqual(this.breadcrumbs, ((BreadcrumbTrail) other).breadcrumbs)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }

    }

    public int hashCode() {
        List<Breadcrumb> list = this.breadcrumbs;
        return list != null ? list.hashCode() : 0;
    }


    @NotNull
    public String toString() {
        return "BreadcrumbTrail(breadcrumbs=" + this.breadcrumbs + ")";
    }



    public static final class Companion {
        @NotNull
        public final BreadcrumbTrail readFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Reads the breadcrumbs as a typed list using a creator looked up for Breadcrumb. A
            // null list throws.
            final List breadcrumbs = parcel.createTypedArrayList(ParcelableCreators.creatorOf(Reflection.getOrCreateKotlinClass(Breadcrumb.class)));
            if (breadcrumbs == null) {
                Intrinsics.throwNpe();
            }

            final Parcelable parcelable = parcel.readParcelable(SourceType.class.getClassLoader());
            if (parcelable == null) {
                Intrinsics.throwNpe();
            }

            final SourceType sourceType = (SourceType) parcelable;
            final boolean isCompleted = ParcelUtils.readBoolean(parcel);
            final long timestamp = parcel.readLong();
            // The summary comes last because write puts it last. It may be null.
            final RideSummary rideSummary = (RideSummary) parcel.readParcelable(RideSummary.class.getClassLoader());
            // The setters restore the state that the constructor does not take.
            BreadcrumbTrail breadcrumbTrail = new BreadcrumbTrail(breadcrumbs);
            breadcrumbTrail.setTimestamp(timestamp);
            breadcrumbTrail.setSourceType(sourceType);
            breadcrumbTrail.setCompleted(isCompleted);
            breadcrumbTrail.setRideSummary(rideSummary);
            return breadcrumbTrail;
        }

        public final Object create(@NotNull Parcel parcel) {
            return readFromParcel(parcel);
        }

        public final void write(@NotNull BreadcrumbTrail breadcrumbTrail, @NotNull Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(breadcrumbTrail, "$this$write");
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Each field is written in the exact sequence readFromParcel consumes. Inserting a
            // field means changing both methods at the same position.
            parcel.writeTypedList(breadcrumbTrail.getBreadcrumbs());
            parcel.writeParcelable(breadcrumbTrail.getSourceType(), flags);
            ParcelUtils.writeBoolean(parcel, breadcrumbTrail.isCompleted());
            parcel.writeLong(breadcrumbTrail.getTimestamp());
            parcel.writeParcelable(breadcrumbTrail.getRideSummary(), flags);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        @NotNull
        public Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return Companion.create(in);
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new BreadcrumbTrail[size];
        }

    }
}
