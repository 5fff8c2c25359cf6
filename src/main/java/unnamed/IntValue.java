package unnamed;

/**
 * A 32 bit int field of a packet that the stacks set.
 */
public class IntValue extends Int32Value {

    public IntValue() {
    }

    public IntValue(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
