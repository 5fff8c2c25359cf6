package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

/**
 * Base of the dialer's screens: a header bar (the screen's title, or a hint, and room for side
 * buttons) over the screen's content, which a subclass inflates into the {@code content_stub}.
 */
public abstract class BaseDialerFragment extends BaseFragment2 {

    /** The header bar; subclasses add their side buttons to it. */
    protected RelativeLayout container;
    /** A hint shown in the header in place of the title. */
    protected TextView hintText;
    private TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialer_fragment, parent, false);
        container = root.findViewById(R.id.dialer_header);
        hintText = root.findViewById(R.id.dialer_hint);
        titleText = root.findViewById(R.id.dialer_title);
        titleText.setText(getTitle());
        return root;
    }

    /**
     * @return the title shown in the header
     */
    public abstract String getTitle();

    /**
     * Shows (true) the title in the header, or (false) leaves the header to the hint.
     */
    protected void setHeaderEnabled(boolean enabled) {
        titleText.setVisibility(enabled ? View.VISIBLE : View.GONE);
        hintText.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Brings the shown content up to date (when the screen is shown again).
     */
    protected abstract void refreshContent();

    @Override
    public void onUncovered() {
        super.onUncovered();
        refreshContent();
    }

    @Override
    public boolean handleKey(int keyCode, boolean enabled) {
        return onKeyDownEvent(keyCode, enabled);
    }

    /**
     * A key of the head unit.
     *
     * @return true if the screen handled it
     */
    public boolean onKeyDownEvent(int keyCode, boolean enabled) {
        return false;
    }

    @Override
    public void restoreFocus(boolean enable) {
        requestFocusOnEntry(enable);
    }

    /**
     * The focus enters the screen (true) or leaves it (false).
     *
     * @return true if a view took the focus
     */
    public boolean requestFocusOnEntry(boolean enter) {
        return enter && requestDefaultFocus();
    }
}
