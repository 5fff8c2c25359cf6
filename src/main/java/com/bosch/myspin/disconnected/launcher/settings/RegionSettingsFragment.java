/*
 * Settings-page version of the region list that changes the region only through the modal EULA
 * screen. updateSelection and onResume find the current region's row and record it. A tap on a
 * different row starts ModalRegionChangeActivity in EULA-only mode with that row's region, using
 * request code 1567. While the current region is China, selection is disabled and a tap only
 * re-checks the recorded row.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.RegionListFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import java.util.Locale;

public class RegionSettingsFragment extends RegionListFragment {

    /**
     * -1 means that no row matched the region.
     */
    private int selectedIndex = -1;
    private boolean chinaRegionSelected = false;
    private int pendingIndex = -1;

    private void openEulaActivity(int index) {
        RegionListFragment.RegionItem item = regionAdapter.getItem(index);
        if (item != null) {
            Intent modalIntent = new Intent(getActivity(), ModalRegionChangeActivity.class);
            modalIntent.putExtra(ModalRegionChangeActivity.MODAL_MODE_EXTRA_KEY, ModalRegionChangeActivity.MODAL_MODE_EXTRA_EULA_ONLY);
            modalIntent.putExtra(ModalRegionChangeActivity.MODAL_REGION_EXTRA_KEY, item.getRegion());
            if (getParentFragment() != null) {
                // When there is a parent fragment, the activity is started from it, so the result
                // goes to that fragment's onActivityResult; otherwise the hosting activity
                // receives it.
                getParentFragment().startActivityForResult(modalIntent, 1567);
            } else if (getActivity() != null) {
                getActivity().startActivityForResult(modalIntent, 1567);
            }
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.modal_enter, 0);
            }
        }
    }

    private void applyRegionSelection(int index) {
        if (index != -1) {
            RegionListFragment.RegionItem item = regionAdapter.getItem(index);
            if (item != null) {
                // Compares the row's country code with Locale.CHINA's country code ("CN"),
                // ignoring case.
                chinaRegionSelected = Locale.CHINA.getCountry().equalsIgnoreCase(item.getCountryCode());
            }
            // Selection is turned off for China, and pendingIndex records which row to keep
            // checked.
            regionAdapter.setSelectionEnabled(!chinaRegionSelected);
            pendingIndex = index;
        } else {
            // When no row matched, selection stays enabled and pendingIndex keeps its previous
            // value.
            regionAdapter.setSelectionEnabled(true);
        }
    }

    @Override
    protected void updateSelection() {
        selectedIndex = findRegionIndex(MySpinLauncher.getInstance().getApi().getRegion(), false);
        applyRegionSelection(selectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View v = super.onCreateView(inflater, container, sis);
        v.setBackgroundResource(R.drawable.region_settings_background);

        SubPageHeaderView tv = (SubPageHeaderView) v.findViewById(R.id.region_header);
        tv.setNavigator(navigator);
        tv.setTitle(getString(R.string.region_title));
        tv.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Item click callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // While China is current, any tap only restores the check on the recorded row, so the
        // region cannot be changed here. Otherwise a tap on the current row does nothing.
        if (chinaRegionSelected && pendingIndex != -1) {
            listView.setItemChecked(pendingIndex, true);
        } else if (selectedIndex != position) {
            openEulaActivity(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the modal EULA screen, and recomputes
        // selectedIndex and the China lock.
        selectedIndex = findRegionIndex(null, false);
        applyRegionSelection(selectedIndex);
    }
}
