/*
 * Renders each settings row from the layout given at construction. Title and subtitle are always
 * filled, and value and icon only for icon rows. The adapter starts empty, so its rows come from
 * the adapter's own add methods.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

/**
 * Shows the rows of the app settings list; an icon row also shows its value and icon.
 */
public class SettingsItemAdapter extends ArrayAdapter<SettingsItems.Item> {

    private final int layout;

    public SettingsItemAdapter(Context context, int layout) {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        SettingsItems.Item item = getItem(position);
        ((TextView) row.findViewById(R.id.settings_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.settings_subtitle)).setText(item.getSubtitle());
        TextView value = row.findViewById(R.id.settings_value);
        ImageView icon = row.findViewById(R.id.settings_icon);
        if (item instanceof SettingsItems.IconItem) {
            value.setText(((SettingsItems.IconItem) item).getValue());
            icon.setImageDrawable(((SettingsItems.IconItem) item).getIcon());
            value.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
        return row;
    }
}
