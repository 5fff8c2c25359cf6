package com.bosch.myspin.virtualapps.music.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The top bar's button that names the music category shown below it; a click opens the
 * {@link PopupMenu}.
 */
public class SelectedMenuEntry extends TextView {

    public SelectedMenuEntry(Context context) {
        this(context, null);
    }

    public SelectedMenuEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    /** Shows the selected category. */
    public void setEntry(CharSequence title) {
        setText(title);
    }
}
