/*
 * Holds one optional 32-bit Thrift field, timeOffset, and serializes it through Thrift protocols.
 * read and write pick a scheme by the protocol's scheme class. The standard scheme emits tagged
 * fields ended by a stop marker. The tuple scheme writes a one-bit presence set followed by the
 * value. Presence lives in a bit of a private byte, so equals, hashCode, compareTo, toString and
 * both writers consult isSetTimeOffset rather than the raw int. The generic field accessors, deep
 * copy and clear are passed on to ThriftStructs.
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

public class MetaData
    implements TBase<MetaData, MetaData.Fields>, Serializable, Cloneable, Comparable<MetaData> {
      /**
       * Struct descriptor written by the standard scheme; its name TMetaData is also the prefix
       * toString prints.
       */
      private static final TStruct STRUCT_DESC = new TStruct("TMetaData");
      /**
       * Descriptor for field id 1 with wire type 8; the id must match the case in the standard
       * reader and the constant in the Fields enum.
       */
      private static final TField TIME_OFFSET_FIELD_DESC = new TField("timeOffset", (byte) 8, (short)1);

      /**
       * Maps each scheme class to a factory that read and write look up through the protocol's
       * getScheme, so any further encoding must be registered in this block.
       */
      private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
        static {
          SCHEMES.put(StandardScheme.class, new MetaDataStandardSchemeFactory());
          SCHEMES.put(TupleScheme.class, new MetaDataTupleSchemeFactory());
        }

  /**
   * Public for direct access, but assigning it directly leaves the isset bit clear, so equality,
   * hashing and both writers still treat the value as absent; setTimeOffset marks it present.
   */
  public int timeOffset;
  /**
   * Bit 0 records whether timeOffset has been set, since the int alone cannot tell an unset field
   * from a real offset of 0.
   */
  private byte __isset_bitfield = 0;
  private static final Fields[] optionals = new Fields[]{Fields.TIME_OFFSET};
  /**
   * Registered under this class with FieldMetaData and wrapped unmodifiable, so the map cannot be
   * changed once the static block has run.
   */
  public static final Map<Fields, FieldMetaData> metaDataMap;
  static {
    Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
    tmpMap.put(Fields.TIME_OFFSET, new FieldMetaData("timeOffset", (byte)2,
        new FieldValueMetaData((byte)8)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);

    FieldMetaData.addStructMetaDataMap(MetaData.class, metaDataMap);
  }

  public boolean isSetTimeOffset() {
    return EncodingUtils.testBit(__isset_bitfield, 0);
  }

  /**
   * Stores the value, then sets bit 0, and returns this so calls can be chained.
   */
  public MetaData setTimeOffset(int timeOffset) {
    this.timeOffset = timeOffset;
    setTimeOffsetIsSet(true);
    return this;
  }

  /**
   * Passing false marks the field absent without clearing the stored int, so a later call with
   * true makes the old value visible again.
   */
  public void setTimeOffsetIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 0, value);
  }

  @Override public void read(TProtocol iprot) throws TException {
    SCHEMES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override public void write(TProtocol oprot) throws TException {
    SCHEMES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override public boolean equals(Object values) {
    if (values == null) return false;
    if (values instanceof MetaData) return isEqualTo((MetaData) values);
    return false;
  }

  /**
   * The presence flag goes in before the value, so an unset field and one set to 0 hash
   * differently, in line with isEqualTo treating them as unequal.
   */
  @Override public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_timeOffset = isSetTimeOffset();
    list.add(present_timeOffset);
    if (present_timeOffset) list.add(timeOffset);

    return list.hashCode();
  }

  @Override public String toString() {
    StringBuilder values = new StringBuilder("TMetaData(");

    if (isSetTimeOffset()) {
      values.append("timeOffset:");
      values.append(this.timeOffset);
    }
    values.append(")");
    return values.toString();
  }

  /**
   * Orders by class name when classes differ, then unset before set because Boolean false sorts
   * below true, then by value; set 5 against set 7 gives a negative result, and so does unset
   * against set 0.
   */
  @Override public int compareTo(MetaData compareTo) {
    if (!getClass().equals(compareTo.getClass())) return getClass().getName().compareTo(compareTo.getClass().getName());

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetTimeOffset()).compareTo(compareTo.isSetTimeOffset());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTimeOffset()) {
      lastComparison = TBaseHelper.compareTo(this.timeOffset, compareTo.timeOffset);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Two unset instances are equal whatever ints they hold, one set and one unset are unequal, and
   * two set instances must hold the same int.
   */
  public boolean isEqualTo(MetaData that) {
    if (that == null) return false;

    boolean this_present_timeOffset = true && this.isSetTimeOffset();
    boolean that_present_timeOffset = true && that.isSetTimeOffset();
    if (this_present_timeOffset || that_present_timeOffset) {
      if (!(this_present_timeOffset && that_present_timeOffset)) return false;
      if (this.timeOffset != that.timeOffset) return false;
    }

    return true;
  }

  public void validate() throws TException {
  }

  /**
   * Ties the Thrift field id 1 to the name timeOffset; BY_NAME is filled from every constant when
   * the enum loads.
   */
  public enum Fields implements TFieldIdEnum {
    TIME_OFFSET((short)1, "timeOffset");

    private static final Map<String, Fields> BY_NAME = new HashMap<String, Fields>();

    static {
      for (Fields field : EnumSet.allOf(Fields.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;

    private final String _fieldName;

    private Fields(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  private static class MetaDataTupleSchemeFactory implements SchemeFactory {
    @Override public MetaDataTupleScheme getScheme() {
      return new MetaDataTupleScheme();
    }
  }

  /**
   * Tuple encoding carries no field ids or types, so reader and writer must agree on the order:
   * first a one-bit set, then the int only when bit 0 is on.
   */
  private static class MetaDataTupleScheme extends TupleScheme<MetaData> {
    @Override public void read(TProtocol iprot, MetaData struct)
        throws TException {
      TTupleProtocol iprot2 = (TTupleProtocol) iprot;
      BitSet values = iprot2.readBitSet(1);
      if (values.get(0)) {
        struct.timeOffset = iprot2.readI32();
        struct.setTimeOffsetIsSet(true);
      }
    }

    @Override public void write(TProtocol oprot, MetaData struct)
        throws TException {
      TTupleProtocol oprot2 = (TTupleProtocol) oprot;
      BitSet values = new BitSet();
      if (struct.isSetTimeOffset()) {
        values.set(0);
      }
      // Width 1 must match the readBitSet(1) call in read, or the reader consumes the wrong number
      // of bits.
      oprot2.writeBitSet(values, 1);
      if (struct.isSetTimeOffset()) {
        oprot2.writeI32((struct.timeOffset));
      }
    }
  }

  private static class MetaDataStandardSchemeFactory implements SchemeFactory {
    @Override public MetaDataStandardScheme getScheme() {
      return new MetaDataStandardScheme();
    }
  }

  /**
   * Accepts unexpected input: any field id other than 1, and a field 1 of another type, is
   * skipped, so timeOffset stays unset in those cases.
   */
  private static class MetaDataStandardScheme extends StandardScheme<MetaData> {
    @Override public void read(TProtocol prot, MetaData struct)
        throws TException {
      TProtocol iprot = prot;
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        // type 0 marks the end of the struct
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
          case 1: // TIME_OFFSET
            // type 8 is a 32-bit integer
            if (schemeField.type == 8) {
              struct.timeOffset = iprot.readI32();
              struct.setTimeOffsetIsSet(true);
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

      struct.validate();
    }

    @Override public void write(TProtocol oprot, MetaData struct)
        throws TException {
      struct.validate();

      TProtocol oprot2 = oprot;
      oprot2.writeStructBegin(STRUCT_DESC);
      // An unset field is left out entirely, so a reader sees it as absent rather than as 0.
      if (struct.isSetTimeOffset()) {
        oprot2.writeFieldBegin(TIME_OFFSET_FIELD_DESC);
        oprot2.writeI32(struct.timeOffset);
        oprot2.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop on type 0.
      oprot2.writeFieldStop();
      oprot2.writeStructEnd();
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
  public MetaData deepCopy() {
    return ThriftStructs.deepCopy(this);
  }

  @Override
  public void clear() {
    ThriftStructs.clear(this);
  }
}
