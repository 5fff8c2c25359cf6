/*
 * Declares one method that returns a summary string for an implementing object.
 */
package unnamed;

public interface Describable {
   String getSummary();
}
