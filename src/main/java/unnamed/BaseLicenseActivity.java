package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

/**
 * The screen that says that licence content can't be found. Subclasses give the message to show
 * and the one to log, in one of two forms.
 */
public abstract class BaseLicenseActivity extends AppCompatActivity {

    /** Where the screen shows its message. */
    public static final class MessageView {
        private final TextView textView;

        MessageView(TextView textView) {
            this.textView = textView;
        }

        public void showMessage(String message) {
            textView.setText(message);
        }
    }

    protected MessageView messageView;

    protected MessageView notifier;

    protected void showMissingContentError() {
    }

    protected void showNotFoundMessage() {
    }

    String getMissingContentMessage() {
        return null;
    }

    String getNotFoundMessage() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        messageView = new MessageView(findViewById(R.id.license_message));
        notifier = messageView;
        String logMessage = getMissingContentMessage() != null ? getMissingContentMessage() : getNotFoundMessage();
        Log.w("BaseLicenseActivity", logMessage);
        showMissingContentError();
        showNotFoundMessage();
    }
}
