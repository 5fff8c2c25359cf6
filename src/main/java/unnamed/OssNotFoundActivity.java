/*
 * Supplies the free and open-source software not-found text: a localized string for the notifier
 * and a fixed English one.
 */
package unnamed;

import com.bosch.myspin.disconnected.StringResources;

public class OssNotFoundActivity extends BaseLicenseActivity {

    @Override
    protected void showNotFoundMessage() {
        notifier.showMessage(getString(StringResources.ossNotFound));
    }

    @Override
    String getNotFoundMessage() {
        return "Free and Open-Source Software Content not found";
    }
}
