/*
 * Navigation requests a dialer fragment makes to its host: push a fragment, pop the top one, or
 * pass on a message and number, optionally with a CallResultListener.
 */
package com.bosch.myspin.virtualapps.dialer;

import unnamed.BaseFragment2;
import unnamed.CallResultListener;

/**
 * Top-level view for dialer-related navigation.
 */
public interface DialerNavigation {
    public abstract void clearBackStack();
    public abstract void showFragment(BaseFragment2 fragment);
    public abstract void showAlert(String message, String numberToSelect);
    public abstract void showAlertWithCallback(String message, String numberToSelect, CallResultListener callResultListener);
}
