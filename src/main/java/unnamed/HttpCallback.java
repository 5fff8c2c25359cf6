package unnamed;

import java.io.IOException;

/**
 * Hears how an HTTP request ended.
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
