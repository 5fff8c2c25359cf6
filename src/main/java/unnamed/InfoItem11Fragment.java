package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 11. */
public class InfoItem11Fragment extends InfoItemFragment {

    public InfoItem11Fragment() {
        super(R.string.info_item_11, R.string.info_item_11_text);
    }
}
