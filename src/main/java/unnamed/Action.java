package unnamed;

/**
 * An action for a {@link StateMachine}: its type and what it carries.
 */
public class Action<T, V> {

    private final T type;
    private final V value;

    public Action(T type, V value) {
        this.type = type;
        this.value = value;
    }

    public T getType() {
        return type;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Action{" + type + ", " + value + "}";
    }
}
