/*
 * Holds a Thrift struct with a required int code (field 1) and an optional message string (field
 * 2), and reads and writes it over a TProtocol. Because code is a primitive, whether it was set is
 * kept in bit 0 of a BitSet that setCode turns on; message counts as set when non-null. read
 * validates after consuming the struct and write validates before emitting anything, so a missing
 * code fails either way.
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
import java.util.Objects;

/**
 * The outcome of an icon request; code 0 is success.
 */
public class IconStatus implements TBase<IconStatus, IconStatus.Fields> {

    private static final TStruct STRUCT_DESC = new TStruct("TIconStatus");
    private static final TField CODE_FIELD_DESC = new TField("code", TType.I32, (short) 1);
    private static final TField MESSAGE_FIELD_DESC = new TField("message", TType.STRING, (short) 2);

    public int code;
    public String message;
    /**
     * Bit 0 records whether code was set; without it a default 0 could not be told apart from a
     * received 0.
     */
    private final java.util.BitSet isset = new java.util.BitSet();

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        CODE((short) 1, "code"),
        MESSAGE((short) 2, "message");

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

    public IconStatus() {
    }

    public int getCode() {
        return code;
    }

    public IconStatus setCode(int code) {
        this.code = code;
        // Marks code as set, so any value, including 0, passes validate afterwards.
        isset.set(0);
        return this;
    }

    public boolean isSetCode() {
        return isset.get(0);
    }

    /**
     * Unlike the message flag, this can mark code set or unset without touching its value.
     */
    public void setCodeIsSet(boolean value) {
        isset.set(0, value);
    }

    public String getMessage() {
        return message;
    }

    public IconStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSetMessage() {
        return message != null;
    }

    public void setMessageIsSet(boolean value) {
        if (!value) {
            message = null;
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            // Unknown ids, and known ids sent with another type, are skipped so later fields are
            // still read.
            switch (field.id) {
                case 1:
                    if (field.type == TType.I32) {
                        // Going through setCode rather than assigning the field is what records
                        // code as present.
                        setCode(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        setMessage(iprot.readString());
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
        // A status whose stream lacked field 1 throws here, after the struct end has been read.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetCode()) {
            oprot.writeFieldBegin(CODE_FIELD_DESC);
            oprot.writeI32(code);
            oprot.writeFieldEnd();
        }
        if (isSetMessage()) {
            oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
            oprot.writeString(message);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
        if (!isSetCode()) {
            throw new TProtocolException("Required field 'code' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof IconStatus && equals((IconStatus) that);
    }

    public boolean equals(IconStatus that) {
        return that != null
                && isSetCode() == that.isSetCode() && code == that.code
                && Objects.equals(message, that.message)
                ;
    }

    @Override
    public int hashCode() {
        // Leaves out the set flag; equal statuses still hash alike because they share code and
        // message.
        return Arrays.deepHashCode(new Object[]{code, message});
    }

    @Override
    public int compareTo(IconStatus other) {
        int last;
        // Unset sorts before set. Codes are compared only when both are set, and messages are
        // handled the same way.
        last = Boolean.compare(isSetCode(), other.isSetCode());
        if (last != 0) {
            return last;
        }
        if (isSetCode()) {
            last = org.apache.thrift.TBaseHelper.compareTo(code, other.code);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetMessage(), other.isSetMessage());
        if (last != 0) {
            return last;
        }
        if (isSetMessage()) {
            last = org.apache.thrift.TBaseHelper.compareTo(message, other.message);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Prints code even when unset, showing the default 0 or the last stored value; validate's
        // exception message uses this text.
        return "TIconStatus(" + "code:" + code + ", " + "message:" + message + ")";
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
    public IconStatus deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
