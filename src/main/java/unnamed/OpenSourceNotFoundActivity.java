package unnamed;

/**
 * Shown when the open-source software content cannot be found.
 */
public class OpenSourceNotFoundActivity extends BaseLicenseActivity {
    @Override
    protected void showMissingContentError() {
        // The user sees the shared error string, not the fixed text returned by
        // getMissingContentMessage.
        messageView.showMessage(getString(com.bosch.myspin.disconnected.Strings.errorMessage));
    }

    @Override
    String getMissingContentMessage() {
        return "Open-Source Software Content not found";
    }
}
