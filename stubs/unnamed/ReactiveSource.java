package unnamed;

/**
 * Stand-in for RxJava's Observable, under the names that {@link CallableObservable} extends: each
 * subscription runs the source anew for the given emitter.
 */
public abstract class ReactiveSource<T> {
    public final void subscribe(Emitter<? super T> emitter) {
        if (emitter == null) {
            throw new NullPointerException("emitter is null");
        }
        subscribeActual(emitter);
    }

    protected abstract void subscribeActual(Emitter<? super T> emitter);
}
