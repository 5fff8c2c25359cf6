package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * The compact screen's playback controls: previous and next beside a middle area whose controls
 * the subclass inflates into the stub {@link ViewIds#M0}. The car's rotary keys drive them.
 */
public abstract class BasePlaybackFragment extends BaseFragment2 implements View.OnClickListener {

    /** The focus control of the car (its rotary knob and keys). */
    public class FocusControl {
        public boolean isActive() {
            return host != null && host.hasFocusControl();
        }
    }

    protected View previousButton;
    protected View nextButton;
    protected View albumArtContainer;
    protected final FocusControl focusControl = new FocusControl();

    /** The colour of the controls at rest. */
    protected abstract int getDefaultColorResId();

    /** The colour of the controls while pressed. */
    protected abstract int getPressedColorResId();

    /** The middle area was clicked. */
    protected abstract void onControlsClicked();

    protected abstract void onPreviousClicked();

    protected abstract void onNextClicked();

    /** Extra space at the sides of the controls, in px. */
    protected abstract int getExtraOffset();

    /** Shows the state of the controls. */
    protected void applyControlState(int state) {
        applyEnabled(true);
        applyPressed(false);
    }

    /** The colour of the previous and next icons. */
    protected int getColorId() {
        return getDefaultColorResId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_playback_base, container, false);
        previousButton = view.findViewById(R.id.music_playback_previous);
        nextButton = view.findViewById(R.id.music_playback_next);
        albumArtContainer = view.findViewById(R.id.music_playback_middle);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        int offset = getExtraOffset();
        view.setPadding(offset, 0, offset, 0);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            onPreviousClicked();
        } else if (v == nextButton) {
            onNextClicked();
        }
    }

    /** Enables or disables previous and next. */
    protected void applyEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        previousButton.setAlpha(enabled ? 1f : 0.4f);
        nextButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /** Tints previous and next in the pressed or the resting colour. */
    protected void applyPressed(boolean pressed) {
        int color = ContextCompat.getColor(previousButton.getContext(), pressed ? getPressedColorResId() : getColorId());
        ((ImageView) previousButton).setColorFilter(color);
        ((ImageView) nextButton).setColorFilter(color);
    }

    /** Shows the middle area as pressed. */
    protected void setControlsPressed(boolean pressed) {
    }

    /**
     * A key of the car: left/up (the knob counter-clockwise) is previous, right/down (clockwise)
     * is next, the OK key presses the middle.
     *
     * @return whether it was handled
     */
    public boolean onFocusEvent(MySpinFocusControlEvent event) {
        int key = event.getKeyCode();
        // a click (the knob's tick) is a press and its release
        boolean release = event.getAction() == 1 || event.getAction() == 1011;
        switch (key) {
            case 19:
            case 21:
            case 1000:
            case 1002:
                previousButton.setPressed(!release);
                if (release) {
                    onPreviousClicked();
                }
                return true;
            case 20:
            case 22:
            case 1001:
            case 1003:
                nextButton.setPressed(!release);
                if (release) {
                    onNextClicked();
                }
                return true;
            case 66:
                setControlsPressed(!release);
                if (release) {
                    onControlsClicked();
                }
                return true;
            default:
                return false;
        }
    }
}
