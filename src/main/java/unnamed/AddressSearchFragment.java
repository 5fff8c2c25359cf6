/*
 * Runs an address search screen. A submitted query is added to a capped recent-search list, then
 * an AddressSearchTask geocodes it in the background and passes the result listener along. While
 * it runs, a cancellable progress dialog is shown and the search field cannot take focus. Choosing
 * an address, by click or as the single result, hides the map fragment and hands the address to
 * the listener given through setResultListener. RecentSearchLoader loads the stored entries and
 * appends the mCurrentItem row; the list stays in memory and is written back under the same
 * preference key on pause and on close, with that row taken out.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.common.search.RecentSearchStore;
import com.bosch.myspin.virtualapps.common.search.SearchEntry;
import com.bosch.myspin.virtualapps.common.search.SearchFragment;
import com.bosch.myspin.virtualapps.contacts.adapter.SearchResultAdapter;
import com.bosch.myspin.virtualapps.maps.MapsNavigation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

@SuppressWarnings("OsbImplicitResourceLeak")
public class AddressSearchFragment extends SearchFragment<ArrayList<Address>, Address, Address>
        implements ItemClickListener<Address> {

    /**
     * Host navigation, used by onItemClick to hide the map fragment before the address is passed
     * on.
     */
    private MapsNavigation mapsCallback;
    /**
     * Null until RecentSearchLoader has run; submitSearch and saveRecentSearches skip their work
     * while it is null.
     */
    private ArrayList<SearchEntry> recentSearches;
    /**
     * Receives the chosen address; AddressSearchTask also hands it to the geocoder and starts no
     * lookup while it is null.
     */
    private AddressResultHandler resultListener;

    /**
     * The saved list is a copy without mCurrentItem, which is a display-only row, so the in-memory
     * list keeps it.
     */
    private void saveRecentSearches() {
        if (recentSearches != null) {
            ArrayList<SearchEntry> toBeSaved = new ArrayList<>(recentSearches);
            // List.remove(Object) drops only the first element equal to mCurrentItem, leaving the
            // stored entries in their order.
            toBeSaved.remove(mCurrentItem);
            // The key literal is the same one RecentSearchLoader reads, so saved entries come back
            // on the next load.
            RecentSearchStore.saveRecentSearches(Objects.requireNonNull(getActivity()), "com.bosch.myspin.PREF_MAPS_RECENT_SEARCH_ENTRY",
                    toBeSaved);
        }
    }

    @Override
    public void onItemClick(Address address) {
        // Needs both mapsCallback and resultListener set; it is reached from list clicks and from
        // onSingleResult.
        mapsCallback.hideMapFragment();
        resultListener.onAddressSelected(address);
    }

    @Override
    protected void onSingleResult(ArrayList<Address> result) {
        // Takes the first address and handles it exactly like a click, skipping the list; the list
        // must hold at least one element or get throws.
        onItemClick(result.get(0));
    }

    public void setResultListener(AddressResultHandler resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void refreshItems() {
        // Leaves mCurrentItem as the only entry.
        recentSearches.clear();
        recentSearches.add(mCurrentItem);
    }

    @Override
    protected SearchFragment<ArrayList<Address>, Address, Address>.RecentSearchesTask createRecentTask() {
        return new RecentSearchLoader();
    }

    @Override
    protected Dialog2 createRequest(AlertDialogBuilder.Callback dismissCallback, AlertDialogBuilder.Callback clearCallback) {
        return AlertDialogBuilder.create(Objects.requireNonNull(getActivity()), Styles.dialog)
                .setTitle(getResources().getString(StringIds.searchRequestTitle))
                .addButton(0, getResources().getString(StringIds.cancel), dismissCallback, true)
                .addIconButton(1, getResources().getString(StringIds.confirm),
                        ContextCompat.getColorStateList(getActivity(), ColorIds.confirmButtonIcon), clearCallback, false)
                .build();
    }

    @Override
    protected SearchFragment<ArrayList<Address>, Address, Address>.SearchQueryTask createQueryTask(boolean calledByVR) {
        // A new task for every query; calledByVR goes to the SearchQueryTask constructor.
        return new AddressSearchTask(calledByVR);
    }

    @Override
    protected String getEmptyText() {
        return getText(StringIds.noResults).toString();
    }

    @Override
    public void onClose() {
        super.onClose();
        // The base close runs first, then the list is saved, as it also is on every pause.
        saveRecentSearches();
    }

    @Override
    protected void submitSearch(String query) {
        if (recentSearches != null) {
            // Iterator.remove drops matches during the walk without a
            // ConcurrentModificationException; every entry equal to the query goes, so it appears
            // only once after the add below.
            Iterator<SearchEntry> it = recentSearches.iterator();
            while (it.hasNext()) {
                SearchEntry recent = it.next();
                if (recent.getQuery().equals(query)) {
                    it.remove();
                }
            }
            // When loaded by RecentSearchLoader, the last slot holds mCurrentItem, so index 4 is
            // dropped instead. Adding at index 0 brings the size back to six.
            if (recentSearches.size() == 6) { // Recent searches full, remove one
                // For [a, b, c, d, e, current] and a new query q, e is removed and q goes in
                // front: [q, a, b, c, d, current]. If q was already listed, the loop above shrinks
                // the list to five and nothing is dropped.
                recentSearches.remove(4);
            }
            recentSearches.add(0, new SearchEntry(query));
            // Pushes the updated list, with mCurrentItem still last, to the recent adapter.
            mRecentAdapter.setItems(recentSearches);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MapsNavigation) {
            mapsCallback = (MapsNavigation) context;
        } else {
            // mapsCallback then stays null; only an error is logged, so attaching still goes
            // ahead.
            Log.e("MySpin:MapsSearch", context.toString()
                    + " must implement MapsAppActionCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCurrentItem must exist before the recent adapter, which takes it.
        mCurrentItem = new SearchEntry(getResources().getString(StringIds.currentItemLabel));
        // The results adapter reports clicks back to this fragment's onItemClick.
        mResultsAdapter = new AddressListAdapter(this, false);
        mRecentAdapter = new SearchResultAdapter(mItemListener, mCurrentItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Turns instant search off; the remaining lines apply icons, backgrounds, colours and the
        // hint to views the base class created.
        setInstantSearch(false);
        listView.setLoadingIndicator(null);
        mSearchButton.setImageResource(DrawableIds.searchIcon);
        mSearchButton.setBackgroundResource(ColorIds.searchButtonBackground);
        mClearButton.setImageResource(DrawableIds.clearIcon);
        mClearButton.setBackgroundResource(DrawableIds.clearButtonBackground);
        iconView.setImageResource(DrawableIds.iconButtonImage);
        // requireNonNull fails at once if the fragment has no context.
        Context context = Objects.requireNonNull(getContext());
        mSearch.setHint(getString(StringIds.searchHint));
        mSearch.setHintTextColor(ContextCompat.getColor(context, ColorIds.hintText));
        mSearch.setTextColor(ContextCompat.getColor(context, ColorIds.searchText));
        mFocusView.setBackgroundResource(DrawableIds.focusViewBackground);
        scrollBar.setThumbColor(ContextCompat.getColor(context, ColorIds.scrollThumb));
        iconView.setBackgroundResource(DrawableIds.iconButtonBackground);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveRecentSearches();
    }

    @Override
    public String getScreenName() {
        return "SearchFragment";
    }

    @SuppressLint("StaticFieldLeak")
    private class RecentSearchLoader extends RecentSearchesTask {

        @Override
        protected ArrayList<SearchEntry> doInBackground(Void... params) {
            if (getActivity() != null) {
                // Looper.prepare throws if this thread already has a Looper, so it is called only
                // when there is none.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                recentSearches = RecentSearchStore.loadRecentSearches(getActivity(),
                        "com.bosch.myspin.PREF_MAPS_RECENT_SEARCH_ENTRY");
                // mCurrentItem is appended after the stored entries, so it always shows last after
                // loading.
                recentSearches.add(mCurrentItem);
            }
            // When the activity is gone, whatever recentSearches held before, possibly null, is
            // returned.
            return recentSearches;
        }
    }

    /**
     * One search run: onPreExecute shows the progress dialog and locks the field, doInBackground
     * geocodes, and onPostExecute or onCancelled dismisses the dialog and unlocks the field.
     */
    private class AddressSearchTask extends SearchQueryTask {

        /**
         * Kept so the progress dialog's cancel button can stop a running lookup.
         */
        private AddressGeocoder geocoder;
        /**
         * Built in onPreExecute only when an activity exists; dismissed on both the post-execute
         * and the cancel path.
         */
        private Dialog2 progressDialog;

        AddressSearchTask(boolean calledByVR) {
            super(calledByVR);
        }

        @Override
        protected ArrayList<Address> doInBackground(CharSequence... searchQuery) {
            // All four must hold, otherwise null is returned and no lookup starts; only the first
            // query argument is used.
            if (getActivity() != null && searchQuery != null && searchQuery[0] != null
                    && resultListener != null) {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                geocoder = new AddressGeocoder();
                return geocoder.search(resultListener, searchQuery[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Address> addresses) {
            super.onPostExecute(addresses);
            // Zero items in the results adapter after the base handling: the progress dialog is
            // swapped for a no-results dialog, and the field becomes focusable again only when OK
            // is pressed.
            if (getActivity() != null && mResultsAdapter.getItemCount() == 0) {
                Dialog2 dialog = AlertDialogBuilder
                        .create(getActivity(), Styles.dialog)
                        .setTitle(getResources().getString(StringIds.noResults))
                        .addButton(0, getString(StringIds.ok), new AlertDialogBuilder.Callback() {
                            @Override
                            public void onClick(Dialog2 dialog, int which) {
                                mSearch.setFocusable(true);
                                mSearch.setFocusableInTouchMode(true);
                                host.dismissDialog(dialog);
                            }
                        }, true).build();
                host.dismissDialog(progressDialog);
                host.showDialog(dialog);
            } else {
                // Results found: focusability is restored at once and only the progress dialog is
                // dismissed.
                mSearch.setFocusable(true);
                mSearch.setFocusableInTouchMode(true);
                host.dismissDialog(progressDialog);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mSearch.setFocusable(true);
            mSearch.setFocusableInTouchMode(true);
            host.dismissDialog(progressDialog);
            // Focus is handed back only when the host controls focus, the search field was the
            // view that lost it in onPreExecute, and it does not hold focus already.
            if (host.hasFocusControl() && mLastFocusedView == mSearch
                    && !mSearch.isFocused()) {
                mSearch.requestFocus();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                progressDialog = AlertDialogBuilder.createProgress(activity, Styles.dialog)
                        .setTitle(getString(StringIds.searching))
                        .addButton(0, getString(StringIds.cancel), new AlertDialogBuilder.Callback() {
                            @Override
                            public void onClick(Dialog2 dialog, int which) {
                                // the lookup only exists once the background work has started
                                if (geocoder != null) {
                                    geocoder.cancel();
                                }
                                // Cancels this task as well, after stopping any lookup that has
                                // started.
                                AddressSearchTask.this.cancel(true);
                            }
                        }, true).build();
                host.showDialog(progressDialog);
            }
            // The field cannot take focus while the search runs. mLastFocusedView remembers that it
            // had focus so onCancelled can return it.
            mSearch.setFocusable(false);
            mSearch.setFocusableInTouchMode(false);
            if (mSearch.isFocused()) {
                mSearch.clearFocus();
                mLastFocusedView = mSearch;
            }
        }
    }
}
