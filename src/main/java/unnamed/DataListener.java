package unnamed;

/**
 * Receives the OEM data that an app sends to the head unit, and whether OEM data is to flow.
 */
public interface DataListener {
    void onDataReceived(int typeId, byte[] data);

    void onFlagEnabled(boolean enabled);
}
