/*
 * Shows contacts either as a top-level grouped screen or as a screen filtered to one group, and
 * the presence of a "Filter" argument picks the mode. Without a filter, setupAdapter wraps a
 * ContactListAdapter in a GroupAdapter and addHeaderViews may add a dialer button. With a filter,
 * the plain adapter is shown under the filter's title, and the load task selects that group once
 * contacts arrive. Choosing a group pushes a new filtered instance of this fragment, while the
 * favourites entry pushes the favourites screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.common.ui.PressableIconDisableImageView;
import com.bosch.myspin.virtualapps.contacts.adapter.ContactListAdapter;
import com.bosch.myspin.virtualapps.contacts.adapter.GroupAdapter;
import com.bosch.myspin.virtualapps.dialer.DialerActivity;

import java.util.List;

public class ContactsTwoWheelerList extends ContactsListFragment implements BaseGroupAdapter.ViewBinder{

    /**
     * A null filter leaves the fragment without arguments, and onCreate reads that as the
     * top-level grouped screen.
     */
    public static ContactsTwoWheelerList newInstance(final GroupDefinition filter) {
        ContactsTwoWheelerList result = new ContactsTwoWheelerList();

        if (filter != null) {
            Bundle args = new Bundle();
            args.putParcelable("Filter", filter);
            result.setArguments(args);
        }

        return result;
    }

    protected GroupDefinition filter;

    protected GroupAdapter contactsAdapter;

    /**
     * The custom group whose value is "FavouriteMenu" goes to the favourites screen; any other
     * group opens a new list of this class limited to that group.
     */
    private final ItemClickListener<GroupDefinition> groupSelectionListener = new ItemClickListener<GroupDefinition>() {
        @Override
        public void onItemClick(final GroupDefinition item) {
            if(item.getType() == GroupDefinition.GroupType.CUSTOM && "FavouriteMenu".equals(item.getValue())){
                callback.pushFragment(new ContactsTwoWheelerFavorites());
            } else {
                callback.pushFragment(ContactsTwoWheelerList.newInstance(item));
            }
        }
    };

    @Override
    public void onGroupingChanged(boolean title) {
        // False swaps in the plain contact adapter and true swaps in the group adapter, hiding the
        // title either way. True while the group adapter is already shown only refreshes it, and
        // false while the plain adapter is shown does nothing.
        if(listView.getAdapter() == contactsAdapter && !title){
            setTitleVisible(false);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (listView.getAdapter() == adapter && title){
            setTitleVisible(false);
            listView.setAdapter(contactsAdapter);
            contactsAdapter.notifyDataSetChanged();
        } else if (title){
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleBack() {
        callback.popFragment();
    }

    @Override
    protected void addHeaderViews(final LayoutInflater inflater, final ViewGroup layout) {
        // The dialer button appears only on the unfiltered screen and only when hasDialerApp is
        // set; it is aligned to the end edge and its height is the display's button size.
        if(filter == null) {
            int buttonSize = (int) DisplayScale.getButtonSize();
            if(hasDialerApp){
                dialerButton = (PressableIconDisableImageView) inflater.inflate(LayoutIds.dialer_button, layout, false);
                container.addView(dialerButton);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialerButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.height = buttonSize;
                dialerButton.setLayoutParams(layoutParams);
                dialerButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == dialerButton) {
            startActivity(new Intent(getContext(), DialerActivity.class));
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            filter = args.getParcelable("Filter");
        }

        // On a filtered screen the list is recorded as the last focused view.
        if(filter != null) {
            lastFocusedView = listView;
        }
    }

    @Override
    protected void startLoadTask() {
        loadTask = new ContactsLoadTask();
        loadTask.execute();
    }

    @Override
    public void onItemClick(final Long item) {
        // An id of -1 stands for the favourites entry rather than a contact.
        if(item == -1){
            callback.pushFragment(new ContactsTwoWheelerFavorites());
        } else {
            callback.pushFragment(ContactDetailsFragment.newInstance(item));
        }
    }

    @Override
    protected void updateFocusOrder() {
        // Pointing a view's focus at itself in a direction keeps focus from leaving it that way.
        // With the dialer button present, left and right are mirrored for right-to-left layouts so
        // the button and the list still lead to each other. Without the button, the list keeps
        // focus on its blocked sides.
        boolean isRTL = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if(hasDialerApp && dialerButton != null) {
            dialerButton.setNextFocusForwardId(listView.getId());
            dialerButton.setNextFocusDownId(listView.getId());
            listView.setNextFocusUpId(dialerButton.getId());

            if(isRTL) {
                dialerButton.setNextFocusRightId(dialerButton.getId());
                dialerButton.setNextFocusLeftId(listView.getId());
                listView.setNextFocusLeftId(listView.getId());
                listView.setNextFocusRightId(dialerButton.getId());
            } else {
                dialerButton.setNextFocusLeftId(dialerButton.getId());
                dialerButton.setNextFocusRightId(listView.getId());
                listView.setNextFocusRightId(listView.getId());
                listView.setNextFocusLeftId(dialerButton.getId());
            }
        } else if(hasDialerApp) {
            listView.setNextFocusUpId(listView.getId());
        } else {
            listView.setNextFocusRightId(listView.getId());
            listView.setNextFocusLeftId(listView.getId());
            listView.setNextFocusUpId(listView.getId());
        }

        // Down always stays on the list, whichever branch ran.
        listView.setNextFocusDownId(listView.getId());
    }

    protected class ContactsLoadTask extends LoadContactsTask {
        protected ContactsLoadTask() {
            super();
        }

        @Override
        protected void onPostExecute(final List<ContactData> result) {
            super.onPostExecute(result);

            // The group is selected only after loading, because before then the adapter has no
            // contacts to select among.
            if(filter != null) {
                adapter.selectGroup(filter);
            }
        }
    }

    @Override
    protected void setupAdapter() {
        // Both adapters are assigned before startLoadTask runs, and the task's onPostExecute works
        // on adapter.
        if(filter == null) {
            setTitleVisible(false);
            adapter = new ContactListAdapter(this, true);
            contactsAdapter = new GroupAdapter(adapter, groupSelectionListener, this, true);
            listView.setAdapter(contactsAdapter);
        } else {
            adapter = new ContactListAdapter(this, false);
            titleView.setText(filter.getTitle());
            setTitleVisible(true);
            listView.setAdapter(adapter);
        }
        startLoadTask();
    }

    @Override
    public String getScreenName() {
        return ContactsTwoWheelerList.class.getSimpleName();
    }
}
