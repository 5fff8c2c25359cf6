/*
 * Keeps a state machine for whether the window's decor view is in touch mode or focus mode, and
 * reports transitions to an InputModeListener. update() is the sync point. While the state is
 * NOT_SET, update registers a touch-mode listener and either records the observed mode or applies
 * a pending one. Later calls turn observed changes into onInputModeChanged, with true for focus
 * and false for touch. requestMode and the touch-mode listener both go through applyMode, which
 * may ask WindowFocusHelper to switch modes; the next update then confirms the switch.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Tracks whether the window is in focus or touch input mode.
 */

public class InputModeTracker {

    private Window window;
    /**
     * Applied by update while currentMode is NOT_SET. Nothing here clears it, so it is applied
     * again after every reset.
     */
    private InputMode pendingMode = InputMode.NOT_SET;
    private InputMode currentMode = InputMode.NOT_SET;

    private InputModeListener listener;

    /**
     * Acts only in a settled mode. When the reported mode differs from currentMode, it reapplies
     * currentMode, which asks the window to switch back and enters the matching REQUESTED state.
     */
    private ViewTreeObserver.OnTouchModeChangeListener touchModeListener = new ViewTreeObserver.OnTouchModeChangeListener() {
        @Override
        public void onTouchModeChanged(boolean isInTouchMode) {
            if (currentMode == InputMode.FOCUS || currentMode == InputMode.TOUCH) {

                InputMode changedMode = isInTouchMode ? InputMode.TOUCH : InputMode.FOCUS;
                if (currentMode != changedMode) {
                    applyMode(currentMode);
                }
            }
        }
    };

    public InputModeTracker(Window activity, InputModeListener callback) {
        this.window = activity;
        this.listener = callback;
    }

    public boolean isInputActive() {
        return currentMode == InputMode.FOCUS || currentMode == InputMode.TOUCH;
    }

    public boolean isFocusMode() {
        return currentMode == InputMode.FOCUS;
    }

    public boolean isTouchMode() {
        return currentMode == InputMode.TOUCH;
    }

    public void update() {
        boolean inTouchMode = window.getDecorView().isInTouchMode();
        // Removing before adding keeps the listener registered at most once when update runs again
        // from NOT_SET.
        if (currentMode == InputMode.NOT_SET) {
            window.getDecorView().getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
            window.getDecorView().getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
        }

        // A pending mode takes precedence over the observed one. On this path onInputModeChanged
        // is not called.
        if (this.currentMode == InputMode.NOT_SET && this.pendingMode != InputMode.NOT_SET) {
            applyMode(this.pendingMode);
            return;
        }
        switch (this.currentMode) {
            // The first observation is recorded silently, with no callback.
            case NOT_SET:
                currentMode = inTouchMode ? InputMode.TOUCH : InputMode.FOCUS;
                break;
            case FOCUS:
                if (inTouchMode) {
                    listener.onInputModeChanged(false);
                    this.currentMode = InputMode.TOUCH;
                }
                break;
            case TOUCH:
                if (!inTouchMode) {
                    listener.onInputModeChanged(true);
                    this.currentMode = InputMode.FOCUS;
                }
                break;
            // A focus request resolves either way: focus if the window has left touch mode,
            // otherwise touch is reported.
            case REQUESTED_FOCUS:
                if (!inTouchMode) {
                    listener.onInputModeChanged(true);
                    this.currentMode = InputMode.FOCUS;
                } else {
                    listener.onInputModeChanged(false);
                    this.currentMode = InputMode.TOUCH;
                }
                break;
            // A touch request stays in REQUESTED_TOUCH until touch mode is observed.
            case REQUESTED_TOUCH:
                if (inTouchMode) {
                    listener.onInputModeChanged(false);
                    this.currentMode = InputMode.TOUCH;
                }
                break;
        }
    }

    /**
     * The next update re-registers the listener and reapplies any pending mode.
     */
    public void reset() {
        currentMode = InputMode.NOT_SET;
        window.getDecorView().getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
    }

    public void requestMode(boolean isFocusMode) {
        applyMode(isFocusMode ? InputMode.FOCUS : InputMode.TOUCH);
    }

    /**
     * Clearing currentMode defers the pending mode until the next update.
     */
    public void setPendingMode(boolean screenModeFocus) {
        this.pendingMode = screenModeFocus ? InputMode.FOCUS : InputMode.TOUCH;
        currentMode = InputMode.NOT_SET;
    }

    /**
     * If the window already matches the requested mode, currentMode is set with no callback.
     * Otherwise the state becomes REQUESTED_FOCUS or REQUESTED_TOUCH, the listener hears of the
     * request, and then WindowFocusHelper is asked to switch.
     */
    private void applyMode(InputMode mode) {
        boolean inTouchMode = window.getDecorView().isInTouchMode();
        switch (mode) {
            case FOCUS:
                if (inTouchMode) {
                    this.currentMode = InputMode.REQUESTED_FOCUS;
                    listener.onInputModeRequested(true);
                    WindowFocusHelper.requestFocusMode(window);
                } else {
                    this.currentMode = InputMode.FOCUS;
                }

                break;
            case TOUCH:
                if (!inTouchMode) {
                    this.currentMode = InputMode.REQUESTED_TOUCH;
                    listener.onInputModeRequested(false);
                    WindowFocusHelper.requestTouchMode(window);
                } else {
                    this.currentMode = InputMode.TOUCH;
                }
                break;
        }
    }

    private enum InputMode {
        NOT_SET, REQUESTED_FOCUS, REQUESTED_TOUCH, FOCUS, TOUCH
    }
}
