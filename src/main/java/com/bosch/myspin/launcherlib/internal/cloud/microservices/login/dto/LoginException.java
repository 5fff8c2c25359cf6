package com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto;

/**
 * The login to the cloud micro-services failed.
 */
public class LoginException extends Exception {

    public LoginException(String message, Throwable cause) {
        super(message, cause);
    }
}
