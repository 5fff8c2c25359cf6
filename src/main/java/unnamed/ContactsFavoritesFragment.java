/*
 * Shows the user's favorite contacts in a scrollable list and reacts to clicks on its entries.
 * Each time the screen is shown or resumed, the one adapter is reattached and a LoadContactsTask
 * fetches all favorites off the UI thread, then hands them to the adapter; pausing cancels that
 * task. Clicks on the two button items push the select or remove screens and set pendingSelection
 * to 1, so the next FILLED report selects the first item of view type 1. Clicks on contacts open
 * details or start navigation to an address.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.contacts.ContactsNavigator;
import com.bosch.myspin.virtualapps.contacts.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactsFavoritesFragment extends BaseContactsFragment implements ItemClickListener<ContactField> {
    /**
     * Reference to the currently running task that loads contacts.
     */
    private LoadContactsTask loadTask;

    /**
     * Reference to an optional callback provider that will be called when the user presses on any of the fragment's
     * UI components.
     */
    protected ContactsNavigator actionCallback;

    /**
     * Selection to apply once the list is filled: 1 selects the first item of view type 1, -1 selects nothing.
     */
    protected int pendingSelection;

    /**
     * The contacts adapter associated with the list.
     */
    protected ContactAdapter adapter;


    /**
     * Always reports focus as handled. Coming from the navigation column, the base class tries to
     * focus an item; if it can't, the list itself takes focus so focus still lands in the content
     * area.
     */
    @Override
    public boolean focusContent(boolean bLeft) {
        if (bLeft) { //When focus is passed via the navigation column over into the content area.
            if (!super.focusContent(true)) {
                //If no item could be focused, focus the whole list instead
                listView.requestFocus();
            }
        } else {
            super.focusContent(false);
        }
        return true;
    }

    /**
     * Cancels the currently running {@code LoadContactsTask}.
     *
     * @return {@code true} if the task was cancelled, {@code false} otherwise.
     */
    private boolean cancelLoadTask() {
        boolean isTaskCancelled = false;

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
            isTaskCancelled = true;
        }

        return isTaskCancelled;
    }

    @Override
    public void onScreenHidden() {
        super.onScreenHidden();
        resetView();
    }

    @Override
    public void onScreenShown() {
        // Raises the base class's selectionPending flag before the adapter is reattached and a
        // fresh load starts, so a selection can be applied once the new items arrive.
        super.onScreenShown();

        selectionPending = true;
        listView.setAdapter(adapter);
        loadTask = new LoadContactsTask();
        loadTask.execute();
    }

    @Override
    public boolean restoreFocus() {
        // Passes the host's hasFocusControl result as bLeft, so the item-or-list fallback runs
        // only when that is true.
        return focusContent(host.hasFocusControl());
    }

    @Override
    protected void onNavigateUp() {
        // Relies on onAttach having stored a ContactsNavigator; actionCallback is null otherwise.
        actionCallback.popFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context is not a ContactsNavigator, only an error is logged and actionCallback
        // keeps its earlier value, which is null on a first attach.
        if (context instanceof ContactsNavigator) {
            actionCallback = (ContactsNavigator) context;
        } else {
            Log.e("MySpin:ContactsFav", context.toString() + " must implement ContactsVirtualAppActionCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built once per fragment instance and reattached on every show and resume,
        // so its items outlive view recreation until the next load replaces them.
        createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(getResources().getString(StringIds.favoritesTitle));
        // requireNonNull throws if the fragment has no activity; the later getActivity calls in
        // this method rely on the same attachment.
        titleView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), ColorIds.titleText));
        iconView.setImageResource(DrawableIds.favoritesIcon);
        scrollBar.setThumbColor(ContextCompat.getColor(getActivity(), ColorIds.scrollThumb));
        iconView.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.iconBackground));

        // Pointing up and down focus at the list itself keeps D-pad focus inside the list at its
        // first and last rows.
        listView.setNextFocusUpId(listView.getId());
        listView.setNextFocusDownId(listView.getId());

        return view;
    }

    @Override
    public void onPause() {
        // Cancelling before super means a load still running cannot deliver its items after the
        // pause.
        cancelLoadTask();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same steps as onScreenShown, except that selectionPending is not raised.
        listView.setAdapter(adapter);
        loadTask = new LoadContactsTask();
        loadTask.execute();
    }

    @Override
    public void onItemClick(ContactField item) {
        // Sentinel button items are matched by identity, not by equals.
        if (item == ContactAdapter.SINGLE_BUTTON_ITEM) {
            pendingSelection = 1;
            actionCallback.pushFragment(new ContactsFavoriteSelectFragment());
        } else if (item == ContactAdapter.DUAL_BUTTON_ITEM) {
            pendingSelection = 1;
            actionCallback.pushFragment(new ContactsFavoritesRemoveFragment());
        } else {
            // Contacts set 0, which onListContentStateChanged ignores just like -1. Match type 1
            // opens details; type 2 navigates to the first address whose text equals the field
            // name; other types, or no matching address, do nothing.
            pendingSelection = 0;
            if (item.getMatchType() == 1) {
                storeSelection();
                actionCallback.showContactDetails(item.getProvider().getDisplayName(), item.getFieldName());
            } else if (item.getMatchType() == 2) {
                List<ContactEntry> addresses = item.getProvider().getAddresses();
                for (ContactEntry address : addresses) {
                    if (address != null && address.getAddress() != null &&
                            address.getAddress().toString().equals(item.getFieldName())) {
                        actionCallback.navigateToAddress(address.getAddress());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState fillState) {
        // Runs before super so the base class sees the new selectedIndex when it handles FILLED.
        // The loop stops at the first type-1 index: view types [0, 0, 1, 1] give 2. Without such
        // an item nothing is selected, but pendingSelection still drops to -1, so a request is
        // used up by a single fill.
        if (fillState == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED && pendingSelection == 1) {
            int indexToSelect = -1;
            for (int i = 0; i < adapter.getItemCount() && indexToSelect == -1; i++) {
                if (adapter.getItemViewType(i) == 1) { //Select the first item of view type 1
                    indexToSelect = i;
                }
            }
            if (indexToSelect != -1) {
                selectionOffset = 0;
                selectedIndex = indexToSelect;
                selectionPending = true;
            }
            pendingSelection = -1;
        }
        super.onListContentStateChanged(fillState);
    }

    /**
     * Creates the {@code ContactAdapter} which will be used to keep track of the list items.
     */
    protected void createAdapter() {
        // Passes this fragment, which implements ItemClickListener, so taps can reach onItemClick.
        adapter = new ContactAdapter(this, true, false);
    }

    @Override
    public String getScreenName() {
        return "ContactsFavorites";
    }

    /**
     * Being an inner class, the task holds the fragment and uses its listView and adapter in
     * onPostExecute; onPause cancels it.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<ContactField>> {

        @Override
        protected ArrayList<ContactField> doInBackground(Void... params) {
            // Looper.prepare throws if the thread already has a Looper, and pooled worker threads
            // are reused across tasks, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            //No limit
            return ContactsFetcher.getFavorites(getActivity(), -1);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactField> result) {
            // Runs on the UI thread. Clearing loadTask marks the load finished, so a later
            // cancelLoadTask returns false.
            listView.setAdapter(adapter);
            adapter.setItems(result);
            loadTask = null;
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
