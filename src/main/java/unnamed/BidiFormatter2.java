/*
 * Wraps a string in Unicode directional formatting characters so that it displays correctly inside
 * text of a given context direction. getInstance goes through Builder, which takes the context
 * direction from the default locale and returns one of two shared instances. unicodeWrapWith asks
 * a heuristic whether the string is right-to-left. If that differs from the context, it encloses
 * the string in an embedding pair. When isolating, it adds marks chosen by the private
 * DirectionalityEstimator, which scans forward for the entry direction and backward for the exit
 * direction.
 */
package unnamed;

import android.support.v4.text.TextDirectionHeuristicCompat;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.support.v4.text.TextUtilsCompat;
import android.text.SpannableStringBuilder;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public final class BidiFormatter2 {

    /**
     * First-strong heuristic: the first strongly directional character decides, and text with no
     * such character counts as left-to-right.
     */
    static final TextDirectionHeuristicCompat DEFAULT_HEURISTIC = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
    /**
     * These are invisible characters with a strong direction. Placed next to the wrapped text,
     * they make neighbouring neutral characters such as spaces and punctuation resolve to the
     * context direction.
     */
    private final static String LRM_STRING = Character.toString('\u200E');
    private final static String RLM_STRING = Character.toString('\u200F');

    /**
     * Shared instances for the two context directions, both with flags 2 and the default
     * heuristic. Builder.build hands these out instead of allocating new ones.
     */
    static final BidiFormatter2 LTR = new BidiFormatter2(false, 2, DEFAULT_HEURISTIC);
    static final BidiFormatter2 RTL = new BidiFormatter2(true, 2, DEFAULT_HEURISTIC);
    /**
     * Direction of the surrounding text the result is inserted into. It is compared against each
     * string's own direction to decide on embedding and marks.
     */
    private final boolean isRtlContext;
    /**
     * Bit field; only the value 2 is tested, by isRtl(), which gates the leading mark.
     */
    private final int flags;
    private final TextDirectionHeuristicCompat defaultTextDirectionHeuristic;

    BidiFormatter2(boolean isRtlContext, int flags, TextDirectionHeuristicCompat heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.defaultTextDirectionHeuristic = heuristic;
    }

    /**
     * Direction of the first strong character, outside any embedding, coded as -1 for
     * left-to-right, 1 for right-to-left and 0 for unknown. Scanning is plain text, not HTML.
     */
    private static int getEntryDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).getEntryDirection();
    }

    /**
     * Direction of the last strong character, found by scanning backward from the end, with the
     * same -1/1/0 coding.
     */
    private static int getExitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).getExitDirection();
    }

    /**
     * Builder reads the default locale's direction on every call, so a locale change is picked up
     * by the next getInstance.
     */
    public static BidiFormatter2 getInstance() {
        return new Builder().build();
    }

    /**
     * TextUtilsCompat reports 1 for the right-to-left layout direction.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static boolean isRtlLocale(Locale locale) {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1);
    }

    /**
     * Chooses the mark placed after str so that whatever follows keeps the context direction. In a
     * left-to-right context an LRM is returned when str is right-to-left overall or ends with a
     * right-to-left character (exit direction 1). In a right-to-left context an RLM is returned
     * when str is left-to-right or ends left-to-right (exit direction -1). Otherwise the result is
     * empty.
     */
    private String getTrailingMark(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!this.isRtlContext && (isRtl || getExitDirection(str) == 1)) {
            return LRM_STRING;
        } else if (this.isRtlContext && (!isRtl || getExitDirection(str) == -1)) {
            return RLM_STRING;
        } else {
            return "";
        }
    }

    /**
     * Same rule as getTrailingMark, but applied to str's first strong character. This keeps
     * preceding text from being drawn into str's direction.
     */
    private String getLeadingMark(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!this.isRtlContext && (isRtl || getEntryDirection(str) == 1)) {
            return LRM_STRING;
        } else if (this.isRtlContext && (!isRtl || getEntryDirection(str) == -1)) {
            return RLM_STRING;
        } else {
            return "";
        }
    }

    /**
     * True when bit value 2 is set in flags. The shared constants and every Builder use flags 2,
     * so this returns true for them whatever the context direction.
     */
    public boolean isRtl() {
        return (this.flags & 2) != 0;
    }

    /**
     * Uses the instance's default heuristic, with isolation on.
     */
    public CharSequence unicodeWrap(CharSequence str) {
        return unicodeWrapWith(str, this.defaultTextDirectionHeuristic, true);
    }

    /**
     * Returns null for null str. The heuristic runs once; the marks are then chosen with the fixed
     * RTL or LTR heuristic, so they agree with that single verdict. Example: in a left-to-right
     * context, a Hebrew string becomes LRM, U+202B, the text, U+202C, LRM.
     */
    public CharSequence unicodeWrapWith(CharSequence str, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The leading mark needs both the flag bit and isolate, while the trailing mark needs only
        // isolate.
        if (isRtl() && isolate) {
            result.append(getLeadingMark(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        // Only a string whose direction differs from the context is embedded. It gets U+202B
        // (right-to-left embedding) or U+202A (left-to-right embedding) before it, and U+202C (pop
        // directional formatting) after it to close the embedding.
        if (isRtl != this.isRtlContext) {
            result.append(isRtl ? (char) 0x202B : (char) 0x202A);
            result.append(str);
            result.append((char) 0x202C);
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(getTrailingMark(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    /**
     * String form of unicodeWrap; null passes through as null.
     */
    public String unicodeWrapString(String str) {
        return unicodeWrapStringWith(str, this.defaultTextDirectionHeuristic, true);
    }

    /**
     * The null check keeps toString from being called on a null wrap result.
     */
    public String unicodeWrapStringWith(String str, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        return unicodeWrapWith(str, heuristic, isolate).toString();
    }

    /**
     * Starts from the default locale's direction, flags 2 and the default heuristic. No setters
     * exist here, so build always returns one of the two shared instances.
     */
    public static final class Builder {

        private boolean isRtlDefault;
        private int flags;
        private TextDirectionHeuristicCompat textDirectionHeuristic;

        public Builder() {
            initialize(BidiFormatter2.isRtlLocale(Locale.getDefault()));
        }

        private static BidiFormatter2 getDefaultInstance(boolean isRtlDefault) {
            return isRtlDefault ? BidiFormatter2.RTL : BidiFormatter2.LTR;
        }

        private void initialize(boolean isRtlDefault) {
            this.isRtlDefault = isRtlDefault;
            textDirectionHeuristic = DEFAULT_HEURISTIC;
            flags = 2;
        }

        /**
         * The heuristic is compared by reference. A match on both defaults reuses the shared LTR
         * or RTL instance.
         */
        public BidiFormatter2 build() {
            if (this.flags == 2 &&
                    this.textDirectionHeuristic == DEFAULT_HEURISTIC) {
                return getDefaultInstance(isRtlDefault);
            }
            return new BidiFormatter2(isRtlDefault, flags, textDirectionHeuristic);
        }
    }

    /**
     * Estimates text direction; directions are -1 for left-to-right, 1 for right-to-left and 0 if unknown.
     */
    private static class DirectionalityEstimator {

        /**
         * Directionality of every char below DIR_TYPE_CACHE_SIZE, filled once in the static block.
         * Characters in that range then skip the Character.getDirectionality call.
         */
        private static final byte DIR_TYPE_CACHE[];
        private static final int DIR_TYPE_CACHE_SIZE = 1792;
        private final CharSequence text;
        private final boolean isHtml;
        private final int length;
        /**
         * Scan cursor shared by the forward and backward readers. Each get*Direction method sets
         * it before scanning, so the two scans do not affect each other.
         */
        private int pos;
        /**
         * Last char read. The skip helpers overwrite it when they roll back.
         */
        private char lastChar;

        static {
            DIR_TYPE_CACHE = new byte[DIR_TYPE_CACHE_SIZE];
            for (int i = 0; i < DIR_TYPE_CACHE_SIZE; ++i) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }

        /**
         * The length is captured once here, so every scan uses the length at construction time.
         */
        DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }

        /**
         * Table lookup for chars below 1792; any other char goes to the library call.
         */
        private static byte directionalityOf(char c) {
            return c < DIR_TYPE_CACHE_SIZE ? DIR_TYPE_CACHE[c]
                    : Character.getDirectionality(c);
        }

        /**
         * Called after a ';' is read going backward in HTML mode. It walks back to the matching
         * '&', reports the whole entity as whitespace and leaves pos at the '&'. If another ';' or
         * the start of text comes first, it restores pos and reports that ';' as an ordinary
         * other-neutral character.
         */
        private byte skipEntityBackward() {
            final int initialPos = this.pos;
            while (this.pos > 0) {
                final int pos = this.pos;
                this.pos = pos - 1;
                this.lastChar = this.text.charAt(this.pos);
                if (this.lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (this.lastChar == ';') {
                    break;
                }
            }
            this.pos = initialPos;
            this.lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Called after a '&' is read going forward. It consumes chars through the next ';' or up
         * to the end of text, reporting the span as whitespace in both cases.
         */
        private byte skipEntityForward() {
            while (this.pos < this.length && this.pos++ < this.length) {
                this.lastChar = this.text.charAt(this.pos - 1);
                if (this.lastChar == ';') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
            }
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * Called after a '>' is read going backward. It walks back to the matching '<', jumping
         * over quoted values so that a '<' or '>' inside quotes does not end the tag. The whole
         * tag counts as whitespace. If another '>' or the start of text is hit first, pos is
         * restored and the '>' counts as an other neutral.
         */
        private byte skipTagBackward() {
            final int initialPos = this.pos;
            int quoteChar;
            while (this.pos > 0) {
                final int pos = this.pos;
                this.pos = pos - 1;
                this.lastChar = this.text.charAt(this.pos);
                if (this.lastChar == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (this.lastChar == '>') {
                    break;
                }
                if (this.lastChar == '"' || this.lastChar == '\'') {
                    quoteChar = this.lastChar;
                    while (this.pos > 0) {
                        final int innerPos = this.pos;
                        this.pos = innerPos - 1;
                        this.lastChar = this.text.charAt(this.pos);
                        if (this.lastChar == quoteChar) {
                            break;
                        }
                    }
                }
            }
            this.pos = initialPos;
            this.lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Mirror of skipTagBackward: after a '<', it reads forward to the closing '>', skipping
         * quoted values. An unterminated tag restores pos and treats the '<' as an other neutral.
         */
        private byte skipTagForward() {
            final int initialPos = this.pos;
            int quoteChar;
            while (this.pos < this.length) {
                final int pos = this.pos;
                this.pos = pos + 1;
                this.lastChar = this.text.charAt(pos);
                if (this.lastChar == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (this.lastChar == '"' || this.lastChar == '\'') {
                    quoteChar = this.lastChar;
                    while (this.pos < this.length) {
                        final int innerPos = this.pos;
                        this.pos = innerPos + 1;
                        this.lastChar = this.text.charAt(innerPos);
                        if (this.lastChar == quoteChar) {
                            break;
                        }
                    }
                }
            }
            this.pos = initialPos;
            this.lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Steps back one code point and returns its directionality; requires pos > 0. A low
         * surrogate may end a pair, so codePointBefore reads the whole pair. pos then moves back
         * by its char count: 2 for a pair, 1 for an unpaired low surrogate.
         */
        byte previousDirectionality() {
            this.lastChar = this.text.charAt(this.pos - 1);
            if (!Character.isLowSurrogate(this.lastChar)) {
                this.pos--;
                final byte dir = directionalityOf(this.lastChar);
                // In HTML mode, the end of a tag or entity is replaced by the skip result, which
                // may move pos further back.
                if (this.isHtml) {
                    if (this.lastChar == '>') {
                        return skipTagBackward();
                    } else if (this.lastChar == ';') {
                        return skipEntityBackward();
                    }
                }
                return dir;
            } else {
                final int codePoint = Character.codePointBefore(this.text, this.pos);
                this.pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
        }

        /**
         * Steps forward one code point; requires pos < length. A high surrogate is read with
         * codePointAt, so a valid pair advances pos by 2.
         */
        byte nextDirectionality() {
            this.lastChar = this.text.charAt(this.pos);
            if (Character.isHighSurrogate(this.lastChar)) {
                final int codePoint = Character.codePointAt(this.text, this.pos);
                this.pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            } else {
                this.pos++;
                final byte dir = directionalityOf(this.lastChar);
                if (this.isHtml) {
                    if (this.lastChar == '<') {
                        return skipTagForward();
                    } else if (this.lastChar == '&') {
                        return skipEntityForward();
                    }
                }
                return dir;
            }
        }

        /**
         * Forward pass looking for the first char that is not an embedding control or boundary
         * neutral. At level 0, a strong char decides at once and neutrals are skipped. Inside an
         * embedding, the first content stops the loop. The result is then the direction of the
         * last embedding char seen, or, if a pop came last, it is found by scanning back. Example:
         * U+202B then 'a' raises the level to 1 with direction 1; 'a' stops the loop, and the
         * result is 1.
         */
        int getEntryDirection() {
            this.pos = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = 0;
            int firstNonEmptyEmbeddingLevel = 0;
            while (this.pos < this.length && firstNonEmptyEmbeddingLevel == 0) {
                switch (nextDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = -1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = 1;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingLevelDir = 0;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    // A neutral at level 0 leaves firstNonEmptyEmbeddingLevel at 0, so the loop
                    // continues. Inside an embedding, it ends the loop like a strong char.
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }
            // Neither strong text at level 0 nor content inside an embedding was found, so the
            // direction is unknown.
            if (firstNonEmptyEmbeddingLevel == 0) {
                return 0;
            }
            if (embeddingLevelDir != 0) {
                return embeddingLevelDir;
            }
            // Backward pass from where the forward scan stopped. Pops raise the level and
            // embedding chars lower it, until the embedding that opens the content's level gives
            // the answer.
            while (this.pos > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                }

            }
            return 0;
        }

        /**
         * Backward pass from the end. A strong char at level 0 decides at once. Going backward, a
         * pop enters an embedding (level up) and an embedding char leaves one (level down).
         * canBeSuccessfullyExited records the level of the first embedded content met. When the
         * embedding char opening that level is reached, its direction is returned. Example: 'a',
         * U+202B, 'b', U+202C gives 1, since 'b' sits at level 1 and U+202B opens level 1.
         */
        int getExitDirection() {
            this.pos = this.length;
            int canBeSuccessfullyExited = 0;
            int embeddingLevel = 0;
            while (true) {
                if (this.pos > 0) {
                    switch (previousDirectionality()) {
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                            if (embeddingLevel == 0) {
                                return -1;
                            }
                            if (canBeSuccessfullyExited == 0) {
                                canBeSuccessfullyExited = embeddingLevel;
                            }
                            break;
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                            if (embeddingLevel == 0) {
                                return 1;
                            }
                            if (canBeSuccessfullyExited == 0) {
                                canBeSuccessfullyExited = embeddingLevel;
                            }
                            break;
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                            if (canBeSuccessfullyExited == embeddingLevel) {
                                return -1;
                            }
                            embeddingLevel--;
                            break;
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                            if (canBeSuccessfullyExited == embeddingLevel) {
                                return 1;
                            }
                            embeddingLevel--;
                            break;
                        case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                            embeddingLevel++;
                            break;
                        case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                            break;
                        default:
                            if (canBeSuccessfullyExited == 0) {
                                canBeSuccessfullyExited = embeddingLevel;
                            }
                            break;
                    }
                } else {
                    // Reached the start of the text without a decision, so the direction is
                    // unknown.
                    return 0;
                }
            }
        }
    }
}
