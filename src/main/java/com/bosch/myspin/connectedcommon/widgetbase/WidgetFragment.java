package com.bosch.myspin.connectedcommon.widgetbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Base for widget fragments: onCreateView inflates a common widget frame, reads optional size, row
 * count and row height from the arguments, then puts the subclass's content inside the frame's
 * container view. Because the arguments are read before createContent runs, subclasses can use
 * these fields there.
 */
public abstract class WidgetFragment extends Fragment implements View.OnClickListener {

  protected int rows;
  protected float rowHeight;
  protected WidgetSize size;

  protected abstract View createContent(final LayoutInflater inflater, final ViewGroup container,
                                        final Bundle savedInstanceState);

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(LayoutIds.WIDGET, container, false);

    // Each value is taken only when it is present with the expected type; otherwise the field
    // keeps its previous value, which on first creation is null or 0.
    if (getArguments() != null && getArguments().getParcelable("WIDGET_BUNDLE_KEY_SIZE") instanceof WidgetSize) {
      size = getArguments().getParcelable("WIDGET_BUNDLE_KEY_SIZE");
    }

    if (getArguments() != null && getArguments().getSerializable("WIDGET_BUNDLE_KEY_ROWS") instanceof Integer) {
      rows = (Integer) getArguments().getSerializable("WIDGET_BUNDLE_KEY_ROWS");
    }

    if (getArguments() != null && getArguments().getSerializable("WIDGET_BUNDLE_KEY_ROW_HEIGHT") instanceof Float) {
      rowHeight = (Float) getArguments().getSerializable("WIDGET_BUNDLE_KEY_ROW_HEIGHT");
    }

    final ViewGroup elementGroup = (ViewGroup) view.findViewById(ViewIds.CONTAINER);
    elementGroup.addView(createContent(inflater, container, savedInstanceState));
    return view;
  }
}
