package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 10. */
public class InfoItem10Fragment extends InfoItemFragment {

    public InfoItem10Fragment() {
        super(R.string.info_item_10, R.string.info_item_10_text);
    }
}
