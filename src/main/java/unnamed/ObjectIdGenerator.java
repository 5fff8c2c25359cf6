/*
 * Declares an abstract generator of object ids for an id type T, together with IdKey, a
 * serializable key that combines an id value with its type and an optional scope for use in
 * hash-based lookups. Subclasses supply the abstract operations, while g and e return false unless
 * overridden.
 */
package unnamed;

import java.io.Serializable;

/**
 * Base class of generators for object identifiers (<code>ObjectId</code>).
 */
public abstract class ObjectIdGenerator<T>
    implements Serializable
{
    /**
     * Key of an object id, made of the key value, its type and an optional scope.
     */
    public final static class IdKey
        implements Serializable
    {
        public final Class<?> type;
        public final Class<?> scope;
        public final Object key;

        /**
         * Computed once in the constructor and returned by hashCode; it mixes the same key, type
         * and scope that equals compares.
         */
        private final int d;

        public IdKey(Class<?> type, Class<?> scope, Object key)
        {
            if (key == null) {
                throw new IllegalArgumentException("Can not construct IdKey for null key");
            }
            this.type = type;
            this.scope = scope;
            this.key = key;

            // For example, with key hash 10, type name hash 3 and scope name hash 5, h is 13 ^ 5 =
            // 8; without a scope it stays 13.
            int h = key.hashCode() + type.getName().hashCode();
            if (scope != null) {
                h ^= scope.getName().hashCode();
            }
            d = h;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (o == null) return false;
            // A subclass instance never equals an IdKey. Type and scope are compared by identity
            // and the key by equals.
            if (o.getClass() != IdKey.class) { // exact type match
                return false;
            }
            IdKey other = (IdKey) o;
            // must match exactly, no sub-classing
            return (other.key.equals(key))
                    &&(other.type == type)
                    &&(other.scope == scope)
                        ;
        }

        @Override
        public int hashCode() { return d; }

        @Override
        public String toString() {
            return String.format("[ObjectId: key=%s, type=%s, scope=%s]",
                    key, (type == null) ? "NONE" : type.getName(),
                            (scope == null)  ? "NONE" : scope.getName());
        }
    }

    public abstract ObjectIdGenerator<T> b(Class<?> scope);

    public abstract ObjectIdGenerator<T> h(Object context);

    public abstract IdKey f(Object forPojo);

    public abstract boolean a(ObjectIdGenerator<?> gen);

    public boolean g() { return false; }

    public abstract Class<?> d();

    public abstract T c(Object key);

    public boolean e(String id, Object context)
    {
        return false;
    }
}
