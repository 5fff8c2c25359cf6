package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The A-Z grouping of car lists: ICU's alphabetic index, split into letter ranges, own groups for
 * other letters and one special group, through the grouping adapter that the lists use.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest {

    static class Item implements Labeled {
        final String label;

        Item(String label) {
            this.label = label;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    static class Adapter extends GroupingAdapter<Item, Item> {
        Adapter() {
            super(null);
        }

        @Override
        public ItemViewHolder<Item, Item> onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }
    }

    private static final String[] LABELS = {"zebra", "Apple", "4 seasons", "Élan", "#tag", "Жук", "delta", "mango", "ähm", "東京"};

    private static List<Item> items(String... labels) {
        List<Item> list = new ArrayList<>();
        for (String label : labels) {
            list.add(new Item(label));
        }
        return list;
    }

    private static Group<Item> groupOf(Adapter adapter, String label) {
        for (Group<Item> group : adapter.getGroups()) {
            for (Item item : group.getValues()) {
                if (item.label.equals(label)) return group;
            }
        }
        return null;
    }

    @Test
    public void itemsInAnyOrderAreGroupedByLetterRangeWithOtherAndSpecialGroups() {
        Adapter adapter = new Adapter();
        adapter.setItems(items(LABELS));
        List<Group<Item>> groups = adapter.getGroups();

        // Non-Latin letters get a group each, ahead of the six letter ranges, even when empty.
        Group<Item> cyrillic = groupOf(adapter, "Жук");
        assertEquals("Ж", cyrillic.getTitle());
        assertEquals("木", groupOf(adapter, "東京").getTitle());
        int firstRange = groups.size() - 7;
        assertTrue(groups.indexOf(cyrillic) < firstRange);

        // The six ranges always follow, in order, empty ones included; accents go to their letter
        // and a range lists its items in the order in which they were given.
        List<String> titles = new ArrayList<>();
        for (Group<Item> group : groups.subList(firstRange, groups.size() - 1)) {
            titles.add(group.getTitle());
        }
        assertEquals(Arrays.asList("A · B · C · D", "E · F · G · H", "I · J · K · L", "M · N · O · P",
                "Q · R · S · T", "U · V · W · X · Y · Z"), titles);
        assertEquals(items("Apple", "delta", "ähm").toString(), groups.get(firstRange).getValues().toString());
        assertEquals("[Élan]", groups.get(firstRange + 1).getValues().toString());
        assertTrue(groups.get(firstRange + 2).isEmpty());
        assertEquals("[zebra]", groups.get(firstRange + 5).getValues().toString());

        // Digits and symbols end in the one special group, last.
        Group<Item> special = groups.get(groups.size() - 1);
        assertEquals("? · ! · & · 1 · 2 · 3", special.getTitle());
        assertEquals("[4 seasons, #tag]", special.getValues().toString());

        // The flat list keeps the order given.
        assertEquals(Arrays.asList(LABELS).toString(), adapter.getItems().toString());
        assertEquals(LABELS.length, adapter.getItemCount());
        assertEquals("mango", adapter.getItem(7).label);
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseLocaleLeavesTheChineseLabelsOut() {
        Adapter adapter = new Adapter();
        adapter.setItems(items(LABELS));

        // Under a Japanese locale the Chinese index labels are not added, so the kanji don't fall
        // into the Chinese radical group that they get elsewhere.
        assertNotEquals("木", groupOf(adapter, "東京").getTitle());
    }

    @Test
    public void selectingAGroupFiltersTheListAndSurvivesARebuild() {
        Adapter adapter = new Adapter();
        adapter.setItems(items(LABELS));
        GroupDefinition abcd = GroupDefinition.ofBuckets(Arrays.asList("A", "B", "C", "D"));

        adapter.selectGroup(abcd);
        assertEquals(3, adapter.getItemCount());
        assertEquals("delta", adapter.getItem(1).label);
        assertEquals(2, adapter.indexOf2(adapter.getAllItems().get(8)));
        assertEquals(LABELS.length, adapter.getAllItemCount());

        // A rebuild makes new groups; the selection is found again by its definition.
        adapter.setItems(items("Bravo", "yak", "alpha"));
        assertEquals("[Bravo, alpha]", adapter.getItems().toString());

        // A definition that no group has leaves an empty placeholder selected.
        assertFalse(adapter.selectGroup(GroupDefinition.ofCustom("fav", "Favourites")));
        assertEquals(0, adapter.getItemCount());

        // null resets the selection to the whole list.
        assertTrue(adapter.selectGroup(null));
        assertEquals(3, adapter.getItemCount());
    }
}
