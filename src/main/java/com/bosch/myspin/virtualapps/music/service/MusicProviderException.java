package com.bosch.myspin.virtualapps.music.service;

/**
 * Thrown when the music library cannot be read from the MediaStore.
 */
public class MusicProviderException extends Exception {
    public MusicProviderException(String message) {
        super(message);
    }
}
