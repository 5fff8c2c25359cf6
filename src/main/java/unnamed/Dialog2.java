package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog of the connected screen, built by {@link AlertDialogBuilder} and shown and dismissed
 * by its screen's host (BaseActivity.presentDialog / closeDialog).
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
}
