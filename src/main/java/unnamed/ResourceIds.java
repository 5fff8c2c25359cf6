/*
 * Holds two layout resource ids as compile-time int constants.
 */
package unnamed;

/**
 * Raw resource ids.
 */
@SuppressWarnings("unused")
public final class ResourceIds {
	public static final int contentLayoutId = 2130969047;
	public static final int headerLayoutId = 2130969048;
}
