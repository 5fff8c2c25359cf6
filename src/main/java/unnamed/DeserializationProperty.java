/*
 * Builds property descriptors that carry what deserializing a value needs: a type handler and,
 * optionally, a bean property and a null value provider. Four static factories map one-to-one onto
 * four constructors. The constructors differ along two axes: the owner handed to the superclass (a
 * bean description or a parser), and whether a full bean property or only a type handler is given.
 * When a bean property is given, the type handler is read from it, so the two fields always agree.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.deser.NullValueProvider;

/**
 * The bean property and null provider are transient, so Java serialization does not write them and
 * they come back null after deserialization.
 */
@SuppressWarnings("serial")
public class DeserializationProperty extends PropertyBase
{
    /**
     * Type handler, taken from the bean property when one is given.
     */
    protected final TypeHandler _typeDeserializer;

    /**
     * Bean property, if any.
     */
    protected transient BeanProperty _valueDeserializer;

    /**
     * Null value provider, if any.
     */
    protected transient NullValueProvider _nullProvider;

    public static DeserializationProperty createForBean(BeanDescription beanDef,
                                                    String fullName, BeanProperty valueDeser,
                                                    NullValueProvider nvp) {
         return new DeserializationProperty(beanDef, fullName, valueDeser, nvp);
    }

    /**
     * Factory method for an instance with only a type handler.
     */
    public static DeserializationProperty createForBeanWithType(BeanDescription beanDef,
            String fullName, TypeHandler valueTypeDeser) {
        return new DeserializationProperty(beanDef, fullName, valueTypeDeser);
    }

    public static DeserializationProperty createForProperty(JsonParser p,
            String fullName, BeanProperty valueDeser,
            NullValueProvider nvp) {
        return new DeserializationProperty(p, fullName, valueDeser, nvp);
    }

    /**
     * Factory method for an instance with only a type handler.
     */
    public static DeserializationProperty createForPropertyWithType(JsonParser p,
            String fullName, TypeHandler valueTypeDeser) {
        return new DeserializationProperty(p, fullName, valueTypeDeser);
    }

    protected DeserializationProperty(BeanDescription beanDef,
            String fullName, TypeHandler valueTypeDeser)
    {
        super(beanDef, fullName);
        _typeDeserializer = valueTypeDeser;
        // A type-only instance leaves the bean property and null provider null, so any code that
        // reads them must allow for null.
        _valueDeserializer = null;
        _nullProvider = null;
    }

    protected DeserializationProperty(JsonParser p,
            String fullName, TypeHandler valueTypeDeser)
    {
        super(p, fullName);
        _typeDeserializer = valueTypeDeser;
        _valueDeserializer = null;
        _nullProvider = null;
    }

    protected DeserializationProperty(BeanDescription beanDef,
            String fullName, BeanProperty valueDeser,
            NullValueProvider nvp)
    {
        super(beanDef, fullName);
        // A null bean property gives a null type handler instead of a NullPointerException; for
        // example, createForBean(def, name, null, nvp) stores only the provider.
        _typeDeserializer = (valueDeser == null) ?
                null : valueDeser.getTypeDeserializer();
        _valueDeserializer = valueDeser;
        _nullProvider = nvp;
    }

    protected DeserializationProperty(JsonParser p,
            String fullName, BeanProperty valueDeser,
            NullValueProvider nvp)
    {
        super(p, fullName);
        // Same derivation as the bean-description constructor above; only the owner passed to the
        // superclass differs.
        _typeDeserializer = (valueDeser == null) ?
                null : valueDeser.getTypeDeserializer();
        _valueDeserializer = valueDeser;
        _nullProvider = nvp;
    }
}
