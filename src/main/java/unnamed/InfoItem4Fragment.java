package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 4. */
public class InfoItem4Fragment extends InfoItemFragment {

    public InfoItem4Fragment() {
        super(R.string.info_item_4, R.string.info_item_4_text);
    }
}
