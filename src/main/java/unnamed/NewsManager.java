package unnamed;

/**
 * The news part of the launcher library.
 */
public interface NewsManager {
}
