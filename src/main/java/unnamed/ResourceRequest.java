/*
 * Carries a URI string and an optional nested RequestInformation2 struct over an Apache Thrift
 * protocol as struct TResourceRequest, field ids 1 and 2. Both fields are references, so each
 * counts as set exactly when it is non-null and no flag bits are needed. read and write move only
 * the set fields, with validate run after reading and before writing; only the URI is required.
 * The generic TBase members delegate to ThriftStructs.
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
 * A request for a resource of the cloud by its URI.
 */
public class ResourceRequest implements TBase<ResourceRequest, ResourceRequest.Fields> {

    /**
     * Each written field is preceded by one of these descriptors; their ids and types must agree
     * with the switch in read.
     */
    private static final TStruct STRUCT_DESC = new TStruct("TResourceRequest");
    private static final TField URI_FIELD_DESC = new TField("uri", TType.STRING, (short) 1);
    private static final TField REQUEST_INFORMATION_FIELD_DESC = new TField("requestInformation", TType.STRUCT, (short) 2);

    public String uri;
    public RequestInformation2 requestInformation;

    /** The fields of this struct. */
    public enum Fields implements TFieldIdEnum {
        URI((short) 1, "uri"),
        REQUEST_INFORMATION((short) 2, "requestInformation");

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

    public ResourceRequest() {
    }

    public String getUri() {
        return uri;
    }

    public ResourceRequest setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public boolean isSetUri() {
        return uri != null;
    }

    /**
     * Only false does anything, clearing the URI. True leaves it as it is, since a value is what
     * marks it set.
     */
    public void setUriIsSet(boolean value) {
        if (!value) {
            uri = null;
        }
    }

    public RequestInformation2 getRequestInformation() {
        return requestInformation;
    }

    public ResourceRequest setRequestInformation(RequestInformation2 requestInformation) {
        this.requestInformation = requestInformation;
        return this;
    }

    public boolean isSetRequestInformation() {
        return requestInformation != null;
    }

    public void setRequestInformationIsSet(boolean value) {
        if (!value) {
            requestInformation = null;
        }
    }

    /**
     * Walks fields until STOP. Field 1 must arrive as STRING and field 2 as STRUCT; a mismatched
     * type or an unknown id is skipped so the read stays aligned with the stream. A missing URI
     * makes validate throw TProtocolException once the struct has ended.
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
                        setUri(iprot.readString());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRUCT) {
                        // A fresh nested struct reads its own fields from the same protocol, up to
                        // its own STOP, before this loop goes on. A second field 2 replaces the
                        // first.
                        requestInformation = new RequestInformation2();
                        requestInformation.read(iprot);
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
     * Throws before writing anything when the URI is unset. The nested struct writes itself
     * between field 2's header and its end.
     */
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (isSetUri()) {
            oprot.writeFieldBegin(URI_FIELD_DESC);
            oprot.writeString(uri);
            oprot.writeFieldEnd();
        }
        if (isSetRequestInformation()) {
            oprot.writeFieldBegin(REQUEST_INFORMATION_FIELD_DESC);
            requestInformation.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * requestInformation may stay null; write then leaves field 2 out.
     */
    public void validate() throws TException {
        if (!isSetUri()) {
            throw new TProtocolException("Required field 'uri' is unset! Struct: " + toString());
        }
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof ResourceRequest && equals((ResourceRequest) that);
    }

    /**
     * Both fields compare by value through Objects.equals, so null equals null and the nested
     * struct's own equals decides the rest.
     */
    public boolean equals(ResourceRequest that) {
        return that != null
                && Objects.equals(uri, that.uri)
                && Objects.equals(requestInformation, that.requestInformation)
                ;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{uri, requestInformation});
    }

    /**
     * Orders by URI first, then by request information. For each field an unset value sorts before
     * a set one, and two set values are compared with TBaseHelper. For example, uris "a" and "b"
     * decide the order before request information is looked at.
     */
    @Override
    public int compareTo(ResourceRequest other) {
        int last;
        last = Boolean.compare(isSetUri(), other.isSetUri());
        if (last != 0) {
            return last;
        }
        if (isSetUri()) {
            last = org.apache.thrift.TBaseHelper.compareTo(uri, other.uri);
            if (last != 0) {
                return last;
            }
        }
        last = Boolean.compare(isSetRequestInformation(), other.isSetRequestInformation());
        if (last != 0) {
            return last;
        }
        if (isSetRequestInformation()) {
            last = org.apache.thrift.TBaseHelper.compareTo(requestInformation, other.requestInformation);
            if (last != 0) {
                return last;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "TResourceRequest(" + "uri:" + uri + ", " + "requestInformation:" + requestInformation + ")";
    }

    /**
     * These six members pass this struct or its Fields class on to ThriftStructs.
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
    public ResourceRequest deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
