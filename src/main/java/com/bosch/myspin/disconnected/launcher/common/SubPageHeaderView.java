/*
 * Routes each header button to its handler: the information and export buttons report to the
 * listener, and the back button goes to the listener, else the navigator, else the context if it
 * is a navigator. Setting the listener also decides whether the two action buttons are shown, so
 * pages that show their own child pages get the actions and other pages only get back and title.
 */
package com.bosch.myspin.disconnected.launcher.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

/**
 * The header of a sub page: a back button and the title; with a listener, also the information
 * and export actions.
 */
public class SubPageHeaderView extends LinearLayout implements View.OnClickListener {

    private final TextView titleView;
    private final View informationButton;
    private final View exportButton;
    private Navigator navigator;
    private SubPageHeaderListener listener;

    public SubPageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sub_page_header, this);
        titleView = findViewById(R.id.sub_page_title);
        informationButton = findViewById(R.id.sub_page_information);
        exportButton = findViewById(R.id.sub_page_export);
        findViewById(R.id.sub_page_back).setOnClickListener(this);
        informationButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(SubPageHeaderListener listener) {
        this.listener = listener;
        // A null listener hides both action buttons with GONE, which also gives their space in the
        // row back to the title.
        int actions = listener == null ? GONE : VISIBLE;
        informationButton.setVisibility(actions);
        exportButton.setVisibility(actions);
    }

    @Override
    public void onClick(View view) {
        if (view == informationButton) {
            listener.onHeaderAction(SubPageHeaderListener.HeaderAction.INFORMATION);
        } else if (view == exportButton) {
            listener.onHeaderAction(SubPageHeaderListener.HeaderAction.EXPORT);
        } else if (listener != null) {
            listener.navigateBack();
        } else if (navigator != null) {
            navigator.goBack();
        } else if (getContext() instanceof Navigator) {
            ((Navigator) getContext()).goBack();
        }
    }
}
