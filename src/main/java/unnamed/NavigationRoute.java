package unnamed;

/**
 * A route for the head unit's navigation; no protocol version sends one.
 */
public class NavigationRoute {
}
