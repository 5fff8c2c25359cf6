package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.bosch.myspin.serverimpl.service.AppContextHolder;

/**
 * What the stacks read of the phone itself.
 */
public final class CoreClientApi {

    private static final CoreClientApi INSTANCE = new CoreClientApi();

    private CoreClientApi() {
    }

    public static CoreClientApi getInstance() {
        return INSTANCE;
    }

    /** @return the phone's own display, or null without an app context. */
    public Display getDisplay() {
        final Context context;
        try {
            context = AppContextHolder.getInstance().getContext();
        } catch (RuntimeException notInitialized) {
            return null;
        }
        final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }
}
