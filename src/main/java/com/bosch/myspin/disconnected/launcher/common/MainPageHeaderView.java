package com.bosch.myspin.disconnected.launcher.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherController;
import com.bosch.myspin.disconnected.launcher.RegionListFragment;
import com.bosch.myspin.disconnected.launcher.settings.AppSettingsFragment;
import com.bosch.myspin.disconnected.launcher.settings.RegionSettingsFragment;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import unnamed.ConnectivityFragment;
import unnamed.WlanConnectionFragment;

/**
 * The header of a main page: the current region, and the buttons that open the app settings, the
 * region settings and the connection guide (or, once its setup is finished, the connection's status).
 * It opens them through the navigator it is given, or else through the activity that shows it.
 */
public class MainPageHeaderView extends LinearLayout implements View.OnClickListener {

    private final TextView regionView;
    private Navigator navigator;

    public MainPageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.main_page_header, this);
        regionView = findViewById(R.id.main_page_region);
        findViewById(R.id.main_page_settings_button).setOnClickListener(this);
        findViewById(R.id.main_page_region_button).setOnClickListener(this);
        findViewById(R.id.main_page_connection_button).setOnClickListener(this);
        refresh();
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void setPageListener(LauncherPageListener listener) {
        this.navigator = listener;
    }

    public void bind(MainPage mainPage) {
        mainPage.bind(this);
    }

    /**
     * Shows the current region again.
     */
    void refresh() {
        if (MySpinLauncher.getInstance().isRegistered()) {
            regionView.setText(getContext().getString(R.string.main_page_region,
                    RegionListFragment.getRegionName(MySpinLauncher.getInstance().getApi().getCurrentRegion2(),
                            getContext().getString(R.string.main_page_no_region))));
        }
    }

    @Override
    public void onClick(View view) {
        Navigator target = findNavigator();
        if (target != null && view.getId() == R.id.main_page_settings_button) {
            AppSettingsFragment page = new AppSettingsFragment();
            page.setNavigator(target);
            target.showFragment(page, true);
        } else if (target != null && view.getId() == R.id.main_page_region_button) {
            RegionSettingsFragment page = new RegionSettingsFragment();
            page.setNavigator(target);
            target.showFragment(page, true);
        } else if (target != null && view.getId() == R.id.main_page_connection_button) {
            // once the setup guide has been through, the connection's status page; the status page
            // sends the user back to the guide when the car is no longer paired
            LauncherController.getInstance().startSession(target);
            target.showFragment(AppPreferences.getInstance(getContext()).isConnectionSetupFinished()
                    ? new WlanConnectionFragment() : new ConnectivityFragment(), true);
        }
    }

    private Navigator findNavigator() {
        if (navigator != null) {
            return navigator;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Navigator)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Navigator ? (Navigator) context : null;
    }
}
