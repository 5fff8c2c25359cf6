/*
 * Lists one row per account of every app in the web app store, each with its login state and a
 * log-in or log-out button. The fragment is the callback for every login and logout it starts, and
 * it subscribes itself to expired accounts on resume. Results may come on any thread, so
 * onLoginResult moves to the UI thread before touching the adapter, which onCreateView must have
 * created first.
 */
package com.bosch.myspin.disconnected.launcher.settings.webapplogin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;
import com.bosch.myspin.launcherlib.AccountProvider;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AuthException;
import com.bosch.myspin.launcherlib.LoginCallback;
import com.bosch.myspin.launcherlib.LoginState;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.oauth.LoginRequest;

import unnamed.NoRegionException;

/**
 * The web-app login page: every account of the web apps at their login providers, with its login
 * state and a button that logs in or out. Expired logins are refreshed when the page shows.
 */
public class WebAppLoginFragment extends SubPageFragment implements LoginCallback {
    private static final String TAG = "WebAppLoginFrag";

    private ArrayAdapter<AccountItem> adapter;

    /** One account of a web app. */
    private static final class AccountItem {
        final String appLabel;
        final AccountProvider account;

        AccountItem(String appLabel, AccountProvider account) {
            this.appLabel = appLabel;
            this.account = account;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View view = inflater.inflate(R.layout.fragment_web_app_login, container, false);
        SubPageHeaderView header = view.findViewById(R.id.web_app_login_header);
        header.setNavigator(navigator);
        header.setTitle(getString(R.string.web_apps_item_title));
        adapter = new ArrayAdapter<AccountItem>(getActivity(), R.layout.web_app_login_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : inflater.inflate(R.layout.web_app_login_item, parent, false);
                bind(row, getItem(position));
                return row;
            }
        };
        ((ListView) view.findViewById(R.id.web_app_login_list)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
        // Only expired accounts get this fragment as their login listener; logged-in and
        // logged-out ones are left alone.
        for (int i = 0; i < adapter.getCount(); i++) {
            AccountProvider account = adapter.getItem(i).account;
            if (account.getLoginState() == LoginState.EXPIRED) {
                account.addLoginListener(this);
            }
        }
    }

    /**
     * Rebuilds the rows from the store, one item per account, so an app with two accounts yields
     * two rows with the same app label.
     */
    private void refreshList() {
        adapter.clear();
        try {
            for (AppDescriptor app : MySpinLauncher.getInstance().getApi().getWebAppStore().getApps()) {
                for (AccountProvider account : app.getAccounts()) {
                    adapter.add(new AccountItem(app.getLabel(), account));
                }
            }
        } catch (NoRegionException exception) {
            // Without a region, nothing after the throw is added, so the page may show no
            // accounts; the condition is only logged.
            Log.w(TAG, "Region not set, but trying to access the web apps.");
        }
    }

    private void bind(View row, AccountItem item) {
        // Only a LoginRequest account has a provider name; other accounts format the title with an
        // empty one.
        String provider = item.account instanceof LoginRequest ? ((LoginRequest) item.account).getProviderName() : "";
        ((TextView) row.findViewById(R.id.web_app_login_title))
                .setText(getString(R.string.web_app_login_account, item.appLabel, provider));
        LoginState state = item.account.getLoginState();
        // LOGGEDIN and EXPIRED each have their own state text; any other state reads as logged
        // out. The button offers log in only for LOGGEDOUT, so an expired account shows log out.
        int stateText = state == LoginState.LOGGEDIN ? R.string.web_app_login_state_logged_in
                : state == LoginState.EXPIRED ? R.string.web_app_login_state_expired
                : R.string.web_app_login_state_logged_out;
        ((TextView) row.findViewById(R.id.web_app_login_state)).setText(stateText);
        Button button = row.findViewById(R.id.web_app_login_button);
        button.setText(state == LoginState.LOGGEDOUT ? R.string.web_app_login_log_in : R.string.web_app_login_log_out);
        // The handler uses the state read at bind time: a LOGGEDOUT row calls login with the
        // activity, any other row calls logout, and this fragment receives the result either way.
        button.setOnClickListener(view -> {
            // Stays disabled until the row is bound again, which the list refresh after a result
            // brings about; bind ends by re-enabling it.
            button.setEnabled(false);
            if (state == LoginState.LOGGEDOUT) {
                item.account.login(getActivity(), this);
            } else {
                item.account.logout(this);
            }
        });
        button.setEnabled(true);
    }

    /**
     * Comes on any thread: shows the error, if any, and the accounts' states.
     */
    @Override
    public void onLoginResult(AccountProvider accountProvider, AuthException authException) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (authException != null) {
                Toast.makeText(activity, activity.getString(R.string.web_app_login_failed, authException.toString()),
                        Toast.LENGTH_LONG).show();
            }
            // The fragment may be removed between posting and running, so the list is rebuilt only
            // while it is still added; the error toast shows regardless.
            if (isAdded()) {
                refreshList();
            }
        });
    }
}
