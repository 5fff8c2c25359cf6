package unnamed;

/**
 * Stand-in for RxJava's Observer, under the name that {@link CallableObservable} emits to.
 */
public interface Emitter<T> {
    void onSubscribe(Disposable disposable);

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
