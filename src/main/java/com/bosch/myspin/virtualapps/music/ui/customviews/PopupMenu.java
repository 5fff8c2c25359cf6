/*
 * Builds the category menu from the children of MusicService.ROOT_ID, adding one focusable
 * TextView entry per child. Selecting an entry shows its title on the anchor, marks that entry as
 * selected and passes the item to the MenuListener. The entry whose category holds the current
 * media id is marked activated instead, and that id also decides which category opens on load. A
 * separate dismiss background is visible only while the menu is shown, and clicking it hides the
 * menu. initView must run before items load or the menu is shown, because select, showMenu and
 * hideMenu dereference the anchor, the background and the listener it sets.
 */
package com.bosch.myspin.virtualapps.music.ui.customviews;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.myspin.virtualapps.music.service.MusicService;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaIdUtils;

/**
 * The category menu of the car screen: the music service's root items (songs, artists, albums,
 * playlists). Choosing one shows its list through the {@link MenuListener}.
 */
public class PopupMenu extends LinearLayout {

    public interface MenuListener {
        void onBrowseItemSelected(MediaBrowserCompat.MediaItem item, boolean autoPlay);

        void focusMenu();
    }

    /**
     * Parallel lists: entries.get(i) is the view for items.get(i). setItems rebuilds both together
     * so the indices stay aligned.
     */
    private final List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
    private final List<TextView> entries = new ArrayList<>();
    private SelectedMenuEntry anchor;
    private ImageView dismissBackground;
    private MenuListener listener;
    private MediaBrowserCompat browser;
    private String currentMediaId;
    /**
     * Index of the last selected category; -1 until the first select, and setInitialFocus then
     * falls back to entry 0.
     */
    private int selectedIndex = -1;

    public PopupMenu(Context context) {
        this(context, null);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initView(SelectedMenuEntry anchor, ImageView dismissBackground, MenuListener listener) {
        this.anchor = anchor;
        this.dismissBackground = dismissBackground;
        this.listener = listener;
        // The background starts hidden and is shown only by showMenu.
        dismissBackground.setVisibility(View.GONE);
        dismissBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // After a dismiss, focus returns to the menu button through the listener.
                PopupMenu.this.listener.focusMenu();
            }
        });
    }

    /**
     * Loads the categories. With no list shown yet, the category of the current item (to be
     * played on) or else the first category is opened.
     */
    public void initWithMediaBrowser(MediaBrowserCompat mediaBrowser, final String currentMediaId,
                                     final boolean noBackstack, final boolean hasCurrentItem) {
        this.currentMediaId = currentMediaId;
        // Unsubscribes the previous browser first, so only one subscription feeds setItems when
        // the menu is initialised again.
        if (browser != null) {
            browser.unsubscribe(MusicService.ROOT_ID);
        }
        browser = mediaBrowser;
        browser.subscribe(MusicService.ROOT_ID, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                setItems(children);
                // A category opens automatically only when noBackstack is set and the root has
                // children. Example: the current item is in entry 2 and hasCurrentItem is true, so
                // select(2, true) runs; with no match, select(0, false) runs.
                if (noBackstack && !items.isEmpty()) {
                    int current = indexOfCurrent();
                    select(current >= 0 ? current : 0, hasCurrentItem && current >= 0);
                }
            }
        });
    }

    /**
     * Replaces all items and entry views at once. A null child list leaves the menu empty.
     */
    private void setItems(List<MediaBrowserCompat.MediaItem> children) {
        items.clear();
        entries.clear();
        removeAllViews();
        if (children == null) {
            return;
        }
        items.addAll(children);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            TextView entry = new TextView(getContext());
            entry.setText(items.get(i).getDescription().getTitle());
            entry.setFocusable(true);
            entry.setClickable(true);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the menu, opens the category without autoplay, then returns focus to
                    // the menu button.
                    hideMenu();
                    select(index, false);
                    listener.focusMenu();
                }
            });
            entries.add(entry);
            addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the first item whose category MediaIdUtils.isInCategory matches to currentMediaId,
     * or -1 when none does.
     */
    private int indexOfCurrent() {
        for (int i = 0; i < items.size(); i++) {
            if (MediaIdUtils.isInCategory(currentMediaId, items.get(i).getMediaId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Precondition: index must lie within items. The anchor text, the selected marks and the
     * listener call all follow from it.
     */
    private void select(int index, boolean autoPlay) {
        selectedIndex = index;
        MediaBrowserCompat.MediaItem item = items.get(index);
        anchor.setEntry(item.getDescription().getTitle());
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setSelected(i == index);
        }
        listener.onBrowseItemSelected(item, autoPlay);
    }

    public void showMenu() {
        setVisibility(View.VISIBLE);
        dismissBackground.setVisibility(View.VISIBLE);
        setInitialFocus();
    }

    public void hideMenu() {
        // The menu becomes INVISIBLE and keeps its layout space, while the background becomes
        // GONE.
        setVisibility(View.INVISIBLE);
        dismissBackground.setVisibility(View.GONE);
    }

    /** The current item's key; null when nothing plays. */
    public void setCurrentPlayingMediaItemKey(String mediaId) {
        // Activated marks the playing category, separate from the selected mark of the category
        // being shown. When no item matches, every entry ends up not activated.
        currentMediaId = mediaId;
        int current = indexOfCurrent();
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setActivated(i == current);
        }
    }

    /** Opens the category of the playing item, going on to Now Playing. */
    public void selectCurrentPlayingMenuEntry() {
        int current = indexOfCurrent();
        // Does nothing when the playing item is in no category.
        if (current >= 0) {
            select(current, true);
        }
    }

    public void setInitialFocus() {
        if (!entries.isEmpty()) {
            // Focuses the selected entry, or the first entry when nothing has been selected yet.
            entries.get(selectedIndex >= 0 ? selectedIndex : 0).requestFocus();
        }
    }
}
