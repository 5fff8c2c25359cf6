package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bosch.myspin.serversdk.ServerSdk;

/**
 * A dialog of the connected screen, built by {@link AlertDialogBuilder} and shown and dismissed
 * by its screen's host (BaseActivity.presentDialog / closeDialog); the SDK is told, so that the
 * car shows it over the activity.
 */
public class Dialog2 extends Dialog {

    private View initialFocus;

    Dialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    void setInitialFocus(View view) {
        initialFocus = view;
    }

    @Override
    public void show() {
        super.show();
        if (initialFocus != null) {
            initialFocus.requestFocus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ServerSdk.getInstance().onDialogShown(this, true);
    }

    @Override
    protected void onStop() {
        ServerSdk.getInstance().onDialogShown(this, false);
        super.onStop();
    }
}
