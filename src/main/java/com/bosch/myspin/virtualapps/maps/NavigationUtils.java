/*
 * Static helpers that turn navigation-request intent extras and Address objects into display text.
 * buildDestinationText joins the non-blank address extras in a fixed order with ", ", and the two
 * getters return a single extra or a fallback. formatAddress joins an Address's lines and can drop
 * the last comma-separated part. It can also style the text before the first comma as street and
 * the rest as city, using size and colour spans. formatAddressText is its plain-text form.
 */
package com.bosch.myspin.virtualapps.maps;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import unnamed.ColorIds;
import unnamed.DimenIds;
import unnamed.DisplayScale;

/**
 * Some useful functions to format addresses and other data related to navigation.
 */
public class NavigationUtils {
    /**
     * Concatenates the individual fields into a single "pretty" string.
     */
    public static String buildDestinationText(Intent intent) {

        // Fields go in the order street, house number, postcode, city, region, country. Each
        // non-blank one except country is followed by ", ", and blank or missing ones are skipped.
        // With only street "S" and city "C" set, the builder holds "S, C, ", and the trim below
        // gives "S, C".
        StringBuilder stringBuilder = new StringBuilder();

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_STREET")) {

            String street = intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_STREET");
            // A whitespace-only value is skipped, but a kept value is appended untrimmed.
            if (!street.trim().isEmpty()) {
                stringBuilder
                        .append(street)
                        .append(", ");
            }
        }

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_HOUSENO")) {

            String houseNo = intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_HOUSENO");
            if (!houseNo.trim().isEmpty()) {
                stringBuilder
                        .append(houseNo)
                        .append(", ");
            }
        }

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_POSTCODE")) {

            String postCode = intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_POSTCODE");
            if (!postCode.trim().isEmpty()) {
                stringBuilder
                        .append(postCode)
                        .append(", ");
            }
        }

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CITY")) {

            String city = intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CITY");
            if (!city.trim().isEmpty()) {
                stringBuilder
                        .append(city)
                        .append(", ");
            }
        }

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_REGION")) {
            String region = intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_REGION");
            if (!region.trim().isEmpty()) {
                stringBuilder
                        .append(region)
                        .append(", ");
            }
        }

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_COUNTRY")) {

            String country = intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_COUNTRY");
            if (!country.trim().isEmpty()) {
                // Country gets no separator, so a trailing ", " only remains when country is
                // missing or blank.
                stringBuilder.append(country);
            }
        }

        String formattedAddress = stringBuilder.toString();
        // Removes only the last separator; with no fields at all the result is the empty string.
        if (formattedAddress.endsWith(", ")) {
            int lastIndexOf = formattedAddress.lastIndexOf(", ");

            if (lastIndexOf != -1) {
                formattedAddress = formattedAddress.substring(0, lastIndexOf);
            }
        }

        return formattedAddress;
    }

    /**
     * Extracts the info about the destination from the intent. If not available,
     * returns an empty string instead.
     */
    public static String getDestinationDescription(Intent intent) {

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_DESCRIPTION")) {

            // Returned as stored; the empty-string fallback covers only a missing extra.
            return intent.getStringExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_DESCRIPTION");
        }

        return "";
    }

    /**
     * Extracts the destination location from the intent. If not available,
     * returns null instead.
     */
    public static Location getDestinationLocation(Intent intent) {

        if(intent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_LOCATION"))
        {
            // Cast to Location through the return type; a missing extra gives null.
            return intent.getParcelableExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_LOCATION");
        }

        return null;
    }

    /**
     * Returns display-formatted address for a {@link android.location.Address} along with the street name formatted
     * to be different from other text when includeStreetFormatting
     * is true.
     */
    public static SpannableString formatAddress(Context context, Address address, boolean dropLastLine, boolean includeStreetFormatting) {

        StringBuilder addressLines = new StringBuilder();
        // Marks where styling ends: the text length right after the most recent line that was
        // appended without a separator.
        int endPrefixIndex = 0;

        // getMaxAddressLineIndex is -1 for an Address without lines, so maxIndex is 0, the loop is
        // skipped and the result is an empty string.
        int maxIndex = address.getMaxAddressLineIndex() + 1;
        for (int index = 0; index < maxIndex; index++) {
            if (address.getAddressLine(index) != null) {
                // Every line but the last gets ", " unless it contains a newline. A line appended
                // without a separator sets endPrefixIndex to the length so far, and null lines are
                // skipped entirely. Lines "S" and "C" give "S, C" with endPrefixIndex 4.
                if (index < maxIndex - 1 &&
                        !address.getAddressLine(index).contains("\n")) {
                    addressLines.append(address.getAddressLine(index)).append(", ");
                } else {
                    addressLines.append(address.getAddressLine(index));
                    endPrefixIndex = addressLines.length();
                }
            }
        }

        String formattedText = addressLines.toString();
        int startPostfixIndex = 0;
        if (formattedText.length() > 0) {
            // Trim a single trailing ", " sequence
            if (formattedText.endsWith(", ")) {
                // A trailing ", " is left when the last line is null, so one separator is cut
                // here.
                formattedText = formattedText.substring(0, formattedText.length() - 2);
            }
            // With lines "S", "C" and "X", the text "S, C, X" is cut at its last comma to "S, C",
            // and endPrefixIndex moves to 4.
            if (dropLastLine) {
                int lastIndexOf = formattedText.lastIndexOf(",");
                // Strip off the last line
                if (lastIndexOf != -1) {
                    formattedText = formattedText.substring(0, lastIndexOf);
                    endPrefixIndex = formattedText.length();
                }
            }

            // Figure out where the prefix (usually street name) ends
            startPostfixIndex = formattedText.indexOf(",");
            // The street part keeps its comma: for "S, C" this gives 2, so the street span covers
            // "S," and the city span covers " C". Text without a comma gives 0.
            if (startPostfixIndex != -1) {
                startPostfixIndex++;
            } else {
                startPostfixIndex = 0;
            }
        }

        SpannableString toBeDisplayedString = new SpannableString(formattedText);

        if (includeStreetFormatting) {
            // Scale the font sizes by the display scale factor
            float virtualToPhysicalRatio = 6.0f / DisplayScale.getScaleFactor();

            float rawStreetFontSize = context.getResources().getDimension(DimenIds.streetTextSize);
            float rawCityFontSize = context.getResources().getDimension(DimenIds.cityTextSize);

            float streetFontSize = rawStreetFontSize * virtualToPhysicalRatio;
            float cityFontSize = rawCityFontSize * virtualToPhysicalRatio;

            // The text gets two styled parts only when a comma was found and endPrefixIndex is
            // non-zero; otherwise the text up to endPrefixIndex gets street styling alone.
            if (startPostfixIndex != 0 && endPrefixIndex != 0) {
                toBeDisplayedString.setSpan(new AbsoluteSizeSpan((int) streetFontSize), 0, startPostfixIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toBeDisplayedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.streetColor)), 0, startPostfixIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toBeDisplayedString.setSpan(new AbsoluteSizeSpan((int) cityFontSize), startPostfixIndex, endPrefixIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toBeDisplayedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.cityColor)), startPostfixIndex, endPrefixIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                toBeDisplayedString.setSpan(new AbsoluteSizeSpan((int) streetFontSize), 0, endPrefixIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toBeDisplayedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.streetColor)), 0, endPrefixIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return toBeDisplayedString;
    }

    /**
     * Returns display-formatted address for a {@link android.location.Address}, without additional text formatting
     * that {@link #formatAddress} applies.
     */
    public static String formatAddressText(Context context, Address address, boolean dropLastLine) {
        // With styling off no resources are read, so this returns the same joined and trimmed
        // string that formatAddress builds.
        return formatAddress(context, address, dropLastLine, false).toString();
    }
}
