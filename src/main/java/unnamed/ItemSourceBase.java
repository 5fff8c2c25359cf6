package unnamed;

/**
 * Marks a source of items that a cloud service keeps up to date.
 */
public interface ItemSourceBase {
}
