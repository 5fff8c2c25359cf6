package unnamed;

import java.util.Comparator;

/**
 * A cloud host with its connection options and the number of times it failed.
 */
public class Host {

    private final String host;
    private final int port;
    private final Options options;
    private int failures;

    public Host(String host, int port, Options options) {
        this.host = host;
        this.port = port;
        this.options = options;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Options getOptions() {
        return options;
    }

    public int getFailures() {
        return failures;
    }

    public void setFailures(int failures) {
        this.failures = failures;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }

    /** How the channel talks to the host. */
    public static class Options {

        private final boolean secure;

        public Options(boolean secure) {
            this.secure = secure;
        }

        public boolean isSecure() {
            return secure;
        }
    }

    /** Ranks the hosts that failed least first. */
    public static class RankComparator implements Comparator<Host> {
        @Override
        public int compare(Host a, Host b) {
            return Integer.compare(a.getFailures(), b.getFailures());
        }
    }
}
