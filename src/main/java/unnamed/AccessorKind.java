package unnamed;

/**
 * Kinds of property accessors.
 */
public enum AccessorKind {
  /**
   * Reordering constants changes their ordinal values and compareTo order.
   */
  GETTER,

  SETTER,

  CREATOR,

  FIELD,

  IS_GETTER,

  NONE,

  ALL
}
