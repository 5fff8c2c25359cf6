/*
 * Returns null for empty or whitespace-only input, else the input; null input fails the not-null
 * check.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BlankStringsKt {
    public static final String blankToNull(String $this$blankToNull) {
        Intrinsics.checkNotNullParameter($this$blankToNull, "$this$blankToNull");
        return StringsKt.isBlank($this$blankToNull) ? null : $this$blankToNull;
    }
}
