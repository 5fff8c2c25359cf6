/*
 * Sub-page that lists the two name-order options as single-choice rows. onResume checks the row
 * that matches the stored order. A tap stores the chosen order, tells the listener to rebuild, and
 * then navigates back. Position 0 maps to first name then last name, and any other position to
 * last name then first name, which follows the order of name_order_options.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;

import java.lang.ref.WeakReference;

import unnamed.NameOrderSettings;

public class NameOrderFragment extends SubPageFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LanguageChangeListener listener;

    private void syncCheckedItem() {
        NameOrderSettings.Order currentOrder = NameOrderSettings.getOrder(getActivity());
        // Any order other than first-then-last checks row 1; for example, LASTNAME_FIRSTNAME
        // checks row 1.
        listView.setItemChecked(!currentOrder.equals(NameOrderSettings.Order.FIRSTNAME_LASTNAME) ? 1 : 0, true);
    }

    public void setListener(LanguageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View view = inflater.inflate(R.layout.fragment_name_order, container, false);
        SubPageHeaderView tv = (SubPageHeaderView) view.findViewById(R.id.app_header);
        tv.setNavigator(navigator);

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.addFooterView(new View(getActivity()));

        String[] values = getResources().getStringArray(R.array.name_order_options);

        NameOrderAdapter adapter = new NameOrderAdapter(getContext(), values);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final NameOrderSettings.Order order = position == 0 ? NameOrderSettings.Order.FIRSTNAME_LASTNAME : NameOrderSettings.Order.LASTNAME_FIRSTNAME;
        NameOrderSettings.setOrder(order, getActivity());
        // The listener must be set before a click arrives; AppSettingsFragment sets itself through
        // setListener before it shows this page.
        listener.onLanguageChanged();

        // goBack is posted to the main looper, so it runs after this click callback has returned
        // rather than inside it.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        navigator.goBack();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        syncCheckedItem();
    }

    private static class NameOrderAdapter extends ArrayAdapter<String> {

        private final WeakReference<Context> contextRef;

        private NameOrderAdapter(Context context, String[] objects) {
            super(context, R.layout.name_order_list_item, objects);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // convertView is reused when given; only the title text is set again for each
            // position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.name_order_list_item, parent, false);
            } else {
                v = convertView;
            }

            TextView w = v.findViewById(R.id.title);
            w.setText(getItem(position));

            return v;
        }
    }
}
