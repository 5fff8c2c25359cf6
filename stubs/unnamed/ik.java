package unnamed;

/**
 * Stand-in for jackson-core's JsonLocation, under the obfuscated name that {@link Tm} compares
 * with; no caller uses a member of it.
 */
public class ik {
}
