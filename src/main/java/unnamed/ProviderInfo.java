/*
 * Holds a host, a port and a lifetime and carries them over an Apache Thrift protocol as struct
 * TProviderInfo with field ids 1, 2 and 3. The host counts as set when it is non-null, while the
 * two int fields keep their set flags in a bit set that their setters raise. read fills the fields
 * through those setters and write emits only the set fields. validate runs after reading and
 * before writing, so host and port must be set and lifetime may be absent. The generic TBase
 * members hand off to ThriftStructs.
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
 * The cloud service host that a gateway hands out, and how many seconds the answer holds.
 */
public class ProviderInfo implements TBase<ProviderInfo, ProviderInfo.Fields> {

    /**
     * Each field is written behind one of these descriptors; their ids must match the Fields enum
     * and the switch in read, or a peer would file values under the wrong field.
     */
    private static final TStruct STRUCT_DESC = new TStruct("TProviderInfo");
    private static final TField HOST_FIELD_DESC = new TField("host", TType.STRING, (short) 1);
    private static final TField PORT_FIELD_DESC = new TField("port", TType.I32, (short) 2);
    private static final TField LIFETIME_FIELD_DESC = new TField("lifetime", TType.I32, (short) 3);

    public String host;
    public int port;
    public int lifetime;
    /**
     * Bit 0 flags port and bit 1 flags lifetime. A primitive cannot be null, so these bits are how
     * a written zero differs from a field that was never set.
     */
    private final java.util.BitSet isset = new java.util.BitSet();

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        HOST((short) 1, "host"),
        PORT((short) 2, "port"),
        LIFETIME((short) 3, "lifetime");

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

    public ProviderInfo() {
    }

    public String getHost() {
        return host;
    }

    public ProviderInfo setHost(String host) {
        this.host = host;
        return this;
    }

    public boolean isSetHost() {
        return host != null;
    }

    /**
     * Only false has an effect, and it clears the host. Because a non-null host is itself the
     * flag, passing true cannot mark the host set without a value.
     */
    public void setHostIsSet(boolean value) {
        if (!value) {
            host = null;
        }
    }

    public int getPort() {
        return port;
    }

    /**
     * Setting the value also raises bit 0, so even setPort(0) is written out and passes validate.
     */
    public ProviderInfo setPort(int port) {
        this.port = port;
        isset.set(0);
        return this;
    }

    public boolean isSetPort() {
        return isset.get(0);
    }

    /**
     * Clearing the flag leaves the old port value in place; write then skips it, but equals and
     * hashCode still look at the value.
     */
    public void setPortIsSet(boolean value) {
        isset.set(0, value);
    }

    public int getLifetime() {
        return lifetime;
    }

    public ProviderInfo setLifetime(int lifetime) {
        this.lifetime = lifetime;
        isset.set(1);
        return this;
    }

    public boolean isSetLifetime() {
        return isset.get(1);
    }

    public void setLifetimeIsSet(boolean value) {
        isset.set(1, value);
    }

    /**
     * Reads field headers until STOP. A known id whose wire type does not match is skipped with
     * TProtocolUtil.skip, and so is any unknown id, which lets a peer with extra fields still be
     * read. validate then throws TProtocolException if host or port never arrived.
     */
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
                    if (field.type == TType.STRING) {
                        setHost(iprot.readString());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.I32) {
                        setPort(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.I32) {
                        setLifetime(iprot.readI32());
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
        validate();
    }

    /**
     * Validates first, so an incomplete struct throws before any byte of it is written. Fields go
     * out in id order and the STOP marker ends the struct, which is what read waits for.
     */
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetHost()) {
            oprot.writeFieldBegin(HOST_FIELD_DESC);
            oprot.writeString(host);
            oprot.writeFieldEnd();
        }
        if (isSetPort()) {
            oprot.writeFieldBegin(PORT_FIELD_DESC);
            oprot.writeI32(port);
            oprot.writeFieldEnd();
        }
        if (isSetLifetime()) {
            oprot.writeFieldBegin(LIFETIME_FIELD_DESC);
            oprot.writeI32(lifetime);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Lifetime is not checked, so a struct with only host and port set is valid and is written
     * without field 3.
     */
    public void validate() throws TException {
        if (!isSetHost()) {
            throw new TProtocolException("Required field 'host' is unset! Struct: " + toString());
        }
        if (!isSetPort()) {
            throw new TProtocolException("Required field 'port' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof ProviderInfo && equals((ProviderInfo) that);
    }

    /**
     * Host is compared by value, with null equal to null. For port and lifetime both the set flags
     * and the raw values must match, so two structs with port unset but different leftover values
     * are unequal.
     */
    public boolean equals(ProviderInfo that) {
        return that != null
                && Objects.equals(host, that.host)
                && isSetPort() == that.isSetPort() && port == that.port
                && isSetLifetime() == that.isSetLifetime() && lifetime == that.lifetime
                ;
    }

    @Override
    public int hashCode() {
        // Hashes the raw int values whatever their flags. This agrees with equals because equal
        // structs hold equal values.
        return Arrays.deepHashCode(new Object[]{host, port, lifetime});
    }

    /**
     * Orders field by field in id order. For each field an unset one sorts before a set one, only
     * two set values are compared, and the first difference decides. For example, with equal
     * hosts, port 80 sorts before port 443.
     */
    @Override
    public int compareTo(ProviderInfo other) {
        int last;
        last = Boolean.compare(isSetHost(), other.isSetHost());
        if (last != 0) {
            return last;
        }
        if (isSetHost()) {
            last = org.apache.thrift.TBaseHelper.compareTo(host, other.host);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetPort(), other.isSetPort());
        if (last != 0) {
            return last;
        }
        if (isSetPort()) {
            last = org.apache.thrift.TBaseHelper.compareTo(port, other.port);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetLifetime(), other.isSetLifetime());
        if (last != 0) {
            return last;
        }
        if (isSetLifetime()) {
            last = org.apache.thrift.TBaseHelper.compareTo(lifetime, other.lifetime);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Prints the raw port and lifetime even when they are unset, so an unset field shows as 0
        // or its leftover value.
        return "TProviderInfo(" + "host:" + host + ", " + "port:" + port + ", " + "lifetime:" + lifetime + ")";
    }

    /**
     * fieldForId, isSet, getFieldValue, setFieldValue, deepCopy and clear all delegate to
     * ThriftStructs with this struct or its Fields class.
     */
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
    public ProviderInfo deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
