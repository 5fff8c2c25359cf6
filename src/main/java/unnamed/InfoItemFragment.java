/*
 * Builds a sub-page from the shared fragment_info_item layout: the header gets a title and the
 * inherited navigator, and the body gets a text, both from resource ids that each subclass fixes
 * in its constructor. Subclasses that add content call this onCreateView first and then fill
 * info_item_content.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.LauncherFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;

/**
 * The detail page of a row of the info page: its title in the header and its text.
 */
public class InfoItemFragment extends LauncherFragment {

    /**
     * String resource ids, not text; they are resolved only when the view is built.
     */
    private final int title;
    private final int text;

    protected InfoItemFragment(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_item, container, false);
        SubPageHeaderView header = view.findViewById(R.id.info_item_header);
        header.setNavigator(navigator);
        header.setTitle(getString(title));
        ((TextView) view.findViewById(R.id.info_item_text)).setText(text);
        return view;
    }
}
