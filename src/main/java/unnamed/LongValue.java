package unnamed;

/**
 * A 64 bit value of a 1.0.x packet (such as a time in milliseconds).
 */
public class LongValue extends Int64Value {

    public LongValue() {
    }

    public LongValue(long value) {
        super(value);
    }
}
