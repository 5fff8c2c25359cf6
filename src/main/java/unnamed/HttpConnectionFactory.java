package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Creates an HttpURLConnection for a given uri.
 */
public interface HttpConnectionFactory {
    /**
     * Each call is expected to return a new connection for the uri.
     */
    HttpURLConnection openConnection(Uri url) throws IOException;
}
