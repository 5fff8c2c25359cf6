/*
 * Describes a group either as a list of index bucket labels or as a custom value with its own
 * title, and carries that description across a Parcel. Bucket definitions get their title by
 * joining the labels, while custom ones keep the given title and have no labels. Equality and hash
 * cover type, title, value and labels, and GroupingAdapter relies on that equality to find a group
 * again after regrouping.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupDefinition implements Parcelable {

    public enum GroupType {
        BUCKETS, CUSTOM
    }

    public static GroupDefinition ofBuckets(List<String> bucketLabels) {
        return new GroupDefinition(bucketLabels);
    }

    public static GroupDefinition ofCustom(String value, String title) {
        return new GroupDefinition(value, title);
    }

    private final GroupType type;
    private final String title;
    private final String value;
    private final List<String> bucketLabels = new ArrayList<>();

    /**
     * Puts the separator only before the second and later labels: ["A", "B", "C"] gives "A · B ·
     * C", and an empty list gives an empty title.
     */
    private String joinLabels(List<String> bucketLabels) {
        StringBuilder builder = new StringBuilder();
        for (String label : bucketLabels) {
            if (builder.length() != 0) {
                // Add interpunct with spaces on both sides (\u00B7)
                builder.append(" \u00B7 ");
            }
            builder.append(label);
        }
        return builder.toString();
    }

    private GroupDefinition(List<String> bucketLabels) {
        type = GroupType.BUCKETS;
        value = null;
        title = joinLabels(bucketLabels);
        this.bucketLabels.addAll(bucketLabels);
    }

    private GroupDefinition(String value, String title) {
        type = GroupType.CUSTOM;
        this.value = value;
        this.title = title;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the type comes back by
     * ordinal, so writer and reader must share the same GroupType constant order.
     */
    protected GroupDefinition(Parcel in) {
        type = GroupType.values()[in.readInt()];
        title = in.readString();
        value = in.readString();
        in.readStringList(bucketLabels);
    }

    public static Creator<GroupDefinition> CREATOR = new Creator<GroupDefinition>() {
        @Override
        public GroupDefinition createFromParcel(Parcel in) {
            return new GroupDefinition(in);
        }

        @Override
        public GroupDefinition[] newArray(int size) {
            return new GroupDefinition[size];
        }
    };

    public final String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupDefinition groupDefinition = (GroupDefinition) o;
        // Compares value with Objects.equals because bucket definitions always have a null value.
        return !(type != groupDefinition.type
                || !title.equals(groupDefinition.title)
                || !Objects.equals(value, groupDefinition.value)
                || !bucketLabels.equals(groupDefinition.bucketLabels));
    }

    public final String getValue() {
        return value;
    }

    public final GroupType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, title, value, bucketLabels);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\"").append(title).append("\"");
        builder.append(" (");
        // Prints the quoted title followed by the quoted value for custom definitions or the
        // quoted labels for bucket ones, for example "A · B" ('A', 'B').
        if (type == GroupType.CUSTOM) {
            builder.append("'").append(value).append("'");
        } else if (type == GroupType.BUCKETS) {
            boolean first = false;
            for (String label : bucketLabels) {
                if (first) {
                    builder.append(", ");
                } else {
                    first = true;
                }
                builder.append("'").append(label).append("'");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(title);
        dest.writeString(value);
        dest.writeStringList(bucketLabels);
    }
}
