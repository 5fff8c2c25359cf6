package unnamed;

/**
 * One row of an event's details. Each kind appears once in a list, so the kind is the row's id.
 */
public interface EventDetail {

    DetailType getType();

    /** The end of the event the detail belongs to. */
    long getEndTime();

    default long getId() {
        return getType().ordinal();
    }
}
