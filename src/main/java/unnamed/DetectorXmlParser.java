/*
 * Turns an XML resource into an IdentificationWhitelist. A pull loop walks the parser's events and
 * starts a fresh key-to-values map at each accessory start tag. It files the trimmed text of every
 * child element under the key named by that element's upper-cased tag, and hands the map to the
 * whitelist at the accessory's end tag. A parse, read or unknown-key failure is logged and stops
 * the loop, the parser is closed in every case, and the whitelist is returned with whatever
 * accessories were added before any failure.
 */
package unnamed;

import android.content.res.XmlResourceParser;

import com.bosch.myspin.serverimpl.connection.detector.IdentificationWhitelist;
import com.bosch.myspin.serverimpl.connection.detector.IdentificationWhitelist.IdentificationKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the accessories the connection detector accepts from an XML resource: each
 * {@code <accessory>} element holds {@code <manufacturer>}, {@code <model>}, {@code <vendor>} and
 * {@code <version>} elements, each of which may occur several times.
 */
public final class DetectorXmlParser {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.ConnectionDetector;

    private DetectorXmlParser() {
    }

    public static IdentificationWhitelist parse(XmlResourceParser parser) {
        IdentificationWhitelist whitelist = new IdentificationWhitelist();
        Map<IdentificationKey, List<String>> identification = null;
        try {
            // Starts from the parser's current event, so a parser that has already moved past the
            // document start still works; each later event comes from next().
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // A new accessory start tag replaces any unfinished map left by an accessory
                    // that was never closed.
                    if ("accessory".equals(parser.getName())) {
                        identification = new EnumMap<>(IdentificationKey.class);
                    } else if (identification != null) {
                        // A tag such as model becomes MODEL; a tag with no matching key throws
                        // IllegalArgumentException, which ends the whole parse.
                        IdentificationKey key = IdentificationKey.valueOf(parser.getName().toUpperCase(Locale.ROOT));
                        List<String> values = identification.get(key);
                        if (values == null) {
                            values = new ArrayList<>();
                            identification.put(key, values);
                        }
                        // nextText moves the parser to the element's end tag, so the loop's next()
                        // carries on after that element.
                        values.add(parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG && "accessory".equals(parser.getName())) {
                    // Hands over the map itself, then drops the reference so that the next
                    // accessory starts with a new map.
                    whitelist.addIdentification(identification);
                    identification = null;
                }
            }
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            Logger.logError(LOG_CATEGORY, "DetectorXmlParser/parse: the detector configuration is invalid", e);
        } finally {
            // Closing in finally releases the resource parser on success and on failure alike.
            parser.close();
        }
        return whitelist;
    }
}
