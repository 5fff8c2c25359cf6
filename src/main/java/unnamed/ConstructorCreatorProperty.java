/*
 * Wraps another Jackson property. For JSON null it stores the value deserializer's null value, for
 * typed content it deserializes polymorphically, and otherwise it builds the value by passing the
 * parent bean to creator, then lets the value deserializer fill that object in place before set
 * stores it. deserializeSetAndReturn skips creator and uses plain deserialize.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.SettableBeanProperty;
import com.fasterxml.jackson.databind.util.ClassUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Property whose value is created through a constructor that takes the bean being deserialized.
 */
public final class ConstructorCreatorProperty extends SettableBeanProperty.Delegating {
    protected final transient Constructor<?> creator;

    public ConstructorCreatorProperty(SettableBeanProperty delegate, Constructor<?> creator) {
        super(delegate);
        this.creator = creator;
    }

    @Override
    protected SettableBeanProperty withDelegate(SettableBeanProperty delegate) {
        // An unchanged delegate keeps this instance instead of making a copy.
        if (delegate == this.delegate) {
            return this;
        }
        return new ConstructorCreatorProperty(delegate, this.creator);
    }

    @Override
    public void deserializeAndSet(JsonParser parser, DeserializationContext ctxt, Object instance) throws IOException {
        Object rv = null;
        if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
            rv = this._valueDeserializer.getNullValue(ctxt);
        } else if (this._valueTypeDeserializer != null) {
            rv = this._valueDeserializer.deserializeWithType(parser, ctxt, this._valueTypeDeserializer);
        }
        else {
            try {
                rv = this.creator.newInstance(instance);
            } catch (Exception e) {
                // unwrapAndThrowAsIAE rethrows as IllegalArgumentException naming the class and
                // the cause's message; the deserializer runs only after a successful construction.
                ClassUtil.unwrapAndThrowAsIAE(e, String.format("Failed to instantiate class %s, problem: %s", this.creator.getDeclaringClass().getName(), e.getMessage()));
                rv = null;
            }
            // The three-argument deserialize updates the given object rather than making a new
            // one.
            this._valueDeserializer.deserialize(parser, ctxt, rv);
        }
        this.set(instance, rv);
    }

    @Override
    public Object deserializeSetAndReturn(JsonParser parser, DeserializationContext ctxt, Object instance) throws IOException {
        return this.setAndReturn(instance, this.deserialize(parser, ctxt));
    }
}
