package unnamed;

/**
 * Density of a screen from its size in pixels and in millimetres.
 */
final class DensityCalculator {

    private DensityCalculator() {
    }

    /**
     * @return the dots per inch along the diagonal
     */
    static int calculateDensityDpi(int width, int height, int physicalWidthMm, int physicalHeightMm) {
        double inches = Math.hypot(physicalWidthMm, physicalHeightMm) / 25.4;
        return (int) Math.round(Math.hypot(width, height) / inches);
    }
}
