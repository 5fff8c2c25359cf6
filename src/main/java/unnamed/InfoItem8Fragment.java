/*
 * Shows info row 8 by taking the title-and-text page from InfoItemFragment and placing a
 * ThirdPartyContentFragment as a child fragment in its info_item_content container.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.disconnected.R;

/**
 * The detail page of info row 8: the third-party notices.
 */
public class InfoItem8Fragment extends InfoItemFragment {

    public InfoItem8Fragment() {
        super(R.string.info_item_8, R.string.info_item_8_text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // On re-creation the child fragment manager restores the earlier child by itself, so
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.info_item_content, new ThirdPartyContentFragment())
                    .commit();
        }
        return view;
    }
}
