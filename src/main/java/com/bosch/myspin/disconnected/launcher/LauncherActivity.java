package com.bosch.myspin.disconnected.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.LauncherFragment;
import com.bosch.myspin.disconnected.launcher.common.LauncherPageFragment;
import com.bosch.myspin.disconnected.launcher.common.LauncherPageListener;
import com.bosch.myspin.disconnected.launcher.common.MainPageHost;
import com.bosch.myspin.disconnected.launcher.settings.ModalRegionChangeActivity;
import com.bosch.myspin.homescreen.LauncherCallbacks;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.LauncherLayout;
import com.bosch.myspin.launcherlib.LauncherStateObserver;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponents;
import unnamed.ConnectivityFragment;
import unnamed.MenuController;
import unnamed.MenuEntry;
import unnamed.NoRegionException;

/**
 * The app's home: the phone-side main menu while no car is connected, the car's home screen
 * ({@link com.bosch.myspin.homescreen.LauncherFragment}) while the launcher library reports
 * CONNECTED. It drives the launcher library's lifecycle hooks (their names don't say what they do;
 * the comments give what each one does) and shows what the library reports.
 */
public class LauncherActivity extends AppCompatActivity implements LauncherApi.ReportListener,
        LauncherApi.ErrorHandler, LauncherStateObserver, MenuController.Listener, LauncherPageListener,
        MainPageHost, LauncherCallbacks {

    static final String ACTION_AUTHORIZATION_RESPONSE = "com.bosch.myspin.launcherapp.HANDLE_AUTHORIZATION_RESPONSE";
    private static final String HOME_SCREEN_TAG = "home_screen";

    private LauncherApi api;
    private MenuController menuController;
    private TextView stateView;
    private ListView menuView;
    private View contentContainer;
    private final List<MenuEntry> entries = new ArrayList<>();
    private boolean shownBefore;
    private View phoneMenu;
    private View homeScreenContainer;
    /** The home screen's page last selected (-1 the widget page), shown again when it resumes. */
    private int lastPage;
    /** The tile of the app last launched from the home screen, focused again when it resumes. */
    private int lastApp = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIntent(fromUsbAccessoryIntent(getIntent()));
        setContentView(R.layout.activity_launcher);
        stateView = findViewById(R.id.launcher_state);
        menuView = findViewById(R.id.main_menu);
        contentContainer = findViewById(R.id.content_container);
        phoneMenu = findViewById(R.id.phone_menu);
        homeScreenContainer = findViewById(R.id.home_screen_container);
        menuView.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));

        menuController = new MenuController(this, R.array.main_menu_entries);
        menuController.setListener(this);

        api = MySpinLauncher.getInstance().getApi();
        api.setErrorHandler(this);
        api.addStateListener(this);
        // registers the receivers, initialises the SDK and the service controller, binds analytics
        api.showDialog(this, this);
        onStateChanged(api.getLayout());
        menuController.refreshEntries();
        if (savedInstanceState == null && api.getCurrentRegion2() == null) {
            // first run: the user chooses a region and accepts its licence agreement
            startActivity(new Intent(this, ModalRegionChangeActivity.class).putExtra(
                    ModalRegionChangeActivity.MODAL_MODE_EXTRA_KEY, ModalRegionChangeActivity.MODAL_MODE_EXTRA_REGION));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // configures the service and resumes the service controller (which starts the session for
        // a head unit's accessory in the intent)
        api.onActivityStart(this);
        // reads the head unit's accessory from the intent and then replaces the intent: after the
        // controller has seen it, so that a cold start by the accessory starts the session too
        api.onStartCalled(this);
        // enables the connection detection
        api.onActivityResume(this);
        MySpinLauncher.getInstance().setLauncherState2(shownBefore
                ? MySpinLauncher.Visibility.VISIBLE_OTHER : MySpinLauncher.Visibility.VISIBLE_FIRST);
        shownBefore = true;
    }

    @Override
    protected void onPause() {
        // pauses the service controller
        api.onActivityStop(this);
        // disables the connection detection
        api.onActivityDestroy(this);
        MySpinLauncher.getInstance().setLauncherState2(MySpinLauncher.Visibility.NOT_VISIBLE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // stops a connection that is still being set up
        api.onActivityPause(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        api.onDestroyCalled(this);
        api.removeStateListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent = fromUsbAccessoryIntent(intent);
        setIntent(intent);
        if (ACTION_AUTHORIZATION_RESPONSE.equals(intent.getAction())) {
            try {
                AppComponents.getInstance().getInternalAppListManager().handleIntent(intent);
            } catch (NoRegionException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            api.onNewIntent(this, intent);
        }
    }

    /**
     * The system's accessory intent becomes the launcher library's, with the head unit's accessory.
     */
    private static Intent fromUsbAccessoryIntent(Intent intent) {
        if (intent == null || !UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
            return intent;
        }
        Parcelable accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        return new Intent("com.bosch.myspin.ACTION_ACCESSORY_ATTACHED")
                .putExtra("com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY", true)
                .putExtra("com.bosch.myspin.INTENT_EXTRA_USB_ACCESSORY_OF_CONNECTED_HEAD_UNIT", accessory);
    }

    private void open(MenuEntry entry) {
        Fragment page = entry.getFragment(this);
        if (page instanceof LauncherFragment) {
            ((LauncherFragment) page).setNavigator(this);
        } else if (page instanceof LauncherPageFragment) {
            ((LauncherPageFragment) page).setPageListener(this);
        }
        if (page != null) {
            show(page, false);
        } else {
            Intent intent = entry.getIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Shows a page in place of the menu or of the page before, which back brings back.
     */
    @Override
    public void show(Fragment page, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
        transaction.replace(R.id.content_container, page).addToBackStack(null).commit();
        menuView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * The close button of the apps page closes the launcher.
     */
    @Override
    public void onCloseClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (page instanceof ConnectivityFragment && ((ConnectivityFragment) page).popChildFragment()) {
            // the connection guide went back from its child page
            return;
        }
        int pages = getSupportFragmentManager().getBackStackEntryCount();
        if (pages > 0) {
            getSupportFragmentManager().popBackStack();
            if (pages == 1) {
                contentContainer.setVisibility(View.GONE);
                menuView.setVisibility(View.VISIBLE);
                menuController.refreshEntries();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEntriesChanged(List<MenuEntry> menuEntries) {
        entries.clear();
        entries.addAll(menuEntries);
        List<String> titles = new ArrayList<>();
        for (MenuEntry entry : entries) {
            titles.add(entry.getTitle(this));
        }
        if (titles.isEmpty()) {
            titles.add(getString(R.string.main_menu_empty));
        }
        menuView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        menuView.setEnabled(!entries.isEmpty());
    }

    @Override
    public void onStateChanged(LauncherLayout layout) {
        runOnUiThread(() -> {
            int text;
            switch (layout) {
                case CONNECTED:
                    text = R.string.launcher_state_connected;
                    break;
                case CONNECTING:
                    text = R.string.launcher_state_connecting;
                    break;
                default:
                    text = R.string.launcher_state_disconnected;
                    break;
            }
            stateView.setText(text);
            showHomeScreen(layout == LauncherLayout.CONNECTED);
        });
    }

    /**
     * Shows the car's home screen while connected and the phone menu otherwise.
     */
    private void showHomeScreen(boolean connected) {
        if (isDestroyed()) {
            return;
        }
        Fragment homeScreen = getSupportFragmentManager().findFragmentByTag(HOME_SCREEN_TAG);
        if (connected && homeScreen == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_screen_container, new com.bosch.myspin.homescreen.LauncherFragment(), HOME_SCREEN_TAG)
                    .commitAllowingStateLoss();
        } else if (!connected && homeScreen != null) {
            getSupportFragmentManager().beginTransaction().remove(homeScreen).commitAllowingStateLoss();
        }
        homeScreenContainer.setVisibility(connected ? View.VISIBLE : View.GONE);
        phoneMenu.setVisibility(connected ? View.GONE : View.VISIBLE);
        // The phone menu's title bar is no part of the car's home screen.
        if (getSupportActionBar() != null) {
            if (connected) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
        lastPage = pageIndex;
    }

    @Override
    public int getInitialPage() {
        return lastPage;
    }

    /**
     * The home screen's pages are in place: once they are laid out, the car's focus goes back to
     * the tile last launched (or the first one), and the screen is captured for the car again (the
     * launcher library switches capturing off on every resume).
     */
    @Override
    public void onPagesReady() {
        MySpinLauncherSDK.getInstance().enableCapturing();
        homeScreenContainer.post(() -> {
            Fragment homeScreen = getSupportFragmentManager().findFragmentByTag(HOME_SCREEN_TAG);
            if (homeScreen instanceof com.bosch.myspin.homescreen.LauncherFragment && homeScreen.isResumed()) {
                ((com.bosch.myspin.homescreen.LauncherFragment) homeScreen).restoreFocus(lastApp);
            }
        });
    }

    @Override
    public void onAppSelected(int appIndex) {
        lastApp = appIndex;
    }

    @Override
    public void onReportSent(boolean goBackToLauncher) {
        onStateChanged(api.getLayout());
    }

    @Override
    public void onReportFailed(Throwable throwable) {
        Toast.makeText(this, getString(R.string.report_failed, String.valueOf(throwable.getMessage())),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReportBlocked(ReportReason reason) {
        showMessage(getString(reason == ReportReason.USAGE_EXPIRED
                ? R.string.report_blocked_usage : R.string.report_blocked_compatibility));
    }

    @Override
    public void onReportMessage(String message) {
        showMessage(getString(R.string.report_other_launcher, message));
    }

    private void showMessage(String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onError(LauncherApi.LaunchError error) {
        int text;
        switch (error) {
            case NOT_CONNECTED:
                text = R.string.launch_error_not_connected;
                break;
            case BLOCKED_TO_AVOID_MALOPERATION:
                text = R.string.launch_error_blocked;
                break;
            case APP_NOT_INSTALLED:
                text = R.string.launch_error_not_installed;
                break;
            default:
                text = R.string.launch_error_rejected;
                break;
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the app the library chose to launch.
     */
    @Override
    public boolean canHandleIntent(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
