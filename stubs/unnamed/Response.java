package unnamed;

/**
 * Stand-in for the cloud SDK's answer to an item update, which a store applies.
 */
public class Response {
}
