/*
 * Kotlin one-argument predicate that reports, as a boxed Boolean, whether an object is an instance
 * of the wrapped class.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ClassFilter extends Lambda implements Function1 {
    public final Class clazz;

    public ClassFilter(Class clazz) {
        super(1);
        this.clazz = clazz;
    }

    @Override
    public Object invoke(Object overlay) {
        return clazz.isInstance(overlay);
    }
}
