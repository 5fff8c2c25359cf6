package unnamed;

/**
 * Stand-in for RxJava's Disposable, with the one member that {@link CallableObservable}
 * implements.
 */
public interface Disposable {
    void dispose();
}
