package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * A page of the phone-side main menu. An entry opens its fragment, or starts its intent when it
 * has no fragment. Pages name the intent and the highlight in one of two forms each.
 */
public interface MenuEntry {

    String getTitle(Context context);

    Drawable getIcon(Context context);

    Fragment getFragment(Context context);

    int getType();

    default Intent getIntent(Context context) {
        return getLaunchIntent(context);
    }

    default Intent getLaunchIntent(Context context) {
        return null;
    }

    /**
     * @return true when the entry is shown highlighted
     */
    default boolean isEnabled(Context context) {
        return isHighlighted(context);
    }

    default boolean isHighlighted(Context context) {
        return false;
    }

    /**
     * @return false to leave the entry out of the menu
     */
    default boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Called when the menu shows the entry again.
     */
    default void reloadContent() {
    }
}
