package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 9. */
public class InfoItem9Fragment extends InfoItemFragment {

    public InfoItem9Fragment() {
        super(R.string.info_item_9, R.string.info_item_9_text);
    }
}
