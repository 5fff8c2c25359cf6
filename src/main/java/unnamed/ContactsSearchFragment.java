/*
 * Contact search screen built on the shared SearchFragment. Instant search runs SearchTask, which
 * asks ContactsFetcher for contacts matching the typed text; the results go to
 * SimpleContactAdapter. Choosing a contact, or getting exactly one result, pushes a details screen
 * through the ContactsNavigator taken from the host in onAttach. Recent searches are loaded in the
 * background from one preference key, with the footer entry appended last. submitSearch moves each
 * query to the front, and both pause hooks save the list without the footer.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.common.search.RecentSearchStore;
import com.bosch.myspin.virtualapps.common.search.SearchEntry;
import com.bosch.myspin.virtualapps.common.search.SearchFragment;
import com.bosch.myspin.virtualapps.contacts.ContactsNavigator;
import com.bosch.myspin.virtualapps.contacts.adapter.SearchResultAdapter;
import com.bosch.myspin.virtualapps.contacts.adapter.SimpleContactAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class ContactsSearchFragment extends com.bosch.myspin.virtualapps.common.search.SearchFragment<ArrayList<ContactData>, ContactData, Long> implements ItemClickListener<Long> {

    /** Callback for all actions that are separate screens or interactions. */
    protected ContactsNavigator callback;
    
    /** A list of recent searches stored by the virtual apps. */
    private ArrayList<SearchEntry> recentSearches;

    @Override
    public String getScreenName() {
        return "ContactsSearch";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The footer entry is kept as the last item of the recent-search list. It must exist
        // before mRecentAdapter is built, because the adapter takes it.
        mCurrentItem = new SearchEntry(getResources().getString(StringIds.recent_search_footer));
        mResultsAdapter = new SimpleContactAdapter(this);
        mRecentAdapter = new SearchResultAdapter(mItemListener, mCurrentItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is styled and returned unchanged. The requireNonNull on the first
        // getActivity call makes a detached fragment fail there rather than in the later calls.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setInstantSearch(true);
        mSearchButton.setImageResource(DrawableIds.search_button_icon);
        mSearchButton.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                ColorIds.searchButtonBackground));
        mClearButton.setImageResource(DrawableIds.clear_button_icon);
        mClearButton.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.clearButtonBackground));
        mSearch.setHint(getResources().getString(StringIds.search_hint));
        mSearch.setHintTextColor(ContextCompat.getColor(getActivity(), ColorIds.search_hint_color));
        mFocusView.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.search_field_background));
        mSearch.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.search_text_color));
        return view;
    }

    /**
     * Loads the list of recent search entries from the shared preferences asynchronously.
     */
    private class RecentSearchLoader extends RecentSearchesTask {
        @Override
        protected ArrayList<SearchEntry> doInBackground(Void... params) {
            // Prepares a Looper only when this background thread has none, because Looper.prepare
            // throws if it is called twice on the same thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // The loaded list becomes the shared field that submitSearch, refreshItems and
            // saveRecentSearches work on. The footer is appended so it always sits last.
            recentSearches = RecentSearchStore.loadRecentSearches(Objects.requireNonNull(getActivity()),
                    "com.bosch.myspin.PREF_CONTACTS_RECENT_SEARCH_ENTRY");
            recentSearches.add(mCurrentItem);
            return recentSearches;
        }
    }

    @Override
    protected RecentSearchesTask createRecentTask() {
        return new RecentSearchLoader();
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        mSearch.setEnabled(true);
        mSearch.setFocusable(true);
        mSearch.setFocusableInTouchMode(true);
    }
    
    /**
     * Save the list of search entries.
     */
    private void saveRecentSearches() {
        if (recentSearches != null) {
            // Works on a copy so that dropping the footer for storage doesn't remove it from the
            // list on screen.
            ArrayList<SearchEntry> tempList = new ArrayList<SearchEntry>(recentSearches);
            tempList.remove(mCurrentItem);
            RecentSearchStore.saveRecentSearches(Objects.requireNonNull(getActivity()),
                    "com.bosch.myspin.PREF_CONTACTS_RECENT_SEARCH_ENTRY", tempList);
        }
    }

    /**
     * Loads the contacts matching the given query asynchronously.
     */
     private class SearchTask extends SearchQueryTask {
         SearchTask(boolean inBackground) {
             super(inBackground);
        }
         
         @Override
         protected ArrayList<ContactData> doInBackground(CharSequence... params) {
             ArrayList<ContactData> searchResults = null;
             // A null query array or a null first query gives a null result without touching the
             // contacts.
             if (params != null && params[0] != null) {
                 if (Looper.myLooper() == null) {
                     Looper.prepare();
                 }
                 // Make sure the activity was not closed during processing
                 if (getActivity() != null) {
                     ArrayList<ContactData> contactsList = ContactsFetcher
                             .getContacts(getActivity(), params[0], false);
                     // When the fetcher returns null, the result stays null; otherwise a copy of
                     // the returned list is handed back.
                     if (contactsList != null) {
                         searchResults = new ArrayList<ContactData>(contactsList);
                     }
                 }
             }
             return searchResults;
         }
    }

    @Override
    protected SearchQueryTask createQueryTask(boolean inBackground) {
        return new SearchTask(inBackground);
    }
    
    /**
     * Saves here as well as in onPause. Saving twice writes the same list.
     */
    @Override
    public void onFragmentPaused() {
        super.onFragmentPaused();
        saveRecentSearches();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveRecentSearches();
    }

    @Override
    protected String getEmptyText() {
        return getText(StringIds.search_empty).toString();
    }

    @Override
    protected void submitSearch(String query) {
        // While the recent list isn't loaded yet (null), a submitted query isn't recorded.
        if (recentSearches != null) {
            // Removes every earlier entry with the same query, so a repeated search moves to the
            // front instead of appearing twice.
            Iterator<SearchEntry> entryIterator = recentSearches.iterator();
            while (entryIterator.hasNext()) {
                if (entryIterator.next().getQuery().equals(query)) {
                    entryIterator.remove();
                }
            }

            // The list holds up to five queries plus the footer. At six entries, index 4 (the
            // oldest query, just before the footer) is dropped. For example [a,b,c,d,e,F] plus x
            // gives [x,a,b,c,d,F].
            if (recentSearches.size() == 6) {
                recentSearches.remove(4);
            }
            recentSearches.add(0, new SearchEntry(query));
            mRecentAdapter.setItems(recentSearches);
        }
    }

    /**
     * Resets the list to the footer alone. It expects the recent list to have been loaded already.
     */
    @Override
    protected void refreshItems() {
        recentSearches.clear();
        recentSearches.add(mCurrentItem);
    }

    @Override
    public void onItemClick(Long contactId) {
        onContactSelected(contactId);
    }

    @Override
    public void onContactSelected(Long selectedItem) {
        callback.pushFragment(ContactDetailsFragment.newInstance(selectedItem));
    }

    /**
     * Opens the first, and only, result directly; its contact id is boxed to a Long for
     * onContactSelected.
     */
    @Override
    protected void onSingleResult(ArrayList<ContactData> searchResults) {
        onContactSelected(Long.valueOf(searchResults.get(0).getContactId()));
    }

    /**
     * Builds the confirmation dialog: button 0 carries clearCallback and button 1 carries
     * dismissCallback.
     */
    @Override
    protected Dialog2 createRequest(AlertDialogBuilder.Callback dismissCallback,
            AlertDialogBuilder.Callback clearCallback) {
        // The confirming button clears the recent searches; the other one only closes the dialog.
        return AlertDialogBuilder.create(Objects.requireNonNull(getActivity()), Styles.request_dialog)
                .setTitle(getResources().getString(StringIds.searchRequestTitle))
                .addButton(0, getResources().getString(StringIds.searchRequestConfirm),
                        clearCallback, true)
                .addIconButton(1, getResources().getString(StringIds.request_dialog_cancel),
                        ContextCompat.getColorStateList(getActivity(), ColorIds.request_dialog_cancel),
                        dismissCallback, false).build();
    }

    /**
     * Clearing the search closes this screen through the navigator instead of showing an empty
     * list.
     */
    @Override
    protected void onSearchCleared() {
        callback.popFragment();
    }
    
    /**
     * Keeps the host as navigator only if it implements ContactsNavigator. Otherwise callback
     * stays null and an error is logged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ContactsNavigator) {
            callback = (ContactsNavigator) context;
        } else {
            Log.e("MySpin:ContactsSearch", context.toString() + " must implement ContactsVirtualAppActionCallback");
        }
    }
}
