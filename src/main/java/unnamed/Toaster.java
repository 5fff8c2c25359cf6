package unnamed;

import android.widget.Toast;

import com.bosch.myspin.disconnected.MySpinApplication;

/**
 * Shows a short message from anywhere in the app.
 */
public final class Toaster {

    private Toaster() {
    }

    public static void show(String message) {
        Toast.makeText(MySpinApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
