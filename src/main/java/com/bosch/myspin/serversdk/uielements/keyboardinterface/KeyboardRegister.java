package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Keeps the text field that the head unit's keyboard writes into. The head unit itself is not
 * here: the registered field keeps the phone's keyboard. A touch on the field shows it, its done
 * key and {@link #onHideRequest()} hide it; each time the app hears of it by the broadcast
 * com.bosch.myspin.intent.event.KEYBOARD_VISIBILITY_CHANGED.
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

    public void register(final EditText field, final TextView.OnEditorActionListener listener) {
        editText = new WeakReference<>(field);
        actionListener = listener;
        field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    field.requestFocus();
                    InputMethodManager manager = (InputMethodManager) field.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.showSoftInput(field, 0);
                    }
                    sendVisibility(field, true);
                }
                return false;
            }
        });
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = listener.onEditorAction(v, actionId, event);
                // the done key closes the keyboard once: on its press, not again on its release; an
                // action key other than done without a key event that the listener leaves comes
                // back as the enter key, while the platform itself hides the keyboard on an
                // unhandled done key
                if (event == null ? handled || actionId == EditorInfo.IME_ACTION_DONE
                        : event.getAction() == KeyEvent.ACTION_DOWN) {
                    onHideRequest();
                }
                return handled;
            }
        });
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
            sendVisibility(field, false);
        }
    }

    private static void sendVisibility(EditText field, boolean visible) {
        field.getContext().sendBroadcast(new Intent("com.bosch.myspin.intent.event.KEYBOARD_VISIBILITY_CHANGED")
                .putExtra("com.bosch.myspin.EXTRA_KEYBOARD_VISIBILITY", visible));
    }
}
