/*
 * Reads a raw resource into a string at construction, shows it in a single TextView as the scroll
 * view's only child, and records whether any text came back, so callers can check hasContent
 * before showing the view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows a text resource of licence content, scrolling.
 */
public class ThirdPartyContentView extends ScrollView {

    private final boolean loaded;

    public ThirdPartyContentView(Context context, int contentRes) {
        super(context);
        String text = read(context, contentRes);
        loaded = text != null && !text.isEmpty();
        TextView textView = new TextView(context);
        textView.setText(text);
        addView(textView);
    }

    /**
     * @return whether the content could be read and isn't empty
     */
    public boolean hasContent() {
        return loaded;
    }

    private static String read(Context context, int contentRes) {
        try (InputStream in = context.getResources().openRawResource(contentRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }
}
