package unnamed;

/**
 * A screen that names itself for the analytics.
 */
public interface ScreenNameProvider {

    String getScreenName();
}
