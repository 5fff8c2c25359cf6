/*
 * Thrift struct for a gateway response that holds a required StructInfo and an optional
 * ResponseInformation and ProviderInfo. It reads and writes itself through either a field-tagged
 * standard scheme or a compact tuple scheme. read and write look up the protocol's scheme class in
 * SCHEME_FACTORIES and delegate to a new scheme object, which reads and writes nested structs
 * through their own read and write methods. A field counts as set exactly when its reference is
 * non-null, so presence checks, equality, hashing, ordering and serialization all agree. The
 * standard scheme validates after reading and before writing.
 */
package unnamed;

import org.apache.thrift.*;
import org.apache.thrift.meta_data.*;
import org.apache.thrift.protocol.*;
import org.apache.thrift.scheme.*;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayResponse implements TBase<GatewayResponse, GatewayResponse.Field>,
        Serializable, Cloneable, Comparable<GatewayResponse> {

    /**
     * The struct name written by the standard scheme. It is TGatewayResponse, not the Java class
     * name.
     */
    private static final TStruct STRUCT_DESC = new TStruct("TGatewayResponse");
    /**
     * Thrift type 12 marks a nested struct. The short is the field id that the standard read
     * switch matches.
     */
    private static final TField STRUCT_INFO_FIELD_DESC =
            new TField("structInfo", (byte) 12, (short) 1);
    private static final TField RESPONSE_INFO_FIELD_DESC =
            new TField("responseInfo", (byte) 12, (short) 2);
    private static final TField PROVIDER_FIELD_DESC =
            new TField("provider", (byte) 12, (short) 3);
    /**
     * Keyed by scheme class so that read and write can pick a factory from getScheme(). A protocol
     * whose scheme is not one of the two registered classes gets null and fails with a
     * NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES =
            new HashMap<>();

    static {
        SCHEME_FACTORIES.put(StandardScheme.class, new GatewayResponseStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new GatewayResponseTupleSchemeFactory());
    }

    public static final Map<Field, FieldMetaData> metaDataMap;
    private static final Field[] OPTIONAL_FIELDS = {
            Field.RESPONSE_INFO, Field.PROVIDER
    };

    public StructInfo structInfo;
    public ProviderInfo provider;

    public ResponseInformation responseInfo;

    /**
     * Starts structInfo at version 1.0, so a new response already passes validate. responseInfo
     * and provider start null, which means unset.
     */
    public GatewayResponse() {
        this.structInfo = new StructInfo();
        this.structInfo.setMajorVersion(1);
        this.structInfo.setMinorVersion(0);
    }

    @Override
    public int compareTo(GatewayResponse other) {
        // If the runtime classes differ, orders by class name. Otherwise compares the fields in id
        // order: an unset field sorts before a set one, because false compares below true, and two
        // set fields are compared with TBaseHelper. The first non-zero result is returned.
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        } else {
            lastComparison = Boolean.valueOf(this.isSetStructInfo())
                    .compareTo(other.isSetStructInfo());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetStructInfo()) {
                    lastComparison = TBaseHelper.compareTo(this.structInfo, other.structInfo);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                // Example: if both have the same structInfo but only the other has responseInfo,
                // false compared to true gives a negative result, so this response sorts first.
                lastComparison = Boolean.valueOf(this.isSetResponseInfo())
                        .compareTo(other.isSetResponseInfo());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetResponseInfo()) {
                        lastComparison = TBaseHelper.compareTo(this.responseInfo, other.responseInfo);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetProvider())
                            .compareTo(other.isSetProvider());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetProvider()) {
                            lastComparison = TBaseHelper.compareTo(this.provider, other.provider);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * For each field, presence must match on both sides and, when present, the values must be
     * equal. A null argument is never equal.
     */
    public boolean isEqualTo(GatewayResponse other) {
        if (other == null) {
            return false;
        } else {
            boolean this_present_structInfo = this.isSetStructInfo();
            boolean that_present_structInfo = other.isSetStructInfo();
            if (this_present_structInfo || that_present_structInfo) {
                if (!this_present_structInfo || !that_present_structInfo) {
                    return false;
                }

                if (!this.structInfo.equals(other.structInfo)) {
                    return false;
                }
            }

            boolean this_present_responseInfo = this.isSetResponseInfo();
            boolean that_present_responseInfo = other.isSetResponseInfo();
            if (this_present_responseInfo || that_present_responseInfo) {
                if (!this_present_responseInfo || !that_present_responseInfo) {
                    return false;
                }

                if (!this.responseInfo.equals(other.responseInfo)) {
                    return false;
                }
            }

            boolean this_present_provider = this.isSetProvider();
            boolean that_present_provider = other.isSetProvider();
            if (this_present_provider || that_present_provider) {
                if (!this_present_provider || !that_present_provider) {
                    return false;
                }

                if (!this.provider.equals(other.provider)) {
                    return false;
                }
            }

            return true;
        }
    }

    public boolean isSetProvider() {
        return this.provider != null;
    }

    public boolean isSetResponseInfo() {
        return this.responseInfo != null;
    }

    public boolean isSetStructInfo() {
        return this.structInfo != null;
    }

    /**
     * Passing true changes nothing, because being set comes from the reference itself; only false
     * clears the field.
     */
    public void setProviderIsSet(boolean value) {
        if (!value) {
            this.provider = null;
        }
    }

    public void setResponseInfoIsSet(boolean value) {
        if (!value) {
            this.responseInfo = null;
        }
    }

    /**
     * Once cleared, structInfo makes validate throw and makes the tuple write dereference null,
     * until a new StructInfo is assigned.
     */
    public void setStructInfoIsSet(boolean value) {
        if (!value) {
            this.structInfo = null;
        }
    }

    /**
     * Throws TProtocolException when the required structInfo is missing. Otherwise each present
     * nested struct validates itself, so an error deep in a nested field surfaces here.
     */
    public void validate() throws TException {
        if (this.structInfo == null) {
            throw new TProtocolException("Required field 'structInfo' was not present! Struct: " + this.toString());
        } else {
            if (this.structInfo != null) {
                this.structInfo.validate();
            }

            if (this.responseInfo != null) {
                this.responseInfo.validate();
            }

            if (this.provider != null) {
                this.provider.validate();
            }

        }
    }

    // reads this struct with the scheme of the protocol
    @Override
    public void read(TProtocol iprot) throws TException {
        // A new scheme object is created for each call, so no read state carries over between
        // calls.
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    // writes this struct with the scheme of the protocol
    @Override
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            // Any object that is not a GatewayResponse is unequal; the field rules are in
            // isEqualTo.
            return that instanceof GatewayResponse ? this.isEqualTo((GatewayResponse) that)
                    : false;
        }
    }

    @Override
    public int hashCode() {
        // Adds each field's presence flag and, if present, its value, in field order. This follows
        // the presence rules of isEqualTo, so equal responses get equal hashes.
        List<Object> list = new ArrayList<>();
        boolean present_structInfo = this.isSetStructInfo();
        list.add(present_structInfo);
        if (present_structInfo) {
            list.add(this.structInfo);
        }

        boolean present_responseInfo = this.isSetResponseInfo();
        list.add(present_responseInfo);
        if (present_responseInfo) {
            list.add(this.responseInfo);
        }

        boolean present_provider = this.isSetProvider();
        list.add(present_provider);
        if (present_provider) {
            list.add(this.provider);
        }

        return list.hashCode();
    }

    @Override
    public String toString() {
        // structInfo is always printed, as null if missing, while the optional fields appear only
        // when set.
        StringBuilder sb = new StringBuilder("TGatewayResponse(");
        sb.append("structInfo:");
        if (this.structInfo == null) {
            sb.append("null");
        } else {
            sb.append(this.structInfo);
        }

        if (this.isSetResponseInfo()) {
            sb.append(", ");
            sb.append("responseInfo:");
            if (this.responseInfo == null) {
                sb.append("null");
            } else {
                sb.append(this.responseInfo);
            }
        }

        if (this.isSetProvider()) {
            sb.append(", ");
            sb.append("provider:");
            if (this.provider == null) {
                sb.append("null");
            } else {
                sb.append(this.provider);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    public ProviderInfo getProvider() {
        return provider;
    }

    /**
     * Maps each field to its Thrift id and name. The ids must match those in the field
     * descriptors, the read switch and the metadata map.
     */
    public enum Field implements TFieldIdEnum {
        STRUCT_INFO((short) 1, "structInfo"),
        RESPONSE_INFO((short) 2, "responseInfo"),
        PROVIDER((short) 3, "provider");

        /**
         * Filled once from all constants, keyed by field name.
         */
        private static final Map<String, Field> BY_NAME = new HashMap<>();

        static {
            for (Field field : EnumSet.allOf(Field.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }

        }

        private final short thriftId;
        private final String fieldName;

        Field(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    private static class GatewayResponseStandardSchemeFactory implements SchemeFactory {
        @Override
        public GatewayResponseStandardScheme getScheme() {
            return new GatewayResponseStandardScheme();
        }
    }

    private static class GatewayResponseStandardScheme extends StandardScheme<GatewayResponse> {
        // reads the struct field by field
        @Override
        public void read(TProtocol iprot, GatewayResponse struct) throws TException {
            // Reads tagged fields until a stop field of type 0 ends the struct. A known id is read
            // only when its wire type is 12; a wrong type or an unknown id, such as 4, is skipped
            // and reading continues.
            iprot.readStructBegin();

            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    // Fields missing from the message keep whatever the struct held before, so a
                    // struct from the default constructor still has its 1.0 structInfo and passes
                    // this check even without field 1.
                    struct.validate();
                    return;
                }

                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 12) {
                            struct.structInfo = new StructInfo();
                            struct.structInfo.read(iprot);
                            // This IsSet(true) call and the ones below leave the fields unchanged;
                            // presence comes from the assignment above.
                            struct.setStructInfoIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 12) {
                            struct.responseInfo = new ResponseInformation();
                            struct.responseInfo.read(iprot);
                            struct.setResponseInfoIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 12) {
                            struct.provider = new ProviderInfo();
                            struct.provider.read(iprot);
                            struct.setProviderIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        // writes the struct field by field
        @Override
        public void write(TProtocol oprot, GatewayResponse struct) throws TException {
            // Validates before anything is written, so a missing structInfo throws without
            // emitting a partial struct.
            struct.validate();
            oprot.writeStructBegin(GatewayResponse.STRUCT_DESC);
            if (struct.structInfo != null) {
                oprot.writeFieldBegin(GatewayResponse.STRUCT_INFO_FIELD_DESC);
                struct.structInfo.write(oprot);
                oprot.writeFieldEnd();
            }

            if (struct.responseInfo != null) {
                if (struct.isSetResponseInfo()) {
                    oprot.writeFieldBegin(GatewayResponse.RESPONSE_INFO_FIELD_DESC);
                    struct.responseInfo.write(oprot);
                    oprot.writeFieldEnd();
                }
            }

            if (struct.provider != null) {
                if (struct.isSetProvider()) {
                    oprot.writeFieldBegin(GatewayResponse.PROVIDER_FIELD_DESC);
                    struct.provider.write(oprot);
                    oprot.writeFieldEnd();
                }
            }

            // The stop field is what ends the reader's field loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class GatewayResponseTupleSchemeFactory implements SchemeFactory {
        @Override
        public GatewayResponseTupleScheme getScheme() {
            return new GatewayResponseTupleScheme();
        }
    }

    private static class GatewayResponseTupleScheme extends TupleScheme<GatewayResponse> {
        // reads the required field, then the optional ones marked in the bit set
        @Override
        public void read(TProtocol prot, GatewayResponse struct) throws TException {
            // The cast gives access to the bit-set calls of the tuple protocol; any other protocol
            // type throws ClassCastException.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.structInfo = new StructInfo();
            struct.structInfo.read(iprot);
            struct.setStructInfoIsSet(true);
            // The tuple form has no field ids. structInfo always comes first, then a two-bit set,
            // where bit 0 is responseInfo and bit 1 is provider, then the flagged structs in that
            // order. Reader and writer must keep this exact order.
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0)) {
                struct.responseInfo = new ResponseInformation();
                struct.responseInfo.read(iprot);
                struct.setResponseInfoIsSet(true);
            }

            if (incoming.get(1)) {
                struct.provider = new ProviderInfo();
                struct.provider.read(iprot);
                struct.setProviderIsSet(true);
            }

        }

        // writes the required field, a bit set of the optional ones, then those that are set
        @Override
        public void write(TProtocol prot, GatewayResponse struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Writes without calling validate, so a null structInfo fails here with a
            // NullPointerException instead of a TProtocolException.
            struct.structInfo.write(oprot);
            BitSet optionals = new BitSet();
            if (struct.isSetResponseInfo()) {
                optionals.set(0);
            }

            if (struct.isSetProvider()) {
                optionals.set(1);
            }

            // Example: with only provider set, just bit 1 is written, and only provider's struct
            // follows structInfo.
            oprot.writeBitSet(optionals, 2);
            if (struct.isSetResponseInfo()) {
                struct.responseInfo.write(oprot);
            }

            if (struct.isSetProvider()) {
                struct.provider.write(oprot);
            }

        }
    }

    static {
        // Per-field metadata for Thrift reflection. Requirement byte 1 marks structInfo as
        // required and 2 marks the other two as optional, matching how validate treats them.
        Map<Field, FieldMetaData> tmpMap = new EnumMap<>(Field.class);
        tmpMap.put(Field.STRUCT_INFO,
                new FieldMetaData("structInfo",
                        (byte) 1,
                        new StructMetaData((byte) 12, StructInfo.class)));
        tmpMap.put(Field.RESPONSE_INFO,
                new FieldMetaData("responseInfo",
                        (byte) 2,
                        new StructMetaData((byte) 12, ResponseInformation.class)));
        tmpMap.put(Field.PROVIDER,
                new FieldMetaData("provider",
                        (byte) 2,
                        new StructMetaData((byte) 12, ProviderInfo.class)));
        // Published as a read-only view and registered for GatewayResponse in Thrift's global
        // struct metadata registry.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(GatewayResponse.class, metaDataMap);
    }

    @Override
    public Field fieldForId(int fieldId) {
        // These generic TBase members delegate to the ThriftStructs helper, passing this struct
        // and the Field enum.
        return ThriftStructs.fieldForId(Field.class, fieldId);
    }

    @Override
    public boolean isSet(Field field) {
        return ThriftStructs.isSet(this, field);
    }

    @Override
    public Object getFieldValue(Field field) {
        return ThriftStructs.getFieldValue(this, field);
    }

    @Override
    public void setFieldValue(Field field, Object value) {
        ThriftStructs.setFieldValue(this, field, value);
    }

    @Override
    public GatewayResponse deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
