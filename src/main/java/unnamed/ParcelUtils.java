package unnamed;

import android.os.Parcel;

/**
 * Booleans in a parcel, as the int 1 or 0.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
