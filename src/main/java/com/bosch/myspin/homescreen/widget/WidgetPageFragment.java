package com.bosch.myspin.homescreen.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The widget page of the home screen, left of the app pages. It shows the widgets (subclasses of
 * {@link com.bosch.myspin.connectedcommon.widgetbase.WidgetFragment}) one per row; the app holds
 * none yet, so the page stays empty.
 */
public class WidgetPageFragment extends Fragment {

    private LinearLayout rowsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rowsLayout = new LinearLayout(inflater.getContext());
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        return rowsLayout;
    }

    /**
     * Returns the row of the widget holding the given view, or -1 if it is not on this page.
     */
    public int getRowOfView(View view) {
        if (rowsLayout == null) {
            return -1;
        }
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            View row = rowsLayout.getChildAt(i);
            if (row == view || (row instanceof ViewGroup && isDescendant((ViewGroup) row, view))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isDescendant(ViewGroup group, View view) {
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * Focuses the given widget row, or the first one that takes the focus.
     */
    public void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocus) {
        if (rowsLayout == null) {
            return;
        }
        View row = rowsLayout.getChildAt(elementToFocus);
        if (row != null && row.requestFocus()) {
            return;
        }
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            if (rowsLayout.getChildAt(i).requestFocus()) {
                return;
            }
        }
    }

    /**
     * Focuses the widget row with the given index.
     */
    public void focusItem(int index) {
        setInitialFocus(2, 2, index);
    }
}
