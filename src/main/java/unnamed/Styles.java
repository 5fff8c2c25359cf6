/*
 * Copies style resource ids from the generated resource class into fields, some renamed to camel
 * case and some kept with underscores, so callers can pass them wherever a style resource id is
 * taken.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's dialog and snackbar styles. */
public final class Styles {

    private Styles() {
    }

    public static final int alertDialog = R.style.alert_dialog;
    public static final int dialog = R.style.dialog;
    public static final int dialogStyle = R.style.dialog_style;
    public static final int music_dialog = R.style.music_dialog;
    public static final int permissionDialog = R.style.permission_dialog;
    public static final int request_dialog = R.style.request_dialog;
    public static final int snackbarStyle = R.style.snackbar_style;
}
