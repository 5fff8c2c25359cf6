/*
 * Stores one news message as an ORMLite row whose id column is messageId, with priority kept as
 * the enum's name. Both the full constructor and setSummary reject a non-null summary longer than
 * 140 characters, while null is allowed.
 */
package unnamed;

import com.bosch.myspin.launcherlib.DownloadItem.Priority;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class NewsItem {

  /**
   * Inclusive limit in characters: a 140-character summary passes, a 141-character one throws
   * IllegalArgumentException.
   */
  private static final int SUMMARY_MAX_LENGTH = 140;

  /**
   * messageId is the table's id column, so it is the value that identifies the row.
   */
  @DatabaseField(id = true)                       private long messageId;
  @DatabaseField                                  private String iconPath;
  @DatabaseField                                  private String headline;
  @DatabaseField                                  private String author;
  @DatabaseField                                  private String summary;
  @DatabaseField                                  private long publishDate;
  @DatabaseField                                  private String contentPath;
  /**
   * ENUM_STRING stores the constant's name rather than its ordinal, so reordering Priority
   * constants does not change what stored rows mean.
   */
  @DatabaseField(dataType = DataType.ENUM_STRING) private Priority priority;

  public NewsItem() {
    //ORMLite needs a default constructor
  }

  public String getAuthor() {
    return author;
  }

  public String getContentPath() {
    return contentPath;
  }

  public String getHeadline() {
    return headline;
  }

  public String getIconPath() {
    return iconPath;
  }

  public long getMessageId() {
    return messageId;
  }

  public Priority getPriority() {
    return priority;
  }

  public long getPublishDate() {
    return publishDate;
  }

  public String getSummary() {
    return summary;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setContentPath(String contentPath) {
    this.contentPath = contentPath;
  }

  public void setHeadline(String headline) {
    this.headline = headline;
  }

  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  public void setMessageId(long messageId) {
    this.messageId = messageId;
  }

  public void setPriority(Priority priority) {
    this.priority = priority;
  }

  public void setPublishDate(long publishDate) {
    this.publishDate = publishDate;
  }

  /**
   * Null clears the summary; the length check applies only to non-null values.
   */
  public void setSummary(String summary) {
    if (summary != null && summary.length() > SUMMARY_MAX_LENGTH)
      throw new IllegalArgumentException("Summary exceeds max length of '" + SUMMARY_MAX_LENGTH + "' characters.");
    this.summary = summary;
  }

  /**
   * Repeats the 140-character check from setSummary inline instead of calling it, so a change to
   * the rule has to be made in both places.
   */
  public NewsItem(long messageId, String iconPath, String headline, String author, String summary, long publishDate,
      String contentPath, Priority priority) {
    this.messageId = messageId;
    this.iconPath = iconPath;
    this.headline = headline;
    this.author = author;
    if (summary != null && summary.length() > SUMMARY_MAX_LENGTH)
      throw new IllegalArgumentException("Summary exceeds max length of '" + SUMMARY_MAX_LENGTH + "' characters.");
    this.summary = summary;
    this.publishDate = publishDate;
    this.contentPath = contentPath;
    this.priority = priority;
  }

}
