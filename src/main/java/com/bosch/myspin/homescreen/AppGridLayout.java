package com.bosch.myspin.homescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.GridDimens;

/**
 * Lays out its children in a grid of rows x columns, read from the resources, filled row by row
 * (from the right in right-to-left layouts); each cell gets an equal share of the space.
 */
public class AppGridLayout extends ViewGroup {

    private final int rows;
    private final int columns;

    public AppGridLayout(Context context) {
        this(context, null);
    }

    public AppGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = context.getResources().getInteger(GridDimens.ROWS);
        columns = context.getResources().getInteger(GridDimens.COLUMNS);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = width / Math.max(1, columns);
        int cellHeight = height / Math.max(1, rows);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / Math.max(1, columns);
        int cellHeight = (b - t) / Math.max(1, rows);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < getChildCount(); i++) {
            int column = i % columns;
            if (rtl) {
                column = columns - 1 - column;
            }
            int left = column * cellWidth;
            int top = (i / columns) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * Returns the index of the given child in the grid, or -1 if it is not in it.
     */
    public int getIndexOfElement(View view) {
        return indexOfChild(view);
    }

    /**
     * Returns the row of the given child, or -1 if it is not in the grid.
     */
    public int getRowOfElement(View view) {
        int index = indexOfChild(view);
        return index < 0 ? -1 : index / columns;
    }

    /**
     * Links each tile to its neighbours, so the car's focus keys move between tiles; empty cells
     * are skipped.
     */
    public void setupFocusPath() {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.isFocusable()) {
                continue;
            }
            int previous = findFocusable(i, -1, -1);
            int next = findFocusable(i, 1, 1);
            child.setNextFocusLeftId(rtl ? next : previous);
            child.setNextFocusRightId(rtl ? previous : next);
            child.setNextFocusUpId(findFocusable(i, -columns, -columns));
            child.setNextFocusDownId(findFocusable(i, columns, columns));
            child.setNextFocusForwardId(next);
        }
    }

    /** The id of the first focusable child from index+first on, in steps of step; NO_ID if none. */
    private int findFocusable(int index, int first, int step) {
        for (int i = index + first; i >= 0 && i < getChildCount(); i += step) {
            if (getChildAt(i).isFocusable()) {
                return getChildAt(i).getId();
            }
        }
        return View.NO_ID;
    }

    /**
     * Focuses the given element, or the first tile when the index is -1 or holds no tile.
     */
    public void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocus) {
        if (!focusByIndex(elementToFocus)) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isFocusable() && getChildAt(i).requestFocus()) {
                    return;
                }
            }
        }
    }

    /**
     * Focuses the child at the given index; false if there is no focusable child there.
     */
    public boolean focusByIndex(int index) {
        View child = getChildAt(index);
        return child != null && child.isFocusable() && child.requestFocus();
    }
}
