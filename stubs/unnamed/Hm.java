package unnamed;

import java.io.IOException;

/**
 * Stand-in for jackson-databind's ValueInstantiator, under the obfuscated names that {@link Tm}
 * uses: i = can instantiate, k = can create with the default creator, t = create with the default
 * creator; the nested {@code a} is its base for one value type.
 */
public abstract class Hm {
    public boolean i() {
        return k();
    }

    public boolean k() {
        return false;
    }

    public Object t(tl context) throws IOException {
        throw new yl("Cannot create an instance without a default creator");
    }

    public static class a extends Hm {
        protected final Class<?> valueType;

        public a(Class<?> type) {
            valueType = type;
        }

        @Override
        public Object t(tl context) throws IOException {
            throw new yl("Cannot create an instance of " + valueType.getName() + " without a default creator");
        }
    }
}
