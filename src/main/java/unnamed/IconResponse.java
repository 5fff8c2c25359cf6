/*
 * Holds a Thrift struct with a required status (field 1, a nested IconStatus) and optional bytes
 * (field 2), and moves it over a TProtocol. read fills fields until the STOP marker and then
 * validates. write validates first and emits only the fields that are set, so a missing status
 * fails on both paths. A field counts as set exactly when it is non-null, which equals, hashCode
 * and compareTo all rely on.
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

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

/**
 * An icon that the cloud sends: its status and, on success, its bytes.
 */
public class IconResponse implements TBase<IconResponse, IconResponse.Fields> {

    private static final TStruct STRUCT_DESC = new TStruct("TIconResponse");
    private static final TField STATUS_FIELD_DESC = new TField("status", TType.STRUCT, (short) 1);
    private static final TField DATA_FIELD_DESC = new TField("data", TType.STRING, (short) 2);

    /**
     * Null means unset for both fields; there is no separate set flag.
     */
    public IconStatus status;
    public byte[] data;

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        STATUS((short) 1, "status"),
        DATA((short) 2, "data");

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

    public IconResponse() {
    }

    public IconStatus getStatus() {
        return status;
    }

    public IconResponse setStatus(IconStatus status) {
        this.status = status;
        return this;
    }

    public boolean isSetStatus() {
        return status != null;
    }

    /**
     * Passing true changes nothing, because a field only becomes set by assigning a non-null
     * value.
     */
    public void setStatusIsSet(boolean value) {
        if (!value) {
            status = null;
        }
    }

    public byte[] getData() {
        return data;
    }

    public IconResponse setData(byte[] data) {
        this.data = data;
        return this;
    }

    public boolean isSetData() {
        return data != null;
    }

    public void setDataIsSet(boolean value) {
        if (!value) {
            data = null;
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
            // Fields are matched by id. An unknown id, or a known id sent with an unexpected type,
            // is skipped so the rest of the struct can still be read.
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRUCT) {
                        // A fresh IconStatus is read in place, and its own read requires its code
                        // to be present.
                        status = new IconStatus();
                        status.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        // The binary value arrives as a ByteBuffer and is turned into the byte
                        // array held in data.
                        setData(org.apache.thrift.TBaseHelper.byteBufferToByteArray(iprot.readBinary()));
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
        // Runs after the whole struct is consumed, so a response without a status throws
        // TProtocolException only once the stream is already past it.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Validating before writeStructBegin means nothing at all is written for a response
        // without a status.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetStatus()) {
            oprot.writeFieldBegin(STATUS_FIELD_DESC);
            status.write(oprot);
            oprot.writeFieldEnd();
        }
        if (isSetData()) {
            oprot.writeFieldBegin(DATA_FIELD_DESC);
            oprot.writeBinary(ByteBuffer.wrap(data));
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
        if (!isSetStatus()) {
            throw new TProtocolException("Required field 'status' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof IconResponse && equals((IconResponse) that);
    }

    public boolean equals(IconResponse that) {
        // Compares the bytes by content, not by array identity, and treats two null arrays as
        // equal.
        return that != null
                && Objects.equals(status, that.status)
                && Arrays.equals(data, that.data)
                ;
    }

    @Override
    public int hashCode() {
        // deepHashCode hashes the byte array by content, which keeps it consistent with the
        // content comparison in equals.
        return Arrays.deepHashCode(new Object[]{status, data});
    }

    @Override
    public int compareTo(IconResponse other) {
        int last;
        // Boolean.compare puts an unset field (false) before a set one. With equal statuses, a
        // response without data therefore sorts ahead of one with data; set values are compared
        // only when both sides have them.
        last = Boolean.compare(isSetStatus(), other.isSetStatus());
        if (last != 0) {
            return last;
        }
        if (isSetStatus()) {
            last = org.apache.thrift.TBaseHelper.compareTo(status, other.status);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetData(), other.isSetData());
        if (last != 0) {
            return last;
        }
        if (isSetData()) {
            last = org.apache.thrift.TBaseHelper.compareTo(data, other.data);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "TIconResponse(" + "status:" + status + ", " + "data:" + Arrays.toString(data) + ")";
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
    public IconResponse deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
