package unnamed;

import android.graphics.Color;

/**
 * Useful color functions.
 */
public final class ColorUtil {
  // Per-thread scratch buffer.
  private static final ThreadLocal<double[]> sLabScratch = new ThreadLocal<double[]>();

  /**
   * Computes the resulting alpha after blending a foreground and background color.
   * @param foreground The foreground alpha. Valid values are 0-255, inclusive.
   * @param background The background alpha. Valid values are 0-255, inclusive.
   * @return The resulting alpha.
   */
  private static int compositeAlpha(int foreground, int background) {
    // Integer form of a + b*(1 - a). For example, foreground 128 and background 128 give 255 -
    // (127*127)/255 = 255 - 63 = 192. Either alpha at 255 gives 255.
    return 0xFF - (((0xFF - background) * (0xFF - foreground)) / 0xFF);
  }

  /**
   * Computes the resulting rgb values after blending a foreground and background color.
   * @param f Foreground rgb value. Valid values are 0-255, inclusive.
   * @param fA Foreground alpha. Valid values are 0-255, inclusive.
   * @param b Background rgb value. Valid values are 0-255, inclusive.
   * @param bA Background alpha. Valid values are 0-255, inclusive.
   * @param a Result alpha.
   * @return Result rgb value.
   */
  private static int blendChannel(int f, int fA, int b, int bA, int a) {
    // The result alpha is 0 only when both alphas are 0. Returning early avoids dividing by zero.
    if (a == 0) {
      return 0;
    }

    // Each channel is weighted by its alpha. Dividing by a*255 brings the sum back into the 0-255
    // range.
    return ((0xFF * f * fA) + (b * bA * (0xFF - fA))) / (a * 0xFF);
  }

  /**
   * Blends a foreground color with a background color.
   * @param foreground ARGB foreground color.
   * @param background ARGB background color.
   * @return Composite of the blended colors.
   */
  public static int blend(int foreground, int background) {
    int bA = Color.alpha(background);
    int fA = Color.alpha(foreground);
    int a = compositeAlpha(fA, bA);

    int r = blendChannel(Color.red(foreground), fA, Color.red(background), bA, a);
    int g = blendChannel(Color.green(foreground), fA, Color.green(background), bA, a);
    int b = blendChannel(Color.blue(foreground), fA, Color.blue(background), bA, a);

    return Color.argb(a, r, g, b);
  }

  /**
   * Set the alpha component of <code>color</code> to be <code>alpha</code>.
   */
  public static int withAlpha(int color, int alpha) {
    // Checked because a wider value would spill past the top 8 bits.
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // Clears the old alpha byte before the new one is put in its place.
    return (color & 0x00ffffff) | (alpha << 24);
  }
}
