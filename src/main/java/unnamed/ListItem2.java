package unnamed;

import android.content.Context;

/**
 * One row under the contact in ContactsListAdapter: an action that adds a favourite, a toggle or a
 * placeholder (always shown disabled), each with a title and a time. A new item, as the adapter
 * makes for its contact row, is none of the three.
 */
public class ListItem2 {
    static final int ADD_FAVORITE = 1;
    static final int TOGGLE = 2;
    static final int PLACEHOLDER = 3;

    private final long id;
    private final int kind;
    private final int titleResId;
    private final int iconResId;
    private final long time;

    public ListItem2() {
        this(-1L, 0, 0, 0, 0L);
    }

    ListItem2(long id, int kind, int titleResId, int iconResId, long time) {
        this.id = id;
        this.kind = kind;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public boolean isAddFavorite() {
        return kind == ADD_FAVORITE;
    }

    public boolean isToggle() {
        return kind == TOGGLE;
    }

    public boolean isPlaceholder() {
        return kind == PLACEHOLDER;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    public int getAddIconResId() {
        return iconResId;
    }

    public long getTime() {
        return time;
    }

    public int getToggleIconResId() {
        return iconResId;
    }

    /** The state of a toggle row: the time it was last switched is this item's time. */
    public ToggleState getToggleState() {
        return new ToggleState(time);
    }

    public String getPlaceholderText(Context context) {
        return getTitle(context);
    }

    public long getPlaceholderTime() {
        return time;
    }

    /** The state of a toggle row. */
    public static class ToggleState {
        private final long time;

        ToggleState(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
