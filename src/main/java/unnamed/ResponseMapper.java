package unnamed;

/**
 * Held by NominatimSearch; the parser already gives the final results.
 */
public final class ResponseMapper {
}
