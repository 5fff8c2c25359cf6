/*
 * Reads the public static CREATOR field of the Java class behind a Kotlin class by reflection. A
 * missing or inaccessible field becomes an IllegalArgumentException that names the class.
 */
package unnamed;

import android.os.Parcelable;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Finds the CREATOR of a parcelable class.
 */
public final class ParcelableCreators {

    private ParcelableCreators() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Parcelable.Creator<T> creatorOf(KClass<T> kClass) {
        try {
            return (Parcelable.Creator<T>) JvmClassMappingKt.getJavaClass(kClass).getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No CREATOR in " + kClass, e);
        }
    }
}
