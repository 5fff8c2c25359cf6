/*
 * Serves the generic TBase accessors by reflection. Field ids map to enum constants, and the names
 * from getFieldName locate the public member and its isSet and setIsSet methods. Copies and resets
 * build a new instance through the no-argument constructor. A struct whose names break this
 * pattern fails at run time with IllegalArgumentException instead of at compile time.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The field access of TBase that the app's Thrift structs share. Every struct keeps each field in
 * a public member named like the field, with isSetX() and setXIsSet(boolean) beside it.
 */
final class ThriftStructs {

    private ThriftStructs() {
    }

    static <F extends Enum<F> & TFieldIdEnum> F fieldForId(Class<F> fields, int fieldId) {
        // Searches the enum linearly; an id that no constant carries returns null.
        for (F field : fields.getEnumConstants()) {
            if (field.getThriftFieldId() == fieldId) {
                return field;
            }
        }
        return null;
    }

    static boolean isSet(TBase<?, ?> struct, TFieldIdEnum field) {
        // The field name "majorVersion" becomes a call to isSetMajorVersion().
        return (Boolean) invoke(struct, "isSet" + capitalized(field), new Class<?>[0]);
    }

    static Object getFieldValue(TBase<?, ?> struct, TFieldIdEnum field) {
        try {
            // Primitive members come back boxed, an int as an Integer.
            return member(struct, field).get(struct);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A null value unsets the field. */
    static void setFieldValue(TBase<?, ?> struct, TFieldIdEnum field, Object value) {
        try {
            if (value != null) {
                // The member keeps its old value when value is null; only its set flag is cleared.
                member(struct, field).set(struct, value);
            }
            invoke(struct, "set" + capitalized(field) + "IsSet", new Class<?>[]{boolean.class}, value != null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the struct through the binary protocol, so nested structs are copied too. */
    @SuppressWarnings("unchecked")
    static <T extends TBase<?, ?>> T deepCopy(T struct) {
        try {
            // The struct's no-argument constructor must be reachable from here, or the copy fails
            // with IllegalStateException; the new instance is then filled by deserializing the old
            // one's bytes.
            T copy = (T) struct.getClass().getDeclaredConstructor().newInstance();
            byte[] bytes = new TSerializer(new TBinaryProtocol.Factory()).serialize(struct);
            new TDeserializer(new TBinaryProtocol.Factory()).deserialize(copy, bytes);
            return copy;
        } catch (TException | ReflectiveOperationException e) {
            throw new IllegalStateException("Can't copy " + struct, e);
        }
    }

    /** Sets every field back to the value a new struct has. */
    static void clear(TBase<?, ?> struct) {
        try {
            Object fresh = struct.getClass().getDeclaredConstructor().newInstance();
            for (Field member : struct.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(member.getModifiers())) {
                    // setAccessible lets private and final members, such as a set-flag BitSet, be
                    // overwritten too.
                    member.setAccessible(true);
                    member.set(struct, member.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field member(TBase<?, ?> struct, TFieldIdEnum field) {
        try {
            // getField sees public fields only, so a struct's fields must stay public.
            return struct.getClass().getField(field.getFieldName());
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + field.getFieldName() + " in " + struct.getClass());
        }
    }

    private static String capitalized(TFieldIdEnum field) {
        String name = field.getFieldName();
        // Uppercases only the first letter: "minorVersion" gives "MinorVersion".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException(name + " of " + target.getClass(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
