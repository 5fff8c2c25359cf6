/*
 * Immutable attribution value holding an html string and an optional view resource id, both used
 * by equals, hashCode and the parcel form. equals and hashCode read the fields through the
 * getters. The parcel holds the html string first, then a presence flag and, if present, the
 * resource id, and CREATOR reads them back in that order.
 */
package com.bosch.softtec.components.midgard.core.search.models.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.midgard.core.common.Attribution;

import java.util.Objects;

/**
 * Represents the attribution of a search result, given as an html string and an optional view resource.
 */
public final class SearchResultAttribution implements Attribution, Parcelable {

    /**
     * The attribution as an html string.
     */
    private final String attributionHtml;

    /**
     * The view resource of the attribution, if any.
     */
    private final Integer attributionViewRes;

    public String getAttributionHtml() {
        return attributionHtml;
    }

    public Integer getAttributionViewRes() {
        return attributionViewRes;
    }

    public SearchResultAttribution(String attributionHtml, Integer attributionViewRes) {
        super();
        this.attributionHtml = attributionHtml;
        this.attributionViewRes = attributionViewRes;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchResultAttribution)) {
            return false;
        }
        SearchResultAttribution attribution = (SearchResultAttribution) o;
        // Both fields must match, and null matches null.
        return Objects.equals(getAttributionHtml(), attribution.getAttributionHtml())
                && Objects.equals(getAttributionViewRes(), attribution.getAttributionViewRes());
    }

    @Override
    public int hashCode() {
        String html = getAttributionHtml();
        // A null field counts as 0; for example, null html with resource id 7 hashes to 31 * 0 + 7
        // = 7.
        int result = html != null ? html.hashCode() : 0;
        Integer viewRes = getAttributionViewRes();
        return 31 * result + (viewRes != null ? viewRes.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SearchResultAttribution(attributionHtml=" + getAttributionHtml() + ", attributionViewRes="
                + getAttributionViewRes() + ")";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attributionHtml);
        // A null resource id is written as the single int 0; a present one is written as 1
        // followed by the id, which keeps the conditional read in CREATOR aligned.
        if (this.attributionViewRes != null) {
            dest.writeInt(1);
            dest.writeInt(this.attributionViewRes);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            // The html string is read first because it was written first, and the resource id is
            // read only after a nonzero flag.
            return new SearchResultAttribution(
                    in.readString(),
                    in.readInt() != 0 ? in.readInt() : null
            );
        }

        public Object[] newArray(int size) {
            return new SearchResultAttribution[size];
        }
    };

}
