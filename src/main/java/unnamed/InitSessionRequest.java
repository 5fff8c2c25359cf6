/*
 * Models a session-start request as a Thrift struct with one required field (struct info) and four
 * optional ones (request info, user, password, meta data), and converts it to and from the wire.
 * read and write look up a scheme factory by the protocol's scheme class and hand the object to
 * either the field-tagged standard scheme or the compact tuple scheme. A field counts as present
 * exactly when it is non-null. That one rule drives comparison, equality, hashing, printing and
 * both encodings.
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

/**
 * Thrift struct {@code TInitSessionRequest}.
 */
public class InitSessionRequest implements TBase<InitSessionRequest, InitSessionRequest.Fields>, Serializable, Cloneable, Comparable<InitSessionRequest> {
    /**
     * Struct name that the standard scheme writes at the start of the struct.
     */
    private static final TStruct STRUCT_DESC = new TStruct("TInitSessionRequest");

    /**
     * Each descriptor pairs a field name with its Thrift type (12 is a struct, 11 a string) and
     * its id, 1 to 5. The ids must match the cases in the standard reader and the Fields enum.
     */
    private static final TField STRUCT_INFO_FIELD_DESC = new TField("structInfo", (byte) 12, (short)1);
    private static final TField REQUEST_INFO_FIELD_DESC = new TField("requestInfo", (byte) 12, (short)2);
    private static final TField USER_FIELD_DESC = new TField("user", (byte) 11, (short)3);
    private static final TField PASSWORD_FIELD_DESC = new TField("password", (byte) 11, (short)4);
    private static final TField META_DATA_FIELD_DESC = new TField("metaData", (byte) 12, (short)5);

    /**
     * Maps a protocol's scheme class to the factory for this struct's matching scheme. If a
     * protocol reports a scheme class not in this map, get returns null and read or write throws a
     * NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
    static {
        // Both factories are registered once, when the class loads.
        schemes.put(StandardScheme.class, new InitSessionRequestStandardSchemeFactory());
        schemes.put(TupleScheme.class, new InitSessionRequestTupleSchemeFactory());
    }

    /**
     * Required struct info, initialized by the constructor.
     */
    public StructInfo structInfo;

    /**
     * Additional information about the request.
     */
    public RequestInformation requestInfo;

    /**
     * User name.
     */
    public String user;

    /**
     * Password of {@link #user}.
     */
    public String password;

    /**
     * Additional meta data for the session; may be null.
     */
    public MetaData metaData;

    /**
     * Lists the optional fields in id order; the required struct info is not included.
     */
    private static final Fields[] FIELD_ORDER = new Fields[] {
            Fields.REQUEST_INFO, Fields.USER, Fields.PASSWORD, Fields.META_DATA
    };

    /**
     * Per-field metadata, filled in the static block below and registered with Thrift's
     * FieldMetaData.
     */
    public static final Map<Fields, FieldMetaData> META_DATA_MAP;

    /**
     * Instantiates a new {@link InitSessionRequest} whose {@link #structInfo} has version 1 and mode 0.
     */
    public InitSessionRequest() {
        // Because struct info is filled here, a freshly built request already holds its required
        // field and passes validate without further setup.
        structInfo = new StructInfo();
        structInfo.setMajorVersion(1);
        structInfo.setMinorVersion(0);
    }

    @Override
    public int compareTo(InitSessionRequest other) {
        // Objects of different classes are ordered by class name, so the field comparisons below
        // only run between objects of the same class.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // For each field, presence is compared first. Boolean false sorts before true, so a
        // request lacking a field sorts before one that has it. Values are compared only when both
        // sides have the field. Fields are visited in id order, and the first difference decides
        // the result.
        lastComparison = Boolean.valueOf(isSetStructInfo()).compareTo(other.isSetStructInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStructInfo()) {
            lastComparison = TBaseHelper.compareTo(this.structInfo, other.structInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRequestInfo()).compareTo(other.isSetRequestInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRequestInfo()) {
            lastComparison = TBaseHelper.compareTo(this.requestInfo, other.requestInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUser()).compareTo(other.isSetUser());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUser()) {
            lastComparison = TBaseHelper.compareTo(this.user, other.user);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPassword()).compareTo(other.isSetPassword());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPassword()) {
            lastComparison = TBaseHelper.compareTo(this.password, other.password);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMetaData()).compareTo(other.isSetMetaData());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMetaData()) {
            lastComparison = TBaseHelper.compareTo(this.metaData, other.metaData);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Checks if the provided {@link InitSessionRequest} instance is equal to this one.
     *
     * @param other The other request. May be {@code null}.
     * @return {@code true} if they are equal, {@code false} if they differ or the other request is null.
     */
    public boolean isEqualTo(InitSessionRequest other) {
        // A null argument is never equal. Beyond that, two unset fields count as equal, and one
        // set and one unset field differ.
        if (other == null) {
            return false;
        }
        boolean thisStructInfo = isSetStructInfo();
        boolean otherStructInfo = other.isSetStructInfo();
        // When both sides have a value, it is compared with equals, deepEquals or isEqualTo
        // depending on the field. Request info uses deepEquals and meta data uses isEqualTo.
        if ((thisStructInfo || otherStructInfo) && (!thisStructInfo || !otherStructInfo || !this.structInfo.equals(other.structInfo))) {
            return false;
        }

        boolean thisRequestInfo = isSetRequestInfo();
        boolean otherRequestInfo = other.isSetRequestInfo();
        if ((thisRequestInfo || otherRequestInfo) && (!thisRequestInfo || !otherRequestInfo || !this.requestInfo.deepEquals(other.requestInfo))) {
            return false;
        }

        boolean thisUser = isSetUser();
        boolean otherUser = other.isSetUser();
        if ((thisUser || otherUser) && (!thisUser || !otherUser || !this.user.equals(other.user))) {
            return false;
        }

        boolean thisPassword = isSetPassword();
        boolean otherPassword = other.isSetPassword();
        if ((thisPassword || otherPassword) && (!thisPassword || !otherPassword || !this.password.equals(other.password))) {
            return false;
        }

        boolean thisMetaData = isSetMetaData();
        boolean otherMetaData = other.isSetMetaData();
        if ((thisMetaData || otherMetaData) && (!thisMetaData || !otherMetaData || !this.metaData.isEqualTo(other.metaData))) {
            return false;
        }

        return true;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The protocol's scheme class picks the factory, and every call gets a new scheme
        // instance. A TTupleProtocol uses the compact tuple layout; other protocols use the tagged
        // standard layout.
        schemes.get(iprot.getScheme())
                .getScheme()
                .read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme())
                .getScheme()
                .write(oprot, this);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        // Any instance of this class or a subclass passes this test and is compared field by
        // field; every other type is unequal.
        if (that instanceof InitSessionRequest) {
            return this.isEqualTo((InitSessionRequest) that);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field adds its presence flag and, when set, its value, so even an unset field
        // changes the hash. For example, a new request with only user "a" set hashes the list
        // [true, structInfo, false, true, "a", false, false].
        List<Object> list = new ArrayList<>();

        boolean present_structInfo = isSetStructInfo();
        list.add(present_structInfo);
        if (present_structInfo) {
            list.add(structInfo);
        }

        boolean present_requestInfo = isSetRequestInfo();
        list.add(present_requestInfo);
        if (present_requestInfo) {
            list.add(requestInfo);
        }

        boolean present_user = isSetUser();
        list.add(present_user);
        if (present_user) {
            list.add(user);
        }

        boolean present_password = isSetPassword();
        list.add(present_password);
        if (present_password) {
            list.add(password);
        }

        boolean present_metaData = isSetMetaData();
        list.add(present_metaData);
        if (present_metaData) {
            list.add(metaData);
        }

        // List.hashCode combines the element hashes in order, so equal values placed in different
        // fields give different hashes.
        return list.hashCode();
    }

    @Override
    public String toString() {
        // Struct info is always printed, even when null; the optional fields appear only when set.
        // A new request with only a user prints as TInitSessionRequest(structInfo:<struct info>,
        // user:<name>).
        StringBuilder sb = new StringBuilder("TInitSessionRequest(");
        sb.append("structInfo:");
        if (this.structInfo == null) {
            sb.append("null");
        } else {
            sb.append(this.structInfo);
        }
        if (isSetRequestInfo()) {
            sb.append(", ");
            sb.append("requestInfo:");
            if (this.requestInfo == null) {
                sb.append("null");
            } else {
                sb.append(this.requestInfo);
            }
        }
        if (isSetUser()) {
            sb.append(", ");
            sb.append("user:");
            if (this.user == null) {
                sb.append("null");
            } else {
                sb.append(this.user);
            }
        }
        if (isSetPassword()) {
            sb.append(", ");
            sb.append("password:");
            if (this.password == null) {
                sb.append("null");
            } else {
                sb.append(this.password);
            }
        }
        if (isSetMetaData()) {
            sb.append(", ");
            sb.append("metaData:");
            if (this.metaData == null) {
                sb.append("null");
            } else {
                sb.append(this.metaData);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
        // Only struct info is required. If it is missing, a TProtocolException carrying the
        // toString form is thrown; each nested struct that is present then validates itself.
        if (structInfo == null) {
            throw new TProtocolException("Required field 'structInfo' was not present! Struct: " + toString());
        }
        if (structInfo != null) {
            structInfo.validate();
        }
        if (requestInfo != null) {
            requestInfo.validate();
        }
        if (metaData != null) {
            metaData.validate();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Setters + presence checks
    // ---------------------------------------------------------------------------------------------

    public void setStructInfoIsSet(boolean value) {
        // Presence is tracked by nullness alone. Passing false clears the field and passing true
        // leaves it unchanged, and the readers call it with true after assigning a value. The
        // other IsSet setters below follow the same rule.
        if (!value) {
            this.structInfo = null;
        }
    }

    /**
     * Setters return this so calls can chain, for example new
     * InitSessionRequest().setUser(u).setPassword(p).
     */
    public InitSessionRequest setUser(String user) {
        this.user = user;
        return this;
    }

    public void setUserIsSet(boolean value) {
        if (!value) {
            this.user = null;
        }
    }

    public InitSessionRequest setMetaData(MetaData metaData) {
        this.metaData = metaData;
        return this;
    }

    public void setMetaDataIsSet(boolean value) {
        if (!value) {
            this.metaData = null;
        }
    }

    public InitSessionRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public void setPasswordIsSet(boolean value) {
        if (!value) {
            this.password = null;
        }
    }

    public void setRequestInfoIsSet(boolean value) {
        if (!value) {
            this.requestInfo = null;
        }
    }

    /**
     * Checks whether {@link #structInfo} has been set.
     *
     * @return {@code true} if {@code structInfo} is not null, {@code false} otherwise.
     */
    public boolean isSetStructInfo() {
        return this.structInfo != null;
    }

    /**
     * Checks whether {@link #user} has been set.
     *
     * @return {@code true} if {@code user} is not null, {@code false} otherwise.
     */
    public boolean isSetUser() {
        return this.user != null;
    }

    /**
     * Checks whether {@link #metaData} has been set.
     *
     * @return {@code true} if {@code metaData} is not null, {@code false} otherwise.
     */
    public boolean isSetMetaData() {
        return this.metaData != null;
    }

    /**
     * Checks whether {@link #password} has been set.
     *
     * @return {@code true} if {@code password} is not null, {@code false} otherwise.
     */
    public boolean isSetPassword() {
        return this.password != null;
    }

    /**
     * Checks whether {@link #requestInfo} has been set.
     *
     * @return {@code true} if {@code requestInfo} is not null, {@code false} otherwise.
     */
    public boolean isSetRequestInfo() {
        return this.requestInfo != null;
    }

    // ---------------------------------------------------------------------------------------------
    // Serialization
    // ---------------------------------------------------------------------------------------------

    /**
     * The StandardScheme, which serializes and deserializes an {@link InitSessionRequest}.
     */
    private static class InitSessionRequestStandardScheme extends StandardScheme<InitSessionRequest> {
        @Override
        public void read(TProtocol protocol, InitSessionRequest struct) throws TException {
            TField schemeField;

            // Fields are read in whatever order they arrive until one has type 0, the stop marker.
            // A known id with an unexpected type, or an unknown id, is skipped rather than
            // failing, so unexpected fields are consumed without error.
            protocol.readStructBegin();

            while (true) {
                schemeField = protocol.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 12) {
                            // A new nested object is created before reading and replaces whatever
                            // the field held; fields 2 and 5 work the same way.
                            struct.structInfo = new StructInfo();
                            struct.structInfo.read(protocol);
                            struct.setStructInfoIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 12) {
                            struct.requestInfo = new RequestInformation();
                            struct.requestInfo.read(protocol);
                            struct.setRequestInfoIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 11) {
                            struct.user = protocol.readString();
                            struct.setUserIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 4:
                        if (schemeField.type == 11) {
                            struct.password = protocol.readString();
                            struct.setPasswordIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, schemeField.type);
                        }
                        break;
                    case 5:
                        if (schemeField.type == 12) {
                            struct.metaData = new MetaData();
                            struct.metaData.read(protocol);
                            struct.setMetaDataIsSet(true);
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
            // Validation runs after all fields are read. It throws only if struct info is still
            // null at this point, which also depends on what the object held before reading.
            struct.validate();
        }

        @Override
        public void write(TProtocol protocol, InitSessionRequest struct) throws TException {
            // Validating first means a request without struct info throws before anything is
            // written.
            struct.validate();

            protocol.writeStructBegin(STRUCT_DESC);
            // Each field is written only when non-null, tagged with its descriptor, in id order.
            if (struct.structInfo != null) {
                protocol.writeFieldBegin(STRUCT_INFO_FIELD_DESC);
                struct.structInfo.write(protocol);
                protocol.writeFieldEnd();
            }
            if (struct.requestInfo != null) {
                if (struct.isSetRequestInfo()) {
                    protocol.writeFieldBegin(REQUEST_INFO_FIELD_DESC);
                    struct.requestInfo.write(protocol);
                    protocol.writeFieldEnd();
                }
            }
            if (struct.user != null) {
                if (struct.isSetUser()) {
                    protocol.writeFieldBegin(USER_FIELD_DESC);
                    protocol.writeString(struct.user);
                    protocol.writeFieldEnd();
                }
            }
            if (struct.password != null) {
                if (struct.isSetPassword()) {
                    protocol.writeFieldBegin(PASSWORD_FIELD_DESC);
                    protocol.writeString(struct.password);
                    protocol.writeFieldEnd();
                }
            }
            if (struct.metaData != null) {
                if (struct.isSetMetaData()) {
                    protocol.writeFieldBegin(META_DATA_FIELD_DESC);
                    struct.metaData.write(protocol);
                    protocol.writeFieldEnd();
                }
            }
            // The stop marker ends the struct, so the reader's field loop ends.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

    }

    /**
     * A factory creating new {@link InitSessionRequestStandardScheme} instances.
     */
    private static class InitSessionRequestStandardSchemeFactory implements SchemeFactory {

        @Override
        public InitSessionRequestStandardScheme getScheme() {
            return new InitSessionRequestStandardScheme();
        }

    }

    /**
     * A factory creating new {@link InitSessionRequestTupleScheme} instances.
     */
    private static class InitSessionRequestTupleSchemeFactory implements SchemeFactory {

        @Override
        public InitSessionRequestTupleScheme getScheme() {
            return new InitSessionRequestTupleScheme();
        }

    }

    /**
     * The TupleScheme, which serializes and deserializes an {@link InitSessionRequest}.
     */
    private static class InitSessionRequestTupleScheme extends TupleScheme<InitSessionRequest> {

        @Override
        public void read(TProtocol prot, InitSessionRequest struct) throws TException {
            // The tuple layout has no field tags. Struct info comes first, unconditionally; then a
            // 4-bit set records which optional fields follow; then those fields come in bit order.
            // Reader and writer must keep exactly this order.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.structInfo = new StructInfo();
            struct.structInfo.read(iprot);
            struct.setStructInfoIsSet(true);
            // Bits 0 to 3 stand for request info, user, password and meta data. For example, with
            // bits 1 and 3 set, a user string and then a meta data struct follow.
            BitSet incomingFields = iprot.readBitSet(4);
            if (incomingFields.get(0)) {
                struct.requestInfo = new RequestInformation();
                struct.requestInfo.read(iprot);
                struct.setRequestInfoIsSet(true);
            }
            if (incomingFields.get(1)) {
                struct.user = iprot.readString();
                struct.setUserIsSet(true);
            }
            if (incomingFields.get(2)) {
                struct.password = iprot.readString();
                struct.setPasswordIsSet(true);
            }
            if (incomingFields.get(3)) {
                struct.metaData = new MetaData();
                struct.metaData.read(iprot);
                struct.setMetaDataIsSet(true);
            }
        }

        @Override
        public void write(TProtocol prot, InitSessionRequest struct) throws TException {
            // The cast throws ClassCastException with any protocol other than TTupleProtocol. This
            // method does not call validate, and struct info is written unconditionally, so it
            // must be non-null.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            struct.structInfo.write(oprot);
            // The presence bits are computed first and written as a 4-bit set, then the values
            // follow in the same order, matching the reader above.
            BitSet outgoingFields = new BitSet();
            if (struct.isSetRequestInfo()) {
                outgoingFields.set(0);
            }
            if (struct.isSetUser()) {
                outgoingFields.set(1);
            }
            if (struct.isSetPassword()) {
                outgoingFields.set(2);
            }
            if (struct.isSetMetaData()) {
                outgoingFields.set(3);
            }
            oprot.writeBitSet(outgoingFields, 4);
            if (struct.isSetRequestInfo()) {
                struct.requestInfo.write(oprot);
            }
            if (struct.isSetUser()) {
                oprot.writeString(struct.user);
            }
            if (struct.isSetPassword()) {
                oprot.writeString(struct.password);
            }
            if (struct.isSetMetaData()) {
                struct.metaData.write(oprot);
            }
        }

    }

    // ---------------------------------------------------------------------------------------------
    // Meta info
    // ---------------------------------------------------------------------------------------------

    /** The fields of this struct, with their thrift ids and names. */
    public enum Fields implements TFieldIdEnum {
        /**
         * {@link StructInfo} describing this request.
         */
        STRUCT_INFO((short) 1, "structInfo"),

        /**
         * Additional information about the request.
         */
        REQUEST_INFO((short) 2, "requestInfo"),

        /**
         * User name.
         */
        USER((short) 3, "user"),

        /**
         * Password of the user.
         */
        PASSWORD((short) 4, "password"),

        /**
         * Additional meta data for the session.
         */
        META_DATA((short) 5, "metaData");

        private final short thriftId;
        private final String fieldName;

        /**
         * Lookup from field name to constant, filled once from every constant when the enum
         * initializes.
         */
        private static final Map<String, Fields> BY_NAME = new HashMap<>();

        static {
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        Fields(short thriftId, String fieldName) {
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

    static {
        // Metadata for each field. The second argument is the Thrift requirement level: 1
        // (required) for struct info and 2 (optional) for the rest. The value descriptor gives the
        // wire type, 12 for structs and 11 for strings.
        Map<Fields, FieldMetaData> tmpMap = new EnumMap<>(Fields.class);

        tmpMap.put(Fields.STRUCT_INFO, new FieldMetaData("structInfo",
                                                         (byte) 1,
                                                         new ClassTagEntry((byte) 12, StructInfo.class)));

        tmpMap.put(Fields.REQUEST_INFO, new FieldMetaData("requestInfo",
                                                          (byte) 2,
                                                          new ClassTagEntry((byte) 12, RequestInformation.class)));

        tmpMap.put(Fields.USER, new FieldMetaData("user",
                                                  (byte) 2,
                                                  new FieldValueMetaData((byte) 11)));

        tmpMap.put(Fields.PASSWORD, new FieldMetaData("password",
                                                      (byte) 2,
                                                      new FieldValueMetaData((byte) 11)));

        tmpMap.put(Fields.META_DATA, new FieldMetaData("metaData",
                                                       (byte) 2,
                                                       new ClassTagEntry((byte) 12, MetaData.class)));

        // The map is made read-only and registered under this class, so Thrift's metadata lookups
        // can find it.
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(InitSessionRequest.class, META_DATA_MAP);
    }

    @Override
    public Fields fieldForId(int fieldId) {
        // Field lookup, presence, value access, deep copy and clear are all delegated to
        // ThriftStructs.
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
    public InitSessionRequest deepCopy() {
        return ThriftStructs.deepCopy(this);
    }

    @Override
    public void clear() {
        ThriftStructs.clear(this);
    }
}
