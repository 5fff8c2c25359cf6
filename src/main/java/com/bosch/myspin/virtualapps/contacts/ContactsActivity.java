/*
 * Hosts the contact screens as a stack of fragments in one container, and what it shows depends on
 * whether READ_CONTACTS was granted at creation. pushFragment, popFragment and popToTag change the
 * support FragmentManager back stack and run it at once, telling the old or new top fragment that
 * it was covered or uncovered. getTopFragment finds the top fragment through the back-stack entry
 * name, which pushFragment makes equal to the fragment tag. showInitialScreen picks the list, or
 * favorites over the list, from the stored intent's action. Without permission it shows a dialog,
 * and closing that dialog finishes the activity. Phone calls go to PhoneCallDelegate, navigation
 * goes to ServerSdk, and dialogs are built with AlertDialogBuilder.
 */
package com.bosch.myspin.virtualapps.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.serversdk.ServerSdkException;
import com.bosch.myspin.serversdk.ServerSdk;

import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.BaseFragment2;
import unnamed.ColorIds;
import unnamed.ContactsFavoritesFragment;
import unnamed.ContactsListFragment;
import unnamed.ContactsTwoWheelerFavorites;
import unnamed.ContactsTwoWheelerList;
import unnamed.Dialog2;
import unnamed.FocusModeFragment;
import unnamed.LayoutIds;
import unnamed.PhoneCallDelegate;
import unnamed.PostalAddress;
import unnamed.StringIds;
import unnamed.Styles;
import unnamed.ViewIds;

/**
 * Contact activity. Handles navigation between contact fragments (list, favorites).
 */
public class ContactsActivity
        extends BaseActivity
        implements ContactsNavigator, PhoneCallDelegate.DialogController {

    private static final String TAG = "MySpin:ContactsActivity";
    /**
     * Only assigned in onCreate, so every later check sees the result taken when the activity was
     * created.
     */
    private boolean hasContactsPermission;
    /**
     * Stays null when permission is missing.
     */
    private PhoneCallDelegate presenter;
    /**
     * The launching or most recent intent; set to null once its favorites action has been handled.
     */
    private Intent intent;
    /**
     * Non-null only while the permission dialog is shown; closeDialog compares against it to
     * decide whether to finish.
     */
    private Dialog2 permissionSnackbar;

    /**
     * Focus inside the fragment container is blocked only while the overlay has focus and
     * permission is granted. restoreContentFocus restores it, so the two calls must stay paired.
     */
    @Override
    public void blockContentFocus(boolean hasFocus) {
        if (hasContactsPermission && hasFocus) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    protected void onSnapStateChanged(boolean useTransparentBackground) {
        // With a transparent background a FocusModeFragment goes on top and is recorded as
        // snapped. Otherwise the top entry is popped, which is that FocusModeFragment as long as
        // nothing was pushed above it since.
        if (isSnapEnabled() && hasContactsPermission) {
            prepareSnapChange();
            if (useTransparentBackground) {
                FocusModeFragment focus = new FocusModeFragment();
                pushFragment(focus);
                setSnappedFragment(focus);
            } else {
                popFragment();
                setSnappedFragment(null);
            }
        }
    }

    @Override
    protected View getFragmentContainer() {
        return findViewById(ViewIds.fragmentContainer);
    }

    @Override
    protected void restoreContentFocus(boolean show_version_info) {
        // Re-enables focus for the container's children and then passes the flag to the top
        // fragment so it can place focus itself.
        if (hasContactsPermission) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(
                    ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            BaseFragment2 topFragment = getTopFragment();
            if (topFragment != null) {
                topFragment.restoreFocus(show_version_info);
            }
        }
    }

    @Override
    public void closeDialog(Dialog2 dialog) {
        super.closeDialog(dialog);
        // Only the permission dialog ends the activity; any other dialog is just closed.
        if (dialog == permissionSnackbar) {
            permissionSnackbar = null;
            finish();
        }
    }

    @Override
    public void initContentView() {
        setContentView(LayoutIds.activity_contacts);
        // presenter exists only with permission. onActivated and onDeactivated check the same flag
        // before touching it.
        if (hasContactsPermission) {
            presenter = new PhoneCallDelegate(this, this);
        }
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // Without permission any key finishes the activity. When snapped down, any key goes to
        // handleBack. Otherwise the top fragment gets the key first, and only codes 1 and 1011
        // fall back to back navigation; other unhandled keys return false.
        if (hasContactsPermission) {
            if (isSnapEnabled() && isSnappedDown()) {
                handleBack();

                return true;
            }

            BaseFragment2 topFragment = getTopFragment();
            if (topFragment != null && topFragment.handleKey(keyCode, false)) {
                return true;
            } else if (topFragment != null) {
                if ((keyCode == 1 || keyCode == 1011)) {
                    // Example: with stack [list, details] the count is 2 and details is popped;
                    // with only [list] the count is 1 and handleBack runs instead, so the list
                    // stays.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        // Do not pop the only fragment.
                        handleBack();
                    } else {
                        popFragment();
                    }

                    return true;
                }
            }
        } else {
            finish();
        }

        return false;
    }


    /**
     * Pops at least once, then stops at a fragment whose own getTagPrefix equals tag, or when
     * one entry remains. The depth suffix that pushFragment adds to back-stack names is not part
     * of this comparison.
     */
    @Override
    public void popToTag(String tag) {
        boolean exit = false;
        FragmentManager manager = getSupportFragmentManager();

        // Example: with tags list0, fav1 and det2, popToTag with fav's prefix pops det2, finds fav
        // on top and stops. A prefix that never matches pops down to the single bottom entry.
        while (!exit) {
            popFragment();
            BaseFragment2 topFragment = getTopFragment();
            if ((topFragment != null && topFragment.getTagPrefix().equals(tag)) ||
                    manager.getBackStackEntryCount() <= 1) {
                exit = true;
            }
        }
    }

    /**
     * Returns null on an empty stack. The cast expects every fragment added under a back-stack
     * name to be a BaseFragment2.
     */
    public BaseFragment2 getTopFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            int index = manager.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = manager.getBackStackEntryAt(index);
            String tag = backEntry.getName();

            return (BaseFragment2) manager.findFragmentByTag(tag);
        }

        return null;
    }

    @Override
    public void pushFragment(
            BaseFragment2 fragment
    ) {
        BaseFragment2 topFragment = getTopFragment();

        if (topFragment != null) {
            // Notified before the transaction, while it is still the top fragment.
            topFragment.onCovered();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The suffix is the stack depth before the add: pushing prefix P onto a stack of 2 entries
        // gives tag P2, used both as fragment tag and back-stack name.
        String fragmentTag = fragment.getTagPrefix() + getSupportFragmentManager().getBackStackEntryCount();
        transaction.add(ViewIds.fragmentContainer,
                fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
        // commit only queues the change; running it here lets getTopFragment see the new entry
        // straight after this call.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void popFragment() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack();
        // popBackStack is queued too, so the pop is run before asking for the new top to receive
        // onUncovered.
        manager.executePendingTransactions();

        BaseFragment2 fragment = getTopFragment();
        if (fragment != null) {
            fragment.onUncovered();
        }
    }

    @Override
    public void showInitialScreen() {
        if (hasContactsPermission) {
            // The favorites action rebuilds the stack as list with favorites on top, so going back
            // from favorites lands on the list.
            if (intent != null &&
                    "com.bosch.myspin.ACTION_CONTACTS_FAVORITE"
                            .equals(intent.getAction())) {

                clearFragmentStack();
                showHome();

                if (isSnapEnabled()) {
                    pushFragment(new ContactsTwoWheelerFavorites());
                } else {
                    pushFragment(new ContactsFavoritesFragment());
                }

                // Consumed so that a later showInitialScreen does not reset the stack again.
                intent = null;
            } else {
                // With no such action an existing stack is kept, and home is pushed only when
                // nothing is shown.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showHome();
                }
            }
        } else {
            showPermissionMessage();
        }
    }

    private void showPermissionMessage() {
        AlertDialogBuilder.Callback callback = new AlertDialogBuilder.Callback() {
            @Override
            public void onClick(Dialog2 dialog, int button_type) {
                // Routes through closeDialog, which also clears permissionSnackbar.
                ContactsActivity.this.closeDialog(dialog);
                finish();
            }
        };

        // Color for the permission message text.
        int color = ContextCompat.getColor(this, ColorIds.permission_message_color);

        permissionSnackbar = AlertDialogBuilder
                .create(this, Styles.dialog)
                .addButton(
                        0,
                        getResources().getString(StringIds.permission_button),
                        callback,
                        true
                )
                .setColoredMessage(getString(StringIds.permission_message), color)
                .build();

        presentDialog(permissionSnackbar);
    }

    /**
     * Uses the same call as clearFragmentStack before pushing, so the list becomes the single bottom
     * entry that handleKey refuses to pop.
     */
    private void showHome() {
        // The inclusive pop with a null name removes every entry; it is only queued and runs with
        // the add when pushFragment executes pending transactions.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (isSnapEnabled()) {
            pushFragment(ContactsTwoWheelerList.newInstance(null));
        } else {
            pushFragment(new ContactsListFragment());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasContactsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED;

        // Kept so showInitialScreen can read its action later.
        intent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored for the next showInitialScreen, which acts on its action.
        this.intent = intent;
    }

    @Override
    protected void clearFragmentStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void requestContentFocus(boolean show_version_info) {
        // Same path as restoreContentFocus, which also needs the permission flag.
        restoreContentFocus(show_version_info);
    }

    @Override
    public void onActivated() {
        if (hasContactsPermission) {
            presenter.startListening();
        }
    }

    @Override
    public void onDeactivated() {
        if (hasContactsPermission) {
            presenter.stopListening();
        }
    }

    @Override
    public void showContactDetails(String name, String number) {
        // Hands the contact's name and number to the presenter's callNumber.
        presenter.callNumber(name, number);
    }

    @Override
    public void navigateToAddress(PostalAddress address) {
        // Only non-null parts of the address are put into the bundle, so missing parts are left
        // out rather than stored as null.
        Bundle bundle = new Bundle();

        if (address.getPostcode() != null) {
            bundle.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_POSTCODE",
                    address.getPostcode());
        }
        if (address.getCity() != null) {
            bundle.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CITY",
                    address.getCity());
        }
        if (address.getStreet() != null) {
            bundle.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_STREET",
                    address.getStreet());
        }
        if (address.getCountry() != null) {
            bundle.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_COUNTRY",
                    address.getCountry());
        }
        if (address.getRegion() != null) {
            bundle.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_REGION",
                    address.getRegion());
        }

        // Stays false when navigateTo throws, so both the exception path and a false return reach
        // the info log.
        boolean result = false;

        try {
            result = ServerSdk.getInstance().navigateTo(bundle);
        } catch (ServerSdkException e) {
            Log.e(TAG, "Could not initiate " +
                    "navigation by address on MySpinSdk!", e);
        }

        if (!result) {
            Log.i(TAG, "Route to location can not be displayed. Navigation app not available");
        }
    }

    @Override
    public Dialog2 showConfirmation(String message, AlertDialogBuilder.Callback negativeCallback, AlertDialogBuilder.Callback positiveCallback) {
        // Negative button is id 0 and positive is id 1. The dialog is returned so the caller can
        // close it later.
        Dialog2 dialog = AlertDialogBuilder.create(this, Styles.dialog)
                .setMessage(message)
                .addButton(
                        0,
                        getResources().getString(StringIds.confirm_dialog_negative),
                        negativeCallback,
                        false
                )
                .addButton(
                        1,
                        getResources().getString(StringIds.confirm_dialog_positive),
                        positiveCallback,
                        true
                )
                .build();

        presentDialog(dialog);

        return dialog;
    }

    @Override
    public Dialog2 showPrompt(String message, AlertDialogBuilder.Callback positiveCallback) {
        // Single button with id 0 that runs positiveCallback.
        Dialog2 dialog = AlertDialogBuilder.create(this, Styles.dialog)
                .setMessage(message)
                .addButton(
                        0,
                        getResources().getString(StringIds.info_dialog_button),
                        positiveCallback,
                        true
                )
                .build();

        presentDialog(dialog);

        return dialog;
    }
}
