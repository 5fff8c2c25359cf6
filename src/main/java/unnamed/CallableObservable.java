/*
 * Turns a retrofit2 Call into a reactive source that, for each subscription, runs its own clone of
 * the call synchronously and emits the one Response it gets, then completes. A private Disposable
 * goes to the subscriber before the call runs, so the subscriber can cancel the underlying
 * request. Each emission step checks the cancel flag again, so a disposed subscriber receives
 * nothing more. An error reaches onError only if no terminal event was sent yet and the subscriber
 * is still live.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.Response;

final class CallableObservable<T> extends ReactiveSource<Response<T>> {
    private final Call<T> call;

    CallableObservable(Call<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Emitter<? super Response<T>> observer) {
        // A Call can be executed only once, so each subscription runs its own copy and the stored
        // call stays unused.
        Call<T> call = this.call.clone();
        CancellationHandler disposable = new CancellationHandler(call);
        observer.onSubscribe(disposable);
        boolean terminated = false;
        try {
            Response<T> response = call.execute();
            // The call may have been cancelled while execute was blocking, so the flag is checked
            // again before each event.
            if (!disposable.isCancelled()) {
                observer.onNext(response);
            }
            if (!disposable.isCancelled()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            ErrorUtils.report(t);
            // A throw from onComplete lands here after the stream has already terminated, so
            // onError must not be called and the error goes to the global handler instead.
            if (terminated) {
                ErrorHandler.handle(t);
            } else if (!disposable.isCancelled()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    ErrorUtils.report(inner);
                    ErrorHandler.handle(new CompoundError(t, inner));
                }
            }
        }
    }

    private static final class CancellationHandler implements Disposable {
        private volatile boolean cancelled;
        private final Call<?> call;

        CancellationHandler(Call<?> call) {
            this.call = call;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void dispose() {
            cancelled = true;
            call.cancel();
        }
    }
}
