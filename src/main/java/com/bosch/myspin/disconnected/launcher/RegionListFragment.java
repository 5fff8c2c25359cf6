package com.bosch.myspin.disconnected.launcher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.internal.RegionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The list of the regions that the cloud configuration offers, with the current region checked.
 * Subclasses decide what a click on a region does.
 */
public abstract class RegionListFragment extends SubPageFragment implements AdapterView.OnItemClickListener {

    /** Hears the region that the user picked. */
    public interface OnRegionSelectedListener {
        void onRegionSelected(Region region);
    }

    /** A row of the list: a region and its country. */
    public static class RegionItem {
        private final Region region;
        private final String name;

        RegionItem(Region region, String name) {
            this.region = region;
            this.name = name;
        }

        public Region getRegion() {
            return region;
        }

        public String getCountryCode() {
            return region instanceof RegionImpl ? ((RegionImpl) region).getCode() : null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The rows; while selection is off they show greyed. */
    protected static class RegionAdapter extends ArrayAdapter<RegionItem> {
        private boolean selectionEnabled = true;

        RegionAdapter(Context context, List<RegionItem> items) {
            super(context, R.layout.region_list_item, items);
        }

        public void setSelectionEnabled(boolean selectionEnabled) {
            this.selectionEnabled = selectionEnabled;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            row.setEnabled(selectionEnabled);
            return row;
        }
    }

    protected RegionAdapter regionAdapter;

    protected ListView listView;

    /**
     * @return the region's country in the user's language, or the fallback without a region
     */
    public static String getRegionName(Region region, String fallback) {
        if (!(region instanceof RegionImpl) || ((RegionImpl) region).getCode() == null) {
            return fallback;
        }
        return new Locale("", ((RegionImpl) region).getCode()).getDisplayCountry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_list, container, false);
        List<RegionItem> items = new ArrayList<>();
        for (Region region : MySpinLauncher.getInstance().getApi().getRegions()) {
            items.add(new RegionItem(region, getRegionName(region, String.valueOf(region))));
        }
        regionAdapter = new RegionAdapter(getActivity(), items);
        listView = view.findViewById(R.id.region_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(regionAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * @param region the region to look for; null for the current one
     * @param firstIfMissing whether a region that isn't listed gives the first row
     * @return its row, or -1
     */
    protected int findRegionIndex(Region region, boolean firstIfMissing) {
        Region wanted = region != null ? region : MySpinLauncher.getInstance().getApi().getCurrentRegion2();
        for (int i = 0; i < regionAdapter.getCount(); i++) {
            if (regionAdapter.getItem(i).getRegion().equals(wanted)) {
                return i;
            }
        }
        return firstIfMissing && regionAdapter.getCount() > 0 ? 0 : -1;
    }

    /**
     * Called when the list is shown, after the current region is checked.
     */
    protected void updateSelection() {
    }

    @Override
    public void onResume() {
        super.onResume();
        int current = findRegionIndex(null, false);
        listView.clearChoices();
        if (current != -1) {
            listView.setItemChecked(current, true);
        }
        updateSelection();
    }
}
