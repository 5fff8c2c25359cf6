/*
 * Shows the app settings list, with a default-app row, a web apps row and a contacts row, each
 * added only when its data is available. buildAppItems collects the rows from the launcher API and
 * the app repository. refreshList rebuilds the adapter contents and runs on resume, on component
 * changes reported by AppComponents, and on name-order changes that NameOrderFragment reports
 * through LanguageChangeListener. Clicks are routed by comparing a row's title with the string
 * resources used to build it, and each opens its sub-page through the navigator. The listener
 * registration is tied to onAttach and onDetach.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherController;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import java.util.ArrayList;

import unnamed.AppChoiceFragment;
import unnamed.AppComponents;
import unnamed.AppUnavailableException;
import unnamed.ComponentEvents;
import unnamed.LocaleUtils;
import unnamed.NameOrderSettings;
import unnamed.NoRegionException;

public class AppSettingsFragment extends SubPageFragment implements AdapterView.OnItemClickListener, ComponentEvents.Listener, LanguageChangeListener {
    /**
     * TAG for logging
     */
    private static final String TAG = "mySPIN:AppSettingsFrag";

    private SettingsItemAdapter adapter;
    /**
     * Together these two flags merge a refresh requested during a rebuild into one follow-up pass.
     */
    private boolean isRefreshing;
    private boolean needsRefresh;

    /**
     * Set in onAttach; buildAppItems uses it to read the name order and load the contacts icon.
     */
    private Context context;


    /**
     * Constructs and retrieves the data that goes into the list.
     */
    private ArrayList<SettingsItems.Item> buildAppItems() {
        String appTitle;
        String appSubtitle;
        AppDescriptor appDescriptor;

        ArrayList<SettingsItems.Item> items = new ArrayList<>();

        /*
         Selected app item
         */
        try {
            // If the selected app cannot be resolved, AppUnavailableException skips the whole row.
            appDescriptor = MySpinLauncher.getInstance().getApi().getAppPreferences().getSelectedApp();
            appTitle = getResources().getString(R.string.default_app_item_title);
            // A null descriptor, or a label that cannot be resolved, falls back to the "none"
            // string.
            appSubtitle = resolveAppName(appDescriptor, getResources().getString(R.string.default_app_none));
            items.add(new SettingsItems.Item(appTitle, appSubtitle));
        } catch (AppUnavailableException exception) {
            // the item is left out
        }

        /*
        WebApps item
         */
        try {
            // This row has no subtitle and appears only when the web app store has at least one
            // app. Without a region set, the row is left out and a warning is logged.
            if (!MySpinLauncher.getInstance().getApi().getWebAppStore().getApps().isEmpty()) {
                appTitle = getResources().getString(R.string.web_apps_item_title);
                items.add(new SettingsItems.Item(appTitle, ""));
            }
        } catch (NoRegionException exception) {
            Log.w(TAG, "Region not set, but trying to access the app list.");
        }

        /*
         Contacts list item
         */
        AppRepository appRepository = LauncherController.getInstance().getAppRepository();
        if (appRepository != null) {
            // A row is added once for each updatable app whose package name matches the contacts
            // package, ignoring case.
            for (AppDescriptor descriptor : appRepository.getUpdatableApps()) {
                if (descriptor.getPackageName().equalsIgnoreCase("com.bosch.myspin.contacts")) {
                    appTitle = getResources().getString(R.string.contacts_item_title);
                    appSubtitle = getResources().getString(R.string.contacts_item_subtitle);
                    // Index 0 of name_order_options stands for first name then last name, and
                    // index 1 for the reverse. NameOrderFragment uses the same mapping, so the
                    // array order must match both places.
                    String nameOrder = getResources().getStringArray(R.array.name_order_options)[NameOrderSettings.getOrder(context).equals(NameOrderSettings.Order.FIRSTNAME_LASTNAME) ? 0 : 1];
                    Drawable icon = ContextCompat.getDrawable(context, R.drawable.contacts_icon);
                    items.add(new SettingsItems.IconItem(appTitle, nameOrder, appSubtitle, icon));
                }
            }
        }

        return items;
    }

    /**
     * Resolves the display name of the given app.
     *
     * @param app              App for which the name should be resolved
     * @param defaultNameIfNull Name which should be used if no name is found
     * @return resolved Name
     */
    private String resolveAppName(AppDescriptor app, String defaultNameIfNull) {
        // LocaleUtils picks a label from the app's extras, given getLabel(). A null result means
        // the default name is used.
        String appNameKey = null;
        if (app != null) {
            appNameKey = LocaleUtils.getLocalizedString(app.getExtras(), app.getLabel());
        }
        return appNameKey != null ? appNameKey : defaultNameIfNull;
    }

    @Override
    public void onComponentsChanged() {
        refreshList();
    }

    @Override
    public void onLanguageChanged() {
        refreshList();
    }

    /**
     * The method is synchronized, so isRefreshing can be true only for a reentrant call on the
     * same thread during the rebuild. That call only sets needsRefresh, and the outer call then
     * repeats once. Before onCreateView the adapter is null and the rebuild is skipped.
     */
    private synchronized void refreshList() {
        if (!isRefreshing) {
            isRefreshing = true;
            if (adapter != null) {
                adapter.clear();
                adapter.addAll(buildAppItems());
            }
            isRefreshing = false;
            if (needsRefresh) {
                needsRefresh = false;
                refreshList();
            }
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Registered here and removed in onDetach, so component-change events arrive only while
        // the fragment is attached.
        AppComponents.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View view = inflater.inflate(R.layout.fragment_app_settings, container, false);
        SubPageHeaderView tv = (SubPageHeaderView) view.findViewById(R.id.app_header);
        tv.setNavigator(navigator);
        String title = getString(R.string.app_settings_title_format, getString(R.string.app_name));
        tv.setTitle(title);

        adapter = new SettingsItemAdapter(getActivity(), R.layout.settings_list_item);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.addFooterView(new View(getActivity()));

        return view;
    }

    @Override
    public void onDetach() {
        AppComponents.getInstance().removeListener(this);
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The destination depends on the row's display text. A title that matches none of the
        // three strings does nothing.
        SettingsItems.Item item = adapter.getItem(position);
        if (item != null) {
            if (item.getTitle().equals(getString(R.string.contacts_item_title))) {
                NameOrderFragment nameOrderFragment = new NameOrderFragment();
                nameOrderFragment.setNavigator(navigator);
                // This fragment receives the name-order change, so the contacts row subtitle is
                // rebuilt with the new order.
                nameOrderFragment.setListener(this);
                navigator.showFragment(nameOrderFragment, true);
            } else if (item.getTitle().equals(getString(R.string.default_app_item_title))) {
                SubPageFragment fragment = new AppChoiceFragment();
                fragment.setNavigator(navigator);
                navigator.showFragment(fragment, true);
            } else if (item.getTitle().equals(getString(R.string.web_apps_item_title))) {
                SubPageFragment fragment = new com.bosch.myspin.disconnected.launcher.settings.webapplogin.WebAppLoginFragment();
                fragment.setNavigator(navigator);
                navigator.showFragment(fragment, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made in the sub-pages, such as a newly
        // chosen default app.
        refreshList();
    }
}
