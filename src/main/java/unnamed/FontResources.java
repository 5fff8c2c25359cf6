package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's fonts. */
public final class FontResources {

    private FontResources() {
    }

    public static final int defaultFont = R.font.default_font;
    public static final int indexFont = R.font.index_font;
}
