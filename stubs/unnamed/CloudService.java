package unnamed;

/**
 * Stand-in for the maker's cloud SDK service that live services bind to.
 */
public interface CloudService {

    ConfigBase getConfig();

    String getSdkVersion();

    boolean isStarted();
}
