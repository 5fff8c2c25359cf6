package unnamed;

/**
 * Opens the channels of the cloud request protocol to the host and with the credentials set last.
 */
public interface NChannelFactory {

    void setHost(Host host);

    void setCredentials(Credentials credentials);

    /**
     * @param authenticated whether the channel logs in with the credentials
     */
    NChannel openChannel(boolean authenticated) throws AppException;

    NAsyncChannel createAsyncChannel() throws ProtocolFailureException;

    void shutdown();
}
