/*
 * Enumerates the results a sync can report: failures, a sync already running, and whether changes
 * were found.
 */
package unnamed;

public enum SyncStatus {
    ALREADY_RUNNING,
    CLIENT_CONNECTION_ERROR,
    SERVER_ERROR,
    WRONG_PARAMETERS,
    NO_CHANGES,
    CHANGES,
    IO_ERROR,
    PERSISTENCE_ERROR
}
