package unnamed;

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
 * Thrift struct with a required statusId (field 1) and an optional statusText (field 2). Reading
 * and writing use the scheme registered for the protocol's scheme class.
 */
public class ResponseInformation implements yI<ResponseInformation, ResponseInformation.Field>, Serializable, Cloneable, Comparable<ResponseInformation> {
    /**
     *  @type status id
     */
    public int statusId;
    public String statusText;

    private static final XI STRUCT_DESC = new XI("TResponseInformation");
    /**
     * Type codes 8 and 11 are Thrift's i32 and string. Ids and names must match the Field enum and
     * metaDataMap.
     */
    private static final NI STATUS_ID_FIELD_DESC = new NI("statusId", (byte)8, (short)1);
    private static final NI STATUS_TEXT_FIELD_DESC = new NI("statusText", (byte)11, (short)2);
    private static final Map<Class<? extends ZI>, aJ> schemeFactories = new HashMap<Class<? extends ZI>, aJ>();
    static {
        schemeFactories.put(bJ.class, new ResponseInfoStandardSchemeFactory());
        schemeFactories.put(cJ.class, new ResponseInfoTupleSchemeFactory());
    }
    private static final Field[] optionals = {Field.STATUS_TEXT};

    /** The set of fields this struct contains. */
    public enum Field {
        /**
         *  @type status id
         */
        STATUS_ID((short)1, "statusId"),
        STATUS_TEXT((short)2, "statusText");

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

        public String getFieldName() {
            return fieldName;
        }
    }

    // isset id assignments
    private static final int __STATUSID_ISSET_ID = 0;
    /**
     * Bit 0 records whether statusId was assigned, since an int cannot be null.
     */
    private byte __isset_bitfield = 0;
    public static final Map<Field, FI> metaDataMap;
    static {
        Map<Field, FI> tmpMap = new EnumMap<Field, FI>(Field.class);
        tmpMap.put(Field.STATUS_ID, new FI("statusId", (byte)1, new GI((byte)8)));
        tmpMap.put(Field.STATUS_TEXT, new FI("statusText", (byte)2, new GI((byte)11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FI.a(ResponseInformation.class, metaDataMap);
    }

    /** Returns true if field statusId is set (has been assigned a value) and false otherwise */
    public boolean isSetStatusId() {
        return xI.d(this.__isset_bitfield, __STATUSID_ISSET_ID);
    }

    public void setStatusIdIsSet(boolean value) {
        this.__isset_bitfield = xI.b(this.__isset_bitfield, __STATUSID_ISSET_ID, value);
    }

    /** Returns true if field statusText is set (has been assigned a value) and false otherwise */
    public boolean isSetStatusText() {
        return this.statusText != null;
    }

    /**
     * Passing false clears statusText. Passing true does nothing, because presence is read from
     * statusText being non-null.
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

    public boolean equals(ResponseInformation that) {
        if (that == null)
            return false;

        // statusId always counts as present, so it is compared even if never set. statusText is
        // compared only when set on either side, and set on just one side means unequal.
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
        List<Object> list = new ArrayList<Object>();

        // Presence flags are hashed together with the values, which keeps hashCode consistent with
        // equals.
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
        if (!ResponseInformation.class.equals(other.getClass())) {
            return ResponseInformation.class.getName().compareTo(ResponseInformation.class.getName());
        }

        int lastComparison = 0;

        // Unset sorts before set (false before true), then the values decide. statusId is compared
        // first, then statusText.
        lastComparison = Boolean.valueOf(isSetStatusId()).compareTo(Boolean.valueOf(other.isSetStatusId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStatusId()) {
            lastComparison = zI.d(this.statusId, other.statusId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetStatusText()).compareTo(Boolean.valueOf(other.isSetStatusText()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStatusText()) {
            lastComparison = zI.g(this.statusText, other.statusText);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void a(RI iprot) throws BI {
        schemeFactories.get(iprot.a()).a().b(iprot, this);
    }

    @Override
    public void b(RI oprot) throws BI {
        schemeFactories.get(oprot.a()).a().a(oprot, this);
    }

    @Override
    public String toString() {
        // statusId is always printed and statusText only when set, e.g.
        // "TResponseInformation(statusId:3, statusText:ok)".
        StringBuilder sb = new StringBuilder("TResponseInformation(");
        boolean first = true;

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

    public void validate() throws BI {
    }

    private static class ResponseInfoStandardSchemeFactory implements aJ {
        @Override
        public ResponseInfoStandardScheme a() {
            return new ResponseInfoStandardScheme();
        }
    }

    private static class ResponseInfoStandardScheme extends bJ<ResponseInformation> {

        @Override
        public void b(RI iprot, ResponseInformation struct) throws BI {
            NI schemeField;
            // Fields are read until a stop field of type 0. Known ids with an unexpected type, and
            // unknown ids, are skipped rather than rejected.
            iprot.r();
            while (true) {
                schemeField = iprot.f();
                // field type 0 marks the end of the struct
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c) {
                    case 1: // STATUS_ID
                        if (schemeField.b == 8) {
                            struct.statusId = iprot.i();
                            struct.setStatusIdIsSet(true);
                        } else {
                            UI.a(iprot, schemeField.b);
                        }
                        break;
                    case 2: // STATUS_TEXT
                        if (schemeField.b == 11) {
                            struct.statusText = iprot.q();
                            struct.setStatusTextIsSet(true);
                        } else {
                            UI.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        UI.a(iprot, schemeField.b);
                }
                iprot.g();
            }

            iprot.s();

            // check for required fields of primitive type, which can't be checked in the validate method
            if (!struct.isSetStatusId()) {
                throw new SI("Required field 'statusId' was not found in serialized data! Struct: " + toString());
            }
            struct.validate();
        }

        @Override
        public void a(RI oprot,
                      ResponseInformation struct) throws BI {
            // statusId is always written, even if it was never set. statusText is written only
            // when non-null.
            struct.validate();

            oprot.I(STRUCT_DESC);
            oprot.w(STATUS_ID_FIELD_DESC);
            oprot.z(struct.statusId);
            oprot.x();
            if (struct.statusText != null) {
                if (struct.isSetStatusText()) {
                    oprot.w(STATUS_TEXT_FIELD_DESC);
                    oprot.H(struct.statusText);
                    oprot.x();
                }
            }
            oprot.y();
            oprot.J();
        }

    }

    private static class ResponseInfoTupleSchemeFactory implements aJ {
        @Override
        public ResponseInfoTupleScheme a() {
            return new ResponseInfoTupleScheme();
        }
    }

    /**
     * Tuple layout has no field headers: statusId first, then a one-bit set, then statusText if
     * bit 0 is set. Reader and writer must keep this exact order.
     */
    private static class ResponseInfoTupleScheme extends cJ<ResponseInformation> {

        @Override
        public void a(RI prot, ResponseInformation struct) throws BI {
            YI oprot = (YI) prot;
            oprot.z(struct.statusId);
            BitSet optionals = new BitSet();
            if (struct.isSetStatusText()) {
                optionals.set(0);
            }
            oprot.j0(optionals, 1);
            if (struct.isSetStatusText()) {
                oprot.H(struct.statusText);
            }
        }

        @Override
        public void b(RI prot, ResponseInformation struct) throws BI {
            YI iprot = (YI) prot;
            // statusId is read unconditionally, because the writer always writes it.
            struct.statusId = iprot.i();
            struct.setStatusIdIsSet(true);
            BitSet incoming = iprot.h0(1);
            if (incoming.get(0)) {
                struct.statusText = iprot.q();
                struct.setStatusTextIsSet(true);
            }
        }
    }

}
