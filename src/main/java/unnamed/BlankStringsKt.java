package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
public final class BlankStringsKt {
    /**
     * Returns null for empty or whitespace-only text, otherwise the same string.
     */
    public static final String blankToNull(String $this$blankToNull) {
        Intrinsics.checkNotNullParameter($this$blankToNull, "$this$blankToNull");
        return StringsKt.isBlank($this$blankToNull) ? null : $this$blankToNull;
    }
}
