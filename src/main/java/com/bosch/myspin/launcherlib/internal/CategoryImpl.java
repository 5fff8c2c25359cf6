/*
 * Wraps a cloud category as AppMetadata whose identity is its label alone: equals and hashCode
 * compare labels, treating two null labels as equal, so HashSet and Collections.disjoint match
 * categories from different cloud objects sharing a label. getMetadata returns a new map of the
 * translations with the English language code mapped to the label, overwriting any translation
 * under that key.
 */
package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.launcherlib.AppMetadata;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.CloudCategory;

class CategoryImpl implements AppMetadata {
    private CloudCategory category;

    CategoryImpl(final CloudCategory category) {
        this.category = category;
    }

    @Override
    public Map<String, String> getMetadata() {
        Map<String, String> meta = new HashMap<>(category.getTranslations());
        meta.put(Locale.ENGLISH.getLanguage(), category.getLabel());
        return meta;
    }

    @Override
    public String getLabel() {
        return category.getLabel();
    }

    @Override
    public boolean equals(Object thatCategory) {
        if (this == thatCategory) {
            return true;
        }
        if (!(thatCategory instanceof CategoryImpl)) {
            return false;
        }
        CategoryImpl that = (CategoryImpl) thatCategory;

        return this.getLabel() != null ? this.getLabel().equals(that.getLabel()) : that.getLabel() == null;
    }

    @Override
    public int hashCode() {
        return this.getLabel() != null
                ? this.getLabel().hashCode()
                : 0;
    }

    @Override
    public String toString() {
        return "CategoryImpl{" + this.getLabel() + "}";
    }
}
