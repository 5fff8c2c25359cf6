/*
 * Loads a contact photo from a content URI into an ImageView at a given size. A placeholder bitmap
 * is decoded lazily, kept in a static field and shared by every call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

/**
 * Loads contact photos, falling back to a shared default bitmap.
 */
public class ContactPhotoLoader extends ThumbnailDrawable {

    private static Bitmap defaultPhoto;

    public static void loadInto(Resources resources, Uri data, ContentResolver resolver, ImageView imageView,
                                Size size) {
        // The placeholder is decoded only when the field is still null, on the first call, and is
        // then reused as the fallback for every later load.
        if(defaultPhoto == null) {
            defaultPhoto = BitmapFactory.decodeResource(resources, DrawableIds.avatarPlaceholder);
        }

        loadImageWithSize(resources, defaultPhoto, data, resolver, imageView, size);
    }

    protected ContactPhotoLoader() {
        super(null, null, null);
    }
}
