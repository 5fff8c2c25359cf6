package unnamed;

import java.util.List;

/**
 * An object holding {@link NewsItem}s.
 */
public interface ItemStore extends ItemSourceBase {

    /**
     * May throw IllegalStateException, as may applyUpdate; callers must handle it.
     */
    List<NewsItem> getItems() throws IllegalStateException;

    /**
     * Applies the given update.
     *
     * @param listener The listener for the update.
     * @param update The update to apply.
     */
    void applyUpdate(TaskListener listener, Response update)
            throws IllegalStateException;

}
