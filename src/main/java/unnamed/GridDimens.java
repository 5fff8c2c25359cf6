package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's the home screen grid size (integers). */
public final class GridDimens {

    private GridDimens() {
    }

    public static final int COLUMNS = R.integer.grid_columns;
    public static final int ROWS = R.integer.grid_rows;
}
