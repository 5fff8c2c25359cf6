/*
 * A Thrift struct for a session-init response with a required structInfo, an optional responseInfo
 * and an optional sessionId string. read and write look up a scheme factory by the protocol's
 * scheme class. The standard scheme reads tagged fields in any order, skips unknown ones and
 * validates. The tuple scheme writes structInfo, then a two-bit presence set, then the optional
 * fields that are present. A field counts as set only when it is non-null. Generic field access,
 * deep copy and clear are handed to ThriftStructs.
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

@SuppressWarnings("all")
public class InitSessionResponse implements TBase<InitSessionResponse, InitSessionResponse.Fields>, Serializable, Cloneable, Comparable<InitSessionResponse> {
  /**
   * The struct name written at the start of the standard encoding. toString also prints this name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("TInitSessionResponse");

  // field types: 12 = struct, 11 = string
  private static final TField STRUCT_INFO_FIELD_DESC = new TField("structInfo", (byte) 12, (short) 1);
  /**
   * These ids must match the Fields enum and the case labels in the standard reader.
   */
  private static final TField RESPONSE_INFO_FIELD_DESC = new TField("responseInfo", (byte) 12, (short) 2);
  private static final TField SESSION_ID_FIELD_DESC = new TField("sessionId", (byte) 11, (short) 3);

  /**
   * Filled once at class load with the two schemes this struct supports.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemeFactories.put(StandardScheme.class, new InitSessionResponseStandardSchemeFactory());
    schemeFactories.put(TupleScheme.class, new InitSessionResponseTupleSchemeFactory());
  }

  /**
   * Public and unguarded: setting it to null makes validate, and so both read and write through
   * the standard scheme, throw.
   */
  public StructInfo structInfo; // required
  public ResponseInformation responseInfo; // optional
  public String sessionId; // optional

  /** The set of fields this struct contains. */
  public enum Fields implements TFieldIdEnum {
    STRUCT_INFO((short) 1, "structInfo"),
    RESPONSE_INFO((short) 2, "responseInfo"),
    SESSION_ID((short) 3, "sessionId");

    /**
     * Built once when the enum class loads, mapping each field name to its constant.
     */
    private static final Map<String, Fields> byName = new HashMap<String, Fields>();

    static {
      for (Fields field : EnumSet.allOf(Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String fieldName;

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

  /**
   * Lists the optional fields in the same order as bits 0 and 1 of the tuple scheme's presence
   * set.
   */
  private static final Fields optionals[] = {Fields.RESPONSE_INFO, Fields.SESSION_ID};
  public static final Map<Fields, FieldMetaData> metaDataMap;
  static
  {
    // requirement types: 1 = required, 2 = optional
    Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
    tmpMap.put(Fields.STRUCT_INFO, new FieldMetaData("structInfo", (byte) 1,
            new StructMetaData((byte) 12, StructInfo.class)));
    tmpMap.put(Fields.RESPONSE_INFO, new FieldMetaData("responseInfo", (byte) 2,
            new StructMetaData((byte) 12, ResponseInformation.class)));
    tmpMap.put(Fields.SESSION_ID, new FieldMetaData("sessionId", (byte) 2,
            new FieldValueMetaData((byte) 11)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata under this class so Thrift's metadata lookup can find it.
    FieldMetaData.addStructMetaDataMap(InitSessionResponse.class, metaDataMap);
  }

  /**
   * A new instance already holds structInfo version 1.0, so it passes validate before anything
   * else is set.
   */
  public InitSessionResponse() {
    this.structInfo = new StructInfo();
    this.structInfo.setMajorVersion(1);
    this.structInfo.setMinorVersion(0);

  }

  public String getSessionId() {
    return this.sessionId;
  }

  /** Returns true if field responseInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetResponseInfo() {
    return this.responseInfo != null;
  }

  /** Returns true if field sessionId is set (has been assigned a value) and false otherwise */
  public boolean isSetSessionId() {
    return this.sessionId != null;
  }

  /** Returns true if field structInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetStructInfo() {
    return this.structInfo != null;
  }

  /**
   * Passing true does nothing, because presence is derived from the field being non-null. Only
   * false changes state, by clearing the field.
   */
  public void setResponseInfoIsSet(boolean value) {
    if (!value) {
      this.responseInfo = null;
    }
  }

  public void setSessionIdIsSet(boolean value) {
    if (!value) {
      this.sessionId = null;
    }
  }

  public void setStructInfoIsSet(boolean value) {
    if (!value) {
      this.structInfo = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof InitSessionResponse) {
      return this.equalsTo((InitSessionResponse) that);
    }
    return false;
  }

  /**
   * For each field: both absent counts as equal, and one present with the other absent is unequal.
   * For example, two responses with equal structInfo where only one has a sessionId are unequal.
   */
  public boolean equalsTo(InitSessionResponse that) {
    if (that == null) {
      return false;
    }

    boolean this_present_structInfo = this.isSetStructInfo();
    boolean that_present_structInfo = that.isSetStructInfo();
    if (this_present_structInfo || that_present_structInfo) {
      if (!(this_present_structInfo && that_present_structInfo)) {
        return false;
      }
      if (!this.structInfo.equals(that.structInfo)) {
        return false;
      }
    }

    boolean this_present_responseInfo = this.isSetResponseInfo();
    boolean that_present_responseInfo = that.isSetResponseInfo();
    if (this_present_responseInfo || that_present_responseInfo) {
      if (!(this_present_responseInfo && that_present_responseInfo)) {
        return false;
      }
      if (!this.responseInfo.equals(that.responseInfo)) {
        return false;
      }
    }

    boolean this_present_sessionId = this.isSetSessionId();
    boolean that_present_sessionId = that.isSetSessionId();
    if (this_present_sessionId || that_present_sessionId) {
      if (!(this_present_sessionId && that_present_sessionId)) {
        return false;
      }
      if (!this.sessionId.equals(that.sessionId)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The presence flag is added before each value, so a response with only structInfo hashes the
    // list [true, structInfo, false, false].
    List<Object> list = new ArrayList<Object>();

    boolean present_structInfo = isSetStructInfo();
    list.add(present_structInfo);
    if (present_structInfo) list.add(this.structInfo);

    boolean present_responseInfo = isSetResponseInfo();
    list.add(present_responseInfo);
    if (present_responseInfo) list.add(this.responseInfo);

    boolean present_sessionId = isSetSessionId();
    list.add(present_sessionId);
    if (present_sessionId) list.add(this.sessionId);

    return list.hashCode();
  }

  @Override
  public int compareTo(InitSessionResponse other) {
    // Objects of different classes are ordered by class name.
    if (!InitSessionResponse.class.equals(other.getClass())) {
      return InitSessionResponse.class.getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order, and the first non-zero result is returned. An unset field
    // sorts before a set one because false is less than true.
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
    lastComparison = Boolean.valueOf(isSetResponseInfo()).compareTo(other.isSetResponseInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResponseInfo()) {
      lastComparison = TBaseHelper.compareTo(this.responseInfo, other.responseInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSessionId()).compareTo(other.isSetSessionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSessionId()) {
      lastComparison = TBaseHelper.compareTo(this.sessionId, other.sessionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("TInitSessionResponse(");
    boolean first = true;

    sb.append("structInfo:");
    // structInfo is always printed, even when null. Optional fields appear only when set, and
    // first is already false so each one is preceded by ", ".
    if (this.structInfo == null) {
      sb.append("null");
    } else {
      sb.append(this.structInfo);
    }
    first = false;
    if (isSetResponseInfo()) {
      if (!first) sb.append(", ");
      sb.append("responseInfo:");
      if (this.responseInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.responseInfo);
      }
      first = false;
    }
    if (isSetSessionId()) {
      if (!first) sb.append(", ");
      sb.append("sessionId:");
      if (this.sessionId == null) {
        sb.append("null");
      } else {
        sb.append(this.sessionId);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only structInfo is required. sessionId is never checked, and nested structs are validated only
   * when present.
   */
  public void validate() throws TException {
    // check for required fields
    if (structInfo == null) {
      throw new TProtocolException("Required field 'structInfo' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (structInfo != null) {
      structInfo.validate();
    }
    if (responseInfo != null) {
      responseInfo.validate();
    }
  }

  private static class InitSessionResponseStandardSchemeFactory implements SchemeFactory {
    public InitSessionResponseStandardScheme getScheme() {
      return new InitSessionResponseStandardScheme();
    }
  }

  private static class InitSessionResponseStandardScheme extends StandardScheme<InitSessionResponse> {

    public void read(TProtocol iprot, InitSessionResponse struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      // Reads fields until the stop marker. Fields may arrive in any order.
      while (true) {
        schemeField = iprot.readFieldBegin();
        // type 0 marks the end of the struct
        if (schemeField.type == 0) {
          break;
        }
        // An unknown id, or a known id with an unexpected type, is skipped rather than rejected.
        switch (schemeField.id) {
          case 1: // STRUCT_INFO
            if (schemeField.type == 12) {
              struct.structInfo = new StructInfo();
              struct.structInfo.read(iprot);
              struct.setStructInfoIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // RESPONSE_INFO
            if (schemeField.type == 12) {
              struct.responseInfo = new ResponseInformation();
              struct.responseInfo.read(iprot);
              struct.setResponseInfoIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // SESSION_ID
            if (schemeField.type == 11) {
              struct.sessionId = iprot.readString();
              struct.setSessionIdIsSet(true);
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
      // On an instance made by the default constructor, a stream without field 1 keeps the default
      // structInfo and passes this check.
      struct.validate();
    }

    public void write(TProtocol oprot, InitSessionResponse struct) throws TException {
      // Validating first means a missing structInfo throws before any bytes are written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.structInfo != null) {
        oprot.writeFieldBegin(STRUCT_INFO_FIELD_DESC);
        struct.structInfo.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.responseInfo != null) {
        if (struct.isSetResponseInfo()) {
          oprot.writeFieldBegin(RESPONSE_INFO_FIELD_DESC);
          struct.responseInfo.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.sessionId != null) {
        if (struct.isSetSessionId()) {
          oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
          oprot.writeString(struct.sessionId);
          oprot.writeFieldEnd();
        }
      }
      // The stop marker is what ends the read loop above.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class InitSessionResponseTupleSchemeFactory implements SchemeFactory {
    public InitSessionResponseTupleScheme getScheme() {
      return new InitSessionResponseTupleScheme();
    }
  }

  private static class InitSessionResponseTupleScheme extends TupleScheme<InitSessionResponse> {

    @Override
    public void write(TProtocol prot, InitSessionResponse struct) throws TException {
      // The tuple form has no field ids, so both sides must use this exact order. For example,
      // with only sessionId set, structInfo is written, then the presence set with only bit 1 on,
      // then the string.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      struct.structInfo.write(oprot);
      BitSet optionals = new BitSet();
      if (struct.isSetResponseInfo()) {
        optionals.set(0);
      }
      if (struct.isSetSessionId()) {
        optionals.set(1);
      }
      oprot.writeBitSet(optionals, 2);
      if (struct.isSetResponseInfo()) {
        struct.responseInfo.write(oprot);
      }
      if (struct.isSetSessionId()) {
        oprot.writeString(struct.sessionId);
      }
    }

    @Override
    public void read(TProtocol prot, InitSessionResponse struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads in the same order the writer uses. Unlike the standard scheme, it does not call
      // validate.
      struct.structInfo = new StructInfo();
      struct.structInfo.read(iprot);
      struct.setStructInfoIsSet(true);
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.responseInfo = new ResponseInformation();
        struct.responseInfo.read(iprot);
        struct.setResponseInfoIsSet(true);
      }
      if (incoming.get(1)) {
        struct.sessionId = iprot.readString();
        struct.setSessionIdIsSet(true);
      }
    }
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
  public InitSessionResponse deepCopy() {
    return ThriftStructs.deepCopy(this);
  }

  @Override
  public void clear() {
    ThriftStructs.clear(this);
  }
}
