/*
 * Reuses the info-item layout for the connection help. Instead of the launcher navigator it gives
 * the header an anonymous Navigator that forwards show and back to headerListener, so the page
 * moves within the guide's own child pages.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.Navigator;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;

/**
 * The help of the connection guide, shown as its child page; back returns to the guide.
 */
public class InformationFragment extends SubPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_item, container, false);
        // Set on the inflated root, so only this page gets this background; the info pages inflate
        // the same layout without it.
        view.setBackgroundResource(R.drawable.region_settings_background);
        SubPageHeaderView header = view.findViewById(R.id.info_item_header);
        header.setTitle(getString(R.string.connection_information_title));
        header.setNavigator(new Navigator() {
            @Override
            public void show(Fragment fragment, boolean animate) {
                // headerListener is read on each call rather than when the navigator is made, so
                // it must be set by the time the header's buttons are used.
                headerListener.showChildFragment(fragment, animate);
            }

            @Override
            public void goBack() {
                headerListener.navigateBack();
            }
        });
        ((TextView) view.findViewById(R.id.info_item_text)).setText(R.string.connection_information_text);
        return view;
    }
}
