package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 0. */
public class InfoItem0Fragment extends InfoItemFragment {

    public InfoItem0Fragment() {
        super(R.string.info_item_0, R.string.info_item_0_text);
    }
}
