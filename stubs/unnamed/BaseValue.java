package unnamed;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for dd-plist's NSObject (its abstract methods are package-private, so it cannot be
 * extended from here), the base of the property-list values {@link PlistDate},
 * {@link WrappedElementArray} and {@link ByteArrayValue}.
 */
public abstract class BaseValue {
    public BaseValue() {
    }

    /**
     * Wraps a Java object into a value: values stay as they are, dates, byte arrays, arrays and
     * collections become their property-list values, and other objects are held as they are.
     * Only null gives null.
     */
    public static BaseValue wrap(Object object) {
        if (object == null || object instanceof BaseValue) {
            return (BaseValue) object;
        }
        if (object instanceof Date) {
            return new PlistDate((Date) object);
        }
        if (object instanceof byte[]) {
            return new ByteArrayValue((byte[]) object);
        }
        if (object instanceof Collection) {
            object = ((Collection<?>) object).toArray();
        }
        if (object instanceof Object[]) {
            Object[] items = (Object[]) object;
            WrappedElementArray array = new WrappedElementArray(items.length);
            for (int i = 0; i < items.length; i++) {
                array.set(i, items[i]);
            }
            return array;
        }
        return new Other(object);
    }

    /** Any other object, held as it is and compared by its own equals. */
    private static final class Other extends BaseValue {
        private final Object value;

        Other(Object value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Other && value.equals(((Other) obj).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }
}
