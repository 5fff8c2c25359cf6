package unnamed;

import java.io.IOException;

/**
 * Stand-in for jackson-databind's StdScalarDeserializer, under the obfuscated names that
 * {@link StringDeserializer} extends: d = deserialize, f = deserializeWithType, j = getEmptyValue,
 * o = isCachable, y = deserializing from an array, c_3 = the value class.
 */
public abstract class Pn<T> {
    protected final Class<?> c_3;

    protected Pn(Class<?> valueClass) {
        c_3 = valueClass;
    }

    public abstract T d(kk p, tl ctxt) throws IOException;

    /**
     * A scalar carries no type id of its own, so typed content is read as plain content.
     */
    public Object f(kk p, tl ctxt, Xo typeDeserializer) throws IOException {
        return d(p, ctxt);
    }

    public Object j(tl ctxt) throws yl {
        return null;
    }

    public boolean o() {
        return false;
    }

    /**
     * An array where a scalar is expected goes to the context's unexpected-token handling.
     */
    @SuppressWarnings("unchecked")
    protected T y(kk p, tl ctxt) throws IOException {
        return (T) ctxt.a0(c_3, p);
    }
}
