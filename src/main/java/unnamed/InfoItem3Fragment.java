package unnamed;

import com.bosch.myspin.disconnected.R;

/** The detail page of info row 3. */
public class InfoItem3Fragment extends InfoItemFragment {

    public InfoItem3Fragment() {
        super(R.string.info_item_3, R.string.info_item_3_text);
    }
}
