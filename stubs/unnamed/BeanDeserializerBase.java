package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.deser.impl.ObjectIdReader;
import com.fasterxml.jackson.databind.deser.impl.PropertyBasedCreator;
import com.fasterxml.jackson.databind.deser.impl.ValueInjector;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.util.ClassUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

/**
 * Stand-in for jackson-databind's BeanDeserializerBase under the names that the copied
 * {@link ArrayBeanDeserializer} uses; the real class has other member names. It holds the
 * members that its subclass calls and works over the real jackson-databind types.
 */
public abstract class BeanDeserializerBase extends StdDeserializer<Object> {
    protected final JavaType beanType;
    protected final ValueInstantiator valueInstantiator;
    protected final PropertyBasedCreator propertyBasedCreator;
    protected final ObjectIdReader objectIdReader;
    protected final ValueInjector[] injectables;
    protected final boolean vanillaProcessing;
    protected final boolean ignoreAllUnknown;
    protected final boolean nonStandardCreation;
    protected final boolean needViewProcessing;

    protected BeanDeserializerBase(BeanDeserializerBase src) {
        super(src);
        beanType = src.beanType;
        valueInstantiator = src.valueInstantiator;
        propertyBasedCreator = src.propertyBasedCreator;
        objectIdReader = src.objectIdReader;
        injectables = src.injectables;
        vanillaProcessing = src.vanillaProcessing;
        ignoreAllUnknown = src.ignoreAllUnknown;
        nonStandardCreation = src.nonStandardCreation;
        needViewProcessing = src.needViewProcessing;
    }

    public abstract Object deserializeFromObject(JsonParser p, DeserializationContext ctxt) throws IOException;

    public abstract BeanDeserializerBase withUnwrapper(Unwrapper unwrapper);

    public abstract BeanDeserializerBase withIgnorableProperties(Set<String> ignorable);

    public abstract BeanDeserializerBase withObjectIdReader(ObjectIdReader objectIdReader);

    public abstract JsonDeserializer<Object> withKeyDeserializer(KeyDeserializer keyDeserializer);

    protected abstract Object deserializeUsingPropertyBased(JsonParser p, DeserializationContext ctxt) throws IOException;

    protected abstract BeanDeserializerBase asArrayDeserializer();

    protected void injectValues(DeserializationContext ctxt, Object bean) throws IOException {
        for (ValueInjector injectable : injectables) {
            injectable.inject(ctxt, bean);
        }
    }

    /**
     * Rethrows the failure of one property as a mapping exception that names the bean and the
     * property; errors pass unchanged.
     */
    public void wrapAndThrow(Throwable t, Object bean, String fieldName, DeserializationContext ctxt) throws IOException {
        throw JsonMappingException.wrapWithPath(unwrap(t), bean, fieldName);
    }

    /**
     * Creation without the default constructor: through the property-based creator if there is
     * one, else the context reports the missing instantiator.
     */
    protected Object deserializeNonStandard(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (propertyBasedCreator != null) {
            return deserializeUsingPropertyBased(p, ctxt);
        }
        return ctxt.handleMissingInstantiator(beanType.getRawClass(), valueInstantiator, p,
                "no default constructor or property-based creator");
    }

    protected Object wrapInstantiationProblem(Throwable t, DeserializationContext ctxt) throws IOException {
        t = unwrap(t);
        if (t instanceof IOException) {
            throw (IOException) t;
        }
        return ctxt.handleInstantiationProblem(beanType.getRawClass(), null, t);
    }

    private static Throwable unwrap(Throwable t) {
        while (t instanceof InvocationTargetException && t.getCause() != null) {
            t = t.getCause();
        }
        return ClassUtil.throwIfError(t);
    }
}
