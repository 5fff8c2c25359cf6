package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown over the two-wheeler contacts while focus mode is on: an empty, see-through screen that
 * keeps the list below from taking the focus.
 */
public class FocusModeFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setClickable(true);
        return view;
    }

    @Override
    public String getScreenName() {
        return "ContactsFocusMode";
    }
}
