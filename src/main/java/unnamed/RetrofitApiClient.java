package unnamed;

import android.content.Context;

/**
 * The API client a search provider holds; the Nominatim requests go through its own
 * NominatimSearchClient.
 */
public final class RetrofitApiClient implements ApiClient {

    private final Context context;

    public RetrofitApiClient(Context context) {
        this.context = context;
    }
}
