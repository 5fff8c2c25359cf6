package unnamed;

/**
 * A 32 bit field of a packet that holds a count or size (never negative).
 */
public class UnsignedIntValue extends Int32Value {

    public UnsignedIntValue() {
    }

    public UnsignedIntValue(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
