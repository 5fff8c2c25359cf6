/*
 * Holds a response status made of a required integer statusId and an optional statusText. It is
 * serialized with Apache Thrift through either the standard scheme, which writes tagged fields, or
 * the tuple scheme, which writes values in a fixed order. read and write pick the scheme by the
 * protocol's scheme class. A bit field records whether statusId is set, because an int cannot be
 * null, while statusText counts as set whenever it is non-null; compareTo and toString follow
 * these presence rules.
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

public class ResponseInformation implements TBase<ResponseInformation, ResponseInformation.Field>, Serializable, Cloneable, Comparable<ResponseInformation> {
    /**
     *  @type status id
     */
    public int statusId;
    public String statusText;

    private static final TStruct STRUCT_DESC = new TStruct("TResponseInformation");
    /**
     * Ids 1 and 2 must match the cases in the standard scheme's read switch, and the type codes 8
     * and 11 are those it reads with readI32 and readString.
     */
    private static final TField STATUS_ID_FIELD_DESC = new TField("statusId", (byte)8, (short)1);
    private static final TField STATUS_TEXT_FIELD_DESC = new TField("statusText", (byte)11, (short)2);
    /**
     * Keyed by the scheme class that a protocol reports; read and write look a scheme up here, and
     * only the standard and tuple classes have entries.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    static {
        schemeFactories.put(StandardScheme.class, new ResponseInfoStandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new ResponseInfoTupleSchemeFactory());
    }
    /**
     * statusText is the only optional field.
     */
    private static final Field[] optionals = {Field.STATUS_TEXT};

    /** The set of fields this struct contains. */
    public enum Field implements TFieldIdEnum {
        /**
         *  @type status id
         */
        STATUS_ID((short)1, "statusId"),
        STATUS_TEXT((short)2, "statusText");

        /**
         * Lets a field be found by its Thrift name and is filled once, when the enum is
         * initialised.
         */
        private static final Map<String, Field> BY_NAME = new HashMap<String, Field>();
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
            return fieldName;
        }
    }

    public ResponseInformation() {
    }

    /**
     * Marks statusId as set, which the standard read and compareTo rely on; the no-argument
     * constructor leaves it unset.
     */
    public ResponseInformation(int statusId) {
        this.statusId = statusId;
        setStatusIdIsSet(true);
    }

    /**
     * Returns this so calls can be chained; passing null leaves the field unset.
     */
    public ResponseInformation setStatusText(String statusText) {
        this.statusText = statusText;
        return this;
    }

    // isset id assignments
    private static final int __STATUSID_ISSET_ID = 0;
    /**
     * Bit 0, named by __STATUSID_ISSET_ID, records whether statusId has been assigned.
     */
    private byte __isset_bitfield = 0;
    public static final Map<Field, FieldMetaData> metaDataMap;
    static {
        Map<Field, FieldMetaData> tmpMap = new EnumMap<Field, FieldMetaData>(Field.class);
        tmpMap.put(Field.STATUS_ID, new FieldMetaData("statusId", (byte)1, new FieldValueMetaData((byte)8)));
        tmpMap.put(Field.STATUS_TEXT, new FieldMetaData("statusText", (byte)2, new FieldValueMetaData((byte)11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map in Thrift's shared struct metadata under this class.
        FieldMetaData.addStructMetaDataMap(ResponseInformation.class, metaDataMap);
    }

    /** Returns true if field statusId is set (has been assigned a value) and false otherwise */
    public boolean isSetStatusId() {
        return EncodingUtils.testBit(this.__isset_bitfield, __STATUSID_ISSET_ID);
    }

    public void setStatusIdIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, __STATUSID_ISSET_ID, value);
    }

    /** Returns true if field statusText is set (has been assigned a value) and false otherwise */
    public boolean isSetStatusText() {
        return this.statusText != null;
    }

    /**
     * Passing true has no effect; statusText becomes set only when a non-null value is assigned.
     */
    public void setStatusTextIsSet(boolean value) {
        if (!value) {
            this.statusText = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof ResponseInformation)
            return this.equals((ResponseInformation)that);
        return false;
    }

    /**
     * statusId is always compared, whether or not it was marked set. statusText is equal when both
     * are unset, unequal when only one is set, and otherwise compared with String.equals.
     */
    public boolean equals(ResponseInformation that) {
        if (that == null)
            return false;

        boolean this_present_statusId = true;
        boolean that_present_statusId = true;
        if (this_present_statusId || that_present_statusId) {
            if (!(this_present_statusId && that_present_statusId))
                return false;
            if (this.statusId != that.statusId)
                return false;
        }

        boolean this_present_statusText = true && this.isSetStatusText();
        boolean that_present_statusText = true && that.isSetStatusText();
        if (this_present_statusText || that_present_statusText) {
            if (!(this_present_statusText && that_present_statusText))
                return false;
            if (!this.statusText.equals(that.statusText))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes a list of presence flags each followed by its value if present, the same view
        // that equals uses; statusId 5 with no text hashes the list [true, 5, false].
        List<Object> list = new ArrayList<Object>();

        boolean present_statusId = true;
        list.add(present_statusId);
        if (present_statusId)
            list.add(statusId);

        boolean present_statusText = true && (isSetStatusText());
        list.add(present_statusText);
        if (present_statusText)
            list.add(statusText);

        return list.hashCode();
    }

    @Override
    public int compareTo(ResponseInformation other) {
        // An object of another class is ordered by class name. Otherwise each field orders unset
        // before set and then by value, and statusId decides before statusText.
        if (!ResponseInformation.class.equals(other.getClass())) {
            return ResponseInformation.class.getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        lastComparison = Boolean.valueOf(isSetStatusId()).compareTo(Boolean.valueOf(other.isSetStatusId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStatusId()) {
            lastComparison = TBaseHelper.compareTo(this.statusId, other.statusId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetStatusText()).compareTo(Boolean.valueOf(other.isSetStatusText()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStatusText()) {
            lastComparison = TBaseHelper.compareTo(this.statusText, other.statusText);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The protocol decides the scheme, so the same struct can be read or written in either the
        // tagged or the tuple encoding.
        schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TResponseInformation(");
        boolean first = true;

        // statusId is always printed, even when unset, but statusText only when set.
        sb.append("statusId:");
        sb.append(this.statusId);
        first = false;
        if (isSetStatusText()) {
            if (!first) sb.append(", ");
            sb.append("statusText:");
            if (this.statusText == null) {
                sb.append("null");
            } else {
                sb.append(this.statusText);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }

    private static class ResponseInfoStandardSchemeFactory implements SchemeFactory {
        @Override
        public ResponseInfoStandardScheme getScheme() {
            return new ResponseInfoStandardScheme();
        }
    }

    private static class ResponseInfoStandardScheme extends StandardScheme<ResponseInformation> {

        @Override
        public void read(TProtocol iprot, ResponseInformation struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            // Reads fields in any order until the stop marker. A known id with an unexpected type,
            // or an unknown id, is skipped rather than rejected.
            while (true) {
                schemeField = iprot.readFieldBegin();
                // field type 0 marks the end of the struct
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // STATUS_ID
                        if (schemeField.type == 8) {
                            struct.statusId = iprot.readI32();
                            struct.setStatusIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // STATUS_TEXT
                        if (schemeField.type == 11) {
                            struct.statusText = iprot.readString();
                            struct.setStatusTextIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }

            iprot.readStructEnd();

            // check for required fields of primitive type, which can't be checked in the validate method
            if (!struct.isSetStatusId()) {
                // A missing statusId makes the read fail here, while an absent statusText is
                // accepted.
                throw new TProtocolException("Required field 'statusId' was not found in serialized data! Struct: " + toString());
            }
            struct.validate();
        }

        @Override
        public void write(TProtocol oprot,
                      ResponseInformation struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(STATUS_ID_FIELD_DESC);
            oprot.writeI32(struct.statusId);
            oprot.writeFieldEnd();
            // statusId is always written, and statusText only when non-null; the stop field
            // written next ends the struct for readers.
            if (struct.statusText != null) {
                if (struct.isSetStatusText()) {
                    oprot.writeFieldBegin(STATUS_TEXT_FIELD_DESC);
                    oprot.writeString(struct.statusText);
                    oprot.writeFieldEnd();
                }
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class ResponseInfoTupleSchemeFactory implements SchemeFactory {
        @Override
        public ResponseInfoTupleScheme getScheme() {
            return new ResponseInfoTupleScheme();
        }
    }

    private static class ResponseInfoTupleScheme extends TupleScheme<ResponseInformation> {

        @Override
        public void write(TProtocol prot, ResponseInformation struct) throws TException {
            // No field ids are written: statusId comes first, then a one-bit set whose bit 0 says
            // whether statusText follows. For statusId 5 with text "ok" the stream is 5, the set
            // with bit 0 on, then "ok", and read must take the same items in the same order.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeI32(struct.statusId);
            BitSet optionals = new BitSet();
            if (struct.isSetStatusText()) {
                optionals.set(0);
            }
            oprot.writeBitSet(optionals, 1);
            if (struct.isSetStatusText()) {
                oprot.writeString(struct.statusText);
            }
        }

        @Override
        public void read(TProtocol prot, ResponseInformation struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Every tuple carries statusId, so it is marked set unconditionally.
            struct.statusId = iprot.readI32();
            struct.setStatusIdIsSet(true);
            BitSet incoming = iprot.readBitSet(1);
            if (incoming.get(0)) {
                struct.statusText = iprot.readString();
                struct.setStatusTextIsSet(true);
            }
        }
    }

    @Override
    public Field fieldForId(int fieldId) {
        // These generic TBase operations are handed to ThriftStructs helpers.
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
    public ResponseInformation deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
