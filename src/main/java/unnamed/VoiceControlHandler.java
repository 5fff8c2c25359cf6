package unnamed;

/**
 * Decides what of the head unit's voice-control reports reaches the apps.
 */
public interface VoiceControlHandler {

    void attach(VoiceControlFeature feature);

    void clear();

    /** The head unit's voice-control support (state, constraint). */
    void updateSupport(int state, int constraint);

    /** The head unit's voice session (status, constraint). */
    void updateSession(int status, int constraint);
}
