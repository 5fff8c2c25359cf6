/*
 * Loads a contact's name and photo off the main thread and shows them as an AvatarDrawable in an
 * ImageView. The constructor tags the view with the contact id. doInBackground reads the
 * structured name into the givenName and familyName fields and decodes the photo. onPostExecute,
 * on the main thread, builds the drawable from those fields and the decoded bitmap. The tag check
 * lets a view that was reused for another contact ignore this task's late result.
 */
package com.bosch.myspin.virtualapps.common.photo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import unnamed.ColorIds;
import unnamed.DimenIds;
import unnamed.DrawableIds;

/**
 * Task that fetches a contact image and replaces it in the UI
 */
public class ContactPhotoTask extends AsyncTask<Integer, Integer, Bitmap> {
    private final Context context;
    private int contactId;
    private String givenName;
    private String familyName;

    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;

    public ContactPhotoTask(Context context, ImageView imageView, int resourceId) {
        // onPostExecute compares against this tag; a newer task for the same view overwrites it,
        // so only the latest contact's result is applied.
        imageView.setTag(resourceId);
        this.imageViewRef = new WeakReference<>(imageView);
        this.context = context;
        this.contactId = resourceId;
        // Empty by default, so a contact without a name row gets no initials and the avatar falls
        // back to the placeholder image.
        this.givenName = "";
        this.familyName = "";
    }

    @Override
    protected Bitmap doInBackground(Integer... integers) {
        // A negative id yields null without any query.
        if (this.context != null && this.contactId >= 0) {
            // Get the given- and familyname
            String columnName = String.valueOf(this.contactId);
            String selection = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID
                    + " = ?";
            String[] selectionArgs = {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    columnName};
            ContentResolver resolver = this.context.getContentResolver();
            Cursor nameCursor = resolver
                    .query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);

            if (nameCursor != null) {
                // If several name rows match, the last one read wins.
                while (nameCursor.moveToNext()) {
                    givenName = nameCursor.getString(nameCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    familyName = nameCursor.getString(nameCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                }

                nameCursor.close();
            }

            // The photo lookup uses the contact URI built from the same id. No photo stream means
            // null, and the drawable then shows initials or the placeholder.
            Uri param = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, this.contactId);
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, param);

            if (inputStream == null) {
                return null;
            } else {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // The bitmap is already decoded.
                }
                return bitmap;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap photo) {
        ImageView imageViewForUrl = this.imageViewRef.get();

        // Fragments or Views for which the image was loaded asynchronously get recreated, so we cannot check if the
        // get()-method returns null but have to check for additional conditions here.
        if (imageViewForUrl != null && this.contactId == (int) imageViewForUrl.getTag()) {
            int backgroundColor = ContextCompat
                    .getColor(this.context, ColorIds.avatarBackground);
            int textColor = ContextCompat
                    .getColor(this.context, ColorIds.avatarText);
            int textSize = this.context.getResources().getDimensionPixelSize(DimenIds.avatarTextSize);

            // A null photo is passed through; AvatarDrawable then draws the initials of the names
            // or, without Latin initials, the placeholder circle.
            AvatarDrawable avatarDrawable = new AvatarDrawable.Builder()
                    .setContactInfo(this.givenName, this.familyName, photo)
                    .setDefaultResource(DrawableIds.avatarPlaceholder)
                    .setColorsAndSize(backgroundColor, textColor, textSize)
                    .build(this.context);

            imageViewForUrl.setImageDrawable(avatarDrawable);
        }
    }
}
