/*
 * Immutable value for one search-result photo: a reference string, an optional height and width,
 * and an attribution, all four used by equals, hashCode and toString. writeToParcel and CREATOR
 * must keep the same field order, because the parcel stores values without names. Each optional
 * integer travels as a presence flag followed by the value, and the attribution travels as a
 * nested parcelable.
 */
package com.bosch.softtec.components.midgard.core.search.models.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.midgard.core.common.Attribution;

import java.util.Objects;

/**
 * Represents a photo of a search result.
 */
public final class Photo implements Parcelable {
    /**
     * The reference of the photo.
     */
    private final String photoReference;
    /**
     * The height of the photo.
     */
    private final Integer height;
    /**
     * The width of the photo.
     */
    private final Integer width;
    /**
     * The attribution of the photo.
     */
    private final Attribution attribution;

    /**
     * Constructs a photo of a search result using the given photo reference.
     *
     * @param photoReference the reference of the photo
     */
    public Photo(String photoReference, Integer height, Integer width, Attribution attribution) {
        // No null checks are made, so any of the four values may be null; equals, hashCode,
        // toString and the parcel code all accept nulls.
        this.photoReference = photoReference;
        this.height = height;
        this.width = width;
        this.attribution = attribution;
    }


    @Override
    public int describeContents() {
        // Zero declares that the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo photo = (Photo) o;
        // Objects.equals treats two null fields as equal, and the instanceof test above already
        // returned false for a null argument.
        return Objects.equals(photoReference, photo.photoReference)
                && Objects.equals(height, photo.height)
                && Objects.equals(width, photo.width)
                && Objects.equals(attribution, photo.attribution);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, using multiplier 31 and counting a null
        // field as 0; for example, a null reference, height 1 and null width and attribution give
        // ((0*31+1)*31+0)*31+0 = 961.
        int result = photoReference != null ? photoReference.hashCode() : 0;
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (width != null ? width.hashCode() : 0);
        result = 31 * result + (attribution != null ? attribution.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Photo(photoReference=" + photoReference + ", height=" + height + ", width=" + width
                + ", attribution=" + attribution + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoReference);

        // A presence flag comes before each optional integer, so a height of 480 is written as the
        // ints 1, 480 and a null width as the single int 0.
        if (height == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(height);
        }

        if (width == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(width);
        }

        // The attribution goes last and is written as a parcelable, so its class is recorded along
        // with it for reading back.
        dest.writeParcelable(attribution, flags);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads happen in write order. Each
            // ternary reads a value only after a nonzero flag, which keeps the later reads
            // aligned. The attribution is loaded with this class's class loader.
            return new Photo(
                    in.readString(),
                    in.readInt() != 0 ? in.readInt() : null,
                    in.readInt() != 0 ? in.readInt() : null,
                    in.readParcelable(Photo.class.getClassLoader())
            );
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
