/*
 * Fragment that registers its content under a fixed key, shows a toast when that content fails to
 * load, and creates its content view once it is attached to an activity.
 */
package unnamed;

import android.app.Activity;

import com.bosch.myspin.disconnected.ContentResources;
import com.bosch.myspin.disconnected.StringResources;

public class ThirdPartyContentFragment extends BaseFragment {

    @Override
    protected void showContentError() {
        Toaster.show(getString(StringResources.thirdPartyContentError));
    }

    @Override
    protected void onContentRegister() {
        registerContent("third_party_content", "Third Party Content not found");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after super.onAttach so that getActivity() already returns the attached activity.
        contentView = new ThirdPartyContentView(getActivity(), ContentResources.thirdPartyContent);
    }

}
