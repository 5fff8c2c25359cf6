package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.disconnected.R;

/**
 * The detail page of info row 7: the open-source licences, or the screen that says they can't be
 * found when the app doesn't carry them (the raw resource open_source_licenses).
 */
public class InfoItem7Fragment extends InfoItemFragment {

    public InfoItem7Fragment() {
        super(R.string.info_item_7, R.string.info_item_7_text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int content = getResources().getIdentifier("open_source_licenses", "raw", requireContext().getPackageName());
        if (content == 0) {
            if (savedInstanceState == null) {
                startActivity(new Intent(getContext(), OpenSourceNotFoundActivity.class));
            }
        } else {
            ((ViewGroup) view.findViewById(R.id.info_item_content)).addView(new ThirdPartyContentView(getContext(), content));
        }
        return view;
    }
}
