package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens of the virtual apps, stacked by a {@link BaseActivity}. The activity tells
 * a screen when another one covers or uncovers it, hands it the keys and gives the focus back to
 * it; the screen shows its dialogs through its {@link Host}.
 */
public abstract class BaseFragment2 extends Fragment {

    /**
     * What a screen asks of the activity that shows it.
     */
    public interface Host {
        void showDialog(Dialog2 dialog);

        void dismissDialog(Dialog2 dialog);

        /**
         * The head unit's focus control (rotary knob, keys) drives the screen.
         */
        boolean hasFocusControl();

        /**
         * The focused control is to be highlighted.
         */
        boolean isFocusHighlightEnabled();

        /**
         * The screen shows the focus mode of a two-wheeler.
         */
        boolean isFocusModeActive();
    }

    /**
     * Set while the screen is attached to a {@link BaseActivity}.
     */
    protected Host host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            host = ((BaseActivity) context).fragmentHost;
        }
    }

    /**
     * Back-stack tags of this screen are this prefix plus the stack depth.
     */
    public String getTagPrefix() {
        return getClass().getSimpleName();
    }

    /**
     * Name of the screen in logs and analytics.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Another screen was put on top of this one.
     */
    public void onCovered() {
        saveFocusedView();
    }

    /**
     * The screen on top of this one went away.
     */
    public void onUncovered() {
    }

    /**
     * A key of the head unit (1 and 1011 mean back).
     *
     * @return true if the screen handled it
     */
    public boolean handleKey(int keyCode, boolean enabled) {
        return false;
    }

    /**
     * The content may take the focus again, after an overlay or dialog had it.
     */
    public void restoreFocus(boolean enable) {
        if (enable) {
            restoreFocus();
        }
    }

    /**
     * Give the focus back to the control that had it, or else to the first one.
     *
     * @return true if a view took the focus
     */
    protected boolean restoreFocus() {
        return requestDefaultFocus();
    }

    /**
     * Remember the focused control for {@link #restoreFocus()}.
     */
    protected void saveFocusedView() {
    }

    /**
     * The screen gains (true) or loses the focus as a whole.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            ensureFocus();
        } else {
            saveFocusedView();
        }
    }

    /**
     * The focus is to move into this screen, at its start (forward) or its end.
     *
     * @return true if a view took the focus
     */
    public boolean onFocusRequested(boolean forward) {
        View view = getView();
        return view != null && view.requestFocus(forward ? View.FOCUS_DOWN : View.FOCUS_UP);
    }

    /**
     * A focus move of the head unit's controller.
     *
     * @return true if the screen handled it
     */
    public boolean onKeyFocus(int direction, boolean selectFocus) {
        return false;
    }

    public void blockFocus() {
        View view = getView();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void unblockFocus() {
        View view = getView();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        requestDefaultFocus();
    }

    public boolean requestDefaultFocus() {
        return onFocusRequested(true);
    }

    /**
     * Make sure a view of this screen has the focus.
     */
    protected void ensureFocus() {
        View view = getView();
        if (view != null && view.findFocus() == null) {
            requestDefaultFocus();
        }
    }
}
