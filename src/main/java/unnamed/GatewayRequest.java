/*
 * Holds a gateway request record with one required nested struct (structInfo) and two optional
 * values (requestInfo, routingKey), and converts it to and from Thrift protocols. For every field,
 * null means unset. read and write pick a standard scheme (field-id tagged, any order, unknown
 * fields skipped) or a tuple scheme (fixed order plus a presence bitset) from the protocol's
 * getScheme result. The standard reader validates after reading and the standard writer validates
 * before writing. The generic field-access, copy and clear methods are delegated to ThriftStructs.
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

public class GatewayRequest implements TBase<GatewayRequest, GatewayRequest._Fields>, Serializable, Cloneable, Comparable<GatewayRequest> {
  /**
   * Struct name passed to writeStructBegin by the standard writer.
   */
  private static final TStruct STRUCT_DESC = new TStruct("TGatewayRequest");

  // field type 12 is a struct, 11 a string
  private static final TField STRUCT_INFO_DESC = new TField("structInfo", (byte) 12, (short)1);
  /**
   * Field ids 1 to 3 here must match the _Fields ids and the case labels in the standard reader,
   * or fields would be skipped or misread.
   */
  private static final TField REQUEST_INFO_DESC = new TField("requestInfo", (byte) 12, (short)2);
  private static final TField ROUTING_KEY_DESC = new TField("routingKey", (byte) 11, (short)3);

  /**
   * Only these two scheme classes are registered, so read and write work only with protocols whose
   * getScheme returns one of them.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    SCHEME_FACTORIES.put(StandardScheme.class, new GatewayRequest.GatewayRequestStandardSchemeFactory());
    SCHEME_FACTORIES.put(TupleScheme.class, new GatewayRequest.GatewayRequestTupleSchemeFactory());
  }

  /**
   * Required: the constructor fills it and validate throws when it is null.
   */
  public StructInfo structInfo; // required
  /**
   * Optional: left null when absent. The tuple scheme marks its presence with bit 0.
   */
  public RequestInformation requestInfo; // optional
  /**
   * Optional: left null when absent. The tuple scheme marks its presence with bit 1.
   */
  public String routingKey; // optional

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    STRUCT_INFO((short)1, "structInfo"),
    REQUEST_INFO((short)2, "requestInfo"),
    ROUTING_KEY((short)3, "routingKey");

    /**
     * Filled from every constant in the static block below, keyed by field name, so "routingKey"
     * maps to ROUTING_KEY.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String name;

    _Fields(short thriftId, String name) {
      this.thriftId = thriftId;
      this.name = name;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return name;
    }
  }

  // optional fields
  private static final _Fields optionals[] = {_Fields.REQUEST_INFO,_Fields.ROUTING_KEY};
  /**
   * Unmodifiable per-field metadata (requirement level and value type), also registered under this
   * class so generic Thrift code can look it up.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // requirement 1 is required, 2 optional
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.STRUCT_INFO, new FieldMetaData("structInfo", (byte) 1, 
        new StructMetaData((byte) 12, StructInfo.class)));
    tmpMap.put(_Fields.REQUEST_INFO, new FieldMetaData("requestInfo", (byte) 2, 
        new StructMetaData((byte) 12, RequestInformation.class)));
    tmpMap.put(_Fields.ROUTING_KEY, new FieldMetaData("routingKey", (byte) 2, 
        new FieldValueMetaData((byte) 11)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(GatewayRequest.class, metaDataMap);
  }

  /**
   * Starts with structInfo set to version 1.0, so a new request already passes the required-field
   * check in validate. The two optional fields start null.
   */
  public GatewayRequest() {
    this.structInfo = new StructInfo();
    this.structInfo.setMajorVersion(1);
    this.structInfo.setMinorVersion(0);
  }

  /** Returns true if field structInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetStructInfo() {
    return this.structInfo != null;
  }

  /**
   * Only false has an effect: it nulls the field. The readers call it with true after assigning,
   * which leaves the value as it is.
   */
  public void setStructInfoIsSet(boolean value) {
    if (!value) {
      this.structInfo = null;
    }
  }

  /** Returns true if field requestInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetRequestInfo() {
    return this.requestInfo != null;
  }

  public void setRequestInfoIsSet(boolean value) {
    if (!value) {
      this.requestInfo = null;
    }
  }

  /**
   * Returns this so calls can be chained. Passing null makes the key unset.
   */
  public GatewayRequest setRoutingKey(String routingKey) {
    this.routingKey = routingKey;
    return this;
  }

  /** Returns true if field routingKey is set (has been assigned a value) and false otherwise */
  public boolean isSetRoutingKey() {
    return this.routingKey != null;
  }

  public void setRoutingKeyIsSet(boolean value) {
    if (!value) {
      this.routingKey = null;
    }
  }

  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof GatewayRequest)
      return this.equals((GatewayRequest)that);
    return false;
  }

  /**
   * Compares field by field. Two unset values count as equal, one set and one unset as unequal,
   * and two set values are compared with their own equals. For example, two freshly constructed
   * requests are equal.
   */
  public boolean equals(GatewayRequest that) {
    if (that == null)
      return false;

    boolean this_present_structInfo = true && this.isSetStructInfo();
    boolean that_present_structInfo = true && that.isSetStructInfo();
    if (this_present_structInfo || that_present_structInfo) {
      if (!(this_present_structInfo && that_present_structInfo))
        return false;
      if (!this.structInfo.equals(that.structInfo))
        return false;
    }

    boolean this_present_requestInfo = true && this.isSetRequestInfo();
    boolean that_present_requestInfo = true && that.isSetRequestInfo();
    if (this_present_requestInfo || that_present_requestInfo) {
      if (!(this_present_requestInfo && that_present_requestInfo))
        return false;
      if (!this.requestInfo.equals(that.requestInfo))
        return false;
    }

    boolean this_present_routingKey = true && this.isSetRoutingKey();
    boolean that_present_routingKey = true && that.isSetRoutingKey();
    if (this_present_routingKey || that_present_routingKey) {
      if (!(this_present_routingKey && that_present_routingKey))
        return false;
      if (!this.routingKey.equals(that.routingKey))
        return false;
    }

    return true;
  }

  /**
   * Adds a presence flag for each field and the value only when set, so equal requests give equal
   * hashes and unset fields add only false.
   */
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_structInfo = true && (isSetStructInfo());
    list.add(present_structInfo);
    if (present_structInfo)
      list.add(structInfo);

    boolean present_requestInfo = true && (isSetRequestInfo());
    list.add(present_requestInfo);
    if (present_requestInfo)
      list.add(requestInfo);

    boolean present_routingKey = true && (isSetRoutingKey());
    list.add(present_routingKey);
    if (present_routingKey)
      list.add(routingKey);

    return list.hashCode();
  }

  @Override
  public int compareTo(GatewayRequest other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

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
    lastComparison = Boolean.valueOf(isSetRoutingKey()).compareTo(other.isSetRoutingKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRoutingKey()) {
      lastComparison = TBaseHelper.compareTo(this.routingKey, other.routingKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // reads this struct with the scheme of the protocol
  @Override
  public void read(TProtocol iprot) throws TException {
    SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  // writes this struct with the scheme of the protocol
  @Override
  public void write(TProtocol oprot) throws TException {
    SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // structInfo is always printed, and the optionals appear only when set. The first flag puts ",
    // " between entries, giving for example TGatewayRequest(structInfo:..., routingKey:abc).
    StringBuilder sb = new StringBuilder("TGatewayRequest(");
    boolean first = true;

    sb.append("structInfo:");
    if (this.structInfo == null) {
      sb.append("null");
    } else {
      sb.append(this.structInfo);
    }
    first = false;
    if (isSetRequestInfo()) {
      if (!first) sb.append(", ");
      sb.append("requestInfo:");
      if (this.requestInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.requestInfo);
      }
      first = false;
    }
    if (isSetRoutingKey()) {
      if (!first) sb.append(", ");
      sb.append("routingKey:");
      if (this.routingKey == null) {
        sb.append("null");
      } else {
        sb.append(this.routingKey);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Throws TProtocolException when structInfo is null, with the current toString in the message,
   * then runs the nested structs' own checks. routingKey has no rule.
   */
  public void validate() throws TException {
    // check for required fields
    if (this.structInfo == null) {
      throw new TProtocolException("Required field 'structInfo' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (structInfo != null) {
      structInfo.validate();
    }
    if (requestInfo != null) {
      requestInfo.validate();
    }
  }

  /**
   * Tuple layout is structInfo, then a 2-bit presence set, then each present optional in bit
   * order. No field ids are sent, so reader and writer must keep exactly this order. This scheme
   * does not call validate.
   */
  private static class GatewayRequestTupleScheme extends TupleScheme<GatewayRequest> {

    @Override
    public void read(TProtocol prot, GatewayRequest struct) throws TException {
      TTupleProtocol iProtocol = (TTupleProtocol) prot;
      struct.structInfo = new StructInfo();
      struct.structInfo.read(iProtocol);
      struct.setStructInfoIsSet(true);
      // Width 2 must match the writeBitSet call in write.
      BitSet incoming = iProtocol.readBitSet(2);
      if (incoming.get(0)) {
        struct.requestInfo = new RequestInformation();
        struct.requestInfo.read(iProtocol);
        struct.setRequestInfoIsSet(true);
      }
      if (incoming.get(1)) {
        struct.routingKey = iProtocol.readString();
        struct.setRoutingKeyIsSet(true);
      }
    }

    @Override
    public void write(TProtocol prot, GatewayRequest struct) throws TException {
      TTupleProtocol oProtocol = (TTupleProtocol) prot;
      // structInfo goes first with no presence bit, because the reader always reads it.
      struct.structInfo.write(oProtocol);
      BitSet optionals = new BitSet();
      if (struct.isSetRequestInfo()) {
        optionals.set(0);
      }
      if (struct.isSetRoutingKey()) {
        optionals.set(1);
      }
      oProtocol.writeBitSet(optionals, 2);
      if (struct.isSetRequestInfo()) {
        struct.requestInfo.write(oProtocol);
      }
      if (struct.isSetRoutingKey()) {
        oProtocol.writeString(struct.routingKey);
      }
    }

  }

  private static class GatewayRequestTupleSchemeFactory implements SchemeFactory {
    @Override
    public GatewayRequest.GatewayRequestTupleScheme getScheme() {
      return new GatewayRequest.GatewayRequestTupleScheme();
    }
  }

  private static class GatewayRequestStandardScheme extends StandardScheme<GatewayRequest> {

    @Override
    public void read(TProtocol iprot, GatewayRequest struct) throws TException {
      // Reads field headers until a STOP, so fields may arrive in any order. A repeated id
      // overwrites the earlier value.
      iprot.readStructBegin();
      while (true)
      {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) { // STOP
          break;
        }
        // A field with an unknown id or an unexpected type is not assigned; it is handed to TProtocolUtil.a
        // with its wire type.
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
          case 2: // REQUEST_INFO
            if (schemeField.type == 12) {
              struct.requestInfo = new RequestInformation();
              struct.requestInfo.read(iprot);
              struct.setRequestInfoIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // ROUTING_KEY
            if (schemeField.type == 11) {
              struct.routingKey = iprot.readString();
              struct.setRoutingKeyIsSet(true);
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
      // Checks only after the whole struct is read, so a stream without field 1 ends in
      // TProtocolException.
      struct.validate();
    }

    @Override
    public void write(TProtocol oprot, GatewayRequest struct) throws TException {
      // Validates first, so nothing is written for a request whose structInfo is null.
      struct.validate();

      oprot.writeStructBegin(GatewayRequest.STRUCT_DESC);
      if (struct.structInfo != null) {
        oprot.writeFieldBegin(GatewayRequest.STRUCT_INFO_DESC);
        struct.structInfo.write(oprot);
        oprot.writeFieldEnd();
      }
      // The null check and isSetRequestInfo test the same thing. An unset optional is left out of
      // the output entirely.
      if (struct.requestInfo != null) {
        if (struct.isSetRequestInfo()) {
          oprot.writeFieldBegin(GatewayRequest.REQUEST_INFO_DESC);
          struct.requestInfo.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.routingKey != null) {
        if (struct.isSetRoutingKey()) {
          oprot.writeFieldBegin(GatewayRequest.ROUTING_KEY_DESC);
          oprot.writeString(struct.routingKey);
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class GatewayRequestStandardSchemeFactory implements SchemeFactory {
    @Override
    public GatewayRequest.GatewayRequestStandardScheme getScheme() {
      return new GatewayRequest.GatewayRequestStandardScheme();
    }
  }

  @Override
  public _Fields fieldForId(int fieldId) {
    return ThriftStructs.fieldForId(_Fields.class, fieldId);
  }

  @Override
  public boolean isSet(_Fields field) {
    return ThriftStructs.isSet(this, field);
  }

  @Override
  public Object getFieldValue(_Fields field) {
    return ThriftStructs.getFieldValue(this, field);
  }

  @Override
  public void setFieldValue(_Fields field, Object value) {
    ThriftStructs.setFieldValue(this, field, value);
  }

  @Override
  public GatewayRequest deepCopy() {
    return ThriftStructs.deepCopy(this);
  }

  @Override
  public void clear() {
    ThriftStructs.clear(this);
  }
}
