package unnamed;

/**
 * The 32 bit length of a packet's data field.
 */
public class LengthValue extends Int32Value {

    public LengthValue() {
    }

    public LengthValue(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
