/*
 * Inflates the licence page and fills its region line from the region passed in the fragment
 * arguments.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.RegionListFragment;
import com.bosch.myspin.launcherlib.Region;

/**
 * The end-user licence agreement of the region the modal hands over.
 */
public class EulaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eula, container, false);
        // Arguments may be absent, in which case the region is null; the no-region string goes to
        // getRegionName alongside it, and the result is formatted into the region line.
        Region region = getArguments() == null ? null
                : getArguments().getParcelable(ModalRegionChangeActivity.MODAL_EULA_BUNDLE_KEY_REGION);
        ((TextView) view.findViewById(R.id.eula_region)).setText(getString(R.string.eula_region,
                RegionListFragment.getRegionName(region, getString(R.string.main_page_no_region))));
        return view;
    }
}
