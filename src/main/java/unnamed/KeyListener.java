package unnamed;

/**
 * Receives key presses to be sent to the head unit (native key codes).
 */
public interface KeyListener {
    void onKeyPressed(int nativeKeyCode);

    void onKeyReleased(int nativeKeyCode);
}
