package com.bosch.myspin.virtualapps.contacts;

import unnamed.BaseFragment2;
import unnamed.PostalAddress;

/**
 * Main application navigator interface.
 */
public interface ContactsNavigator {

    /**
     * Pop back stack to the given tag.
     *
     * @param tag Tag used when pushing the fragment in the back stack.
     */
    void popToTag(String tag);

    /**
     * Pops the topmost fragment in the back stack.
     */
    void popFragment();

    /**
     * Pushes the given fragment into the back stack and displays it to the user.
     *
     * @param fragment Fragment to be pushed.
     */
    void pushFragment(BaseFragment2 fragment);

    /**
     * Acts on the given contact's phone number.
     *
     * @param name   Contact name.
     * @param number Contact phone number.
     */
    void showContactDetails(String name, String number);

    /**
     * Instructs the navigation module to display the route to given postal address.
     *
     * @param address Destination to be displayed to the driver by the navigation module.
     */
    void navigateToAddress(PostalAddress address);
}
