package unnamed;

/**
 * Told by a music list adapter where the current item of the list is, so that the list can scroll
 * to it.
 */
public interface AdapterCallback {
    void scrollToItem(int position);
}
