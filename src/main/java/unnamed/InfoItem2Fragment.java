package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 2. */
public class InfoItem2Fragment extends InfoItemFragment {

    public InfoItem2Fragment() {
        super(R.string.info_item_2, R.string.info_item_2_text);
    }
}
