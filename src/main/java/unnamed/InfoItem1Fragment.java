package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 1. */
public class InfoItem1Fragment extends InfoItemFragment {

    public InfoItem1Fragment() {
        super(R.string.info_item_1, R.string.info_item_1_text);
    }
}
