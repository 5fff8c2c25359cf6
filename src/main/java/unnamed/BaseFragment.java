package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that shows one piece of content. Subclasses name it in onContentRegister and build its
 * view; when the view has no content, the page reports the error instead.
 */
public abstract class BaseFragment extends Fragment {

    protected View contentView;

    private String contentKey;
    private String notFoundMessage;

    protected abstract void showContentError();

    protected abstract void onContentRegister();

    protected void registerContent(String key, String notFoundMessage) {
        this.contentKey = key;
        this.notFoundMessage = notFoundMessage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onContentRegister();
        if (contentView instanceof ThirdPartyContentView && !((ThirdPartyContentView) contentView).hasContent()) {
            Log.w("BaseFragment", contentKey + ": " + notFoundMessage);
            showContentError();
        }
        return contentView;
    }
}
