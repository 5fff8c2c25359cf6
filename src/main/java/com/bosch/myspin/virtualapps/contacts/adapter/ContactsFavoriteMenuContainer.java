/*
 * A LinearLayout that holds an add and a remove button and lets the pair act as one focus target.
 * While either button has focus, clicks, pressed state and directional keys are forwarded to it or
 * moved between the two, and isFocused reports the container as focused. getInternalFocusId and
 * setInternalFocusId let an outside holder save which button was focused (0 for add, 1 for remove,
 * -1 for neither). onFocusChanged uses the saved value to pick a button when the container gains
 * focus. setButtons has to run before the buttons take part in any of this.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bosch.myspin.connectedcommon.scroll.InternalFocusHolder;

/**
 * Container that moves focus between an add and a remove button.
 */
@Keep
public class ContactsFavoriteMenuContainer
        extends LinearLayout
        implements InternalFocusHolder {
    // ID for internal focus == add
    private final static int ADD_ID = 0;
    // ID for internal focus == remove
    private final static int REMOVE_ID = 1;
    // ID for focused view
    private long mInternalFocusState;
    // Add button.
    private View mAddButton;
    // Remove button.
    private View mRemoveButton;

    public ContactsFavoriteMenuContainer(Context context) {
        super(context);
    }

    public ContactsFavoriteMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsFavoriteMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overridden in order to call a onClick method of the focused view.
     */
    @Override
    public boolean callOnClick() {
        boolean result = false;
        // Add is checked first, then remove; if neither is focused the container's own click runs.
        if ((null != mAddButton) && (mAddButton.isFocused())) {
            result = mAddButton.callOnClick();
        } else if ((null != mRemoveButton) && (mRemoveButton.isFocused())) {
            result = mRemoveButton.callOnClick();
        } else {
            result = super.callOnClick();
        }
        return result;
    }

    /**
     * Key processing as focus moves between the two overlay buttons.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        // In touch mode all keys go straight to the superclass.
        if (!isInTouchMode()) {
            int keycode = event.getKeyCode();
            int direction = -1;

            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    direction = View.FOCUS_LEFT;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    direction = View.FOCUS_RIGHT;
                    break;
                }
                // Besides the D-pad, these extra key codes move focus backward or forward.
                case 1000:
                case 1002: {
                    direction = View.FOCUS_BACKWARD;
                    break;
                }
                case 1001:
                case 1003: {
                    direction = View.FOCUS_FORWARD;
                    break;
                }
            }

            // Moves focus only when one of the buttons already has it; otherwise the event goes on
            // to normal dispatch.
            if (direction != -1) {
                View focusedView = null;

                if ((null != mAddButton) && (mAddButton.isFocused())) {
                    focusedView = mAddButton;
                } else if ((null != mRemoveButton) && (mRemoveButton.isFocused())) {
                    focusedView = mRemoveButton;
                }

                if (focusedView != null) {
                    View nextFocusView = focusSearch(focusedView, direction);
                    // Only a direct child of this container is accepted, so focus leaving the pair
                    // is left to the superclass.
                    if (nextFocusView != null && nextFocusView.getParent() == this) {
                        nextFocusView.requestFocus();
                        handled = true;
                    }
                }
            }
        }

        if (!handled) {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * Processing focus / blur requests.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Example: saved 1 focuses remove. Saved 0, or -1 after a reset, focuses add, and a
            // missing remove button also falls back to add.
            if ((mInternalFocusState == ADD_ID) && (mAddButton != null)) {
                mAddButton.requestFocus();
            } else if ((mInternalFocusState == REMOVE_ID) && (null != mRemoveButton)) {
                mRemoveButton.requestFocus();
            } else if (null != mAddButton) {
                mAddButton.requestFocus();
            }

            mInternalFocusState = -1;
        }
    }

    /**
     * Returns true if one of the overlay buttons has a focus.
     */
    @Override
    public boolean isFocused() {
        return ((null != mAddButton) && (mAddButton.isFocused()))
                ||
                ((null != mRemoveButton) && (mRemoveButton.isFocused()));
    }

    /**
     * Registers the buttons and configures focus roll.
     */
    public void setButtons(View add, View remove) {
        mAddButton = add;
        mRemoveButton = remove;

        // When remove is non-null, add is dereferenced, so it must be non-null too; with no remove
        // button no focus links are set.
        if (null != mRemoveButton) {
            mAddButton.setNextFocusForwardId(mRemoveButton.getId());
            // In right-to-left layouts remove sits left of add, otherwise to its right, and the
            // left and right links follow that.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                mAddButton.setNextFocusLeftId(mRemoveButton.getId());
                mRemoveButton.setNextFocusRightId(mAddButton.getId());
            } else {
                mAddButton.setNextFocusRightId(mRemoveButton.getId());
                mRemoveButton.setNextFocusLeftId(mAddButton.getId());
            }
        }

    }

    /**
     * Returns our internal focus buffer as a value.
     */
    @Override
    public long getInternalFocusId() {
        // -1 when neither button has focus.
        long result = -1;

        if ((null != mAddButton) && (mAddButton.isFocused())) {
            result = ADD_ID;
        } else if ((null != mRemoveButton) && (mRemoveButton.isFocused())) {
            result = REMOVE_ID;
        }

        return result;
    }

    /**
     * Puts into focus buffer a value that can be obtained by calling
     * getInternalFocusId.
     */
    @Override
    public void setInternalFocusId(long id) {
        mInternalFocusState = id;
    }

    /**
     * Redirects the setPressed request.
     */
    @Override
    public void setPressed(boolean pressed) {
        // Pressed state goes to the focused button in the same order as callOnClick.
        if ((null != mAddButton) && (mAddButton.isFocused())) {
            mAddButton.setPressed(pressed);
        } else if ((null != mRemoveButton) && (mRemoveButton.isFocused())) {
            mRemoveButton.setPressed(pressed);
        } else {
            super.setPressed(pressed);
        }
    }
}
