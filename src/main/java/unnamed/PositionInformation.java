package unnamed;

/**
 * The vehicle's position as the head unit reports it (a text such as an NMEA sentence).
 */
public class PositionInformation extends StringValue {
}
