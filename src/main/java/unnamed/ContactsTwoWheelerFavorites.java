/*
 * Shows the stored favorites in large rows; every resume starts a background LoadTask that fetches
 * them and hands them to the adapter. Pausing cancels the running load. Clicking a row with match
 * type 1 opens the contact's details through the navigator. Clicking a row with match type 2 looks
 * up the address whose text equals the field name and navigates to it. The navigator is the host
 * activity, and it is set only when that activity implements ContactsNavigator.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.contacts.ContactsNavigator;
import com.bosch.myspin.virtualapps.contacts.adapter.FavoritesAdapter;

import java.util.ArrayList;

/**
 * The two-wheeler favorites: the stored favorites as large rows; choosing one calls the number or
 * navigates to the address.
 */
public class ContactsTwoWheelerFavorites extends BaseContactsFragment implements ItemClickListener<ContactField> {
    /**
     * Stays null when the attached context is not a ContactsNavigator.
     */
    private ContactsNavigator callback;
    private FavoritesAdapter adapter;
    /**
     * The load in progress, or null when no load is running; it is cleared when a load finishes
     * and when the fragment pauses.
     */
    private LoadTask loadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ContactsNavigator) {
            callback = (ContactsNavigator) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // titleView, iconView and listView are set up by super.onCreateView, so they are used only
        // after that call.
        titleView.setText(getResources().getString(StringIds.favoritesTitle));
        iconView.setImageResource(DrawableIds.favoritesIcon);
        adapter = new FavoritesAdapter(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh load on each resume picks up favorites that changed while the fragment was
        // paused.
        loadTask = new LoadTask();
        loadTask.execute();
    }

    @Override
    public void onPause() {
        if (loadTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so no result reaches the adapter
            // after the pause.
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onPause();
    }

    @Override
    public void onItemClick(ContactField item) {
        if (item.getMatchType() == 1) {
            callback.showContactDetails(item.getProvider().getDisplayName(), item.getFieldName());
        } else if (item.getMatchType() == 2) {
            // The first address whose text equals the field name wins; if none matches, the click
            // does nothing.
            for (ContactEntry address : item.getProvider().getAddresses()) {
                if (address.getAddress().toString().equals(item.getFieldName())) {
                    callback.navigateToAddress(address.getAddress());
                    break;
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        return "ContactsTwoWheelerFavorites";
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<ContactField>> {
        /**
         * Captured when the task is created in onResume, while the fragment is attached.
         */
        private final Context context = getActivity();

        @Override
        protected ArrayList<ContactField> doInBackground(Void... voids) {
            return ContactsFetcher.getFavorites(context, -1);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactField> favorites) {
            // Runs on the main thread, so touching the adapter here is allowed.
            adapter.setItems(favorites);
            // Cleared so that onPause does not try to cancel a task that has already finished.
            loadTask = null;
        }
    }
}
