package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * What the contact details list shows of one contact: a summary row and three groups of rows.
 */
public interface ContactSource {

    /** The phone numbers. */
    List<ContactEntry> getPrimaryEntries();

    /** The postal addresses. */
    List<ContactEntry> getSecondaryEntries();

    /** The other details (e-mail addresses, groups). */
    List<ContactEntry> getFooterEntries();

    /** The line under the name in the summary row (the organization), or null. */
    String getStatusMessage();

    String getName();

    /** The contact's photo, or null when it has none. */
    Uri getPhotoUri();

    long getContactId();

    /** Up to two letters shown when there is no photo. */
    String getInitials(Context context);
}
