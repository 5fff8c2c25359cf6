/*
 * Shows a contact list in select mode, filled by a background task that calls
 * ContactsFetcher.getContacts(activity, null, true). It adds a button aligned to the parent's end
 * edge. Tapping the button pushes a FavoriteContactSearch screen, choosing a contact pushes
 * ContactDetails for that contact, and clearing the search pops this fragment. updateFocusOrder
 * links the button and the list for controller navigation and mirrors the links for right-to-left
 * layouts.
 */
package unnamed;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bosch.myspin.virtualapps.common.ui.PressableIconDisableImageView;

import java.util.List;
import java.util.Objects;

public class ContactsFavoriteSelectFragment extends ContactsListFragment {

    private class FavoritesLoadTask extends LoadContactsTask {

        @Override
        protected List<ContactData> doInBackground(Void... params) {
            // doInBackground runs on a worker thread that may have no Looper. Looper.prepare
            // throws if the thread already has one, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // The fragment may be detached by the time the task runs. In that case the task
            // returns null instead of contacts.
            if (getActivity() != null) {
                return ContactsFetcher.getContacts(getActivity(), null, true);
            }

            return null;
        }
    }

    @Override
    protected void onSearchCleared() {
        callback.popFragment();
    }

    @Override
    protected void createButtons(LayoutInflater inflater, ViewGroup container) {
        // The button height is one display scale unit, truncated to an int.
        float btnSize = DisplayScale.getScale();
        int btnSizeInt = (int) btnSize;

        newContactButton = (PressableIconDisableImageView) inflater.inflate(
            LayoutIds.new_button,
            container,
            false);
        // The button is added to the fragment's own container field; the container parameter is
        // only used to build its layout params during inflation.
        this.container.addView(newContactButton);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newContactButton.getLayoutParams();
        // ALIGN_PARENT_END places the button on the right in left-to-right layouts and on the left
        // in right-to-left layouts.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.height = btnSizeInt;
        newContactButton.setLayoutParams(params);
        newContactButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view go to the base list handling.
        if (view == newContactButton) {
            FavoriteContactSearch selectFragment = new FavoriteContactSearch();
            callback.pushFragment(selectFragment);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(getResources().getString(StringIds.favorites_select_title));
        titleView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), ColorIds.favorites_header_text));
        setSelectMode(true);
        // Records the list as the last focused view, so the list is the view that this field
        // points to once the fragment is created.
        lastFocusedView = listView;
        return v;
    }

    @Override
    protected void startLoadTask() {
        loadTask = new FavoritesLoadTask();
        loadTask.execute();
    }

    @Override
    public void onContactSelected(Long contact) {
        callback.pushFragment(ContactDetails.create(contact));
    }

    /**
     * Forward and down from the button lead to the list, and up from the list leads to the button.
     * Each view's link toward its outer side points back to itself, so focus stays put there. In
     * left-to-right layouts, right from the button reaches the list and left from the list reaches
     * the button; the right-to-left branch swaps these sides.
     */
    @Override
    protected void updateFocusOrder() {
        final boolean layoutRtl = getResources().getConfiguration().getLayoutDirection()
            == View.LAYOUT_DIRECTION_RTL;
        newContactButton.setNextFocusForwardId(listView.getId());
        newContactButton.setNextFocusDownId(listView.getId());
        listView.setNextFocusUpId(newContactButton.getId());

        if (layoutRtl) {
            newContactButton.setNextFocusRightId(newContactButton.getId());
            newContactButton.setNextFocusLeftId(listView.getId());
            listView.setNextFocusRightId(newContactButton.getId());
            listView.setNextFocusLeftId(listView.getId());
        } else {
            newContactButton.setNextFocusLeftId(newContactButton.getId());
            newContactButton.setNextFocusRightId(listView.getId());
            listView.setNextFocusLeftId(newContactButton.getId());
            listView.setNextFocusRightId(listView.getId());
        }
    }

    @Override
    public String getScreenName() {
        return "ContactsFavoriteSelect";
    }
}
