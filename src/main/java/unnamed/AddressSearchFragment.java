package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.common.search.RecentSearchStore;
import com.bosch.myspin.virtualapps.common.search.SearchEntry;
import com.bosch.myspin.virtualapps.common.search.SearchFragment;
import com.bosch.myspin.virtualapps.maps.MapsNavigation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

@SuppressWarnings("OsbImplicitResourceLeak")
public class AddressSearchFragment extends SearchFragment<ArrayList<Address>, Address, Address>
        implements ItemClickListener<Address> {

    private MapsNavigation mapsCallback;
    private ArrayList<SearchEntry> recentSearches;
    private AddressResultHandler resultListener;

    /**
     * The saved list is a copy without currentItem, which is a display-only row, so the in-memory
     * list keeps it.
     */
    private void saveRecentSearches() {
        if (recentSearches != null) {
            ArrayList<SearchEntry> toBeSaved = new ArrayList<>(recentSearches);
            toBeSaved.remove(currentItem);
            RecentSearchStore.save(Objects.requireNonNull(getActivity()), "com.bosch.myspin.PREF_MAPS_RECENT_SEARCH_ENTRY",
                    toBeSaved);
        }
    }

    @Override
    public void onItemClick(Address address) {
        mapsCallback.hideMapFragment();
        resultListener.onAddressSelected(address);
    }

    @Override
    protected void onSearchSucceeded(ArrayList<Address> result) {
        // Takes the first address, so the result must hold at least one entry.
        onItemClick(result.get(0));
    }

    public void setResultListener(AddressResultHandler resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void refreshItems() {
        // Leaves currentItem as the only entry.
        recentSearches.clear();
        recentSearches.add(currentItem);
    }

    @Override
    protected SearchFragment<ArrayList<Address>, Address, Address>.RecentSearchesTask createRecentTask() {
        return new RecentSearchLoader();
    }

    @Override
    protected Dialog2 createRequest(AlertDialogBuilder.Callback yesCallback, AlertDialogBuilder.Callback noCallback) {
        return AlertDialogBuilder.create(Objects.requireNonNull(getActivity()), Styles.dialog)
                .setTitle(getResources().getString(StringIds.searchRequestTitle))
                .addButton(0, getResources().getString(StringIds.cancel), yesCallback, true)
                .addIconButton(1, getResources().getString(StringIds.confirm),
                        android.support.v4.content.a.c(getActivity(), ColorIds.confirmButtonIcon), noCallback, false)
                .build();
    }

    @Override
    protected SearchFragment<ArrayList<Address>, Address, Address>.SearchQueryTask createQueryTask(boolean calledByVR) {
        return new AddressSearchTask(calledByVR);
    }

    @Override
    protected String getEmptyText() {
        return getText(StringIds.noResults).toString();
    }

    @Override
    public void onClose() {
        super.onClose();
        saveRecentSearches();
    }

    @Override
    protected void submitSearch(String query) {
        if (recentSearches != null) {
            // Removes every earlier entry with the same text, so a repeated query appears once and
            // moves to the top.
            Iterator<SearchEntry> it = recentSearches.iterator();
            while (it.hasNext()) {
                SearchEntry recent = it.next();
                if (recent.getText().equals(query)) {
                    it.remove();
                }
            }
            // When loaded by RecentSearchLoader, the last slot holds currentItem, so index 4 is
            // dropped instead. Adding at index 0 brings the size back to six.
            if (recentSearches.size() == 6) { // Recent searches full, remove one
                recentSearches.remove(4);
            }
            recentSearches.add(0, new SearchEntry(query));
            recentAdapter.setItems(recentSearches);
        }
    }

    @Override
    protected void onSearchStarted() {
        mapsCallback.hideMapFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MapsNavigation) {
            mapsCallback = (MapsNavigation) context;
        } else {
            Log.e("MySpin:MapsSearch", context.toString()
                    + " must implement MapsAppActionCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentItem must exist before the recent adapter, which takes it.
        currentItem = new SearchEntry(getResources().getString(StringIds.currentItemLabel));
        resultsAdapter = new AddressResultsAdapter(this, false);
        recentAdapter = new RecentSearchesAdapter(itemListener, currentItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        setSearchEnabled(false);
        resultsList.setLoadingIndicator(null);
        searchButton.setImageResource(DrawableIds.searchIcon);
        searchButton.setBackgroundResource(ColorIds.searchButtonBackground);
        clearButton.setImageResource(DrawableIds.clearIcon);
        clearButton.setBackgroundResource(DrawableIds.clearButtonBackground);
        iconButton.setImageResource(DrawableIds.iconButtonImage);
        Context context = Objects.requireNonNull(getContext());
        searchEditText.setHint(getString(StringIds.searchHint));
        searchEditText.setHintTextColor(android.support.v4.content.a.b(context, ColorIds.hintText));
        searchEditText.setTextColor(android.support.v4.content.a.b(context, ColorIds.searchText));
        focusView.setBackgroundResource(DrawableIds.focusViewBackground);
        scrollBar.setThumbColor(android.support.v4.content.a.b(context, ColorIds.scrollThumb));
        iconButton.setBackgroundResource(DrawableIds.iconButtonBackground);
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
                // Looper.prepare throws if this thread already has a looper, hence the check.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                recentSearches = RecentSearchStore.load(getActivity(),
                        "com.bosch.myspin.PREF_MAPS_RECENT_SEARCH_ENTRY");
                // currentItem is appended after the stored entries, so it always shows last after
                // loading.
                recentSearches.add(currentItem);
            }
            // Stays null if the fragment was detached and nothing had been loaded before.
            return recentSearches;
        }
    }

    private class AddressSearchTask extends SearchQueryTask {

        private AddressGeocoder geocoder;
        private Dialog2 progressDialog;

        AddressSearchTask(boolean calledByVR) {
            super(calledByVR);
        }

        @Override
        protected ArrayList<Address> doInBackground(CharSequence... searchQuery) {
            // A detached fragment, missing query or missing listener yields null. Only the first
            // query element is used.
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
            // An empty adapter means no results, so the progress dialog is swapped for a notice.
            // Focus comes back only when the user confirms it.
            if (getActivity() != null && resultsAdapter.getItemCount() == 0) {
                Dialog2 dialog = AlertDialogBuilder
                        .create(getActivity(), Styles.dialog)
                        .setTitle(getResources().getString(StringIds.noResults))
                        .addButton(0, getString(StringIds.ok), new AlertDialogBuilder.Callback() {
                            @Override
                            public void onClick(Dialog2 dialog, int which) {
                                searchEditText.setFocusable(true);
                                searchEditText.setFocusableInTouchMode(true);
                                dialogHelper.dismissDialog(dialog);
                            }
                        }, true).build();
                dialogHelper.dismissDialog(progressDialog);
                dialogHelper.showDialog(dialog);
            } else {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                dialogHelper.dismissDialog(progressDialog);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            dialogHelper.dismissDialog(progressDialog);
            // Refocuses only when the search field held focus as the search began and the dialog
            // helper is active.
            if (dialogHelper.isActive() && lastFocusedView == searchEditText
                    && !searchEditText.isFocused()) {
                searchEditText.requestFocus();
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
                                // With cancel(true), AsyncTask runs onCancelled instead of
                                // onPostExecute, which restores focus and closes this dialog.
                                AddressSearchTask.this.cancel(true);
                            }
                        }, true).build();
                dialogHelper.showDialog(progressDialog);
            }
            // The field cannot take focus while the search runs. lastFocusedView remembers that it
            // had focus so onCancelled can return it.
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
            if (searchEditText.isFocused()) {
                searchEditText.clearFocus();
                lastFocusedView = searchEditText;
            }
        }
    }
}
