package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * The API methods return plain retrofit2.Call, which Retrofit's built-in adapter serves, so this
 * factory adapts nothing itself.
 */
public final class CallAdapterFactory extends CallAdapter.Factory {

    private CallAdapterFactory() {
    }

    public static CallAdapterFactory create() {
        return new CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
