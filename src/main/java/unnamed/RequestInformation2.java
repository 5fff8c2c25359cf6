/*
 * Holds one request-information record as a Thrift struct with a required platform enum and eight
 * optional strings, and moves it to and from a Thrift protocol. read and write pick a scheme from
 * the protocol: a tagged standard scheme that writes each field with its id and type, or a compact
 * tuple scheme that writes platform, then an 8-bit presence mask, then only the strings that are
 * present. A field counts as set exactly when it is non-null, so the setXIsSet(false) methods null
 * the field and setXIsSet(true) does nothing. equals, hashCode and compareTo walk the nine fields
 * in id order, weighing presence before value. Reflective field access, deep copy and clearing are
 * forwarded to ThriftStructs.
 */
package unnamed;

import org.apache.thrift.*;
import org.apache.thrift.meta_data.*;
import org.apache.thrift.protocol.*;
import org.apache.thrift.scheme.*;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class RequestInformation2
	implements TBase<RequestInformation2, RequestInformation2.RequestInformationField>, Serializable, Cloneable, Comparable<RequestInformation2> {
	/**
	 * Struct name passed to writeStructBegin by the standard scheme; it is TRequestInformation,
	 * not the Java class name, and toString prints the same label.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("TRequestInformation");
	/**
	 * Type byte 8 is Thrift's I32 code, because the enum travels as its integer value; the short
	 * is the field id that the standard reader's switch matches on.
	 */
	private static final TField PLATFORM_FIELD_DESC = new TField(
		"platform",
		(byte) 8,
		(short) 1
	);
	/**
	 * Type byte 11 is Thrift's STRING code; this and the following descriptors carry ids 2 to 9 in
	 * enum order, and each optional field's tuple-mask bit is its id minus 2.
	 */
	private static final TField PLATFORM_VERSION_FIELD_DESC = new TField(
		"platformVersion",
		(byte) 11,
		(short) 2
	);
	private static final TField REGION_FIELD_DESC = new TField(
		"region",
		(byte) 11,
		(short) 3
	);
	private static final TField LANGUAGE_CODE_FIELD_DESC = new TField(
		"languageCode",
		(byte) 11,
		(short) 4
	);
	private static final TField CUSTOMER_ID_FIELD_DESC = new TField(
		"customerId",
		(byte) 11,
		(short) 5
	);
	private static final TField CLOUD_SDK_VERSION_FIELD_DESC = new TField(
		"cloudSdkVersion",
		(byte) 11,
		(short) 6
	);
	private static final TField LAUNCHER_ID_FIELD_DESC = new TField(
		"launcherId",
		(byte) 11,
		(short) 7
	);
	private static final TField LAUNCHER_VERSION_FIELD_DESC = new TField(
		"launcherVersion",
		(byte) 11,
		(short) 8
	);
	private static final TField LANGUAGE_VARIANT_FIELD_DESC = new TField(
		"languageVariant",
		(byte) 11,
		(short) 9
	);

	/**
	 * Each factory builds a new scheme object on every getScheme call, and getScheme below picks
	 * one of the two on every read and write.
	 */
	private static final SchemeFactory STANDARD_SCHEME_FACTORY = new RequestInformationStandardSchemeFactory();
	private static final SchemeFactory TUPLE_SCHEME_FACTORY = new RequestInformationTupleSchemeFactory();

	/**
	 * Every field except the required platform, in the same order as the eight presence bits of
	 * the tuple scheme.
	 */
	private static final RequestInformationField[] OPTIONAL_FIELDS = {
		RequestInformationField.PLATFORM_VERSION,
		RequestInformationField.REGION,
		RequestInformationField.LANGUAGE_CODE,
		RequestInformationField.CUSTOMER_ID,
		RequestInformationField.CLOUD_SDK_VERSION,
		RequestInformationField.LAUNCHER_ID,
		RequestInformationField.LAUNCHER_VERSION,
		RequestInformationField.LANGUAGE_VARIANT
	};

	/**
	 * Per-field metadata keyed by the field enum; requirement byte 1 marks platform as required
	 * and 2 marks the other eight optional, which matches what validate checks.
	 */
	public static final Map<RequestInformationField, FieldMetaData> META_DATA_MAP;

	static {
		// EnumMap iterates in enum declaration order, which is also field id order.
		Map<RequestInformationField, FieldMetaData> tmpMap = new EnumMap<>(RequestInformationField.class);
		// Metadata names type 16, Thrift's ENUM code, tied to PlatformType, even though the wire
		// form written by the schemes is a plain I32.
		tmpMap.put(
			RequestInformationField.PLATFORM,
			new FieldMetaData(
				"platform",
				(byte) 1,
				new EnumMetaData((byte) 16, PlatformType.class)
			)
		);
		tmpMap.put(
			RequestInformationField.PLATFORM_VERSION,
			new FieldMetaData("platformVersion", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.REGION,
			new FieldMetaData("region", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.LANGUAGE_CODE,
			new FieldMetaData("languageCode", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.CUSTOMER_ID,
			new FieldMetaData("customerId", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.CLOUD_SDK_VERSION,
			new FieldMetaData("cloudSdkVersion", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.LAUNCHER_ID,
			new FieldMetaData("launcherId", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.LAUNCHER_VERSION,
			new FieldMetaData("launcherVersion", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		tmpMap.put(
			RequestInformationField.LANGUAGE_VARIANT,
			new FieldMetaData("languageVariant", (byte) 2, new FieldValueMetaData((byte) 11))
		);
		// Made read-only before it is published, then registered with Thrift's static struct
		// metadata registry so generic code can look it up by class.
		META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(RequestInformation2.class, META_DATA_MAP);
	}

	/**
	 * Only a protocol whose getScheme reports StandardScheme gets the tagged scheme; any other
	 * gets the tuple scheme, whose read and write cast the protocol to TTupleProtocol. The
	 * unchecked generic return lets read and write call the scheme without a cast.
	 */
	private static <S extends IScheme> S getScheme(TProtocol protocol) {
		return (StandardScheme.class.equals(protocol.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
	}

	/**
	 * Orders field by field in id order, returning the first nonzero result: presence is compared
	 * first, and only when both sides have the field are the values compared, so reordering the
	 * blocks below changes the sort order.
	 */
	@Override
	public int compareTo(RequestInformation2 other) {
		// Instances of different runtime classes are ordered by class name
		if (!getClass().equals(other.getClass()))
			return getClass().getName().compareTo(other.getClass().getName());

		// Boolean.compareTo puts false before true; for example, if this lacks platform and other
		// has it, the result is -1 before any later field is looked at.
		int clazzComparison = Boolean.valueOf(isSetPlatform()).compareTo(other.isSetPlatform());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetPlatform()) {
			clazzComparison = TBaseHelper.compareTo(
				platform,
				other.platform
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		// The same presence-then-value pattern repeats for each remaining field.
		clazzComparison = Boolean.valueOf(isSetPlatformVersion())
			.compareTo(other.isSetPlatformVersion());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetPlatformVersion()) {
			clazzComparison = TBaseHelper.compareTo(
				platformVersion,
				other.platformVersion
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetRegion()).compareTo(other.isSetRegion());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetRegion()) {
			clazzComparison = TBaseHelper.compareTo(
				region,
				other.region
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetLanguageCode()).compareTo(other.isSetLanguageCode());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetLanguageCode()) {
			clazzComparison = TBaseHelper.compareTo(
				languageCode,
				other.languageCode
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetCustomerId()).compareTo(other.isSetCustomerId());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetCustomerId()) {
			clazzComparison = TBaseHelper.compareTo(
				customerId,
				other.customerId
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetCloudSdkVersion())
			.compareTo(other.isSetCloudSdkVersion());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetCloudSdkVersion()) {
			clazzComparison = TBaseHelper.compareTo(
				cloudSdkVersion,
				other.cloudSdkVersion
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetLauncherId()).compareTo(other.isSetLauncherId());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetLauncherId()) {
			clazzComparison = TBaseHelper.compareTo(
				launcherId,
				other.launcherId
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetLauncherVersion())
			.compareTo(other.isSetLauncherVersion());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetLauncherVersion()) {
			clazzComparison = TBaseHelper.compareTo(
				launcherVersion,
				other.launcherVersion
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		clazzComparison = Boolean.valueOf(isSetLanguageVariant())
			.compareTo(other.isSetLanguageVariant());
		if (clazzComparison != 0) {
			return clazzComparison;
		}

		if (isSetLanguageVariant()) {
			clazzComparison = TBaseHelper.compareTo(
				languageVariant,
				other.languageVariant
			);
			if (clazzComparison != 0) {
				return clazzComparison;
			}
		}

		// Zero only when every field has the same presence and equal values on both sides, which
		// matches fieldsEqual.
		return 0;
	}

	/**
	 * Equal only when every field is either absent on both sides or present on both with equal
	 * values; a field present on one side only gives false. Unlike compareTo it does not check the
	 * runtime class.
	 */
	public boolean fieldsEqual(RequestInformation2 that) {
		if (that == null)
			return false;
		if (this == that)
			return true;

		boolean thisPresentPlatform = isSetPlatform();
		boolean thatPresentPlatform = that.isSetPlatform();
		if (thisPresentPlatform || thatPresentPlatform) {
			// Reached when at least one side has the field; both must have it, and since present
			// means non-null the equals call below never runs on a null receiver.
			if (!(thisPresentPlatform && thatPresentPlatform))
				return false;
			if (!platform.equals(that.platform))
				return false;
		}

		boolean thisPresentPlatformVersion = isSetPlatformVersion();
		boolean thatPresentPlatformVersion = that.isSetPlatformVersion();
		if (thisPresentPlatformVersion || thatPresentPlatformVersion) {
			if (!(thisPresentPlatformVersion && thatPresentPlatformVersion))
				return false;
			if (!platformVersion.equals(that.platformVersion))
				return false;
		}

		boolean thisPresentRegion = isSetRegion();
		boolean thatPresentRegion = that.isSetRegion();
		if (thisPresentRegion || thatPresentRegion) {
			if (!(thisPresentRegion && thatPresentRegion))
				return false;
			if (!region.equals(that.region))
				return false;
		}

		boolean thisPresentLanguageCode = isSetLanguageCode();
		boolean thatPresentLanguageCode = that.isSetLanguageCode();
		if (thisPresentLanguageCode || thatPresentLanguageCode) {
			if (!(thisPresentLanguageCode && thatPresentLanguageCode))
				return false;
			if (!languageCode.equals(that.languageCode))
				return false;
		}

		boolean thisPresentCustomerId = isSetCustomerId();
		boolean thatPresentCustomerId = that.isSetCustomerId();
		if (thisPresentCustomerId || thatPresentCustomerId) {
			if (!(thisPresentCustomerId && thatPresentCustomerId))
				return false;
			if (!customerId.equals(that.customerId))
				return false;
		}

		boolean thisPresentCloudSdkVersion = isSetCloudSdkVersion();
		boolean thatPresentCloudSdkVersion = that.isSetCloudSdkVersion();
		if (thisPresentCloudSdkVersion || thatPresentCloudSdkVersion) {
			if (!(thisPresentCloudSdkVersion && thatPresentCloudSdkVersion))
				return false;
			if (!cloudSdkVersion.equals(that.cloudSdkVersion))
				return false;
		}

		boolean thisPresentLauncherId = isSetLauncherId();
		boolean thatPresentLauncherId = that.isSetLauncherId();
		if (thisPresentLauncherId || thatPresentLauncherId) {
			if (!(thisPresentLauncherId && thatPresentLauncherId))
				return false;
			if (!launcherId.equals(that.launcherId))
				return false;
		}

		boolean thisPresentLauncherVersion = isSetLauncherVersion();
		boolean thatPresentLauncherVersion = that.isSetLauncherVersion();
		if (thisPresentLauncherVersion || thatPresentLauncherVersion) {
			if (!(thisPresentLauncherVersion && thatPresentLauncherVersion))
				return false;
			if (!launcherVersion.equals(that.launcherVersion))
				return false;
		}

		boolean thisPresentLanguageVariant = isSetLanguageVariant();
		boolean thatPresentLanguageVariant = that.isSetLanguageVariant();
		if (thisPresentLanguageVariant || thatPresentLanguageVariant) {
			if (!(thisPresentLanguageVariant && thatPresentLanguageVariant))
				return false;
			if (!languageVariant.equals(that.languageVariant))
				return false;
		}

		return true;
	}

	/**
	 * Presence is exactly non-null; there is no separate isset bit, so assigning null to a field
	 * is the same as unsetting it.
	 */
	public boolean isSetCloudSdkVersion() {
		return cloudSdkVersion != null;
	}

	public boolean isSetCustomerId() {
		return customerId != null;
	}

	public boolean isSetLanguageCode() {
		return languageCode != null;
	}

	public boolean isSetLanguageVariant() {
		return languageVariant != null;
	}

	public boolean isSetLauncherId() {
		return launcherId != null;
	}

	public boolean isSetLauncherVersion() {
		return launcherVersion != null;
	}

	public boolean isSetPlatform() {
		return platform != null;
	}

	public boolean isSetPlatformVersion() {
		return platformVersion != null;
	}

	public boolean isSetRegion() {
		return region != null;
	}

	/**
	 * Fluent setter returning this for chaining; passing null unsets the field.
	 */
	public RequestInformation2 setCloudSdkVersion(String version) {
		this.cloudSdkVersion = version;
		return this;
	}

	/**
	 * Only false has an effect, clearing the field; true does nothing because presence follows the
	 * value, which is why the readers call it with true right after assigning.
	 */
	public void setCloudSdkVersionIsSet(boolean value) {
		if (!value) {
			this.cloudSdkVersion = null;
		}
	}

	public RequestInformation2 setCustomerId(String customerId) {
		this.customerId = customerId;
		return this;
	}

	public void setCustomerIdIsSet(boolean value) {
		if (!value) {
			this.customerId = null;
		}
	}

	public RequestInformation2 setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
		return this;
	}

	public void setLanguageCodeIsSet(boolean value) {
		if (!value) {
			this.languageCode = null;
		}
	}

	public RequestInformation2 setLanguageVariant(String languageVariant) {
		this.languageVariant = languageVariant;
		return this;
	}

	public void setLanguageVariantIsSet(boolean value) {
		if (!value) {
			this.languageVariant = null;
		}
	}

	/**
	 * Decodes into this object in place; a field missing from the input keeps whatever value it
	 * had before the call.
	 */
	@Override
	public void read(TProtocol iprot) throws TException {
		getScheme(iprot).read(iprot, this);
	}

	public RequestInformation2 setLauncherId(String launcherId) {
		this.launcherId = launcherId;
		return this;
	}

	/**
	 * Encodes through the scheme chosen for the protocol; the standard scheme validates first and
	 * throws if platform is null.
	 */
	@Override
	public void write(TProtocol oprot) throws TException {
		getScheme(oprot).write(oprot, this);
	}

	public void setLauncherIdIsSet(boolean value) {
		if (!value) {
			this.launcherId = null;
		}
	}

	public RequestInformation2 setLauncherVersion(String launcherVersion) {
		this.launcherVersion = launcherVersion;
		return this;
	}

	public void setLauncherVersionIsSet(boolean value) {
		if (!value) {
			this.launcherVersion = null;
		}
	}

	/**
	 * Public fields read and assigned directly by the schemes and comparisons; null means unset,
	 * and platform is the only one validate requires.
	 */
	public PlatformType platform;
	public String platformVersion;

	public RequestInformation2 setPlatform(PlatformType platform) {
		this.platform = platform;
		return this;
	}

	/**
	 * Any RequestInformation2, subclasses included, is compared through fieldsEqual; null and
	 * every other type are unequal.
	 */
	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof RequestInformation2)
			return fieldsEqual((RequestInformation2) that);
		return false;
	}

	/**
	 * Clearing platform makes validate fail, so a later standard read or write throws.
	 */
	public void setPlatformIsSet(boolean value) {
		if (!value) {
			this.platform = null;
		}
	}

	public RequestInformation2 setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
		return this;
	}

	public void setPlatformVersionIsSet(boolean value) {
		if (!value) {
			this.platformVersion = null;
		}
	}

	public String region;
	public String languageCode;
	public String customerId;
	public String cloudSdkVersion;

	/**
	 * Folds each field in id order with multiplier 8191: first a presence marker, 131071 if set
	 * and 524287 if not, then the value's hash when set, with int overflow wrapping silently.
	 * Example: with platform unset the first step gives 1 * 8191 + 524287 = 532478. platform
	 * contributes getValue, and equal objects share presence and values, so this stays consistent
	 * with fieldsEqual.
	 */
	@Override
	public int hashCode() {
		int hashCode = 1;
		hashCode = hashCode * 8191 + (isSetPlatform() ? 131071 : 524287);
		if (isSetPlatform())
			hashCode = hashCode * 8191 + this.platform.getValue();
		hashCode = hashCode * 8191 + (isSetPlatformVersion() ? 131071 : 524287);
		if (isSetPlatformVersion())
			hashCode = hashCode * 8191 + this.platformVersion.hashCode();
		hashCode = hashCode * 8191 + (isSetRegion() ? 131071 : 524287);
		if (isSetRegion())
			hashCode = hashCode * 8191 + this.region.hashCode();
		hashCode = hashCode * 8191 + (isSetLanguageCode() ? 131071 : 524287);
		if (isSetLanguageCode())
			hashCode = hashCode * 8191 + this.languageCode.hashCode();
		hashCode = hashCode * 8191 + (isSetCustomerId() ? 131071 : 524287);
		if (isSetCustomerId())
			hashCode = hashCode * 8191 + this.customerId.hashCode();
		hashCode = hashCode * 8191 + (isSetCloudSdkVersion() ? 131071 : 524287);
		if (isSetCloudSdkVersion())
			hashCode = hashCode * 8191 + this.cloudSdkVersion.hashCode();
		hashCode = hashCode * 8191 + (isSetLauncherId() ? 131071 : 524287);
		if (isSetLauncherId())
			hashCode = hashCode * 8191 + this.launcherId.hashCode();
		hashCode = hashCode * 8191 + (isSetLauncherVersion() ? 131071 : 524287);
		if (isSetLauncherVersion())
			hashCode = hashCode * 8191 + this.launcherVersion.hashCode();
		// The inverted test still gives 131071 when set and 524287 when unset, like the other
		// fields.
		hashCode = hashCode * 8191 + (!isSetLanguageVariant() ? 524287 : 131071);
		if (isSetLanguageVariant())
			hashCode = hashCode * 8191 + this.languageVariant.hashCode();
		return hashCode;
	}

	public RequestInformation2 setRegion(String region) {
		this.region = region;
		return this;
	}

	public void setRegionIsSet(boolean value) {
		if (!value) {
			this.region = null;
		}
	}

	/**
	 * Only platform is checked; all eight optional fields may be null. The standard scheme calls
	 * this after reading and before writing, while the tuple scheme never calls it.
	 */
	public void validate() throws TException {
		if (this.platform == null) {
			throw new TProtocolException(
				"Required field 'platform' was not present! Struct: " + toString()
			);
		}
	}

	public String languageVariant;
	public String launcherId;
	public String launcherVersion;

	/**
	 * platform is always printed, even when null; each optional field appears only when set,
	 * preceded by a comma, so an object with only platform set prints as
	 * TRequestInformation(platform:X).
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("TRequestInformation(");
		sb.append("platform:");
		if (this.platform == null) {
			sb.append("null");
		} else {
			sb.append(this.platform);
		}
		sb.append(isSetPlatformVersion() ? ", " : "");
		if (isSetPlatformVersion()) {
			sb.append("platformVersion:");
			if (this.platformVersion == null) {
				sb.append("null");
			} else {
				sb.append(this.platformVersion);
			}
		}
		sb.append(isSetRegion() ? ", " : "");
		if (isSetRegion()) {
			sb.append("region:");
			if (this.region == null) {
				sb.append("null");
			} else {
				sb.append(this.region);
			}
		}
		sb.append(isSetLanguageCode() ? ", " : "");
		if (isSetLanguageCode()) {
			sb.append("languageCode:");
			if (this.languageCode == null) {
				sb.append("null");
			} else {
				sb.append(this.languageCode);
			}
		}
		sb.append(isSetCustomerId() ? ", " : "");
		if (isSetCustomerId()) {
			sb.append("customerId:");
			if (this.customerId == null) {
				sb.append("null");
			} else {
				sb.append(this.customerId);
			}
		}
		sb.append(isSetCloudSdkVersion() ? ", " : "");
		if (isSetCloudSdkVersion()) {
			sb.append("cloudSdkVersion:");
			if (this.cloudSdkVersion == null) {
				sb.append("null");
			} else {
				sb.append(this.cloudSdkVersion);
			}
		}
		sb.append(isSetLauncherId() ? ", " : "");
		if (isSetLauncherId()) {
			sb.append("launcherId:");
			if (this.launcherId == null) {
				sb.append("null");
			} else {
				sb.append(this.launcherId);
			}
		}
		sb.append(isSetLauncherVersion() ? ", " : "");
		if (isSetLauncherVersion()) {
			sb.append("launcherVersion:");
			if (this.launcherVersion == null) {
				sb.append("null");
			} else {
				sb.append(this.launcherVersion);
			}
		}
		sb.append(isSetLanguageVariant() ? ", " : "");
		if (isSetLanguageVariant()) {
			sb.append("languageVariant:");
			if (this.languageVariant == null) {
				sb.append("null");
			} else {
				sb.append(this.languageVariant);
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Tagged encoding: every field carries its id and type, so the reader accepts fields in any
	 * order and skips ids it does not know.
	 */
	private static class RequestInformationStandardScheme
		extends StandardScheme<RequestInformation2> {
		@Override
		public void read(TProtocol iprot, RequestInformation2 struct) throws TException {
			// Reads fields until the STOP marker, whose type byte is 0, then validates, so a
			// message without platform throws only after the whole struct has been consumed.
			iprot.readStructBegin();
			while (true) {
				TField schemeField = iprot.readFieldBegin();
				if (schemeField.type == (byte) 0) {
					iprot.readStructEnd();
					struct.validate();
					return;
				}
				// A known id with an unexpected wire type is skipped, leaving that field
				// unchanged; unknown ids are skipped as well, so extra fields from a sender do not
				// break reading.
				switch (schemeField.id) {
					case 1:
						if (schemeField.type == (byte) 8) {
							// findByValue turns the wire integer back into the enum; if it yields
							// null, platform counts as unset and the validate call at the end of
							// the struct throws.
							struct.platform = PlatformType.findByValue(iprot.readI32());
							struct.setPlatformIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 2:
						if (schemeField.type == (byte) 11) {
							struct.platformVersion = iprot.readString();
							struct.setPlatformVersionIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 3:
						if (schemeField.type == (byte) 11) {
							struct.region = iprot.readString();
							struct.setRegionIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 4:
						if (schemeField.type == (byte) 11) {
							struct.languageCode = iprot.readString();
							struct.setLanguageCodeIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 5:
						if (schemeField.type == (byte) 11) {
							struct.customerId = iprot.readString();
							struct.setCustomerIdIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 6:
						if (schemeField.type == (byte) 11) {
							struct.cloudSdkVersion = iprot.readString();
							struct.setCloudSdkVersionIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 7:
						if (schemeField.type == (byte) 11) {
							struct.launcherId = iprot.readString();
							struct.setLauncherIdIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 8:
						if (schemeField.type == (byte) 11) {
							struct.launcherVersion = iprot.readString();
							struct.setLauncherVersionIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 9:
						if (schemeField.type == (byte) 11) {
							struct.languageVariant = iprot.readString();
							struct.setLanguageVariantIsSet(
								true
							);
						} else {
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, schemeField.type);
				}
				// Every field, read or skipped, must be closed before the next readFieldBegin.
				iprot.readFieldEnd();
			}
		}

		/**
		 * Validates before emitting anything, so nothing is written for a struct without platform;
		 * then each non-null field goes out in id order.
		 */
		@Override
		public void write(TProtocol oprot, RequestInformation2 struct) throws TException {
			struct.validate();

			oprot.writeStructBegin(RequestInformation2.STRUCT_DESC);
			if (struct.platform != null) {
				oprot.writeFieldBegin(RequestInformation2.PLATFORM_FIELD_DESC);
				oprot.writeI32(struct.platform.getValue());
				oprot.writeFieldEnd();
			}
			if (struct.platformVersion != null && struct.isSetPlatformVersion()) {
				oprot.writeFieldBegin(RequestInformation2.PLATFORM_VERSION_FIELD_DESC);
				oprot.writeString(struct.platformVersion);
				oprot.writeFieldEnd();
			}
			if (struct.region != null && struct.isSetRegion()) {
				oprot.writeFieldBegin(RequestInformation2.REGION_FIELD_DESC);
				oprot.writeString(struct.region);
				oprot.writeFieldEnd();
			}
			if (struct.languageCode != null && struct.isSetLanguageCode()) {
				oprot.writeFieldBegin(RequestInformation2.LANGUAGE_CODE_FIELD_DESC);
				oprot.writeString(struct.languageCode);
				oprot.writeFieldEnd();
			}
			if (struct.customerId != null && struct.isSetCustomerId()) {
				oprot.writeFieldBegin(RequestInformation2.CUSTOMER_ID_FIELD_DESC);
				oprot.writeString(struct.customerId);
				oprot.writeFieldEnd();
			}
			if (struct.cloudSdkVersion != null && struct.isSetCloudSdkVersion()) {
				oprot.writeFieldBegin(RequestInformation2.CLOUD_SDK_VERSION_FIELD_DESC);
				oprot.writeString(struct.cloudSdkVersion);
				oprot.writeFieldEnd();
			}
			if (struct.launcherId != null && struct.isSetLauncherId()) {
				oprot.writeFieldBegin(RequestInformation2.LAUNCHER_ID_FIELD_DESC);
				oprot.writeString(struct.launcherId);
				oprot.writeFieldEnd();
			}
			if (struct.launcherVersion != null && struct.isSetLauncherVersion()) {
				oprot.writeFieldBegin(RequestInformation2.LAUNCHER_VERSION_FIELD_DESC);
				oprot.writeString(struct.launcherVersion);
				oprot.writeFieldEnd();
			}
			if (struct.languageVariant != null && struct.isSetLanguageVariant()) {
				oprot.writeFieldBegin(RequestInformation2.LANGUAGE_VARIANT_FIELD_DESC);
				oprot.writeString(struct.languageVariant);
				oprot.writeFieldEnd();
			}
			// The STOP field is what ends the reader's loop; without it the reader would run on
			// into whatever follows the struct.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	private static class RequestInformationStandardSchemeFactory implements SchemeFactory {
		@Override
		public RequestInformation2.RequestInformationStandardScheme getScheme() {
			return new RequestInformation2.RequestInformationStandardScheme();
		}
	}

	/**
	 * Positional encoding without field ids or types: both sides must agree on field order and bit
	 * positions, so adding, removing or reordering fields changes the format.
	 */
	private static class RequestInformationTupleScheme
		extends TupleScheme<RequestInformation2> {
		@Override
		public void read(TProtocol prot, RequestInformation2 struct) throws TException {
			// The cast means this scheme works only with a TTupleProtocol, which supplies the
			// bit-set methods used below.
			TTupleProtocol iprot = (TTupleProtocol) prot;
			// platform is read unconditionally as the first value because the writer always sends
			// it first; nothing here validates the result.
			struct.platform = PlatformType.findByValue(
				iprot.readI32()
			);
			struct.setPlatformIsSet(
				true
			);

			// Reads the 8-bit presence mask; bit n stands for field id n + 2 and the strings
			// follow in bit order, so these checks must stay in that order. Example: with only
			// bits 1 and 4 set, the next two values are region, then cloudSdkVersion.
			BitSet incoming = iprot.readBitSet(8);
			if (incoming.get(0)) {
				struct.platformVersion = iprot.readString();
				struct.setPlatformVersionIsSet(true);
			}
			if (incoming.get(1)) {
				struct.region = iprot.readString();
				struct.setRegionIsSet(true);
			}
			if (incoming.get(2)) {
				struct.languageCode = iprot.readString();
				struct.setLanguageCodeIsSet(true);
			}
			if (incoming.get(3)) {
				struct.customerId = iprot.readString();
				struct.setCustomerIdIsSet(true);
			}
			if (incoming.get(4)) {
				struct.cloudSdkVersion = iprot.readString();
				struct.setCloudSdkVersionIsSet(true);
			}
			if (incoming.get(5)) {
				struct.launcherId = iprot.readString();
				struct.setLauncherIdIsSet(true);
			}
			if (incoming.get(6)) {
				struct.launcherVersion = iprot.readString();
				struct.setLauncherVersionIsSet(true);
			}
			if (incoming.get(7)) {
				struct.languageVariant = iprot.readString();
				struct.setLanguageVariantIsSet(true);
			}
		}

		/**
		 * Writes platform's integer first without calling validate, so a null platform fails with
		 * a NullPointerException at getValue.
		 */
		@Override
		public void write(TProtocol prot, RequestInformation2 struct) throws TException {
			TTupleProtocol oprot = (TTupleProtocol) prot;
			oprot.writeI32(struct.platform.getValue());

			// The order of these set calls mirrors the get calls in read.
			BitSet outgoing = new BitSet();
			if (struct.isSetPlatformVersion()) {
				outgoing.set(0);
			}
			if (struct.isSetRegion()) {
				outgoing.set(1);
			}
			if (struct.isSetLanguageCode()) {
				outgoing.set(2);
			}
			if (struct.isSetCustomerId()) {
				outgoing.set(3);
			}
			if (struct.isSetCloudSdkVersion()) {
				outgoing.set(4);
			}
			if (struct.isSetLauncherId()) {
				outgoing.set(5);
			}
			if (struct.isSetLauncherVersion()) {
				outgoing.set(6);
			}
			if (struct.isSetLanguageVariant()) {
				outgoing.set(7);
			}
			// Exactly 8 bits are written, matching readBitSet(8), followed by the present strings
			// in the same bit order.
			oprot.writeBitSet(outgoing, 8);
			if (struct.isSetPlatformVersion()) {
				oprot.writeString(struct.platformVersion);
			}
			if (struct.isSetRegion()) {
				oprot.writeString(struct.region);
			}
			if (struct.isSetLanguageCode()) {
				oprot.writeString(struct.languageCode);
			}
			if (struct.isSetCustomerId()) {
				oprot.writeString(struct.customerId);
			}
			if (struct.isSetCloudSdkVersion()) {
				oprot.writeString(struct.cloudSdkVersion);
			}
			if (struct.isSetLauncherId()) {
				oprot.writeString(struct.launcherId);
			}
			if (struct.isSetLauncherVersion()) {
				oprot.writeString(struct.launcherVersion);
			}
			if (struct.isSetLanguageVariant()) {
				oprot.writeString(struct.languageVariant);
			}
		}
	}

	private static class RequestInformationTupleSchemeFactory implements SchemeFactory {
		@Override
		public RequestInformation2.RequestInformationTupleScheme getScheme() {
			return new RequestInformation2.RequestInformationTupleScheme();
		}
	}

	/**
	 * Maps each field to its Thrift id and name; declaration order equals id order, which the
	 * EnumMap and EnumSet iteration in this class rely on.
	 */
	public enum RequestInformationField implements TFieldIdEnum {
		PLATFORM((short) 1, "platform"),
		PLATFORM_VERSION((short) 2, "platformVersion"),
		REGION((short) 3, "region"),
		LANGUAGE_CODE((short) 4, "languageCode"),
		CUSTOMER_ID((short) 5, "customerId"),
		CLOUD_SDK_VERSION((short) 6, "cloudSdkVersion"),
		LAUNCHER_ID((short) 7, "launcherId"),
		LAUNCHER_VERSION((short) 8, "launcherVersion"),
		LANGUAGE_VARIANT((short) 9, "languageVariant");

		/**
		 * Declared before the static block, so the map exists when the loop fills it; a duplicate
		 * field name would overwrite the earlier entry.
		 */
		private static final Map<String, RequestInformationField> BY_NAME = new HashMap<>();
		private final short thriftFieldId;
		private final String fieldName;

		static {
			for (
				RequestInformationField field : EnumSet.allOf(
				RequestInformationField.class
			)
			) {
				BY_NAME.put(field.getFieldName(), field);
			}
		}

		RequestInformationField(short thriftFieldId, String fieldName) {
			this.thriftFieldId = thriftFieldId;
			this.fieldName = fieldName;
		}

		public short getThriftFieldId() {
			return thriftFieldId;
		}

		public String getFieldName() {
			return this.fieldName;
		}
	}

	/**
	 * This and the following TBase methods forward to ThriftStructs, passing either the field enum
	 * class or this instance.
	 */
	@Override
	public RequestInformationField fieldForId(int fieldId) {
		return ThriftStructs.fieldForId(RequestInformationField.class, fieldId);
	}

	@Override
	public boolean isSet(RequestInformationField field) {
		return ThriftStructs.isSet(this, field);
	}

	@Override
	public Object getFieldValue(RequestInformationField field) {
		return ThriftStructs.getFieldValue(this, field);
	}

	@Override
	public void setFieldValue(RequestInformationField field, Object value) {
		ThriftStructs.setFieldValue(this, field, value);
	}

	@Override
	public RequestInformation2 deepCopy() {
		return ThriftStructs.deepCopy(this);
	}

	@Override
	public void clear() {
		ThriftStructs.clear(this);
	}
}
