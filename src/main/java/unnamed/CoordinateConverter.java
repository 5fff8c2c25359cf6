package unnamed;

/**
 * Turns degrees into the protocol's coordinates: an integer value and the number of decimals it
 * carries.
 */
public final class CoordinateConverter {

    static final int SCALE = 7;

    private CoordinateConverter() {
    }

    public static Coordinate toCoordinate(double degrees) {
        final Coordinate coordinate = new Coordinate();
        coordinate.scale = new Int8Value(SCALE);
        coordinate.value = new Int64Value(Math.round(degrees * Math.pow(10, SCALE)));
        return coordinate;
    }
}
