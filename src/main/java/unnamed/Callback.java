package unnamed;

/**
 * Receives a result; it may fail with any exception.
 */
public interface Callback<T> {

    void invoke(T value) throws Exception;

    default void accept(T value) throws Exception {
        invoke(value);
    }
}
