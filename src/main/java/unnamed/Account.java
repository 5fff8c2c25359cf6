/*
 * Holds a username and password as a Thrift struct named TAccount and moves it over a Thrift
 * protocol. read fills the fields from field ids 1 and 2 and skips anything else, while write
 * emits only the set fields and then a stop marker. Both call validate, so a struct missing either
 * field is rejected after reading and before writing. A field counts as set exactly when it is
 * non-null, which ties the setters, the isSet checks, the comparison and the validation together.
 * Generic field access, copying and clearing are handed to ThriftStructs.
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
 * An account of the cloud.
 */
public class Account implements TBase<Account, Account.Fields> {

    /**
     * Descriptors written on the wire; ids 1 and 2 must match the cases in read and the Fields
     * enum.
     */
    private static final TStruct STRUCT_DESC = new TStruct("TAccount");
    private static final TField USERNAME_FIELD_DESC = new TField("username", TType.STRING, (short) 1);
    private static final TField PASSWORD_FIELD_DESC = new TField("password", TType.STRING, (short) 2);

    public String username;
    public String password;

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        /**
         * Ids and names mirror USERNAME_FIELD_DESC and PASSWORD_FIELD_DESC, and fieldForId looks
         * these constants up by id.
         */
        USERNAME((short) 1, "username"),
        PASSWORD((short) 2, "password");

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

    public Account() {
    }

    public String getUsername() {
        return username;
    }

    public Account setUsername(String username) {
        this.username = username;
        return this;
    }

    public boolean isSetUsername() {
        return username != null;
    }

    /**
     * Only false has an effect and clears the field; true changes nothing, since being set just
     * means being non-null.
     */
    public void setUsernameIsSet(boolean value) {
        if (!value) {
            username = null;
        }
    }

    public String getPassword() {
        return password;
    }

    public Account setPassword(String password) {
        this.password = password;
        return this;
    }

    public boolean isSetPassword() {
        return password != null;
    }

    public void setPasswordIsSet(boolean value) {
        if (!value) {
            password = null;
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // Loops until the STOP field; a known id with the wrong type, and any unknown id, is
        // skipped so that extra fields don't break the read.
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        setUsername(iprot.readString());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        setPassword(iprot.readString());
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
        // Checked only after the whole struct is read, so a message lacking id 1 or 2 throws
        // TProtocolException here.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Validating first means nothing at all is written for an incomplete struct.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetUsername()) {
            oprot.writeFieldBegin(USERNAME_FIELD_DESC);
            oprot.writeString(username);
            oprot.writeFieldEnd();
        }
        if (isSetPassword()) {
            oprot.writeFieldBegin(PASSWORD_FIELD_DESC);
            oprot.writeString(password);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
        if (!isSetUsername()) {
            throw new TProtocolException("Required field 'username' is unset! Struct: " + toString());
        }
        if (!isSetPassword()) {
            throw new TProtocolException("Required field 'password' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof Account && equals((Account) that);
    }

    /**
     * Objects.equals treats two nulls as equal, so two accounts with no fields set are equal.
     */
    public boolean equals(Account that) {
        return that != null
                && Objects.equals(username, that.username)
                && Objects.equals(password, that.password)
                ;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping hashCode consistent with
        // equals.
        return Arrays.deepHashCode(new Object[]{username, password});
    }

    @Override
    public int compareTo(Account other) {
        int last;
        // Unset sorts before set, because Boolean.compare(false, true) is -1; e.g. an account with
        // a null username sorts before one whose username is "a", and only when both are set do
        // the values decide, then password in the same way.
        last = Boolean.compare(isSetUsername(), other.isSetUsername());
        if (last != 0) {
            return last;
        }
        if (isSetUsername()) {
            last = org.apache.thrift.TBaseHelper.compareTo(username, other.username);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetPassword(), other.isSetPassword());
        if (last != 0) {
            return last;
        }
        if (isSetPassword()) {
            last = org.apache.thrift.TBaseHelper.compareTo(password, other.password);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "TAccount(" + "username:" + username + ", " + "password:" + password + ")";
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
    public Account deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
