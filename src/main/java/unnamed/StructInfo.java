/*
 * Holds two required i32 fields, ids 1 and 2, and reads and writes them as a Thrift struct. A
 * BitSet marks which fields have been given, bit 0 for the major and bit 1 for the minor version,
 * and each setter sets its bit. Read ends with validate and write begins with it, so a struct
 * missing either field can be neither decoded nor encoded. The generic TBase accessors go through
 * ThriftStructs, which finds the members and the isSet methods by the names in Fields.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.Arrays;

/**
 * Version of a message of the cloud protocol.
 */
public class StructInfo implements TBase<StructInfo, StructInfo.Fields> {

    private static final TStruct STRUCT_DESC = new TStruct("TStructInfo");
    /**
     * The ids and types must match the Fields enum and the cases in read, or written fields would
     * be skipped when read back.
     */
    private static final TField MAJOR_VERSION_FIELD_DESC = new TField("majorVersion", TType.I32, (short) 1);
    private static final TField MINOR_VERSION_FIELD_DESC = new TField("minorVersion", TType.I32, (short) 2);

    public int majorVersion;
    public int minorVersion;
    /**
     * The set bits, not the values, tell whether a field was given: 0 is a valid version, and an
     * unset field also reads as 0.
     */
    private final java.util.BitSet isset = new java.util.BitSet();

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        MAJOR_VERSION((short) 1, "majorVersion"),
        MINOR_VERSION((short) 2, "minorVersion");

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

    public StructInfo() {
    }

    /**
     * Marks both fields set, so this struct passes validate at once.
     */
    public StructInfo(int majorVersion, int minorVersion) {
        setMajorVersion(majorVersion);
        setMinorVersion(minorVersion);
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public StructInfo setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
        isset.set(0);
        return this;
    }

    public boolean isSetMajorVersion() {
        return isset.get(0);
    }

    public void setMajorVersionIsSet(boolean value) {
        isset.set(0, value);
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public StructInfo setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
        isset.set(1);
        return this;
    }

    public boolean isSetMinorVersion() {
        return isset.get(1);
    }

    public void setMinorVersionIsSet(boolean value) {
        isset.set(1, value);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // Reads fields in any order until the STOP field. An unknown id, or a known id with a type
        // other than I32, is skipped, so that field stays unset.
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.I32) {
                        setMajorVersion(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.I32) {
                        setMinorVersion(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Fails with TProtocolException when either field never arrived, for example on input
        // holding only field 1.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // After validate both checks hold, so both fields are always written.
        if (isSetMajorVersion()) {
            oprot.writeFieldBegin(MAJOR_VERSION_FIELD_DESC);
            oprot.writeI32(majorVersion);
            oprot.writeFieldEnd();
        }
        if (isSetMinorVersion()) {
            oprot.writeFieldBegin(MINOR_VERSION_FIELD_DESC);
            oprot.writeI32(minorVersion);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
        if (!isSetMajorVersion()) {
            throw new TProtocolException("Required field 'majorVersion' is unset! Struct: " + toString());
        }
        if (!isSetMinorVersion()) {
            throw new TProtocolException("Required field 'minorVersion' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof StructInfo && equals((StructInfo) that);
    }

    /**
     * Equal only when both the set flags and the values match; hashCode uses the values alone, and
     * equal structs share those values.
     */
    public boolean equals(StructInfo that) {
        return that != null
                && isSetMajorVersion() == that.isSetMajorVersion() && majorVersion == that.majorVersion
                && isSetMinorVersion() == that.isSetMinorVersion() && minorVersion == that.minorVersion
                ;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{majorVersion, minorVersion});
    }

    @Override
    public int compareTo(StructInfo other) {
        int last;
        // Unset sorts before set, and then the values are compared: (1, 2) against (1, 3) ties on
        // the major version and returns a negative number from the minor version.
        last = Boolean.compare(isSetMajorVersion(), other.isSetMajorVersion());
        if (last != 0) {
            return last;
        }
        if (isSetMajorVersion()) {
            last = org.apache.thrift.TBaseHelper.compareTo(majorVersion, other.majorVersion);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetMinorVersion(), other.isSetMinorVersion());
        if (last != 0) {
            return last;
        }
        if (isSetMinorVersion()) {
            last = org.apache.thrift.TBaseHelper.compareTo(minorVersion, other.minorVersion);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Prints the values even when they are unset, so a 0 here may mean the field is absent.
        return "TStructInfo(" + "majorVersion:" + majorVersion + ", " + "minorVersion:" + minorVersion + ")";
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
    public StructInfo deepCopy() {
        // The copy is a binary round trip whose write calls validate, so copying a struct with an
        // unset field throws IllegalStateException.
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        // Takes every instance field from a new struct, so both values go to 0 and both fields
        // count as unset until they are set again.
        ThriftStructs.clear(this);
    }
}
