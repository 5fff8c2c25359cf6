package unnamed;

import java.util.Arrays;

/**
 * {@link BaseValue} holding an array of {@link BaseValue} elements.
 */
public class WrappedElementArray extends BaseValue {

    /**
     * The stored elements, accessible by index.
     */
    private BaseValue[] elements;


    // =============================================================================================
    // Instances
    // =============================================================================================

    /**
     * Creates a new instance with a fixed-size based on the given {@code size}.  Individual
     * elements can be set later using the {@link #set(int, Object)} method.
     *
     * @param size - Any value bigger or equal to zero.
     */
    public WrappedElementArray(int size) {

        // A negative size throws NegativeArraySizeException; all slots start null.
        elements = new BaseValue[size];

    }

    /**
     * Creates a new instance wrapping the given {@link BaseValue}s as its elements.
     */
    public WrappedElementArray(BaseValue... elements) {

        // Keeps the given array itself, so later changes by the caller show up here.
        this.elements = elements;

    }


    // =============================================================================================
    // Class methods overwrite
    // =============================================================================================

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {

            return false;

        }

        // Exact class match; a subclass instance takes the wrapping path below.
        if (obj.getClass().equals(WrappedElementArray.class)) {

            return Arrays.equals(((WrappedElementArray)obj).toArray(), elements);

        }

        // compare against the wrapped form of the given object
        BaseValue wrappedObject = BaseValue.wrap(obj);

        // Equal only when wrapping yields a WrappedElementArray with equal elements.
        if (wrappedObject.getClass().equals(WrappedElementArray.class)) {

            return Arrays.equals(((WrappedElementArray)wrappedObject).toArray(), elements);

        }

        return false;

    }

    @Override
    public int hashCode() {

        int result = 7;

        // deepHashCode also covers nested arrays; 7 is the seed and 89 the multiplier.
        result = 89 * result + Arrays.deepHashCode(elements);

        return result;

    }


    // =============================================================================================
    // Size
    // =============================================================================================

    public int size() {

        return elements.length;

    }


    // =============================================================================================
    // Array access
    // =============================================================================================

    public BaseValue[] toArray() {

        // Returns the internal array, not a copy; writes to it change this value.
        return elements;

    }


    // =============================================================================================
    // Getters
    // =============================================================================================

    /**
     * Returns the stored element corresponding to the given {@code index}.
     *
     * @param index - Any value bigger or equal to zero and smaller than the size.
     *
     * @return The element at the given index.
     */
    public BaseValue get(int index) {

        // Indexes out of range throw ArrayIndexOutOfBoundsException.
        return elements[index];

    }

    /**
     * Changes the element of the given {@code index} to the new specified {@code item}.
     *
     * @param index - Any value bigger or equal to zero and smaller than the size.
     * @param item  - The item which should be set; it is wrapped into a {@link BaseValue}.
     */
    public void set(int index, Object item) {

        // Items are wrapped before storing, so raw objects can be passed in.
        elements[index] = (BaseValue.wrap(item));

    }

}
