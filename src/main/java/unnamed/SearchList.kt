package unnamed

/**
 * The searches that a combined place search waits for.
 */
typealias SearchList<T> = List<T>
