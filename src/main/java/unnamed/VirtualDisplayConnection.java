package unnamed;

import android.view.View;

/**
 * The connection of a virtual display of the head unit, told when a view is added to a shown
 * view group.
 */
public interface VirtualDisplayConnection {

    void onViewAdded(View parent);
}
