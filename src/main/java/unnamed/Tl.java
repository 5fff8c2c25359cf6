package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures the names used by a builder of the annotated type.
 */
@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Tl
{
    /**
     * Prefix of the builder's mutator methods.
     */
    String withPrefix() default "with";

    /**
     * Name of the builder method that constructs the value.
     */
    String buildMethodName() default "build";

    /**
     * Naming configuration read from the annotation.
     */
    public static class a {
        public final String a;

        public final String b;

        public a(Tl src) {
            // The build method name comes first, matching the order of the two-string constructor.
            // Swapping them would store the prefix in a.
            this(src.buildMethodName(), src.withPrefix());
        }

        public a(String buildMethodName, String withPrefix) {
            this.a = buildMethodName;
            this.b = withPrefix;
        }
    }
}
