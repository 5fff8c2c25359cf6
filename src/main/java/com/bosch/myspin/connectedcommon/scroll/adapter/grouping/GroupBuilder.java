/*
 * Splits the buckets of an ICU AlphabeticIndex into six letter-range groups, one group for each
 * other normal bucket, and one special group. buildGroups runs from the constructor and can be
 * called again, because it clears both lists first and replaces the special group. Normal buckets
 * whose label is a single Latin letter are pooled by LetterRange and merged into combined groups.
 * Other normal buckets each become a group of their own, and every non-normal bucket feeds the
 * special group labelled with SPECIAL_LABELS. Items in each group are sorted by IndexedItem's
 * natural order.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import android.icu.text.AlphabeticIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class GroupBuilder<T extends Labeled> {

    private static final List<String> SPECIAL_LABELS = Arrays.asList("?", "!", "&", "1", "2", "3");

    /**
     * Maps each letter range to the buckets that fell into it, in the order the index yields them.
     */
    private static class BucketMap<U extends Labeled> extends HashMap<LetterRange, List<AlphabeticIndex.Bucket<IndexedItem<U>>>> {
    }

    private final ArrayList<Group<T>> bucketGroups = new ArrayList<>();
    private final ArrayList<Group<T>> otherGroups = new ArrayList<>();
    private Group<T> specialGroup;

    public GroupBuilder(final AlphabeticIndex<IndexedItem<T>> alphabeticIndex) {
        buildGroups(alphabeticIndex);
    }

    private Group<T> createBucketGroup(AlphabeticIndex.Bucket<IndexedItem<T>> bucket) {
        List<IndexedItem<T>> entries = collectItems(bucket);
        return createNamedGroup(bucket.getLabel(), entries);
    }

    /**
     * Merges the items of all buckets and sorts the merged list again, since each bucket was
     * sorted only within itself; for buckets A to D the title becomes "A · B · C · D".
     */
    private Group<T> createCombinedGroup(List<AlphabeticIndex.Bucket<IndexedItem<T>>> buckets) {
        List<String> bucketLabels = new ArrayList<>();
        List<IndexedItem<T>> fullList = new ArrayList<>();
        for (final AlphabeticIndex.Bucket<IndexedItem<T>> bucket : buckets) {
            bucketLabels.add(bucket.getLabel());
            fullList.addAll(collectItems(bucket));
        }
        Collections.sort(fullList);
        return createLabeledGroup(bucketLabels, fullList);
    }

    private Group<T> createNamedGroup(String bucketLabel, List<IndexedItem<T>> entries) {
        if (entries.isEmpty()) {
            return new Group<>(bucketLabel);
        } else {
            return new Group<>(bucketLabel, entries);
        }
    }

    private Group<T> createLabeledGroup(List<String> bucketLabels, List<IndexedItem<T>> entries) {
        if (entries.isEmpty()) {
            return new Group<>(bucketLabels);
        } else {
            return new Group<>(bucketLabels, entries);
        }
    }

    private List<IndexedItem<T>> collectItems(AlphabeticIndex.Bucket<IndexedItem<T>> bucket) {
        List<IndexedItem<T>> entries = new ArrayList<>();
        for (final AlphabeticIndex.Record<IndexedItem<T>> record : bucket) {
            entries.add(record.getData());
        }
        Collections.sort(entries);
        return entries;
    }

    /**
     * Returns null for an empty or multi-character label, because matches2 accepts only one
     * character; for example "C" maps to ABCD, while "Ä" or "Ch" give null and end up in
     * otherGroups.
     */
    private LetterRange matchLetterRange(String label) {
        if (label.isEmpty()) return null;
        for (LetterRange letterRange : LetterRange.values()) {
            if (letterRange.matches2(label)) return letterRange;
        }
        return null;
    }

    private void distributeBucket(AlphabeticIndex.Bucket<IndexedItem<T>> bucket, BucketMap<T> bucketMap) {
        LetterRange key = matchLetterRange(bucket.getLabel());
        if (key != null) {
            addToBucket(bucket, key, bucketMap);
        } else {
            otherGroups.add(createOtherGroup(bucket));
        }
    }

    private Group<T> createOtherGroup(AlphabeticIndex.Bucket<IndexedItem<T>> bucket) {
        return createBucketGroup(bucket);
    }

    private void addToBucket(AlphabeticIndex.Bucket<IndexedItem<T>> bucket, LetterRange key, BucketMap<T> bucketMap) {
        List<AlphabeticIndex.Bucket<IndexedItem<T>>> buckets = bucketMap.get(key);
        if (buckets == null) {
            buckets = new ArrayList<>();
            bucketMap.put(key, buckets);
        }
        buckets.add(bucket);
    }

    private List<IndexedItem<T>> collectSpecialItems(AlphabeticIndex.Bucket<IndexedItem<T>> bucket) {
        List<IndexedItem<T>> items = collectItems(bucket);
        return items;
    }

    /**
     * Adds one group per range in enum order even when no bucket matched, so bucketGroups always
     * holds six groups after a build, some possibly empty.
     */
    private void addBucketGroups(BucketMap<T> bucketMap) {
        for (final LetterRange letterRange : LetterRange.values()) {
            List<AlphabeticIndex.Bucket<IndexedItem<T>>> buckets = bucketMap.get(letterRange);
            if (buckets == null) {
                buckets = new ArrayList<>();
            }
            bucketGroups.add(createCombinedGroup(buckets));
        }
    }

    public void buildGroups(AlphabeticIndex<IndexedItem<T>> alphabeticIndex) {
        bucketGroups.clear();
        otherGroups.clear();
        BucketMap<T> bucketMap = new BucketMap<>();
        List<IndexedItem<T>> special = new ArrayList<>();

        // Underflow, overflow and inflow buckets are not NORMAL, so all of their items go to the
        // special group.
        for (AlphabeticIndex.Bucket<IndexedItem<T>> index : alphabeticIndex) {
            if (index.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL) {
                distributeBucket(index, bucketMap);
            } else {
                special.addAll(collectSpecialItems(index));
            }
        }

        addBucketGroups(bucketMap);

        Collections.sort(special);

        // specialGroup is replaced on every build, even with an empty group, so getSpecialGroup
        // returns a group after any build.
        specialGroup = createLabeledGroup(SPECIAL_LABELS, special);
    }

    /**
     * Returns the live list, which the next buildGroups call clears and refills.
     */
    public ArrayList<Group<T>> getOtherGroups() {
        return otherGroups;
    }

    public ArrayList<Group<T>> getBucketGroups() {
        return bucketGroups;
    }

    public Group<T> getSpecialGroup() {
        return specialGroup;
    }

    private enum LetterRange {
        ABCD("[a-dA-D]"), EFGH("[e-hE-H]"), IJKL("[i-lI-L]"),
        MNOP("[m-pM-P]"), QRST("[q-tQ-T]"), UVWXYZ("[u-zU-Z]");

        private final Pattern pattern;

        LetterRange(String pattern) {
            this.pattern = Pattern.compile(pattern);
        }

        public boolean matches2(final String label) {
            return (label.length() == 1) ? (
                    pattern.matcher(Character.toString(
                            label.charAt(0)
                    ))
            ).matches() : false;
        }
    }
}
