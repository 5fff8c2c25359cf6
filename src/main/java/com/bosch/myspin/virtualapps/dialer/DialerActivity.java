/*
 * Hosts the dialer screens as a stack of fragments in one container, and treats the top back-stack
 * entry as the active screen. Each pushed fragment is tagged with its prefix plus the stack depth
 * at push time. That tag is also the back-stack entry name, which is how getCurrentFragment finds
 * the top fragment. showFragment and clearBackStack run their transactions at once and tell the
 * fragments involved that they were covered or uncovered. initContentView creates the
 * PhoneCallDelegate that onActivated and onDeactivated start and stop, and that alert requests
 * from fragments are forwarded to.
 */
package com.bosch.myspin.virtualapps.dialer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.BaseFragment2;
import unnamed.CallResultListener;
import unnamed.DialpadFragment;
import unnamed.Dialog2;
import unnamed.HomeFragment;
import unnamed.LayoutIds;
import unnamed.PhoneCallDelegate;
import unnamed.StringIds;
import unnamed.Styles;
import unnamed.ViewIds;

/**
 * Activity for the dialer app.
 */
public class DialerActivity extends BaseActivity implements DialerNavigation, PhoneCallDelegate.DialogController {
    /**
     * Created in initContentView with this activity passed as both arguments, so it is null before
     * that call; onActivated and onDeactivated rely on that order.
     */
    private PhoneCallDelegate presenter;

    /**
     * Empties the whole back stack, then pushes a fresh HomeFragment so that it becomes the only
     * entry.
     */
    private void showHomeScreen() {
        getSupportFragmentManager().popBackStack(null, 1);
        showFragment(new HomeFragment());
    }

    /**
     * Only a true argument changes anything; focus is given back through restoreContentFocus, not
     * by a false call here.
     */
    @Override
    public void blockContentFocus(boolean enable) {
        if (enable) {
            ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Ignored unless snapping is enabled. Snapping down pushes a new DialpadFragment and records
     * it as the snapped fragment; snapping up pops just the top entry through clearBackStack and
     * clears that record.
     */
    @Override
    protected void onSnapStateChanged(boolean snapDown) {
        if (isSnapEnabled()) {
            prepareSnapChange();

            if (snapDown) {
                DialpadFragment dialpadFragment = new DialpadFragment();
                showFragment(dialpadFragment);
                setSnappedFragment(dialpadFragment);
            } else {
                clearBackStack();
                setSnappedFragment(null);
            }
        }
    }

    @Override
    protected View getFragmentContainer() {
        return findViewById(ViewIds.fragmentContainer);
    }

    /**
     * Descendant focus is re-enabled whatever enable is; the flag is only passed on to the top
     * fragment, if there is one.
     */
    @Override
    protected void restoreContentFocus(boolean enable) {
        ((ViewGroup) findViewById(ViewIds.fragmentContainer)).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        BaseFragment2 fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.restoreFocus(enable);
        }
    }

    @Override
    public void initContentView() {
        // The delegate must exist before the activity is activated, since onActivated and
        // onDeactivated use it without a null check.
        presenter = new PhoneCallDelegate(this, this);
        setContentView(LayoutIds.dialerLayout);
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // While snapped down, every key is consumed as a back action before the top fragment sees
        // it.
        if (isSnapEnabled() && isSnappedDown()) {
            handleBack();
            return true;
        }

        // Keys 1 and 1011 that the current fragment did not handle navigate back
        BaseFragment2 fragment = getCurrentFragment();
        // The top fragment sees the key first, with false as the second argument. Keys it rejects,
        // other than the two handled below, return false so the caller can deal with them.
        if (fragment != null && fragment.handleKey(keyCode, false)) {
            return true;
        } else if (fragment != null && (keyCode == 1 || keyCode == 1011)) {
            // With a single fragment left, leave it; otherwise pop the top one.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                handleBack();
            } else {
                clearBackStack();
            }
            return true;
        }

        return false;
    }

    /**
     * Only an empty stack gets the home screen, so an existing stack is kept as it is.
     */
    @Override
    public void showInitialScreen() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showHomeScreen();
        }
    }

    @Override
    public void onActivated() {
        presenter.startListening();
    }

    @Override
    public void onDeactivated() {
        presenter.stopListening();
    }

    /**
     * A single OK button with id 0. The dialog is returned so the caller can close it later with
     * closeDialog.
     */
    @Override
    public Dialog2 showPrompt(String title, AlertDialogBuilder.Callback confirmPositiveCallback) {
        Dialog2 confirmationDialog =
                AlertDialogBuilder
                        .create(this, Styles.dialogStyle)
                        .setTitle(title)
                        .addButton(0,
                                getResources().getString(StringIds.okLabel),
                                confirmPositiveCallback,
                                true)
                        .build();

        presentDialog(confirmationDialog);

        return confirmationDialog;
    }

    /**
     * Pops every entry including the bottom one, but does not execute the pop at once and calls no
     * onUncovered.
     */
    @Override
    protected void clearFragmentStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Looks up the top entry's name as a fragment tag, which works because showFragment uses the
     * same string for both. Returns null for an empty stack; the cast assumes every stacked
     * fragment is a BaseFragment2.
     */
    public BaseFragment2 getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        return (BaseFragment2) (count > 0
                ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName())
                : null);
    }

    /**
     * Despite its name, pops only the top entry. executePendingTransactions makes the pop happen
     * now, so getCurrentFragment then returns the new top, and that fragment is the one told it is
     * uncovered.
     */
    @Override
    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.popBackStack();
        fragmentManager.executePendingTransactions();

        BaseFragment2 currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onUncovered();
        }
    }

    /**
     * The old top is told it is covered before the push. With two entries on the stack, the new
     * fragment gets the tag prefix + "2", so tags stay unique per depth. Executing the transaction
     * at once lets getCurrentFragment return the new fragment right after this call.
     */
    @Override
    public void showFragment(BaseFragment2 fragment) {
        BaseFragment2 lastFragment = getCurrentFragment();
        if (lastFragment != null) {
            lastFragment.onCovered();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        String fragmentTag = fragment.getTagPrefix() + getSupportFragmentManager().getBackStackEntryCount();

        fragmentTransaction.add(ViewIds.fragmentContainer, fragment, fragmentTag);
        fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void showAlert(String message, String numberToSelect) {
        // Passes a null listener, so no call result is reported back.
        showAlertWithCallback(message, numberToSelect, null);
    }

    @Override
    public void showAlertWithCallback(String message, final String numberToSelect, final CallResultListener callResultListener) {
        // No alert is built here: the message, the number and the listener all go to
        // PhoneCallDelegate.placeCall.
        presenter.placeCall(message, numberToSelect, callResultListener);
    }

    /**
     * Button 0 carries the negative label and the cancel callback, and button 1 the positive label
     * and the ok callback. The dialog is shown, then returned so that it can be passed to
     * closeDialog later.
     */
    @Override
    public Dialog2 showConfirmation(String title,
                                                   AlertDialogBuilder.Callback cancelCallback,
                                                   AlertDialogBuilder.Callback okCallback) {
        Dialog2 confirmationDialog =
                AlertDialogBuilder
                        .create(this, Styles.dialogStyle)
                        .setTitle(title)
                        .addButton(0,
                                getResources().getString(StringIds.negativeLabel),
                                cancelCallback,
                                false)
                        .addButton(1,
                                getResources().getString(StringIds.positiveLabel),
                                okCallback,
                                true)
                        .build();

        presentDialog(confirmationDialog);

        return confirmationDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestContentFocus(boolean enable) {
        restoreContentFocus(enable);
    }
}
