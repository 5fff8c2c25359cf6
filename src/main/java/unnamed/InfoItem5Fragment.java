package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 5. */
public class InfoItem5Fragment extends InfoItemFragment {

    public InfoItem5Fragment() {
        super(R.string.info_item_5, R.string.info_item_5_text);
    }
}
