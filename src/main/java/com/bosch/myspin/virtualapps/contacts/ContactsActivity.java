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

    /**
     * Tag prefix shared by every log line this activity writes.
     */
    private static final String TAG = "MySpin:ContactsActivity";
    private boolean hasContactsPermission;
    private PhoneCallDelegate presenter;
    private Intent intent;
    private Dialog2 permissionSnackbar;

    /**
     * Focus inside the fragment container is blocked only while the overlay has focus and
     * permission is granted. onOverlayClosed restores it, so the two calls must stay paired.
     */
    @Override
    public void onOverlayVisibilityChanged(boolean hasFocus) {
        if (hasContactsPermission && hasFocus) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    protected void onFocusModeChanged(boolean useTransparentBackground) {
        // Focus mode is a FocusModeFragment pushed on top of the current stack. Leaving it pops
        // exactly one fragment, so nothing else may be pushed while it is active.
        if (isTwoWheelerMode() && hasContactsPermission) {
            prepareFocusMode();
            if (useTransparentBackground) {
                FocusModeFragment focus = new FocusModeFragment();
                pushFragment(focus);
                setFocusFragment(focus);
            } else {
                popFragment();
                setFocusFragment(null);
            }
        }
    }

    @Override
    protected View getContentContainer() {
        return findViewById(ViewIds.fragmentContainer);
    }

    @Override
    protected void onOverlayClosed(boolean show_version_info) {
        if (hasContactsPermission) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(
                    ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            BaseFragment2 topFragment = getTopFragment();
            if (topFragment != null) {
                topFragment.onOverlayClosed(show_version_info);
            }
        }
    }

    @Override
    public void onDialogClosed(Dialog2 dialog) {
        super.onDialogClosed(dialog);
        // Only the permission notice ends the activity. The field is cleared first so a repeated
        // close of the same dialog no longer matches.
        if (dialog == permissionSnackbar) {
            permissionSnackbar = null;
            finish();
        }
    }

    @Override
    public void setupContent() {
        setContentView(LayoutIds.activity_contacts);
        // presenter exists only with permission. startUpdates and stopUpdates check the same flag
        // before touching it.
        if (hasContactsPermission) {
            presenter = new PhoneCallDelegate(this, this);
        }
    }

    @Override
    protected boolean onKeyPressed(int keyCode) {
        // Without permission, any key finishes the activity and the key is reported as unhandled.
        if (hasContactsPermission) {
            // In two-wheeler focus mode every key goes home, before the top fragment sees it.
            if (isTwoWheelerMode() && isFocusModeActive()) {
                goHome();

                return true;
            }

            BaseFragment2 topFragment = getTopFragment();
            if (topFragment != null && !topFragment.handleKey(keyCode, false)) {
                // Key codes 1 and 1011 act as back, but only when the top fragment declined the
                // key.
                if ((keyCode == 1 || keyCode == 1011)) {
                    // The bottom entry is never popped, so the container is never left empty.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        // Do not pop the only fragment.
                        goHome();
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
     * Pops at least once, then stops at a fragment whose own getFragmentTag equals tag, or when
     * one entry remains. The depth suffix that pushFragment adds to back-stack names is not part
     * of this comparison.
     */
    @Override
    public void popToTag(String tag) {
        boolean exit = false;
        FragmentManager manager = getSupportFragmentManager();

        while (!exit) {
            popFragment();
            BaseFragment2 topFragment = getTopFragment();
            if ((topFragment != null && topFragment.getFragmentTag().equals(tag)) ||
                    manager.getBackStackEntryCount() == 1) {
                exit = true;
            }
        }
    }

    /**
     * Looks up the top fragment by its back-stack name, which pushFragment also uses as the
     * fragment tag. Returns null on an empty stack.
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
            // The fragment being covered is notified before the new one is added.
            topFragment.onCovered();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Appending the current depth keeps tags unique when the same fragment type is pushed
        // twice, e.g. tag X at depth 2 becomes X2.
        String fragmentTag = fragment.getFragmentTag() + getSupportFragmentManager().getBackStackEntryCount();
        transaction.d(ViewIds.fragmentContainer,
                fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.h();
        getSupportFragmentManager().c();
    }

    @Override
    public void popFragment() {
        FragmentManager manager = getSupportFragmentManager();
        manager.l();
        manager.c();

        BaseFragment2 fragment = getTopFragment();
        // After a pop, the newly exposed fragment is told it is visible again.
        if (fragment != null) {
            fragment.onUncovered();
        }
    }

    @Override
    public void showContent() {
        if (hasContactsPermission) {
            // The favorites action rebuilds the stack as list then favorites, so back from
            // favorites lands on the list.
            if (intent != null &&
                    "com.bosch.myspin.ACTION_CONTACTS_FAVORITE"
                            .equals(intent.getAction())) {

                clearBackStack();
                showHome();

                if (isTwoWheelerMode()) {
                    pushFragment(new ContactsTwoWheelerFavorites());
                } else {
                    pushFragment(new ContactsFavoritesFragment());
                }

                // Consumed so that a later showContent does not reset the stack again.
                intent = null;
            } else {
                // Otherwise home is shown only on an empty stack, keeping the user's current
                // navigation.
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
                // Routes through onDialogClosed, which also clears permissionSnackbar.
                ContactsActivity.this.onDialogClosed(dialog);
                finish();
            }
        };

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
     * Uses the same call as clearBackStack before pushing, so the list becomes the single bottom
     * entry that onKeyPressed refuses to pop.
     */
    private void showHome() {
        getSupportFragmentManager().n(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (isTwoWheelerMode()) {
            pushFragment(ContactsTwoWheelerList.newInstance(null));
        } else {
            pushFragment(new ContactsListFragment());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permission is read once per creation. A grant made later is not seen until the activity
        // is created again.
        hasContactsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED;

        intent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored for the next showContent, which acts on its action.
        this.intent = intent;
    }

    @Override
    protected void clearBackStack() {
        getSupportFragmentManager().n(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void closeDialog(Dialog2 dialog) {
        onDialogClosed(dialog);
    }

    @Override
    public void closeOverlay(boolean show_version_info) {
        onOverlayClosed(show_version_info);
    }

    @Override
    public void startUpdates() {
        if (hasContactsPermission) {
            presenter.startListening();
        }
    }

    @Override
    public void stopUpdates() {
        if (hasContactsPermission) {
            presenter.stopListening();
        }
    }

    @Override
    public void showContactDetails(String name, String number) {
        presenter.callNumber(name, number);
    }

    /**
     * Only non-null address parts are added. An address with no parts still sends an empty bundle.
     */
    @Override
    public void navigateToAddress(PostalAddress address) {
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

        // Stays false when the call throws, so both failure paths also write the info log.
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
    public Dialog2 showConfirmDialog(String message, AlertDialogBuilder.Callback negativeCallback, AlertDialogBuilder.Callback positiveCallback) {
        // Button 0 is negative and button 1 is positive. Only the positive one passes true as its
        // last argument.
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
    public Dialog2 showInfoDialog(String message, AlertDialogBuilder.Callback positiveCallback) {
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
