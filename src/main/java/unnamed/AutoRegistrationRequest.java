/*
 * Thrift struct holding a required string-to-string map of device properties at field id 1.
 * Reading and writing follow the Thrift protocol, and both end in or start with validate, so a
 * struct whose map is null is rejected whether it is being parsed or sent. The field-generic TBase
 * methods and deepCopy and clear are handed to ThriftStructs.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Registers a device with the cloud: the device's properties by key.
 */
public class AutoRegistrationRequest implements TBase<AutoRegistrationRequest, AutoRegistrationRequest.Fields> {

    private static final TStruct STRUCT_DESC = new TStruct("TAutoRegistrationRequest");
    private static final TField PROPERTIES_FIELD_DESC = new TField("properties", TType.MAP, (short) 1);

    /**
     * Null stands for "unset": isSetProperties, validate, write and compareTo all test this field
     * against null.
     */
    public Map<String, String> properties;

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        PROPERTIES((short) 1, "properties");

        private final short thriftId;
        private final String fieldName;

        Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return thriftId;
        }

        @Override
        public String getFieldName() {
            return fieldName;
        }
    }

    public AutoRegistrationRequest() {
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public AutoRegistrationRequest setProperties(Map<String, String> properties) {
        this.properties = properties;
        return this;
    }

    public boolean isSetProperties() {
        return properties != null;
    }

    /**
     * Only false has an effect (it clears the map); true leaves the field as it is.
     */
    public void setPropertiesIsSet(boolean value) {
        if (!value) {
            properties = null;
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // A STOP field marks the end of the struct's fields, so the loop ends here.
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    // A field 1 of the wrong wire type is skipped, which leaves properties as it
                    // was (null on a fresh object), and validate then throws.
                    if (field.type == TType.MAP) {
                        TMap map = iprot.readMapBegin();
                        // Twice the entry count keeps the map below HashMap's default 0.75 load
                        // factor: 3 entries ask for capacity 6, rounded up to 8 with a threshold
                        // of 6, so no rehash occurs while filling.
                        properties = new HashMap<>(2 * map.size);
                        for (int i = 0; i < map.size; i++) {
                            String key = iprot.readString();
                            // The key is read before its value; a key that repeats on the wire
                            // overwrites the earlier value.
                            properties.put(key, iprot.readString());
                        }
                        iprot.readMapEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Fields with unknown ids are skipped so that extra fields from the peer do not
                // break parsing.
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Throws TProtocolException if field 1 never arrived or had the wrong type.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Validation comes before writeStructBegin, so an unset map makes write throw before
        // anything reaches the protocol.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetProperties()) {
            oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);
            // The map header announces properties.size() entries, and the key-value pairs follow
            // in the map's iteration order.
            oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, properties.size()));
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                oprot.writeString(entry.getKey());
                oprot.writeString(entry.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
        if (!isSetProperties()) {
            throw new TProtocolException("Required field 'properties' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof AutoRegistrationRequest && equals((AutoRegistrationRequest) that);
    }

    public boolean equals(AutoRegistrationRequest that) {
        // Objects.equals treats two null maps as equal, and a null argument is never equal.
        return that != null
                && Objects.equals(properties, that.properties)
                ;
    }

    @Override
    public int hashCode() {
        // Wrapping the map in a one-element array gives a hash that works for a null map too.
        return Arrays.deepHashCode(new Object[]{properties});
    }

    @Override
    public int compareTo(AutoRegistrationRequest other) {
        int last;
        // An unset map orders before a set one: Boolean.compare(false, true) is -1.
        last = Boolean.compare(isSetProperties(), other.isSetProperties());
        if (last != 0) {
            return last;
        }
        if (isSetProperties()) {
            // Both maps are set here, so the comparison is handed to Thrift's helper for maps.
            last = org.apache.thrift.TBaseHelper.compareTo(properties, other.properties);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "TAutoRegistrationRequest(" + "properties:" + properties + ")";
    }

    @Override
    public Fields fieldForId(int fieldId) {
        return ThriftStructs.fieldForId(Fields.class, fieldId);
    }

    @Override
    public boolean isSet(Fields field) {
        return ThriftStructs.isSet(this, field);
    }

    @Override
    public Object getFieldValue(Fields field) {
        return ThriftStructs.getFieldValue(this, field);
    }

    @Override
    public void setFieldValue(Fields field, Object value) {
        ThriftStructs.setFieldValue(this, field, value);
    }

    @Override
    public AutoRegistrationRequest deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
