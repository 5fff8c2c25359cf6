package unnamed;

import org.apache.thrift.TEnum;

/**
 * The platform a cloud request comes from.
 */
public enum PlatformType implements TEnum {
    ANDROID(1);

    private final int value;

    PlatformType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** @return the platform of the given wire value, or null if there is none */
    public static PlatformType findByValue(int value) {
        for (PlatformType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
