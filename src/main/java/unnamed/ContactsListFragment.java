/*
 * Shows the contacts list below a row of header buttons and moves focus between those buttons and
 * the list. The dialer button exists only when the launcher's app catalog holds the dialer
 * package. onAttach checks for that package before onCreateView calls createButtons. createButtons
 * lays the buttons out toward the end edge and starts them disabled. onListContentStateChanged
 * enables the buttons when the list is FILLED, and disables and focuses them when it is EMPTY.
 * onResume builds the adapter and starts a background LoadContactsTask when there is no adapter.
 * onPause cancels an unfinished task and drops the adapter, so the next resume reloads.
 * saveFocusedView records lastFocusedView, which focusContent later uses to restore focus.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bosch.myspin.disconnected.R;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.virtualapps.common.ui.PressableIconDisableImageView;
import com.bosch.myspin.virtualapps.contacts.ContactsNavigator;
import com.bosch.myspin.virtualapps.contacts.adapter.ContactListAdapter;
import com.bosch.myspin.virtualapps.dialer.DialerActivity;

import java.util.List;
import java.util.Objects;

public class ContactsListFragment extends BaseContactsFragment implements ItemClickListener<Long>, View.OnClickListener{

    private LauncherApi launcherInfo;
    protected ContactListAdapter adapter;
    protected LoadContactsTask loadTask;

    protected ContactsNavigator callback;

    protected PressableIconDisableImageView importButton;
    protected PressableIconDisableImageView newContactButton;
    protected PressableIconDisableImageView dialerButton;
    protected boolean hasDialerApp;
    protected View lastFocusedView;

    /**
     * Returns true only when a task was still pending, because onPostExecute clears loadTask when
     * it finishes; onPause uses this to decide whether the adapter must be rebuilt.
     */
    private boolean cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
            return true;
        }
        return false;
    }

    /**
     * Looks for the dialer package in the launcher's app catalog. A NoRegionException (or a
     * launcher that is not registered) is treated the same as not finding it.
     */
    private boolean hasDialerApp() {
        try {
            // Also stores the API in the launcherInfo field as a side effect.
            launcherInfo = MySpinLauncher.getInstance().getApi();
            for (AppDescriptor app:launcherInfo.getAppRepository().getAllApps2()) {
                if (app.getPackageName().equals("com.bosch.myspin.dialer")) {
                    return true;
                }
            }
        } catch (NoRegionException | NotRegisteredException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each button is both made unclickable and drawn as disabled; dialerButton stays null when no
     * dialer app was found, so every button is null-checked.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (importButton != null) {
            importButton.setClickable(enabled);
            importButton.setDisabled(!enabled);
        }

        if (newContactButton != null) {
            newContactButton.setClickable(enabled);
            newContactButton.setDisabled(!enabled);
        }

        if (dialerButton != null) {
            dialerButton.setClickable(enabled);
            dialerButton.setDisabled(!enabled);
        }
        // Focus links are rebuilt after each change to the buttons' state.
        updateFocusOrder();
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState scrollState) {
        super.onListContentStateChanged(scrollState);
        // On an empty list the buttons are disabled, yet focus still moves to the first existing
        // button in the order import, new contact, dialer, but only when the host has focus
        // control.
        if (scrollState == MySpinScrollableRecyclerView.StateListener.ListContentState.EMPTY) {
            setButtonsEnabled(false);
            if (host.hasFocusControl() && importButton != null) {
                importButton.requestFocus();
            } else if (host.hasFocusControl() && newContactButton != null) {
                newContactButton.requestFocus();
            } else if (host.hasFocusControl() && dialerButton != null) {
                dialerButton.requestFocus();
            }
        } else if (scrollState == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            setButtonsEnabled(true);
        }
    }

    @Override
    public boolean focusContent(boolean doFocus) {
        // Here buttonsEnabled only means that at least one button exists, not that the buttons are
        // enabled.
        boolean buttonsEnabled = importButton != null || newContactButton != null || dialerButton != null;
        if (doFocus) {
            // The buttons get focus unless the list was the last focused view; with no saved view,
            // importButton is tried first.
            if (buttonsEnabled && lastFocusedView != listView) {
                // focus one of the buttons
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                } else if (importButton != null) {
                    importButton.requestFocus();
                } else if (newContactButton != null) {
                    newContactButton.requestFocus();
                } else {
                    // Reached only when the other two buttons are null, so buttonsEnabled being
                    // true means dialerButton exists.
                    dialerButton.requestFocus();
                }
            } else {
                // focus the list
                if (!super.focusContent(true)) {
                    // fall back to focusing the list view itself
                    listView.requestFocus();
                }
            }
        } else {
            // forget the last focused view
            lastFocusedView = null;
            // Unfocusing also clears lastFocusedView, so the next focusContent(true) falls back to
            // importButton or the list.
            super.focusContent(false);
        }
        // Always reports success, whichever branch ran.
        return true;
    }

    @Override
    public boolean handleKey(int keyCode, boolean isTapped) {
        // Unlike focusContent, this check ignores dialerButton.
        boolean buttonsEnabled = importButton != null || newContactButton != null;
        // Key code 1 or 1011 on a focused list item scrolls to the top and moves focus to
        // newContactButton first, then importButton, then dialerButton; if none exists the key
        // goes to the base handler.
        if ((keyCode == 1 || keyCode == 1011) && listView.isItemFocused()) {
            // scroll the list to the top and focus the buttons
            listView.scrollToPosition(0);
            if (newContactButton != null) {
                newContactButton.requestFocus();
                return true;
            } else if (importButton != null) {
                importButton.requestFocus();
                return true;
            } else if (dialerButton != null) {
                dialerButton.requestFocus();
                return true;
            }
        }
        // The second argument is recomputed: it is true only when one of the first two buttons
        // exists and a list item has focus.
        return super.handleKey(keyCode, buttonsEnabled && listView.isItemFocused());
    }

    @Override
    public boolean restoreFocus() {
        // Without focus control this calls focusContent(false), which clears lastFocusedView.
        return focusContent(host.hasFocusControl());
    }

    @Override
    public void saveFocusedView() {
        super.saveFocusedView();
        // Buttons are checked before the list; if nothing is focused, lastFocusedView keeps its
        // previous value.
        if (importButton != null && importButton.isFocused()) {
            lastFocusedView = importButton;
        } else if (newContactButton != null && newContactButton.isFocused()) {
            lastFocusedView = newContactButton;
        } else if (dialerButton != null && dialerButton.isFocused()) {
            lastFocusedView = dialerButton;
        } else if (isListFocused()) {
            lastFocusedView = listView;
        }
    }

    protected void createButtons(LayoutInflater inflater, ViewGroup buttonContainer) {
        // create the import and new contact buttons and align them at the end
        int size = (int)DisplayScale.getItemHeight();
        importButton = (PressableIconDisableImageView)inflater.inflate(R.layout.contacts_import_button, buttonContainer, false);
        newContactButton = (PressableIconDisableImageView)inflater.inflate(R.layout.contacts_new_contact_button, buttonContainer, false);
        // The buttons are inflated without attaching and are then added to this.container; their
        // layout params are read only after addView, so the RelativeLayout.LayoutParams casts
        // below depend on the params the buttons hold at that point.
        this.container.addView(importButton);
        this.container.addView(newContactButton);
        if (hasDialerApp) {
            dialerButton = (PressableIconDisableImageView)inflater.inflate(R.layout.contacts_dialer_button, buttonContainer, false);
            this.container.addView(dialerButton);
            // end button:
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dialerButton.getLayoutParams();
            // The rule chain pins dialerButton to the parent end, newContactButton before it and
            // importButton before that, so the row reads import, new contact, dialer toward the
            // end edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.height = size;
            dialerButton.setLayoutParams(params);
            // middle button:
            params = (RelativeLayout.LayoutParams)newContactButton.getLayoutParams();
            params.addRule(RelativeLayout.START_OF, dialerButton.getId());
            params.height = size;
            newContactButton.setLayoutParams(params);
            // start button:
            params = (RelativeLayout.LayoutParams)importButton.getLayoutParams();
            params.addRule(RelativeLayout.START_OF, newContactButton.getId());
            params.height = size;
            importButton.setLayoutParams(params);

            // The dialer click listener is set only in this branch, because dialerButton exists
            // only here.
            dialerButton.setOnClickListener(this);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)newContactButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.height = size;
            newContactButton.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams)importButton.getLayoutParams();
            params.addRule(RelativeLayout.START_OF, newContactButton.getId());
            params.height = size;
            importButton.setLayoutParams(params);
        }
        importButton.setOnClickListener(this);
        newContactButton.setOnClickListener(this);
        // Buttons start disabled until the list reports FILLED.
        setButtonsEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a ContactsNavigator is only logged, and callback stays null.
        if (context instanceof ContactsNavigator) {
            callback = (ContactsNavigator)context;
        } else {
            Log.e("MySpin:ContactsList", context.toString()
                    + " must implement ContactsVirtualAppActionCallback");
        }
        // The dialer check runs on every attach, before onCreateView, and both createButtons and
        // updateFocusOrder depend on its result.
        hasDialerApp = hasDialerApp();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by reference; when dialerButton is null, v never matches it.
        if (v == importButton) {
            callback.pushFragment(new ContactsFavoritesFragment());
        } else if (v == newContactButton) {
            callback.pushFragment(new ContactsSearchFragment());
        } else if (v == dialerButton) {
            Intent launchIntent = new Intent(ContactsListFragment.this.getContext(), DialerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts DialerActivity in its own task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContactsListFragment.this.startActivity(launchIntent);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        final View result = super.onCreateView(inflater, container, savedInstanceState);
        // adjust the header
        titleView.setText(getResources().getString(R.string.contacts_title));
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        titleView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.contacts_title));
        iconView.setImageResource(R.drawable.ic_contacts);

        // adjust the hint
        emptyTextView.setText(getResources().getString(R.string.contacts_empty_hint));
        // The empty hint starts hidden.
        setHintVisible(false);

        // add the buttons
        createButtons(inflater, container);

        scrollBar.setThumbColor(ContextCompat.getColor(getActivity(), R.color.contacts_scrollbar));
        iconView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.contacts_icon_background));
        // This runs after createButtons, so the button ids exist when the focus links are set.
        updateFocusOrder();
        return result;
    }

    @Override
    public void onItemClick(Long item) {
        onContactSelected(item);
    }

    @Override
    public void onContactSelected(Long contactId) {
        // show the contact details
        callback.pushFragment(ContactDetailsFragment.newInstance(contactId));
    }

    @Override
    public void onPause() {
        // If the load was unfinished, the adapter is dropped and onResume builds a new one and
        // reloads; a finished load keeps the adapter, and onResume only refreshes it.
        if (cancelLoadTask()) {
            adapter = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means either the first resume or a load cancelled in onPause.
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void startLoadTask() {
        loadTask = new LoadContactsTask();
        loadTask.execute();
    }

    protected void updateFocusOrder() {
        // The layout direction decides which buttons the left and right keys reach.
        int direction = getResources().getConfiguration().getLayoutDirection();
        boolean isLayoutRtl = direction == View.LAYOUT_DIRECTION_RTL;
        // With a dialer, forward focus runs import, new contact, dialer, then the list; down from
        // any button goes to the list, and up from the list goes to dialerButton.
        if (hasDialerApp && importButton != null && newContactButton != null && dialerButton != null) {
            importButton.setNextFocusForwardId(newContactButton.getId());
            newContactButton.setNextFocusForwardId(dialerButton.getId());
            dialerButton.setNextFocusForwardId(listView.getId());
            importButton.setNextFocusDownId(listView.getId());
            newContactButton.setNextFocusDownId(listView.getId());
            dialerButton.setNextFocusDownId(listView.getId());
            listView.setNextFocusUpId(dialerButton.getId());
            // In RTL the chain is mirrored: left from importButton reaches newContactButton, left
            // from dialerButton reaches the list, and each end of the chain points at itself so
            // focus stops there.
            if (isLayoutRtl) {
                // iterate right to left
                importButton.setNextFocusRightId(importButton.getId());
                importButton.setNextFocusLeftId(newContactButton.getId());
                newContactButton.setNextFocusRightId(importButton.getId());
                newContactButton.setNextFocusLeftId(dialerButton.getId());
                dialerButton.setNextFocusRightId(newContactButton.getId());
                dialerButton.setNextFocusLeftId(listView.getId());
                listView.setNextFocusRightId(dialerButton.getId());
                listView.setNextFocusLeftId(listView.getId());
            } else {
                // iterate left to right
                importButton.setNextFocusLeftId(importButton.getId());
                importButton.setNextFocusRightId(newContactButton.getId());
                newContactButton.setNextFocusLeftId(importButton.getId());
                newContactButton.setNextFocusRightId(dialerButton.getId());
                dialerButton.setNextFocusLeftId(newContactButton.getId());
                dialerButton.setNextFocusRightId(listView.getId());
                listView.setNextFocusLeftId(dialerButton.getId());
                listView.setNextFocusRightId(listView.getId());
            }
        } else if (!hasDialerApp && importButton != null && newContactButton != null) {
            importButton.setNextFocusForwardId(newContactButton.getId());
            newContactButton.setNextFocusForwardId(listView.getId());
            importButton.setNextFocusDownId(listView.getId());
            newContactButton.setNextFocusDownId(listView.getId());
            listView.setNextFocusUpId(newContactButton.getId());
            if (isLayoutRtl) {
                // iterate right to left
                importButton.setNextFocusRightId(importButton.getId());
                importButton.setNextFocusLeftId(newContactButton.getId());
                newContactButton.setNextFocusRightId(importButton.getId());
                newContactButton.setNextFocusLeftId(listView.getId());
                listView.setNextFocusRightId(newContactButton.getId());
                listView.setNextFocusLeftId(listView.getId());
            } else {
                // iterate left to right
                importButton.setNextFocusLeftId(importButton.getId());
                importButton.setNextFocusRightId(newContactButton.getId());
                newContactButton.setNextFocusLeftId(importButton.getId());
                newContactButton.setNextFocusRightId(listView.getId());
                listView.setNextFocusLeftId(newContactButton.getId());
                listView.setNextFocusRightId(listView.getId());
            }
        }
    }

    @Override
    protected void onHeaderClick() {
        // nothing to do
    }

    protected void setupAdapter() {
        adapter = new ContactListAdapter(this, false);
        // The adapter is attached before the task starts, so onPostExecute fills this same adapter
        // instance.
        listView.setAdapter(adapter);
        startLoadTask();
    }

    protected class LoadContactsTask extends AsyncTask<Void, Void, List<ContactData>> {
        @Override
        protected List<ContactData> doInBackground(Void... voids) {
            // Gives the worker thread a Looper when it has none; the check matters because
            // Looper.prepare throws if the thread already has one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // A detached fragment yields null, which onPostExecute passes to adapter.setItems
            // unchanged.
            if (getActivity() != null) {
                return ContactsFetcher.getContacts(getActivity(), null, false);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ContactData> contactData) {
            // AsyncTask calls onPostExecute on the main thread and skips it for a cancelled task;
            // cancelLoadTask has already cleared loadTask in that case.
            adapter.setItems(contactData);
            // Clearing loadTask marks loading as done, so a later onPause keeps the adapter.
            loadTask = null;
            super.onPostExecute(contactData);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public String getScreenName() {
        return "ContactsList";
    }
}
