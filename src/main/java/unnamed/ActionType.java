package unnamed;

/**
 * The actions of an audio channel's focus: a client app's control, the head unit's answer to a
 * request, and the head unit's own request.
 */
public enum ActionType {
    APP_CONTROL,
    IVI_RESPONSE,
    IVI_REQUEST
}
