package unnamed;

/**
 * The kinds of rows of an event's details, in the order they are listed.
 */
public enum DetailType {
    TIME, LOCATION, ORGANIZER, ATTENDEES, DESCRIPTION
}
