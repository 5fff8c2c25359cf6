package unnamed;

/**
 * Hears the input mode of a window; true is focus mode, false is touch mode.
 */
public interface InputModeListener {

    void onInputModeChanged(boolean focus);

    void onInputModeRequested(boolean focus);
}
