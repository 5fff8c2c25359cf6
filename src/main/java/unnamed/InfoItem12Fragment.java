package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 12. */
public class InfoItem12Fragment extends InfoItemFragment {

    public InfoItem12Fragment() {
        super(R.string.info_item_12, R.string.info_item_12_text);
    }
}
