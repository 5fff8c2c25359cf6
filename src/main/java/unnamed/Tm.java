/*
 * Picks a shared instantiator for a few common container classes, or returns null when there is
 * none. a checks ik first, then Collection types (ArrayList and the JDK's empty set and empty list
 * classes), then Map types (LinkedHashMap, HashMap and the empty map class). ArrayList,
 * LinkedHashMap and HashMap use singleton instantiators that create a new empty instance on each t
 * call. The empty collections get a b, which returns the same instance every time. Each nested
 * class returns true from i and k.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Tm
{
    /**
     * Returns a shared instantiator for some common types, or null if there is none for the given class.
     */
    public static Hm a(sl config, Class<?> valueClass)
    {
        if (valueClass == ik.class) {
            return new Bn();
        }

        if (Collection.class.isAssignableFrom(valueClass)) {
            if (valueClass == ArrayList.class) {
                return a.b;
            }
            // Matching compares exact classes, so subclasses of these types fall through to null;
            // the empty set and empty list classes are found by asking Collections for an
            // instance.
            Set<?> empty = Collections.emptySet();
            if (empty.getClass() == valueClass) {
                return new b(empty);
            }
            List<?> emptyList = Collections.emptyList();
            if (emptyList.getClass() == valueClass) {
                return new b(emptyList);
            }
        } else if (Map.class.isAssignableFrom(valueClass)) {
            if (valueClass == LinkedHashMap.class) {
                return d.b;
            }
            if (valueClass == HashMap.class) {
                return c.b;
            }
            if (Collections.emptyMap().getClass() == valueClass) {
                return new b(Collections.emptyMap());
            }
        }
        return null;
    }

    /**
     * Instantiator that always returns the same shared value.
     */
    private static class b extends Hm.a implements Serializable {
        protected final Object b;

        public b(Object value) {
            // The value's runtime class is passed up, so the value must be non-null; every t call
            // returns this same object.
            super(value.getClass());
            this.b = value;
        }

        @Override
        public boolean i() {
            return true;
        }

        @Override
        public boolean k() {
            return true;
        }

        @Override
        public Object t(tl context) throws IOException {
            return b;
        }
    }

    /**
     * Instantiator for {@link LinkedHashMap} values.
     */
    private static class d extends Hm.a implements Serializable {
        public final static d b = new d();

        public d() {
            super(LinkedHashMap.class);
        }

        @Override
        public boolean i() {
            return true;
        }

        @Override
        public boolean k() {
            return true;
        }

        @Override
        public Object t(tl context) throws IOException {
            // Each call returns a new map, so results never share state.
            return new LinkedHashMap<>();
        }
    }

    /**
     * Instantiator for {@link HashMap} values.
     */
    private static class c extends Hm.a implements Serializable {
        public final static c b = new c();

        public c() {
            super(HashMap.class);
        }

        @Override
        public boolean i() {
            return true;
        }

        @Override
        public boolean k() {
            return true;
        }

        @Override
        public Object t(tl context) throws IOException {
            return new HashMap<>();
        }
    }

    /**
     * Instantiator for {@link ArrayList} values.
     */
    private static class a extends Hm.a implements Serializable {
        public final static Tm.a b = new Tm.a();

        public a() {
            super(ArrayList.class);
        }

        @Override
        public boolean i() {
            return true;
        }

        @Override
        public boolean k() {
            return true;
        }

        @Override
        public Object t(tl context) throws IOException {
            return new ArrayList<>();
        }
    }
}
