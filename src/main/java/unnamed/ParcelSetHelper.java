/*
 * Writes a set as an int count followed by each element through writeParcelable, and reads it back
 * in the same order into a LinkedHashSet, so iteration order survives the round trip.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sets of parcelables in a parcel: the count, then each element with its class.
 */
public final class ParcelSetHelper {

    private ParcelSetHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Set<T> readSet(Parcel parcel, ClassLoader classLoader) {
        int size = parcel.readInt();
        Set<T> set = new LinkedHashSet<>();
        for (int i = 0; i < size; i++) {
            // Elements that are equal collapse on add, so the set can come back smaller than the
            // count read.
            set.add((T) parcel.readParcelable(classLoader));
        }
        return set;
    }

    public static void writeSet(Parcel parcel, Set<? extends Parcelable> set, int flags) {
        parcel.writeInt(set.size());
        for (Parcelable item : set) {
            parcel.writeParcelable(item, flags);
        }
    }
}
