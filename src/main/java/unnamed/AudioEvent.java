package unnamed;

/**
 * What happened to an audio channel the client asked for.
 */
public enum AudioEvent {
    Open,
    Close,
    Reject,
    Suspend
}
