/*
 * Reads a bean from a JSON array in which element i is the value of propertyDeserializers[i],
 * instead of from a JSON object. deserialize checks for an array start, then either fills a
 * default-constructed bean by position or, when plain processing is off, goes through
 * deserializeFromArrayFull, which can hand off to creator-based building in
 * deserializeUsingPropertyBased. Every path walks the same positional loop: a null slot or an
 * element outside the active view is skipped, and surplus elements are skipped after an optional
 * error. The with* methods rebuild the wrapped deserializer and wrap it again with the same
 * property array.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.deser.SettableBeanProperty;
import com.fasterxml.jackson.databind.deser.impl.ObjectIdReader;
import com.fasterxml.jackson.databind.deser.impl.PropertyBasedCreator;
import com.fasterxml.jackson.databind.deser.impl.PropertyValueBuffer;

import java.io.IOException;
import java.util.Set;

/**
 * Deserializes a bean from a JSON Array whose elements are the property values in a fixed order.
 */
public class ArrayBeanDeserializer extends BeanDeserializerBase
{
	/**
	 * The wrapped deserializer; each with* variant is derived from it, not from this instance, and
	 * then wrapped again so the array form is kept.
	 */
	protected final BeanDeserializerBase beanDeserializer;

	/**
	 * Properties in array order; null entries are skipped.
	 */
	protected final SettableBeanProperty[] propertyDeserializers;

	public ArrayBeanDeserializer(BeanDeserializerBase src,
			SettableBeanProperty[] props)
	{
		super(src);
		beanDeserializer = src;
		propertyDeserializers = props;
	}

	@Override
	public Object deserializeFromObject(JsonParser p, DeserializationContext ctxt) throws IOException {
		return failNonArray(p, ctxt);
	}

	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
	{
		if (!p.isExpectedStartArrayToken()) {
			return failNonArray(p, ctxt);
		}
		if (!vanillaProcessing) {
			return deserializeFromArrayFull(p, ctxt);
		}

		// On the plain path the bean comes from the no-argument creator and becomes the parser's
		// current value before any property is read.
		final Object bean = valueInstantiator.createUsingDefault(ctxt);
		p.setCurrentValue(bean);

		final SettableBeanProperty[] props = propertyDeserializers;
		final int propCount = props.length;
		int propIndex = 0;

		while (true)  {
			// Reading the next token moves to the next element. END_ARRAY here means the array ran
			// out, possibly before every property got a value, and the bean is returned as filled
			// so far.
			if (p.nextToken() == JsonToken.END_ARRAY) {
				return bean;
			}
			// More elements than properties: with 2 properties and [1,2,3], the third element
			// arrives with propIndex 2 == propCount.
			if (propIndex == propCount) {
				// The error is raised only when unknown properties are not all ignored and
				// FAIL_ON_UNKNOWN_PROPERTIES is on; otherwise the surplus is dropped.
				if (!ignoreAllUnknown && ctxt.isEnabled(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)) {
					ctxt.reportWrongTokenException(this, JsonToken.END_ARRAY,
							"Unexpected JSON values; expected at most %d properties (in JSON Array)",
							propCount);
				}
				// Skips the current surplus element (a nested object or array as a whole), then
				// every remaining one up to END_ARRAY, so the parser ends on the closing bracket.
				p.skipChildren();
				while (p.nextToken() != JsonToken.END_ARRAY) {
					p.skipChildren();
				}
				return bean;
			}
			final SettableBeanProperty prop = props[propIndex];
			++propIndex;
			if (prop != null) {
				try {
					prop.deserializeAndSet(p, ctxt, bean);
				} catch (Exception e) {
					// Wraps the failure with the bean and the property name so the error path
					// points at the failing position.
					wrapAndThrow(e, bean, prop.getName(), ctxt);
				}
				continue;
			}
			// A null slot consumes its element without setting anything; skipChildren does nothing
			// for scalars.
			p.skipChildren();
		}
	}

	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt,
			Object bean) throws IOException
	{
		// Updates a bean supplied by the caller instead of creating one; the bean becomes the
		// current value even before the array check.
		p.setCurrentValue(bean);
		if (!p.isExpectedStartArrayToken()) {
			return failNonArray(p, ctxt);
		}
		// Injectable values are set first, so an array element for the same property overwrites
		// them.
		if (injectables != null) {
			injectValues(ctxt, bean);
		}
		final SettableBeanProperty[] props = propertyDeserializers;
		final int propCount = props.length;

		int propIndex = 0;

		while (true) {
			if (p.nextToken() == JsonToken.END_ARRAY) {
				return bean;
			}
			if (propIndex == propCount) {
				if (!ignoreAllUnknown && ctxt.isEnabled(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)) {
					ctxt.reportWrongTokenException(this, JsonToken.END_ARRAY,
							"Unexpected JSON values; expected at most %d properties (in JSON Array)",
							propCount);
				}
				p.skipChildren();
				while (p.nextToken() != JsonToken.END_ARRAY) {
					p.skipChildren();
				}
				return bean;
			}
			final SettableBeanProperty prop = props[propIndex];
			++propIndex;
			if (prop != null) {
				try {
					prop.deserializeAndSet(p, ctxt, bean);
				} catch (Exception e) {
					wrapAndThrow(e, bean, prop.getName(), ctxt);
				}
				continue;
			}
			p.skipChildren();
		}
	}
	@Override
	public BeanDeserializerBase withUnwrapper(Unwrapper unwrapper) {
		// All three with* methods follow one pattern: the wrapped deserializer produces the
		// changed variant, and the existing positional property array is reused unchanged.
		return new ArrayBeanDeserializer(beanDeserializer.withUnwrapper(unwrapper),
				propertyDeserializers);
	}

	@Override
	public BeanDeserializerBase withIgnorableProperties(Set<String> ignorable) {
		return new ArrayBeanDeserializer(beanDeserializer.withIgnorableProperties(ignorable),
				propertyDeserializers);
	}

	@Override
	public BeanDeserializerBase withObjectIdReader(ObjectIdReader objectIdReader) {
		return new ArrayBeanDeserializer(beanDeserializer.withObjectIdReader(objectIdReader),
				propertyDeserializers);
	}

	protected Object failNonArray(JsonParser p,
			DeserializationContext ctxt) throws IOException {
		// Goes through the context's unexpected-token handling, which either throws or returns a
		// replacement value; the caller returns that value as its result.
		return ctxt.handleUnexpectedToken(getValueType(ctxt), p.getCurrentToken(), p,
				"Cannot deserialize a POJO (of type %s) from non-Array representation (token: %s): "
						+"type/property designed to be serialized as JSON Array",
				beanType.getRawClass().getName(), p.getCurrentToken());
	}

	/**
	 * Used when vanilla processing is not possible: handles non-standard creation, injectables and views.
	 */
	protected Object deserializeFromArrayFull(JsonParser p,
			DeserializationContext ctxt) throws IOException
	{
		// Beans that need a non-default creator are handed off entirely; the rest of this method
		// uses the default creator.
		if (nonStandardCreation) {
			return deserializeNonStandard(p, ctxt);
		}

		final Object bean = valueInstantiator.createUsingDefault(ctxt);
		p.setCurrentValue(bean);
		if (injectables != null) {
			injectValues(ctxt, bean);
		}
		// The active view is looked up once; null means no view check is made.
		final Class<?> activeView = needViewProcessing ? ctxt.getActiveView() : null;

		final SettableBeanProperty[] props = propertyDeserializers;
		final int propCount = props.length;
		int propIndex = 0;

		while (true) {
			if (p.nextToken() == JsonToken.END_ARRAY) {
				return bean;
			}
			if (propIndex == propCount) {
				// On this path, surplus elements are reported whenever unknown properties are not
				// all ignored, regardless of FAIL_ON_UNKNOWN_PROPERTIES.
				if (!ignoreAllUnknown) {
					ctxt.reportWrongTokenException(this, JsonToken.END_ARRAY,
							"Unexpected JSON values; expected at most %d properties (in JSON Array)",
							propCount);
				}
				p.skipChildren();
				while (p.nextToken() != JsonToken.END_ARRAY) {
					p.skipChildren();
				}
				return bean;
			}
			final SettableBeanProperty prop = props[propIndex];
			++propIndex;

			if (prop == null || (activeView != null && !prop.visibleInView(activeView))) {
				p.skipChildren(); // inactive or ignorable
				continue;
			}

			try {
				prop.deserializeAndSet(p, ctxt, bean);
			} catch (Exception e) {
				wrapAndThrow(e, bean, prop.getName(), ctxt);
			}
		}
	}

	@Override
	public JsonDeserializer<Object> withKeyDeserializer(KeyDeserializer newKeyDeserializer) {
		// Returns the wrapped deserializer's variant as is; it is not wrapped again in
		// ArrayBeanDeserializer.
		return beanDeserializer.withKeyDeserializer(newKeyDeserializer);
	}

	@Override
	protected final Object deserializeUsingPropertyBased(JsonParser p, DeserializationContext ctxt) throws IOException
	{
		final PropertyBasedCreator creator = this.propertyBasedCreator;
		// The buffer collects creator arguments and other property values until every creator
		// parameter is present.
		PropertyValueBuffer buffer = creator.startBuilding(p, ctxt, objectIdReader);
		final SettableBeanProperty[] props = propertyDeserializers;
		final int propCount = props.length;
		int propIndex = 0;
		Object bean = null;
		final Class<?> activeView = needViewProcessing ? ctxt.getActiveView() : null;

		for (; p.nextToken() != JsonToken.END_ARRAY; ++propIndex) {
			// Elements past the end of the property array are treated like null slots and skipped,
			// with no error on this path.
			final SettableBeanProperty prop = (propIndex < propCount) ? props[propIndex] : null;

			if (prop == null) { // ignorable
				p.skipChildren();
				continue;
			}
			if ((activeView != null) && !prop.visibleInView(activeView)) { // inactive
				p.skipChildren();
				continue;
			}

			if (bean != null) { // deserialize into existing instance
				try {
					prop.deserializeAndSet(p, ctxt, bean);
				} catch (Exception e) {
					wrapAndThrow(e, bean, prop.getName(), ctxt);
				}
				continue;
			}
			// bean not created yet: collect creator properties first
			final String propName = prop.getName();
			// Only creator parameters go to the creator. When assignParameter reports that the
			// last missing one has arrived, the bean is built at once and later elements are set
			// on it directly.
			SettableBeanProperty creatorProp = creator.findCreatorProperty(propName);
			if (creatorProp != null) {
				Object value = creatorProp.deserialize(p, ctxt);
				if (buffer.assignParameter(creatorProp, value)) {
					try {
						bean = creator.build(ctxt, buffer);
					} catch (Exception e) {
						wrapAndThrow(e, beanType.getRawClass(), propName, ctxt);
						continue;
					}
					p.setCurrentValue(bean);
					// The built instance must have exactly the nominal class; any subtype is
					// reported as a bad definition.
					if (bean.getClass() != beanType.getRawClass()) {
						ctxt.reportBadDefinition(beanType, String.format(
								"Cannot support implicit polymorphic deserialization for POJOs-as-Arrays style: nominal type %s, actual type %s",
								beanType.getRawClass().getName(), bean.getClass().getName()));
					}
				}
				continue;
			}
			// A non-creator property read before the bean exists is buffered and applied when the
			// creator builds, unless the buffer takes it as the object id.
			if (!buffer.readIdProperty(propName)) {
				buffer.bufferProperty(prop, prop.deserialize(p, ctxt));
			}
		}
		try {
			// If the array ended before every creator parameter arrived, the bean is built from
			// whatever was buffered; build failures go through wrapInstantiationProblem.
			if (bean == null) {
				bean = creator.build(ctxt, buffer);
			}
		} catch (Exception e) {
			return wrapInstantiationProblem(e, ctxt);
		}

		return bean;
	}

	@Override
	protected BeanDeserializerBase asArrayDeserializer() {
		// Already in array form, so no new wrapper is needed.
		return this;
	}
}
