package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cloud back end of the maker's cloud client SDK, which can't be had. It reads
 * the cloud configuration (regions, whitelists with their apps, categories) as JSON from the place
 * that the setting {@link #PREF_SOURCE} names: a file path, a {@code file:} URL or an {@code http:}
 * URL on this machine (loopback only). Without the setting it reads the app's resource
 * {@code raw/cloud_data}.
 */
public final class CloudSource {

    /** Shared preferences file of the stand-in. */
    public static final String PREFS = "com.bosch.softtec.cloud.client.sdk.PREFS";
    /** Where the cloud configuration is read from. */
    public static final String PREF_SOURCE = "com.bosch.softtec.cloud.client.sdk.SOURCE";

    /** The version of this stand-in. */
    public static final String SDK_VERSION = "0.1-stand-in";

    private CloudSource() {
    }

    /**
     * Reads and parses the cloud configuration.
     *
     * @throws IOException when it can't be read or is no valid JSON
     */
    public static JSONObject load(Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String source = prefs.getString(PREF_SOURCE, null);
        String text;
        if (source == null || source.isEmpty()) {
            int id = context.getResources().getIdentifier("cloud_data", "raw", context.getPackageName());
            if (id == 0) {
                throw new IOException("no cloud configuration");
            }
            try (InputStream in = context.getResources().openRawResource(id)) {
                text = read(in);
            }
        } else if (source.startsWith("http:")) {
            URL url = new URL(source);
            if (!InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
                throw new IOException("the cloud stand-in reads from this machine only: " + source);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + source);
                }
                try (InputStream in = connection.getInputStream()) {
                    text = read(in);
                }
            } finally {
                connection.disconnect();
            }
        } else {
            String path = source.startsWith("file:") ? new URL(source).getPath() : source;
            try (InputStream in = new FileInputStream(path)) {
                text = read(in);
            }
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("the cloud configuration is no valid JSON", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
