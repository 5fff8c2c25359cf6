/*
 * Builds a dialog from a layout, fills in its title and message, and shows it at once; setButton
 * then sets up the single button on the already visible dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

/**
 * A dialog with a title, a message and one button; it shows itself when made.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context, boolean cancelable, String title, String message) {
        super(context);
        setContentView(R.layout.info_dialog);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.info_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.info_dialog_message)).setText(message);
        // Because the dialog shows here, callers get a visible dialog from the constructor and
        // need no separate show call.
        show();
    }

    public void setButton(View.OnClickListener listener, int textRes) {
        Button button = findViewById(R.id.info_dialog_button);
        button.setText(textRes);
        button.setOnClickListener(listener);
    }
}
