/*
 * Rounds a double to a fixed number of fraction digits through BigDecimal, with a variant that
 * substitutes HALF_UP according to a mask.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DoubleRounding {
    public static final double round(
            double $this$round,
            int numFractionDigits,
            RoundingMode roundingMode) {
        Intrinsics.checkNotNullParameter(roundingMode, "roundingMode");
        // Going through String.valueOf uses the shortest decimal form. So 2.675 rounded HALF_UP to
        // 2 digits gives 2.68, not the 2.67 the exact binary value would give. NaN or infinity
        // makes the BigDecimal constructor throw.
        return new BigDecimal(String.valueOf($this$round))
                .setScale(numFractionDigits, roundingMode)
                .doubleValue();
    }

    // Default-argument variant: when bit 2 of the mask is set, HALF_UP replaces the given mode.
    public static double roundWithDefault(
            double value,
            int numFractionDigits,
            RoundingMode roundingMode,
            int mask,
            Object marker) {
        if ((mask & 2) != 0) {
            roundingMode = RoundingMode.HALF_UP;
        }

        return round(value, numFractionDigits, roundingMode);
    }
}
