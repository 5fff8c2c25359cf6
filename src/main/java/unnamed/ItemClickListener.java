package unnamed;

/**
 * Receives the value of a list row that was clicked.
 *
 * @param <T> type of the value a row hands on
 */
public interface ItemClickListener<T> {

    void onItemClick(T item);
}
