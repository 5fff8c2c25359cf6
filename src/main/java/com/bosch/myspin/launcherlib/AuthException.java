/*
 * Holds an authentication error code with a message and renders both as text; LoginCallback
 * receives one together with the AccountProvider involved.
 */
package com.bosch.myspin.launcherlib;

public class AuthException {

    public enum ErrorCode {
        ALREADY_IN_PROGRESS,
        PROVIDER_CREDENTIALS_UNAVAILABLE,
        AUTHORIZATION_REQUEST_FAILED,
        AUTHORIZATION_REQUEST_WAS_CANCELED_BY_USER,
        NOT_LOGGED_IN,
        ACCESS_TOKEN_REFRESH_FAILED,
        ACCESS_TOKEN_REQUEST_FAILED,
        ACCESS_TOKEN_RESPONSE_FAILED,
        LOGOUT_ERROR
    }


    private ErrorCode code;
    private String message;

    public AuthException(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }


    @Override
    public String toString() {
        // Java string concatenation prints null as "null". For example, NOT_LOGGED_IN with message
        // "no token" gives "[NOT_LOGGED_IN] no token", and a null message gives "[NOT_LOGGED_IN]
        // null".
        return "[" + code + "] " + message;
    }

}
