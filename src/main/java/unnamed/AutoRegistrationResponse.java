/*
 * Thrift struct holding a required Account at field id 1, the account the cloud registered.
 * Reading builds a fresh Account and lets it parse its own nested struct; writing nests the
 * Account's own serialization inside this struct's field. Both directions call validate, so a
 * missing account is rejected either way. The field-generic TBase methods and deepCopy and clear
 * are handed to ThriftStructs.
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
 * The account that the cloud registered for a device.
 */
public class AutoRegistrationResponse implements TBase<AutoRegistrationResponse, AutoRegistrationResponse.Fields> {

    private static final TStruct STRUCT_DESC = new TStruct("TAutoRegistrationResponse");
    private static final TField ACCOUNT_FIELD_DESC = new TField("account", TType.STRUCT, (short) 1);

    /**
     * Null stands for "unset"; isSetAccount, validate, write and compareTo all test this field
     * against null.
     */
    public Account account;

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        ACCOUNT((short) 1, "account");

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

    public AutoRegistrationResponse() {
    }

    public Account getAccount() {
        return account;
    }

    public AutoRegistrationResponse setAccount(Account account) {
        this.account = account;
        return this;
    }

    public boolean isSetAccount() {
        return account != null;
    }

    public void setAccountIsSet(boolean value) {
        // Only false has an effect (it drops the account); true leaves the field unchanged.
        if (!value) {
            account = null;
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
            switch (field.id) {
                case 1:
                    // A field 1 with a type other than STRUCT is skipped, leaving account unset so
                    // validate throws.
                    if (field.type == TType.STRUCT) {
                        // A new Account replaces any earlier one, and its read consumes the whole
                        // nested struct up to its own STOP.
                        account = new Account();
                        account.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Unknown field ids are skipped so that extra fields from the peer do not
                    // break parsing.
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Throws TProtocolException if no account was read.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Validation precedes writeStructBegin, so an unset account makes write throw before
        // anything is written.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetAccount()) {
            oprot.writeFieldBegin(ACCOUNT_FIELD_DESC);
            // The Account writes its own struct begin, fields and end inside this field.
            account.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() throws TException {
        if (!isSetAccount()) {
            throw new TProtocolException("Required field 'account' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof AutoRegistrationResponse && equals((AutoRegistrationResponse) that);
    }

    public boolean equals(AutoRegistrationResponse that) {
        // Equality is handed to Account's equals; two null accounts count as equal.
        return that != null
                && Objects.equals(account, that.account)
                ;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{account});
    }

    @Override
    public int compareTo(AutoRegistrationResponse other) {
        int last;
        // An unset account orders before a set one (Boolean.compare(false, true) is -1).
        last = Boolean.compare(isSetAccount(), other.isSetAccount());
        if (last != 0) {
            return last;
        }
        if (isSetAccount()) {
            // Both accounts are set here, so the order is the accounts' own comparison.
            last = org.apache.thrift.TBaseHelper.compareTo(account, other.account);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "TAutoRegistrationResponse(" + "account:" + account + ")";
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
    public AutoRegistrationResponse deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
