package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Date object represents a Date&Time value.
 *
 */
public class PlistDate extends BaseValue {

  /**
   * The SimpleDateFormat used to parse Strings.
   */
  private static final SimpleDateFormat ISO_FORMAT;
  /**
   * Used when ISO parsing fails. It expects an explicit zone offset.
   */
  private static final SimpleDateFormat FALLBACK_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

  /**
   * Initialize the static format constant.
   */
  static {
    ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    ISO_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    FALLBACK_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * The internal value of the Date.
   */
  private Date date;

  /**
   * Creates a Plist Date object from bytes holding a double value.
   *
   * @param bytes The bytes to make the date from.
   */
  public PlistDate(byte[] bytes)
  {
    // Seconds since 2001-01-01 converted to milliseconds since 1970-01-01
    long dateAsLong = (long) (PlistUtil.readDouble(bytes) * 1000) + 978307200000L;
    // The fraction below a millisecond is truncated. For example, a double of 1.5 gives
    // 978307201500 ms.
    date = new Date(dateAsLong);
  }

  /**
   * Shortcut to parse an ISO formated date.
   *
   * @param date The string to parse.
   * @return The corresponding date.
   * @throws java.text.ParseException Thrown if date is invalid.
   */
  private static synchronized Date parseDate(String date)
          throws ParseException
  {
    // Both formats are shared and SimpleDateFormat is not thread-safe, hence the synchronized
    // method. If the fallback format also fails, its exception propagates.
    try {
      return ISO_FORMAT.parse(date);
    } catch (ParseException ex) {
      return FALLBACK_FORMAT.parse(date);
    }
  }

  @Override
  public boolean equals(Object value)
  {
    // Requires the exact class, so a subclass never equals a PlistDate.
    return value != null && value.getClass().equals(PlistDate.class) && date
            .equals(((PlistDate) value).getDate());
  }

  @Override
  public int hashCode()
  {
    // date is non-null after every constructor, so this call cannot fail on null.
    return date.hashCode();
  }

  /**
   * Returns the date represented.
   *
   * @return The Date object.
   */
  public Date getDate()
  {
    return this.date;
  }

  @Override
  public String toString()
  {
    return this.date.toString();
  }

  /**
   * Parses the String and assign the corresponding date.
   *
   * @param date The String representing the date.
   * @throws java.text.ParseException Thrown if the date could not be parsed.
   */
  public PlistDate(String date)
          throws ParseException
  {
    this.date = PlistDate.parseDate(date);
  }

  /**
   * The Date constructor receives an already formed Date object.
   *
   * @param date The date to be used.
   */
  public PlistDate(Date date)
  {
    // Make sure we have a date object.
    if (date == null) {
      throw new IllegalArgumentException("Date cannot be null");
    }

    this.date = date;
  }
}
