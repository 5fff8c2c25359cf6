package com.bosch.myspin.virtualapps.common.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bosch.myspin.disconnected.AppPreferences;

import unnamed.FontLoader;
import unnamed.FontResources;

/**
 * Custom avatar-/ fallback drawables than can be shown for a given person with provided first name and last name. This
 * already takes into account the different situations, when
 * <ul>
 * <li>a contacts picture exists or not
 * <li>only the first name is given
 * <li>only the last name is given
 * <li>both are given
 * <li>first name and/ or last name are not in the Latin alphabet
 * </ul>
 */
public class AvatarDrawable extends Drawable {
    /**
     * Paints are per instance, so alpha and color filter changes affect only this avatar.
     */
    private final Paint textPaint = new Paint();
    private final Paint circlePaint;
    private String firstName;
    private String lastName;
    private boolean hasBitmap;
    private RoundedBitmapDrawable photo;
    private boolean isRightToLeft;

    /**
     * Shared by all instances: the placeholder is decoded once and reused until an avatar is built
     * with a different resource id.
     */
    private static int backgroundResId;
    private static RoundedBitmapDrawable sharedBackground;

    // For getting two initials from first name and last name
    private String getInitials() {
        // A name that does not start with a Latin letter leads to the placeholder instead of initials
        boolean hasNonLatinInitial = false;
        // 0 marks a missing initial, e.g. a null or empty name.
        char first = 0;
        if (this.firstName != null && this.firstName.length() > 0) {
            char f = this.firstName.charAt(0);
            if (('A' <= f && f <= 'Z') || ('a' <= f && f <= 'z')) {
                first = Character.toUpperCase(f);
            } else {
                hasNonLatinInitial = true;
            }
        }

        char second = 0;
        if (this.lastName != null && this.lastName.length() > 0) {
            char s = this.lastName.charAt(0);
            if (('A' <= s && s <= 'Z') || ('a' <= s && s <= 'z')) {
                second = Character.toUpperCase(s);
            } else {
                hasNonLatinInitial = true;
            }
        }

        // E.g. "anna" and "Berg" give "AB"; "anna" alone gives "A"; "anna" and a last name
        // starting with a non-Latin letter give "".
        String initials = "";
        if (first != 0) {
            initials += first;
        }
        if (second != 0) {
            initials += second;
        }

        if (hasNonLatinInitial) {
            initials = "";
        }

        // In right-to-left layouts the order is flipped, so "AB" becomes "BA".
        return this.isRightToLeft ? new StringBuilder(initials).reverse().toString() : initials;
    }

    private void setData(Context context, String firstName, String lastName, Bitmap photo) {
        this.firstName = firstName;
        this.lastName = lastName;

        // Without a photo, this.photo stays null, and draw() falls back to initials or the
        // placeholder.
        if (photo != null) {
            this.hasBitmap = true;
            this.photo = RoundedBitmapDrawableFactory.create(context.getResources(), photo);
            this.photo.setCircular(true);
        } else {
            this.hasBitmap = false;
        }
    }

    /**
     * Helper method to check if the avatar drawable has an non-default photo.
     * @return {@code true} if the drawable is a photo others an initials drawable
     */
    public boolean hasPhoto() {
        return this.hasBitmap;
    }

    /**
     * Draw the fallback avatars with the values provided in the Builder
     * @param canvas The canvas where the fallback avatar is to be drawn
     */
    @Override
    public void draw(Canvas canvas) {
        int width = this.getBounds().width();
        int height = this.getBounds().height();

        final int diameter;
        // The shorter side is the diameter, e.g. 100x60 bounds give 60; when height is 0 or 1,
        // width is used instead.
        if (width > height && height > 1) {
            diameter = height;
        } else {
            diameter = width;
        }

        RectF circle = new RectF(0, 0, diameter, diameter);
        if (width > height) {
            int offset = (width - height) / 2;
            circle.set(offset, 0, offset + diameter, diameter);
        } else if (width < height) {
            int offset = (height - width) / 2;
            circle.set(offset, 0, diameter, offset + diameter);
        }

        if (this.photo != null) {
            // The photo fills the top-left square of side diameter.
            this.photo.setBounds(0, 0, diameter, diameter);
            this.photo.draw(canvas);
        } else {
            String textToUse = this.getInitials();

            if (!textToUse.isEmpty()) {
                Rect bounds = new Rect();
                textPaint.getTextBounds(textToUse, 0, textToUse.length(), bounds);
                // The circle and text are centered on width / 2. Because the paint aligns text to
                // the center, x is the middle of the text. The baseline sits half the text height
                // below the circle's center, e.g. diameter 60 and text height 20 give a baseline
                // of 40.
                canvas.drawCircle(width / 2, diameter / 2, diameter / 2, circlePaint);
                canvas.drawText(textToUse, width / 2, (int) (diameter * 0.5f + (bounds.height() / 2)), textPaint);
            } else {
                // With no usable initials, the placeholder is drawn in the top-left square.
                canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, circlePaint);
                // Bounds are set on every draw because the drawable is shared, and other avatars
                // change its bounds.
                sharedBackground.setBounds(0, 0, diameter, diameter);
                sharedBackground.draw(canvas);
            }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size always comes from the shared placeholder bitmap, even when a photo is
        // set.
        return sharedBackground.getBitmap().getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return sharedBackground.getBitmap().getWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        if (photo != null) {
            photo.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        circlePaint.setColorFilter(cf);
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * AvatarDrawable Builder
     */
    public static class Builder {
        private int textColor;
        private int backgroundColor;
        private int textSize;
        private int defaultResId;
        private String firstName;
        private String lastName;
        private Bitmap photo;
        private Uri photoUri;

        /**
         * Build AvatarDrawable based upon the initialization values
         * @param context Context required for initializing the AvatarDrawable
         * @return AvatarDrawable built on the values provided
         */
        public AvatarDrawable build(Context context) {
            if (this.photoUri != null) {
                Bitmap loaded = loadPhoto(context, this.photoUri);
                // a source without a photo keeps the fallback given with it
                if (loaded != null || this.photo == null) {
                    this.photo = loaded;
                }
            }
            AvatarDrawable avatarDrawable = new AvatarDrawable(context,
                    this.defaultResId,
                    this.backgroundColor,
                    this.textColor,
                    this.textSize);
            avatarDrawable.setData(context, this.firstName, this.lastName, this.photo);

            return avatarDrawable;
        }

        /**
         * Method used to set the contact information for the AvatarDrawable
         * @param firstName First name
         * @param lastName Last name
         * @param photo Bitmap image of the contact/ AvatarDrawable
         */
        public Builder setContactInfo(String firstName, String lastName, Bitmap photo) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.photo = photo;

            return this;
        }

        /**
         * Method used to set the contact's photo (loaded when the drawable is built) and the
         * initials shown without one
         * @param photoUri Uri of the contact whose photo is shown, or null
         * @param contactId Id of the contact
         * @param initials Up to two letters: the initials of the first and of the last name
         */
        public Builder setPhoto(Uri photoUri, long contactId, String initials) {
            this.photoUri = photoUri;
            this.photo = null;
            this.firstName = initials != null && initials.length() > 0 ? initials.substring(0, 1) : null;
            this.lastName = initials != null && initials.length() > 1 ? initials.substring(1, 2) : null;

            return this;
        }

        /**
         * Method used to set the avatar of a list row: the photo of the source (loaded when the
         * drawable is built), else the initials, else the fallback image
         * @param source Uri of the contact whose photo is shown, or null
         * @param initials Up to two letters, or null
         * @param fallback Image shown without photo and initials, or null
         */
        public Builder setSource(Uri source, String initials, Bitmap fallback) {
            setPhoto(source, 0, initials);
            this.photo = initials == null || initials.isEmpty() ? fallback : null;

            return this;
        }

        private static Bitmap loadPhoto(Context context, Uri photoUri) {
            java.io.InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(), photoUri);
            if (stream == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                try {
                    stream.close();
                } catch (java.io.IOException ignored) {
                    // nothing left to release
                }
            }
        }

        /**
         * Used to set the contact placeholder resource in case the contact photo is missing
         * @param defaultResId Reference to the resource identifier
         */
        public Builder setDefaultResource(int defaultResId) {
            this.defaultResId = defaultResId;

            return this;
        }

        /**
         * Used to set the colors for the text drawable
         * @param backgroundColor Color value for the background circle
         * @param textColor Color value for the text drawn inside the circle
         * @param textSize Text size value for the text drawn inside the circle
         */
        public Builder setColorsAndSize(int backgroundColor, int textColor, int textSize) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.textSize = textSize;

            return this;
        }
    }

    /**
     * backgroundResId receives the Builder's default resource id.
     */
    private AvatarDrawable(Context context, int backgroundResId, int backgroundColor, int textColor, int textSize) {
        this.textPaint.setTypeface(FontLoader.getFont(context, FontResources.defaultFont));
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.circlePaint = new Paint();
        this.circlePaint.setColor(backgroundColor);
        this.circlePaint.setAntiAlias(true);
        // The layout direction is read once here; later changes do not affect an existing
        // drawable.
        this.isRightToLeft = !AppPreferences.getInstance(context).isLeftToRight();

        // Re-use the same drawable for the background of the initials
        if (AvatarDrawable.sharedBackground == null || AvatarDrawable.backgroundResId != backgroundResId) {
            AvatarDrawable.backgroundResId = backgroundResId;
            Bitmap bitmapBackground = BitmapFactory.decodeResource(context.getResources(), backgroundResId);
            AvatarDrawable.sharedBackground = RoundedBitmapDrawableFactory.create(context.getResources(), bitmapBackground);
            AvatarDrawable.sharedBackground.setCircular(true);
        }
    }
}
