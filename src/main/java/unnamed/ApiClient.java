package unnamed;

/**
 * A client of a provider's web API.
 */
public interface ApiClient {
}
