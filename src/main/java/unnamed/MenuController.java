package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the phone-side main menu from the pages the resource array names, in its order. A page
 * whose class isn't part of the app is left out. Pages that take the controller get it, so that
 * they can ask for the menu to be rebuilt.
 */
public class MenuController {

    /** Hears that the menu's entries changed. */
    public interface Listener {
        void onEntriesChanged(List<MenuEntry> entries);
    }

    private final Context context;
    private final List<MenuEntry> pages = new ArrayList<>();
    private final List<MenuEntry> entries = new ArrayList<>();
    private Listener listener;

    /**
     * @param pageClasses an array resource of the pages' class names
     */
    public MenuController(Context context, int pageClasses) {
        this.context = context;
        TypedArray names = context.getResources().obtainTypedArray(pageClasses);
        for (int i = 0; i < names.length(); i++) {
            MenuEntry page = createPage(names.getString(i));
            if (page != null) {
                pages.add(page);
            }
        }
        names.recycle();
    }

    private MenuEntry createPage(String className) {
        try {
            MenuEntry page = (MenuEntry) Class.forName(className).getDeclaredConstructor().newInstance();
            try {
                Method setter = page.getClass().getMethod("setMenuController", MenuController.class, Context.class);
                setter.invoke(page, this, context);
            } catch (NoSuchMethodException e) {
                // the page doesn't ask for the menu
            }
            return page;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<MenuEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Rebuilds the menu from the pages that are available now.
     */
    public void refreshEntries() {
        entries.clear();
        for (MenuEntry page : pages) {
            if (page.isAvailable(context)) {
                entries.add(page);
            }
        }
        if (listener != null) {
            listener.onEntriesChanged(getEntries());
        }
    }
}
