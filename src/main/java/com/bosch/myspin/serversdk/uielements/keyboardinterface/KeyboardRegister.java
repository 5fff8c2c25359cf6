package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Keeps the text field that the head unit's keyboard writes into. The head unit itself is not
 * here: the registered field keeps the phone's keyboard, which {@link #onHideRequest()} hides.
 */
public final class KeyboardRegister {

    private static final KeyboardRegister INSTANCE = new KeyboardRegister();

    private WeakReference<EditText> editText = new WeakReference<>(null);
    private TextView.OnEditorActionListener actionListener;

    private KeyboardRegister() {
    }

    public static KeyboardRegister getInstance() {
        return INSTANCE;
    }

    public void register(EditText field, TextView.OnEditorActionListener listener) {
        editText = new WeakReference<>(field);
        actionListener = listener;
    }

    public EditText getRegisteredEditText() {
        return editText.get();
    }

    public TextView.OnEditorActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Hides the keyboard of the registered field.
     */
    public void onHideRequest() {
        EditText field = editText.get();
        if (field != null) {
            InputMethodManager manager = (InputMethodManager) field.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(field.getWindowToken(), 0);
            }
            field.clearFocus();
        }
    }
}
