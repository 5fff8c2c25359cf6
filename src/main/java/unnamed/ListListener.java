/*
 * Callback for a list screen: reports a selected item id with its category id, or a back request.
 */
package unnamed;

public interface ListListener
{
    void onItemSelected(String itemId, String categoryId);

    void onBack();
}
