package com.bosch.myspin.serversdk.service.client;

/**
 * This enumeration represents different types of views.
 */
public enum ViewType {

    /**
     * Refers to the view of an activity
     */
    ACTIVITY_VIEW,

    /**
     * Refers to the view of a keyboard
     */
    KEYBOARD_VIEW,

    /**
     * Refers to the view of a dialog
     */
    DIALOG_VIEW;

}
