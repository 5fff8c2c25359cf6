/*
 * Lists songs with grouping turned on, under the list id __songs__. newInstance packs the icon
 * path and two flags into arguments that onCreate reads back. When the fragment becomes visible
 * with isSelected set, it opens the selected group's playlist once and clears the flag. Group
 * clicks open a playlist, or go to now playing for shuffle-all when shuffling is possible; song
 * clicks start playback.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Song;

public class SongsGroupingFragment extends MediaListFragment2<Song> {

  /**
   * Shuffle-all goes to now playing only when both the callback and the group adapter allow
   * shuffling; otherwise it opens the group's playlist with the sixth argument true, where
   * ordinary groups pass false.
   */
  private final ItemClickListener<GroupDefinition> groupListener = new ItemClickListener<GroupDefinition>() {
    @Override public void onItemClick(GroupDefinition item) {
      if (GroupAdapter.isShuffleAll(item)) {
        if (callback.isShuffleEnabled() && groupAdapter.canShuffle()) {
          callback.showNowPlaying();
        } else {
          callback.showFragment(PlaylistItems.newInstance(iconPath, item, null, null, false, true, false));
        }
      } else {
        callback.showFragment(PlaylistItems.newInstance(iconPath, item, null, null, false, false, false));
      }
    }
  };

  /**
   * isSelected is stored under Restore and isLoading under NowPlaying; these keys must match the
   * ones onCreate reads.
   */
  public static SongsGroupingFragment newInstance(String iconPath, boolean isSelected, boolean isLoading) {
    SongsGroupingFragment fragment = new SongsGroupingFragment();
    Bundle arguments = new Bundle();
    arguments.putString("MediaItemId", iconPath);
    arguments.putBoolean("Restore", isSelected);
    arguments.putBoolean("NowPlaying", isLoading);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override public void onVisible(boolean isVisible) {
    super.onVisible(isVisible);
    // isSelected is cleared in both branches so the restore runs at most once; if the fragment is
    // not visible, now playing is hidden and no playlist opens.
    if (isSelected && isVisible) {
      GroupDefinition group = groupAdapter.getSelectedGroup();
      callback.showFragment(PlaylistItems.newInstance(iconPath, group, null, null, true, false, isLoading));
      isSelected = false;
    } else if (isSelected) {
      callback.hideNowPlaying();
      isSelected = false;
    }
  }

  @Override protected ItemClickListener<GroupDefinition> getGroupListener() {
    return groupListener;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    // Without arguments the three fields keep their current values.
    if (arguments != null) {
      iconPath = arguments.getString("MediaItemId");
      isSelected = arguments.getBoolean("Restore");
      isLoading = arguments.getBoolean("NowPlaying");
    }
  }

  @Override public void onItemClick(Song item) {
    // A subtitle of __songs__, the same value getListId returns, marks the whole-list entry: it
    // shows now playing when both shuffle checks pass, otherwise it plays with the second argument
    // true.
    if (item.getSubtitle().equals("__songs__")) {
      if (adapter.isShuffleEnabled() && callback.isShuffleEnabled()) {
        callback.showNowPlaying();
      } else {
        callback.playSong(item, true);
      }
    } else {
      callback.playSong(item, false);
    }
  }

  @Override public String getTagPrefix() {
    return "SongsGroupingList";
  }

  @Override protected String getListId() {
    return "__songs__";
  }

  @Override protected boolean isGroupingEnabled() {
    return true;
  }

}
