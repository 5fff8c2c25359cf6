/*
 * Thrift struct with one required field, platform, and four optional strings, each set exactly
 * when non-null. read and write pick a scheme by the protocol's scheme class: the standard scheme
 * writes tagged fields ending in a stop marker and skips unknown ones, while the tuple scheme
 * writes platform, a four-bit presence mask and only the present strings. compareTo, deepEquals,
 * hashCode and toString all walk the fields in id order, one to five. The generic field accessors,
 * deepCopy and clear hand this struct to ThriftStructs.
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

public class RequestInformation implements TBase<RequestInformation, RequestInformation.Field>, Serializable, Cloneable, Comparable<RequestInformation> {
    /**
     * Unmodifiable per-field metadata, registered with FieldMetaData for this class when the class
     * loads; requirement 1 marks platform required and 2 marks the others optional, matching
     * validate.
     */
    public static final Map<Field, FieldMetaData> METADATA_MAP;

    /**
     * Lists every field except the required PLATFORM.
     */
    private static final Field[] ALL_FIELDS;
    /**
     * Descriptors pair each field's name with its Thrift type code and id; 11 is the string type
     * and 8 the 32-bit integer type, the same codes the standard reader tests before reading.
     */
    private static final TField CUSTOMER_ID_DESC = new TField("customerId", (byte) 11, (short) 5);
    private static final TField LANGUAGE_DESC = new TField("language", (byte) 11, (short) 4);
    private static final TField PLATFORM_DESC = new TField("platform", (byte) 8, (short) 1);
    private static final TField PLATFORM_VERSION_DESC = new TField("platformVersion", (byte) 11, (short) 2);
    private static final TField REGION_DESC = new TField("region", (byte) 11, (short) 3);
    /**
     * Struct name written by the standard scheme; toString uses the same text.
     */
    private static final TStruct STRUCT_DESC = new TStruct("TRequestInformation");
    /**
     * Maps the scheme class reported by a protocol to the factory for that scheme; read and write
     * look it up on each call, so a protocol reporting any other scheme class gets null and fails
     * with NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<>();

    static {
        SCHEME_FACTORIES.put(StandardScheme.class, new StandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new TupleSchemeFactory());
        ALL_FIELDS = new Field[]{Field.PLATFORM_VERSION, Field.REGION, Field.LANGUAGE, Field.CUSTOMER_ID};
        EnumMap<Field, FieldMetaData> enumMap = new EnumMap<>(Field.class);
        enumMap.put(Field.PLATFORM, new FieldMetaData("platform", (byte) 1, new EnumMetaData((byte) 16, PlatformType.class)));
        enumMap.put(Field.PLATFORM_VERSION, new FieldMetaData("platformVersion", (byte) 2, new FieldValueMetaData((byte) 11)));
        enumMap.put(Field.REGION, new FieldMetaData("region", (byte) 2, new FieldValueMetaData((byte) 11)));
        enumMap.put(Field.LANGUAGE, new FieldMetaData("language", (byte) 2, new FieldValueMetaData((byte) 11)));
        enumMap.put(Field.CUSTOMER_ID, new FieldMetaData("customerId", (byte) 2, new FieldValueMetaData((byte) 11)));
        METADATA_MAP = Collections.unmodifiableMap(enumMap);
        FieldMetaData.addStructMetaDataMap(RequestInformation.class, METADATA_MAP);
    }

    /**
     * Public fields carry no separate presence bits: a null field counts as unset in every isSet
     * method, so assigning null is the same as unsetting.
     */
    public String customerId;
    public String language;
    public PlatformType platform;
    public String platformVersion;
    public String region;

    /**
     * Field ids 1 to 5 match the ids in the TField descriptors and the case labels of the standard
     * reader; changing one without the others breaks decoding.
     */
    public enum Field implements TFieldIdEnum {
        PLATFORM((short) 1, "platform"),
        PLATFORM_VERSION((short) 2, "platformVersion"),
        REGION((short) 3, "region"),
        LANGUAGE((short) 4, "language"),
        CUSTOMER_ID((short) 5, "customerId");

        /**
         * Filled once at class load from every constant, keyed by field name, e.g.
         * "platformVersion" maps to PLATFORM_VERSION.
         */
        private static final Map<String, Field> BY_NAME = new HashMap<>();

        static {
            for (Field field : EnumSet.allOf(Field.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final String fieldName;
        private final short thriftId;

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


    /**
     * Positional layout with no field ids: platform as an i32, then a four-bit mask, then each
     * present optional string in mask order. Reader and writer must keep this exact order.
     * Example: with only region and customerId set, the mask has bits 1 and 3 and the output is
     * platform, mask, region, customerId.
     */
    private static class RequestInformationTupleScheme extends TupleScheme<RequestInformation> {
        @Override
        public void read(TProtocol protocol, RequestInformation struct) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // Platform has no mask bit because the writer always writes it.
            struct.platform = PlatformType.findByValue(tupleProtocol.readI32());
            struct.setPlatformIsSet(true);
            // Width 4 must equal the width used in write, or the following reads misalign.
            BitSet bitSetRead = tupleProtocol.readBitSet(4);
            if (bitSetRead.get(0)) {
                struct.platformVersion = tupleProtocol.readString();
                struct.setPlatformVersionIsSet(true);
            }
            if (bitSetRead.get(1)) {
                struct.region = tupleProtocol.readString();
                struct.setRegionIsSet(true);
            }
            if (bitSetRead.get(2)) {
                struct.language = tupleProtocol.readString();
                struct.setLanguageIsSet(true);
            }
            if (bitSetRead.get(3)) {
                struct.customerId = tupleProtocol.readString();
                struct.setCustomerIdIsSet(true);
            }
        }

        @Override
        public void write(TProtocol prot, RequestInformation struct) throws TException {
            // The cast relies on read and write dispatching by scheme class, so only a tuple
            // protocol reaches this scheme.
            TTupleProtocol tupleProtocol = (TTupleProtocol) prot;
            // Requires a non-null platform; this scheme never calls validate, so a missing
            // platform fails here instead of with a protocol exception.
            tupleProtocol.writeI32(struct.platform.getValue());
            BitSet bitSet = new BitSet();
            if (struct.isSetPlatformVersion()) {
                bitSet.set(0);
            }
            if (struct.isSetRegion()) {
                bitSet.set(1);
            }
            if (struct.isSetLanguage()) {
                bitSet.set(2);
            }
            if (struct.isSetCustomerId()) {
                bitSet.set(3);
            }
            tupleProtocol.writeBitSet(bitSet, 4);
            // Strings go out in the same order as their mask bits, after the mask itself.
            if (struct.isSetPlatformVersion()) {
                tupleProtocol.writeString(struct.platformVersion);
            }
            if (struct.isSetRegion()) {
                tupleProtocol.writeString(struct.region);
            }
            if (struct.isSetLanguage()) {
                tupleProtocol.writeString(struct.language);
            }
            if (struct.isSetCustomerId()) {
                tupleProtocol.writeString(struct.customerId);
            }
        }
    }


    private static class TupleSchemeFactory implements SchemeFactory {
        @Override
        public RequestInformationTupleScheme getScheme() {
            return new RequestInformationTupleScheme();
        }
    }


    /**
     * Tagged layout: each field carries its id and type, so fields may arrive in any order and
     * unknown ids or mismatched types are skipped rather than failing the read.
     */
    private static class RequestInformationStandardScheme extends StandardScheme<RequestInformation> {
        @Override
        public void read(TProtocol protocol, RequestInformation struct) throws TException {
            protocol.readStructBegin();
            while (true) {
                TField schemeField = protocol.readFieldBegin();
                // Type 0 is the stop marker that write emits through writeFieldStop, ending the
                // field loop.
                if (schemeField.type == 0) {
                    break;
                }
                // Dispatches on the ids used by the writer's descriptors; the default branch skips
                // ids this struct does not know.
                switch (schemeField.id) {
                    case 1:
                        // A type mismatch is skipped: field 1 sent as a string leaves platform
                        // null, so validate at the end throws.
                        if (schemeField.type == 8) {
                            struct.platform = PlatformType.findByValue(protocol.readI32());
                            struct.setPlatformIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 11) {
                            struct.platformVersion = protocol.readString();
                            struct.setPlatformVersionIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 11) {
                            struct.region = protocol.readString();
                            struct.setRegionIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 4:
                        if (schemeField.type == 11) {
                            struct.language = protocol.readString();
                            struct.setLanguageIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 5:
                        if (schemeField.type == 11) {
                            struct.customerId = protocol.readString();
                            struct.setCustomerIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(protocol, schemeField.type);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Runs after the loop so a platform appearing anywhere in the input counts; a missing
            // one throws TProtocolException.
            struct.validate();
        }

        @Override
        public void write(TProtocol protocol, RequestInformation struct) throws TException {
            // Validating before writeStructBegin means a struct without platform writes nothing at
            // all.
            struct.validate();
            protocol.writeStructBegin(RequestInformation.STRUCT_DESC);
            if (struct.platform != null) {
                protocol.writeFieldBegin(RequestInformation.PLATFORM_DESC);
                protocol.writeI32(struct.platform.getValue());
                protocol.writeFieldEnd();
            }
            // Optional strings are written only when present; absent ones produce no bytes.
            if (struct.platformVersion != null && struct.isSetPlatformVersion()) {
                protocol.writeFieldBegin(RequestInformation.PLATFORM_VERSION_DESC);
                protocol.writeString(struct.platformVersion);
                protocol.writeFieldEnd();
            }
            if (struct.region != null && struct.isSetRegion()) {
                protocol.writeFieldBegin(RequestInformation.REGION_DESC);
                protocol.writeString(struct.region);
                protocol.writeFieldEnd();
            }
            if (struct.language != null && struct.isSetLanguage()) {
                protocol.writeFieldBegin(RequestInformation.LANGUAGE_DESC);
                protocol.writeString(struct.language);
                protocol.writeFieldEnd();
            }
            if (struct.customerId != null && struct.isSetCustomerId()) {
                protocol.writeFieldBegin(RequestInformation.CUSTOMER_ID_DESC);
                protocol.writeString(struct.customerId);
                protocol.writeFieldEnd();
            }
            // The stop marker is what lets the reader's loop end at this struct's boundary.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }


    private static class StandardSchemeFactory implements SchemeFactory {
        @Override
        public RequestInformationStandardScheme getScheme() {
            return new RequestInformationStandardScheme();
        }
    }


    /**
     * Orders first by class name when the other object's class differs, then field by field in id
     * order: for each field an unset value sorts before a set one, and two set values are compared
     * by TBaseHelper. Example: a with only platform and b with the same platform plus
     * platformVersion tie on platform, then false.compareTo(true) gives -1, so a sorts first.
     */
    @Override
    public int compareTo(RequestInformation other) {
        if (!RequestInformation.class.equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison2 = Boolean.valueOf(isSetPlatform()).compareTo(Boolean.valueOf(other.isSetPlatform()));
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetPlatform()) {
            int lastComparison3 = TBaseHelper.compareTo(this.platform, other.platform);
            if (lastComparison3 != 0) {
                return lastComparison3;
            }
        }
        int lastComparison4 = Boolean.valueOf(isSetPlatformVersion()).compareTo(Boolean.valueOf(other.isSetPlatformVersion()));
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        if (isSetPlatformVersion()) {
            int lastComparison5 = TBaseHelper.compareTo(this.platformVersion, other.platformVersion);
            if (lastComparison5 != 0) {
                return lastComparison5;
            }
        }
        int lastComparison6 = Boolean.valueOf(isSetRegion()).compareTo(Boolean.valueOf(other.isSetRegion()));
        if (lastComparison6 != 0) {
            return lastComparison6;
        }
        if (isSetRegion()) {
            int lastComparison7 = TBaseHelper.compareTo(this.region, other.region);
            if (lastComparison7 != 0) {
                return lastComparison7;
            }
        }
        int lastComparison8 = Boolean.valueOf(isSetLanguage()).compareTo(Boolean.valueOf(other.isSetLanguage()));
        if (lastComparison8 != 0) {
            return lastComparison8;
        }
        if (isSetLanguage()) {
            int lastComparison9 = TBaseHelper.compareTo(this.language, other.language);
            if (lastComparison9 != 0) {
                return lastComparison9;
            }
        }
        int lastComparison10 = Boolean.valueOf(isSetCustomerId()).compareTo(Boolean.valueOf(other.isSetCustomerId()));
        if (lastComparison10 != 0) {
            return lastComparison10;
        }
        if (isSetCustomerId()) {
            int lastComparison11 = TBaseHelper.compareTo(this.customerId, other.customerId);
            if (lastComparison11 != 0) {
                return lastComparison11;
            }
        }
        return 0;
    }

    /**
     * Two fields match when both are unset or both are set and equal by equals; a null argument
     * gives false.
     */
    public boolean deepEquals(RequestInformation that) {
        if (that == null) {
            return false;
        }
        boolean this_present_platform = isSetPlatform();
        boolean that_present_platform = that.isSetPlatform();
        // Fails when exactly one side has the field, or both have it and the values differ.
        if ((this_present_platform || that_present_platform) && (!this_present_platform || !that_present_platform || !this.platform.equals(that.platform))) {
            return false;
        }
        boolean this_present_platformVersion = isSetPlatformVersion();
        boolean that_present_platformVersion = that.isSetPlatformVersion();
        if ((this_present_platformVersion || that_present_platformVersion) && (!this_present_platformVersion || !that_present_platformVersion || !this.platformVersion.equals(that.platformVersion))) {
            return false;
        }
        boolean this_present_region = isSetRegion();
        boolean that_present_region = that.isSetRegion();
        if ((this_present_region || that_present_region) && (!this_present_region || !that_present_region || !this.region.equals(that.region))) {
            return false;
        }
        boolean this_present_language = isSetLanguage();
        boolean that_present_language = that.isSetLanguage();
        if ((this_present_language || that_present_language) && (!this_present_language || !that_present_language || !this.language.equals(that.language))) {
            return false;
        }
        boolean this_present_customerId = isSetCustomerId();
        boolean that_present_customerId = that.isSetCustomerId();
        return (!this_present_customerId && !that_present_customerId) || (this_present_customerId && that_present_customerId && this.customerId.equals(that.customerId));
    }

    public boolean isSetCustomerId() {
        return this.customerId != null;
    }

    public boolean isSetLanguage() {
        return this.language != null;
    }

    public boolean isSetPlatform() {
        return this.platform != null;
    }

    public boolean isSetPlatformVersion() {
        return this.platformVersion != null;
    }

    public boolean isSetRegion() {
        return this.region != null;
    }

    /**
     * Passing true does nothing, since set-ness is only the field being non-null; false clears the
     * field. The same holds for the four setters below, which the readers call with true after
     * each assignment.
     */
    public void setCustomerIdIsSet(boolean value) {
        if (!value) {
            this.customerId = null;
        }
    }

    public void setLanguageIsSet(boolean value) {
        if (!value) {
            this.language = null;
        }
    }

    public void setPlatformIsSet(boolean value) {
        if (!value) {
            this.platform = null;
        }
    }

    public void setPlatformVersionIsSet(boolean value) {
        if (!value) {
            this.platformVersion = null;
        }
    }

    public void setRegionIsSet(boolean value) {
        if (!value) {
            this.region = null;
        }
    }

    /**
     * Only platform is required; the standard scheme calls this on read and write, and the message
     * embeds toString.
     */
    public void validate() throws TException {
        if (this.platform == null) {
            throw new TProtocolException("Required field 'platform' was not present! Struct: " + toString());
        }
    }

    /**
     * Picks the scheme from the protocol, so the same struct reads through either layout.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Accepts any RequestInformation, subclasses included, and compares field values via
     * deepEquals; null and other types give false.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof RequestInformation) {
            return deepEquals((RequestInformation) that);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field contributes a presence flag and, when set, its value, in id order, so structs
        // equal under deepEquals hash alike. platform contributes its numeric value. Example: only
        // platform set gives the list [true, value, false, false, false, false].
        List<Object> list = new ArrayList<>();
        boolean present_platform = isSetPlatform();
        list.add(present_platform);
        if (present_platform) {
            list.add(this.platform.getValue());
        }
        boolean present_platformVersion = isSetPlatformVersion();
        list.add(present_platformVersion);
        if (present_platformVersion) {
            list.add(this.platformVersion);
        }
        boolean present_region = isSetRegion();
        list.add(present_region);
        if (present_region) {
            list.add(this.region);
        }
        boolean present_language = isSetLanguage();
        list.add(present_language);
        if (present_language) {
            list.add(this.language);
        }
        boolean present_customerId = isSetCustomerId();
        list.add(present_customerId);
        if (present_customerId) {
            list.add(this.customerId);
        }
        return list.hashCode();
    }

    @Override
    public String toString() {
        // platform always appears, even when null, while each optional field appears only when
        // set, for example TRequestInformation(platform:null, region:x).
        StringBuilder stringBuilder = new StringBuilder("TRequestInformation(");
        stringBuilder.append("platform:");
        if (this.platform == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.platform);
        }
        if (isSetPlatformVersion()) {
            stringBuilder.append(", ");
            stringBuilder.append("platformVersion:");
            if (this.platformVersion == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.platformVersion);
            }
        }
        if (isSetRegion()) {
            stringBuilder.append(", ");
            stringBuilder.append("region:");
            if (this.region == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.region);
            }
        }
        if (isSetLanguage()) {
            stringBuilder.append(", ");
            stringBuilder.append("language:");
            if (this.language == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.language);
            }
        }
        if (isSetCustomerId()) {
            stringBuilder.append(", ");
            stringBuilder.append("customerId:");
            if (this.customerId == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.customerId);
            }
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @Override
    public Field fieldForId(int fieldId) {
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
    public RequestInformation deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
