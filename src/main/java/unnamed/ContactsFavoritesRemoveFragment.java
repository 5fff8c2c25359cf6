/*
 * Variant of the favorites list screen in which tapping a contact asks for confirmation and then
 * removes that contact from favorites. It reuses the parent's view setup and changes only three
 * things: the empty-list text, the scrollbar thumb color and the adapter. onItemClick builds a
 * two-button dialog. The remove button calls ContactsFetcher, pops this fragment and dismisses the
 * dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.connectedcommon.scroll.ScrollBar;
import com.bosch.myspin.virtualapps.contacts.adapter.ContactAdapter;

import java.util.Objects;

/**
 * Fragment with list of all favorites(removable)
 */
public class ContactsFavoritesRemoveFragment extends ContactsFavoritesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        emptyTextView.setText(getResources().getString(StringIds.emptyFavoritesRemove));
        ScrollBar scrollBar = this.scrollBar;
        Context activity = getActivity();
        // getActivity() is null when the fragment is detached, so this fails at once with a
        // NullPointerException rather than inside getColor.
        Objects.requireNonNull(activity);
        scrollBar.setThumbColor(ContextCompat.getColor(activity, ColorIds.scrollThumbRemove));
        return rootView;
    }

    @Override
    public void onItemClick(final ContactField field) {
        // The localized question takes the provider's display name as its single format argument.
        String text = String.format(getResources().getString(StringIds.removeFavoriteQuestion),
                field.getProvider().getDisplayName());
        Context activity = getActivity();
        Objects.requireNonNull(activity);
        // Button 0 only dismisses the dialog. Button 1 removes the favorite first, then pops this
        // fragment, and dismisses the dialog last.
        Dialog2 dialog = AlertDialogBuilder.create(activity, Styles.alertDialog)
                .setMessage(text)
                .addButton(0,
                        getResources().getString(StringIds.cancel),
                        new AlertDialogBuilder.Callback() {
                            @Override
                            public void onClick(Dialog2 dialog, int buttonId) {
                                host.dismissDialog(dialog);
                            }
                        }, true)
                .addIconButton(1,
                        getResources().getString(StringIds.remove),
                        ContextCompat.getColorStateList(getActivity(), ColorIds.removeButton),
                        new AlertDialogBuilder.Callback() {
                            @Override
                            public void onClick(Dialog2 dialog, int buttonId) {
                                // Removal happens before popFragment, so the screen shown next
                                // already sees the updated favorites.
                                ContactsFetcher.removeFavorite(getActivity(), field);
                                actionCallback.popFragment();
                                host.dismissDialog(dialog);
                            }
                        }, false)
                .build();
        // The menu is hidden before the host shows the dialog.
        hideMenu();
        host.showDialog(dialog);
    }

    @Override
    protected void createAdapter() {
        // The adapter is created with the flags false and true, which select the
        // removable-favorites mode of ContactAdapter.
        adapter = new ContactAdapter(this, false, true);
    }

    @Override
    public String getScreenName() {
        // Fixed identifier that this screen reports through getScreenName.
        return "ContactsFavoritesRemove";
    }
}
