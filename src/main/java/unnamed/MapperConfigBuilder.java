/*
 * Declares a self-typed builder contract for mapper configuration. Each with method returns T, the
 * implementing builder type, so calls chain without casts. collectProperties and collectMethods
 * build their results from a class or resolution context, a type handler and member definitions.
 */
package unnamed;

import com.fasterxml.jackson.databind.cfg.ConfigOverride;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.TypeResolutionContext;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

import java.util.Collection;

public interface MapperConfigBuilder<T extends MapperConfigBuilder<T>> {

    T withEnabled(boolean user);
    T withView(Class<?> user);
    PropertyMap collectProperties(AnnotatedClass user, TypeHandler key, Collection<MemberDefinition> user2);
    T withConfigFeature(MapperOptions.ConfigFeature user);

    Class<?> getConfigType();
    TypeDeserializer collectMethods(TypeResolutionContext key, TypeHandler user, Collection<MemberDefinition> user2);

    T withConfigOverride(MapperOptions.ConfigOverrideKind kind, ConfigOverride orType);

    T withRootName(String user);
}
