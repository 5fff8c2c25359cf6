/*
 * Runs a dialpad screen. Taps on twelve keypad keys append the first character of each key's main
 * label to a digit buffer, and updateDisplay redraws the number from that buffer. The screen has
 * an idle mode when the buffer is empty, with a hint and two side buttons. It switches to an edit
 * mode once digits exist, which shows clear and backspace buttons, enables the call button and
 * looks up a contact name. onCreateView builds the views in a fixed order and ends with a static
 * focus grid, which updateFocusOrder patches on each mode change. Each click saves the focused
 * view so focus can be restored on re-entry, and placing a call passes the number and label to the
 * navigation host, then empties the buffer.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bosch.myspin.virtualapps.contacts.ContactsActivity;
import com.bosch.myspin.virtualapps.dialer.DialerNavigation;

/*
 * Implements the Dialpad UI for input gathering etc.
 */
public class DialpadFragment extends BaseDialerFragment implements View.OnClickListener {


    /**
     * Set in onAttach only when the host context implements DialerNavigation; placeCall and the
     * dialer-page click go through it.
     */
    protected DialerNavigation dialerNavigation;
    /**
     * Digits typed so far. It belongs to the fragment instance, not its view, so it outlives a
     * view rebuild and onCreateView re-applies it.
     */
    private StringBuilder dialedDigits;
    /**
     * True while dialedDigits is non-empty. setEditMode acts only when this flag changes.
     */
    private boolean editMode;
    /**
     * Taken from the same host context as dialerNavigation in onAttach.
     */
    protected PhoneCallDelegate.DialogController dialogController;
    private ImageView backspaceButton;
    private TextView contactNameDisplay;
    private TextView numberDisplay;
    private ImageView clearButton;
    private ImageView leftCallButton;
    private ImageView rightCallButton;
    /**
     * Control to re-focus on entry. saveFocusedView sets it and requestFocusOnEntry(false) clears
     * it.
     */
    protected View lastFocusedView;
    /**
     * Each digitKeyN holds the key with id dialpad_key_(N+1), as bound in findKeyViews. For
     * example, digitKey9 holds key 10 and digitKey10 holds key 11.
     */
    private View digitKey1;
    private View digitKey2;
    private View digitKey3;
    private View digitKey4;
    private View digitKey5;
    private View digitKey6;
    private View digitKey7;
    private View digitKey8;
    private View digitKey10;
    private View digitKey9;
    private View digitKey11;
    /**
     * Holds the top-left keypad key, id dialpad_key_1, as bound in findKeyViews.
     */
    private View callButtonGroup;
    /**
     * Height in pixels of the two side buttons; onCreateView gives it the same value as keySize.
     */
    private int sideButtonSize;
    private View backspaceContainer;
    /**
     * Width and height in pixels of each keypad key, also used as the call button's height.
     */
    private int keySize;
    private TextView callText;
    private ImageView callIcon;
    private ConstraintLayout callButton;

    /**
     * String ids of each key's main label, indexed [row][column] to match a table of 4 rows of 3
     * keys. onClick later takes the first character of the shown label as the digit.
     */
    private static final int[][] primaryLabels = {
            {StringIds.dialpad_key_1_primary, StringIds.dialpad_key_2_primary, StringIds.dialpad_key_3_primary},
            {StringIds.dialpad_key_4_primary, StringIds.dialpad_key_5_primary, StringIds.dialpad_key_6_primary},
            {StringIds.dialpad_key_7_primary, StringIds.dialpad_key_8_primary, StringIds.dialpad_key_9_primary},
            {StringIds.dialpad_key_10_primary, StringIds.dialpad_key_11_primary, StringIds.dialpad_key_12_primary}
    };

    /**
     * Same layout for the second label of each key, applied only to keys that have a second child
     * view.
     */
    private static final int[][] secondaryLabels = {
            {StringIds.dialpad_key_1_secondary, StringIds.dialpad_key_2_secondary, StringIds.dialpad_key_3_secondary},
            {StringIds.dialpad_key_4_secondary, StringIds.dialpad_key_5_secondary, StringIds.dialpad_key_6_secondary},
            {StringIds.dialpad_key_7_secondary, StringIds.dialpad_key_8_secondary, StringIds.dialpad_key_9_secondary},
            {StringIds.dialpad_key_10_secondary, StringIds.dialpad_key_11_secondary, StringIds.dialpad_key_12_secondary}
    };
    /**
     * Cached at the start of onCreateView, because every setup step reads strings, colors or
     * dimensions from it.
     */
    private Resources resources;

    @Override
    public boolean requestFocusOnEntry(boolean direction) {
        if(direction) {
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            } else if(!editMode) {
                leftCallButton.requestFocus();
            } else {
                clearButton.requestFocus();
            }
        } else {
            lastFocusedView = null;
        }
        return true;
    }

    /**
     * Swaps the top row between the idle layout (hint and two side buttons) and the edit layout
     * (backspace), and does nothing when the mode is unchanged. The focus links are rewired before
     * any focus request, so navigation from the new button reaches visible views. Leaving edit
     * mode in focus mode moves focus to the left call button, because the backspace button is
     * hidden here and updateDisplay hides the clear button right after.
     */
    private void setEditMode(boolean enable) {
        if (editMode != enable) {
            editMode = enable;
            // The listener exists only in edit mode; passing null removes it, so a click on the
            // call button while idle does nothing.
            callButton.setOnClickListener(editMode ? this : null);
            hintText.setVisibility(editMode ? View.GONE : View.VISIBLE);
            leftCallButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            rightCallButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            backspaceContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
            backspaceButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            updateFocusOrder();
            if ( host.isFocusModeActive() && !editMode ) {
                leftCallButton.requestFocus();
            }
        }
    }

    private void setCallButtonEnabled(boolean enabled) {
        callButton.setClickable(enabled);
        // When enabled, SRC_IN fills the icon's shape with the enabled color. When disabled,
        // DST_IN keeps the icon's own pixels but scales their alpha by the disabled color's alpha.
        callIcon.setColorFilter(enabled ? resources.getColor(ColorIds.call_icon_enabled) : resources.getColor(ColorIds.call_button_disabled), enabled ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.DST_IN);
        callText.setTextColor(enabled ? resources.getColor(ColorIds.call_text_enabled) : resources.getColor(ColorIds.call_button_disabled));
    }

    private void setClearButtonVisible(boolean enabled) {
        clearButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public DialpadFragment() {
        dialedDigits = new StringBuilder();
    }

    /**
     * Turns dialedDigits into screen state and runs after every buffer change. Empty text gives
     * idle mode with the clear and call buttons off and no lookup. Any text, e.g. "5", turns on
     * edit mode, the clear button and the call button, and looks up a contact for "5".
     */
    private void updateDisplay() {
        String text = dialedDigits.toString();
        numberDisplay.setText(text);
        boolean isEdit = (text.isEmpty() == false);
        setEditMode(isEdit);
        setClearButtonVisible(isEdit);
        setCallButtonEnabled(isEdit);
        if(isEdit) {
            this.lookupContactName(text);
        }
    }

    /**
     * Rewires only the links that touch the top buttons, on top of the grid built by
     * setupFocusChain. In edit mode the path is clear, backspace, top-left key; when idle it is
     * left call, right call, top-left key. Forward links out of the hidden button get -1
     * (View.NO_ID), which drops the explicit target. Up from the three top-row keys goes to
     * backspace or the left call button. Key 12 moves right to the call button only in edit mode,
     * when that button has its listener; otherwise it stays on itself.
     */
    private void updateFocusOrder() {
        if(editMode) {
            clearButton.setNextFocusForwardId(backspaceButton.getId());
            clearButton.setNextFocusRightId(backspaceButton.getId());
            clearButton.setNextFocusDownId(callButtonGroup.getId());
            clearButton.setNextFocusLeftId(clearButton.getId());
            backspaceButton.setNextFocusForwardId(callButtonGroup.getId());
            backspaceButton.setNextFocusRightId(callButtonGroup.getId());
            backspaceButton.setNextFocusDownId(callButtonGroup.getId());
            backspaceButton.setNextFocusLeftId(clearButton.getId());
            rightCallButton.setNextFocusForwardId(-1);
        } else {
            leftCallButton.setNextFocusForwardId(rightCallButton.getId());
            leftCallButton.setNextFocusRightId(rightCallButton.getId());
            leftCallButton.setNextFocusDownId(callButtonGroup.getId());
            leftCallButton.setNextFocusLeftId(leftCallButton.getId());
            rightCallButton.setNextFocusForwardId(callButtonGroup.getId());
            rightCallButton.setNextFocusRightId(callButtonGroup.getId());
            rightCallButton.setNextFocusDownId(callButtonGroup.getId());
            rightCallButton.setNextFocusLeftId(leftCallButton.getId());
            backspaceButton.setNextFocusForwardId(-1);

        }
        callButtonGroup.setNextFocusUpId(editMode ? backspaceButton.getId() : leftCallButton.getId());
        callButtonGroup.setNextFocusLeftId(editMode ? backspaceButton.getId() : rightCallButton.getId());
        digitKey1.setNextFocusUpId(editMode ? backspaceButton.getId() : leftCallButton.getId());
        digitKey2.setNextFocusUpId(editMode ? backspaceButton.getId() : leftCallButton.getId());
        digitKey11.setNextFocusForwardId(editMode ? callButton.getId() : -1);
        digitKey11.setNextFocusRightId(editMode ? callButton.getId() : digitKey11.getId());
    }

    /**
     * A null or empty name hides the field (GONE) instead of showing blank text; lookupContactName
     * passes "" to get this.
     */
    private void showContactName(String name) {
        this.contactNameDisplay.setText(name);
        this.contactNameDisplay.setVisibility(!(name == null || name.isEmpty())
                ? View.VISIBLE
                : View.GONE);
    }

    private void addSideViews(LayoutInflater inflater, ViewGroup container) {
        addCallButtons(inflater, container);
        addBackspaceLayout(inflater, container);
    }

    private void lookupContactName(CharSequence rawNumber) {
        // The READ_CONTACTS grant is checked on every lookup. Without it the name field is cleared
        // rather than queried, so no name from an earlier number stays on screen.
        int permissionResult = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_CONTACTS);
        if(permissionResult == PackageManager.PERMISSION_GRANTED) {
            String name = CallIdHelper.getContactName(this.getContext(), rawNumber.toString());
            this.showContactName(name);
        } else {
            this.showContactName("");
        }
    }

    /**
     * Uses the shown contact name as the label, or the number when no name is shown; for example,
     * "0123" with no match gives the label "0123". An exception while reading the label or showing
     * the alert is only logged. The buffer is emptied and the display reset in every case, which
     * returns the screen to idle mode.
     */
    private void placeCall() {
        try {
            String number = this.dialedDigits.toString();
            String contactName = (String) this.contactNameDisplay.getText();
            String logName = contactName == null || contactName.isEmpty() ? number : contactName;

            dialerNavigation.showAlert(logName, number);
        } catch (Exception ex) {
            Log.e("MySpin:DialpadFragment", "initiateCall: " + ex.getLocalizedMessage());
        }
        dialedDigits.setLength(0);
        updateDisplay();
    }

    /**
     * True when any of the twelve keys or the call button has focus; the top-row buttons do not
     * count. onKeyDownEvent relies on this.
     */
    private boolean isKeypadFocused() {
        boolean isFocused = false;
        isFocused |= callButtonGroup.isFocused();
        isFocused |= digitKey1.isFocused();
        isFocused |= digitKey2.isFocused();
        isFocused |= digitKey3.isFocused();
        isFocused |= digitKey4.isFocused();
        isFocused |= digitKey5.isFocused();
        isFocused |= digitKey6.isFocused();
        isFocused |= digitKey7.isFocused();
        isFocused |= digitKey8.isFocused();
        isFocused |= digitKey10.isFocused();
        isFocused |= digitKey9.isFocused();
        isFocused |= digitKey11.isFocused();
        isFocused |= callButton.isFocused();
        return isFocused;
    }

    /**
     * Binds the fields in reading order: dialpad_key_1 to callButtonGroup, then dialpad_key_2
     * through dialpad_key_12 to digitKey1 through digitKey11. Must run before setupFocusChain,
     * which reads their ids.
     */
    private void findKeyViews(View root) {
        callButtonGroup = root.findViewById(ViewIds.dialpad_key_1);
        digitKey1 = root.findViewById(ViewIds.dialpad_key_2);
        digitKey2 = root.findViewById(ViewIds.dialpad_key_3);
        digitKey3 = root.findViewById(ViewIds.dialpad_key_4);
        digitKey4 = root.findViewById(ViewIds.dialpad_key_5);
        digitKey5 = root.findViewById(ViewIds.dialpad_key_6);
        digitKey6 = root.findViewById(ViewIds.dialpad_key_7);
        digitKey7 = root.findViewById(ViewIds.dialpad_key_8);
        digitKey8 = root.findViewById(ViewIds.dialpad_key_9);
        digitKey9 = root.findViewById(ViewIds.dialpad_key_10);
        digitKey10 = root.findViewById(ViewIds.dialpad_key_11);
        digitKey11 = root.findViewById(ViewIds.dialpad_key_12);
    }

    /**
     * Builds the idle-mode focus grid for the 4×3 keypad. Left, right and forward step along
     * reading order and wrap across rows; up and down move three keys. For example, key 5 goes up
     * to key 2, down to key 8, left to key 4 and right to key 6. Top-row keys go up to the left
     * call button. Bottom-row keys point down to themselves, and the call button leads only back
     * left to key 12.
     */
    private void setupFocusChain() {
        leftCallButton.setNextFocusForwardId(rightCallButton.getId());
        leftCallButton.setNextFocusRightId(rightCallButton.getId());
        leftCallButton.setNextFocusDownId(callButtonGroup.getId());
        leftCallButton.setNextFocusLeftId(leftCallButton.getId());

        rightCallButton.setNextFocusLeftId(leftCallButton.getId());
        rightCallButton.setNextFocusForwardId(callButtonGroup.getId());
        rightCallButton.setNextFocusRightId(callButtonGroup.getId());
        rightCallButton.setNextFocusDownId(callButtonGroup.getId());

        callButtonGroup.setNextFocusUpId(leftCallButton.getId());
        callButtonGroup.setNextFocusLeftId(rightCallButton.getId());
        callButtonGroup.setNextFocusRightId(digitKey1.getId());
        callButtonGroup.setNextFocusForwardId(digitKey1.getId());
        callButtonGroup.setNextFocusDownId(digitKey3.getId());

        digitKey1.setNextFocusUpId(leftCallButton.getId());
        digitKey1.setNextFocusLeftId(callButtonGroup.getId());
        digitKey1.setNextFocusRightId(digitKey2.getId());
        digitKey1.setNextFocusForwardId(digitKey2.getId());
        digitKey1.setNextFocusDownId(digitKey4.getId());

        digitKey2.setNextFocusUpId(leftCallButton.getId());
        digitKey2.setNextFocusLeftId(digitKey1.getId());
        digitKey2.setNextFocusRightId(digitKey3.getId());
        digitKey2.setNextFocusForwardId(digitKey3.getId());
        digitKey2.setNextFocusDownId(digitKey5.getId());

        digitKey3.setNextFocusUpId(callButtonGroup.getId());
        digitKey3.setNextFocusLeftId(digitKey2.getId());
        digitKey3.setNextFocusRightId(digitKey4.getId());
        digitKey3.setNextFocusForwardId(digitKey4.getId());
        digitKey3.setNextFocusDownId(digitKey6.getId());

        digitKey4.setNextFocusUpId(digitKey1.getId());
        digitKey4.setNextFocusLeftId(digitKey3.getId());
        digitKey4.setNextFocusRightId(digitKey5.getId());
        digitKey4.setNextFocusForwardId(digitKey5.getId());
        digitKey4.setNextFocusDownId(digitKey7.getId());

        digitKey5.setNextFocusUpId(digitKey2.getId());
        digitKey5.setNextFocusLeftId(digitKey4.getId());
        digitKey5.setNextFocusRightId(digitKey6.getId());
        digitKey5.setNextFocusForwardId(digitKey6.getId());
        digitKey5.setNextFocusDownId(digitKey8.getId());

        digitKey6.setNextFocusUpId(digitKey3.getId());
        digitKey6.setNextFocusLeftId(digitKey5.getId());
        digitKey6.setNextFocusRightId(digitKey7.getId());
        digitKey6.setNextFocusForwardId(digitKey7.getId());
        digitKey6.setNextFocusDownId(digitKey9.getId());

        digitKey7.setNextFocusUpId(digitKey4.getId());
        digitKey7.setNextFocusLeftId(digitKey6.getId());
        digitKey7.setNextFocusRightId(digitKey8.getId());
        digitKey7.setNextFocusForwardId(digitKey8.getId());
        digitKey7.setNextFocusDownId(digitKey10.getId());

        digitKey8.setNextFocusUpId(digitKey5.getId());
        digitKey8.setNextFocusLeftId(digitKey7.getId());
        digitKey8.setNextFocusRightId(digitKey9.getId());
        digitKey8.setNextFocusForwardId(digitKey9.getId());
        digitKey8.setNextFocusDownId(digitKey11.getId());

        digitKey9.setNextFocusUpId(digitKey6.getId());
        digitKey9.setNextFocusLeftId(digitKey8.getId());
        digitKey9.setNextFocusRightId(digitKey10.getId());
        digitKey9.setNextFocusForwardId(digitKey10.getId());
        digitKey9.setNextFocusDownId(digitKey9.getId());

        digitKey10.setNextFocusUpId(digitKey7.getId());
        digitKey10.setNextFocusLeftId(digitKey9.getId());
        digitKey10.setNextFocusForwardId(digitKey11.getId());
        digitKey10.setNextFocusRightId(digitKey11.getId());
        digitKey10.setNextFocusDownId(digitKey10.getId());

        digitKey11.setNextFocusLeftId(digitKey10.getId());
        // No explicit forward target here; updateFocusOrder points it at the call button in edit
        // mode.
        digitKey11.setNextFocusForwardId(-1);
        digitKey11.setNextFocusRightId(digitKey11.getId());
        digitKey11.setNextFocusDownId(digitKey11.getId());

        callButton.setNextFocusUpId(callButton.getId());
        callButton.setNextFocusLeftId(digitKey11.getId());
        callButton.setNextFocusForwardId(-1);
        callButton.setNextFocusRightId(callButton.getId());
        callButton.setNextFocusDownId(callButton.getId());
    }

    /**
     * The given parent is used only to produce layout params; both buttons are added to the
     * fragment's own container. The right button is pinned to the parent's end with 20 px margins,
     * and the left button sits just before it. Both take sideButtonSize as their height, so that
     * value must already be set.
     */
    private void addCallButtons(LayoutInflater inflater, ViewGroup container) {
        leftCallButton = (ImageView) inflater.inflate(LayoutIds.left_side_button, container, false);
        rightCallButton = (ImageView) inflater.inflate(LayoutIds.right_side_button, container, false);
        this.container.addView(leftCallButton);
        this.container.addView(rightCallButton);

        RelativeLayout.LayoutParams rightCallButtonLayoutParams = (RelativeLayout.LayoutParams) rightCallButton.getLayoutParams();
        rightCallButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightCallButtonLayoutParams.setMarginStart(20);
        rightCallButtonLayoutParams.setMarginEnd(20);
        rightCallButtonLayoutParams.height = sideButtonSize;
        RelativeLayout.LayoutParams leftCallButtonLayoutParams = (RelativeLayout.LayoutParams) leftCallButton.getLayoutParams();
        leftCallButtonLayoutParams.addRule(RelativeLayout.START_OF, rightCallButton.getId());
        leftCallButtonLayoutParams.height = sideButtonSize;
        leftCallButton.setLayoutParams(leftCallButtonLayoutParams);

        leftCallButton.setOnClickListener(this);
        rightCallButton.setOnClickListener(this);
    }

    /**
     * The local variable is the inflated root, while the field keeps its inner view with id
     * backspace_container. That inner view and the backspace button both start hidden until
     * setEditMode enters edit mode.
     */
    private void addBackspaceLayout(LayoutInflater inflater, ViewGroup container) {
        ConstraintLayout backspaceContainer = (ConstraintLayout) inflater.inflate(LayoutIds.backspace_layout, container, false);
        this.container.addView(backspaceContainer);

        this.backspaceContainer = backspaceContainer.findViewById(ViewIds.backspace_container);
        this.backspaceContainer.setVisibility(View.GONE);

        this.backspaceButton = (ImageView) backspaceContainer.findViewById(ViewIds.backspace_button);
        this.backspaceButton.setOnClickListener(this);
        this.backspaceButton.setVisibility(View.GONE);
    }

    /**
     * Needs resources and keySize set beforehand. A width of 0 lets the call button's
     * ConstraintLayout constraints decide its width, with left, top, right and bottom margins of
     * 2, 1, 4 and 1 key spacings. The icon and label start INVISIBLE so neither shows before the
     * final width is known.
     */
    private void setupDisplayViews(View root) {
        this.hintText.setText(resources.getString(StringIds.dialpad_hint));
        this.hintText.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.dialpad_hint_text));

        this.callButton = root.findViewById(ViewIds.call_button);
        ConstraintLayout.LayoutParams callBtnLayoutParams = (ConstraintLayout.LayoutParams) this.callButton.getLayoutParams();
        callBtnLayoutParams.setMargins((int) (2 * getResources().getDimension(DimenIds.key_spacing)),
                (int) getResources().getDimension(DimenIds.key_spacing),
                (int) (4 * getResources().getDimension(DimenIds.key_spacing)),
                (int) getResources().getDimension(DimenIds.key_spacing));
        callBtnLayoutParams.height = keySize;
        callBtnLayoutParams.width = 0;
        this.callButton.setLayoutParams(callBtnLayoutParams);

        this.callIcon = root.findViewById(ViewIds.call_icon);
        this.callIcon.setVisibility(View.INVISIBLE);

        this.callText = root.findViewById(ViewIds.call_text);
        this.callText.setVisibility(View.INVISIBLE);
        // measure(0, 0) passes unspecified measure specs, which gives the label's natural width
        // before any layout.
        this.callText.measure(0, 0);
        final int textWidth = this.callText.getMeasuredWidth();
        // Hide the label once the button is laid out too narrow for it
        this.callButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can run before the button has a width, so the listener waits for a
                // non-zero width and then removes itself to run only once. The label is dropped
                // when it needs 40% or more of the button: a 200 px button gives a limit of 80, so
                // a 90 px label is hidden and only the icon shows.
                if (callButton.getWidth() != 0) {
                    int buttonWidth = callButton.getWidth();
                    callButton.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                    if ( textWidth >= ( buttonWidth * 0.4) ) {
                        callText.setVisibility(View.GONE);
                        callIcon.setVisibility(View.VISIBLE);
                    } else {
                        callText.setVisibility(View.VISIBLE);
                        callIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        this.clearButton = root.findViewById(ViewIds.clearButton);
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(this);

        this.numberDisplay = root.findViewById(ViewIds.number_display);
        this.contactNameDisplay = root.findViewById(ViewIds.contact_name);

        this.container.setBackgroundColor(this.resources.getColor(ColorIds.dialpad_background));
        // Forcing left-to-right keeps the START and END rules and the key order fixed under
        // right-to-left locales.
        this.container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Appends with no length limit, then redraws, which repeats the contact lookup for the longer
     * number.
     */
    private void appendDigit(char digit) {
        dialedDigits.append(digit);
        this.updateDisplay();
    }

    /**
     * Walks the keypad table row by row, and row i and key j index the label arrays, so the table
     * may hold at most 4 rows of at most 3 keys. Each key becomes a keySize square with this
     * fragment as its click listener. The second label is optional, since getChildAt returns null
     * when a key has only one child.
     */
    private void setupKeyLabels(View root) {
        TableLayout keypad = root.findViewById(ViewIds.keypad_table);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            TableRow row = (TableRow) keypad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ConstraintLayout key = (ConstraintLayout) row.getChildAt(j);
                key.setOnClickListener(this);

                ViewGroup.LayoutParams layoutParams = key.getLayoutParams();
                layoutParams.width = keySize;
                layoutParams.height = keySize;
                key.setLayoutParams(layoutParams);

                TextView primary = (TextView) key.getChildAt(0);
                TextView secondary = (TextView) key.getChildAt(1);
                primary.setText(primaryLabels[i][j]);
                if (secondary != null) {
                    secondary.setText(secondaryLabels[i][j]);
                }
            }
        }
    }

    @Override
    protected boolean restoreFocus() {
        return requestFocusOnEntry(host.isFocusModeActive());
    }

    @Override
    protected void saveFocusedView() {
        if ( leftCallButton != null && leftCallButton.isFocused() ) {
            lastFocusedView = leftCallButton;
        } else if (rightCallButton != null && rightCallButton.isFocused()) {
            lastFocusedView = rightCallButton;
        } else if (clearButton != null && clearButton.isFocused()) {
            lastFocusedView = clearButton;
        } else if (backspaceButton != null && backspaceButton.isFocused()) {
            lastFocusedView = backspaceButton;
        } else if (callButton != null && callButton.isFocused()) {
            lastFocusedView = callButton;
        } else if (callButtonGroup != null && callButtonGroup.isFocused()) {
            lastFocusedView = callButtonGroup;
        } else if (digitKey1 != null && digitKey1.isFocused()) {
            lastFocusedView = digitKey1;
        } else if (digitKey2 != null && digitKey2.isFocused()) {
            lastFocusedView = digitKey2;
        } else if (digitKey3 != null && digitKey3.isFocused()) {
            lastFocusedView = digitKey3;
        } else if (digitKey4 != null && digitKey4.isFocused()) {
            lastFocusedView = digitKey4;
        } else if (digitKey5 != null && digitKey5.isFocused()) {
            lastFocusedView = digitKey5;
        } else if (digitKey6 != null && digitKey6.isFocused()) {
            lastFocusedView = digitKey6;
        } else if (digitKey7 != null && digitKey7.isFocused()) {
            lastFocusedView = digitKey7;
        } else if (digitKey8 != null && digitKey8.isFocused()) {
            lastFocusedView = digitKey8;
        } else if (digitKey9 != null && digitKey9.isFocused()) {
            lastFocusedView = digitKey9;
        } else if (digitKey10 != null && digitKey10.isFocused()) {
            lastFocusedView = digitKey10;
        } else if (digitKey11 != null && digitKey11.isFocused()) {
            lastFocusedView = digitKey11;
        }
    }

    @Override
    public boolean onKeyDownEvent(int keyCode, boolean isDown) {
        boolean isEnabled = false;
        if ( editMode && backspaceButton != null ||
                !editMode && rightCallButton != null) {
            isEnabled = true;
        }
        // Key codes 1 and 1011 move focus from the keypad to the top-right button
        if ( (keyCode == 1 || keyCode == 1011) &&
                isKeypadFocused() ) {
            if (!editMode && rightCallButton != null) {
                rightCallButton.requestFocus();
                return true;
            }
            if  ( editMode && backspaceButton != null) {
                backspaceButton.requestFocus();
                return true;
            }
        }
        return super.onKeyDownEvent(keyCode, isEnabled && isKeypadFocused());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialerNavigation) {
            dialerNavigation = (DialerNavigation) context;
            this.dialogController = (PhoneCallDelegate.DialogController) context;
        } else {
            Log.e("MySpin:DialpadFragment", context.toString()
                    + " must implement DialerVirtualAppActionCallback");
        }
    }

    @Override
    public void onClick(View v) {
        saveFocusedView();

        int resId = v.getId();

        if (resId == ViewIds.clearButton) {
            dialedDigits.setLength(0);
            this.updateDisplay();
        } else if (resId == ViewIds.backspace_button) {
            if (dialedDigits.length() > 0) {
                dialedDigits.deleteCharAt(dialedDigits.length() - 1);
                this.updateDisplay();
            }
        } else if(resId == ViewIds.dialer_page_button ) {
            dialerNavigation.showFragment(new DialerPageFragment());
        } else if(resId == ViewIds.contacts_button ) {
            Intent openContactsIntent = new Intent(getActivity(), ContactsActivity.class);
            openContactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openContactsIntent);
        } else if (resId == ViewIds.call_button) {
            placeCall();
        } else if (resId == ViewIds.dialpad_key_1
                || resId == ViewIds.dialpad_key_2
                || resId == ViewIds.dialpad_key_3
                || resId == ViewIds.dialpad_key_4
                || resId == ViewIds.dialpad_key_5
                || resId == ViewIds.dialpad_key_6
                || resId == ViewIds.dialpad_key_7
                || resId == ViewIds.dialpad_key_8
                || resId == ViewIds.dialpad_key_9
                || resId == ViewIds.dialpad_key_10
                || resId == ViewIds.dialpad_key_11
                || resId == ViewIds.dialpad_key_12) {
            // The key must be a ConstraintLayout whose first child is the main label set by
            // setupKeyLabels, and that label must be non-empty for charAt(0). For example, a key
            // labelled "7" appends '7'.
            TextView digitView = (TextView) ((ConstraintLayout) v).getChildAt(0);
            char digit = digitView.getText().charAt(0);
            this.appendDigit(digit);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setHeaderEnabled(false);
        ViewStub dialerViewStub = root.findViewById(ViewIds.content_stub);
        dialerViewStub.setLayoutResource(LayoutIds.dialpad_content);
        dialerViewStub.inflate();

        resources = getResources();
        final int spacing = (int) resources.getDimension(DimenIds.key_spacing);
        final float densityScale = DisplayScale.getScale();
        // For example, a scale of 300 and a key spacing of 10 px give (int)(1200 - 20) / 4 = 295,
        // minus 20 = 275 for both keySize and sideButtonSize.
        keySize = sideButtonSize = (int) ((4 * densityScale) - (2 * spacing)) / 4 - ((int) this.resources.getDimension(DimenIds.key_spacing) * 2);
        setupKeyLabels(root);
        findKeyViews(root);
        addSideViews(inflater, container);
        setupDisplayViews(root);
        setClearButtonVisible(false);
        setCallButtonEnabled(false);
        setupFocusChain();
        // A rebuilt view starts in idle mode; re-apply the mode for any digits already entered.
        editMode = false;
        updateDisplay();

        return root;
    }

    @Override
    public String getTitle() {
        return "Dialpad";
    }

    @Override
    protected void refreshContent() {}
}
