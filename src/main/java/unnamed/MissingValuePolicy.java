/*
 * Five constants with no fields, methods or behaviour of their own.
 */
package unnamed;

public enum MissingValuePolicy {
    SET,
    SKIP,
    FAIL,
    AS_EMPTY,
    DEFAULT
}
