/*
 * Wraps a URL that parse accepted and posts form data to it. post hands the work to a new thread
 * and returns at once; the response body, or the IOException, reaches the callback on that thread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An http or https address that a form can be posted to.
 */
public final class RequestUrl {
    private final URL url;

    private RequestUrl(URL url) {
        this.url = url;
    }

    /**
     * @return the address, or null when it is no http or https address
     */
    public static RequestUrl parse(String address) {
        try {
            URL url = new URL(address);
            // Any protocol beginning with http passes, which covers both http and https. Other
            // schemes yield null, as does any string that URL rejects.
            return url.getProtocol().startsWith("http") ? new RequestUrl(url) : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Posts the url-encoded form on a thread of its own and tells the callback how it ended.
     */
    public HttpCall post(String form, HttpCallback callback) {
        // The same call object is returned here and passed to the callback, so a caller can match
        // each callback to its request.
        HttpCall call = new HttpCall() { };
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Codes of 400 and above read the error stream instead, so an error body still
                // reaches onResponse. Only an IOException leads to onFailure.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                callback.onResponse(call, new HttpResponse(code, read(in)));
            } catch (IOException e) {
                callback.onFailure(call, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "HttpCall").start();
        return call;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream, which getErrorStream can
     * return, gives an empty body.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
