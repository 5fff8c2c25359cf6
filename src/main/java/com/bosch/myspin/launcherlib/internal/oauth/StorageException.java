package com.bosch.myspin.launcherlib.internal.oauth;

/**
 * A token could not be read or written.
 */
public class StorageException extends Exception {
    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
