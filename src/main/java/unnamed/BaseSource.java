package unnamed;

/**
 * The protocol version a head unit speaks (major.minor.patch), as the stacks are chosen by it.
 */
public class BaseSource {
    protected final int protocolMajor;
    protected final int protocolMinor;
    protected final int protocolPatch;

    public BaseSource(int major, int minor, int patch) {
        protocolMajor = major;
        protocolMinor = minor;
        protocolPatch = patch;
    }

    /** @return the version as one number, e.g. 125 for 1.2.5. */
    public int getVersion() {
        return protocolMajor * 100 + protocolMinor * 10 + protocolPatch;
    }

    public int getProtocolVersion() {
        return getVersion();
    }

    public int getMajorVersion() {
        return protocolMajor;
    }

    public int getMinorVersion() {
        return protocolMinor;
    }

    public int getPatchVersion() {
        return protocolPatch;
    }

    @Override
    public String toString() {
        return protocolMajor + "." + protocolMinor + "." + protocolPatch;
    }
}
