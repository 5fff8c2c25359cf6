package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@link NamingStrategy} class to use for the annotated type.
 */
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomDeserializer {
    // Defaults to the NamingStrategy base type itself when no subtype is named. Runtime retention
    // keeps the annotation readable by reflection.
    Class<? extends NamingStrategy> value() default NamingStrategy.class;
}
