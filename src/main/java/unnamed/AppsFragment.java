/*
 * Runs the apps page of the main menu. onCreateView wires the vehicle layout child fragment, the
 * overlay list and the sticky header into a VehicleHeaderController and an AppsListController.
 * onResume registers this page as an AppRepository listener and refreshes the list, and onPause
 * unregisters it, so app events only arrive while the page is resumed. When ServerSdk is not
 * connected, onResume also prepares the first-run dialog at most once per 30 days and then asks
 * for the Bluetooth-connect and phone-state permissions on Android S and newer. The flag fields
 * below keep those steps from running more than once per fragment instance.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.Drawables;
import com.bosch.myspin.disconnected.Ids;
import com.bosch.myspin.disconnected.Layouts;
import com.bosch.myspin.disconnected.Strings;
import com.bosch.myspin.disconnected.launcher.common.MainPageHeaderView;
import com.bosch.myspin.disconnected.launcher.common.MainPageHost;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.PermissionHelper;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.PermissionSets;
import com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist.AppsListHost;
import com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist.OverlayListView;
import com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist.StickyHeader;
import com.bosch.myspin.disconnected.launcher.mainmenu.apps.vehiclelayout.VehicleLayoutFragment;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.serversdk.ServerSdk;

@SuppressWarnings({ "PMD.TooManyFields", "PMD.FieldCount", "PMD.TooManyMethods" })
public class AppsFragment extends com.bosch.myspin.disconnected.launcher.common.MainPageFragment implements MenuEntry,
        com.bosch.myspin.disconnected.launcher.mainmenu.apps.vehiclelayout.VehicleLayoutListener,
        AppRepository.AppEventListener, OverlayListView.Listener, View.OnClickListener, AppsListHost {


    // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is above the int maximum of
    // 2,147,483,647, so the L on 30 is needed to make the whole product long arithmetic.
    private static final long THIRTY_DAYS_IN_MS = 30L * 24 * 60 * 60 * 1000;

    // True from the moment the first-run dialog is built until its button is clicked. While it is
    // set, showFirstRunDialog does nothing and requestPermissions returns early.
    private boolean dialogShown;

    // Set once the system Bluetooth request has been issued; nothing in this class clears it, so
    // each fragment instance asks at most once.
    private boolean bluetoothRequested;

    // Set once the system phone-state request has been issued; nothing in this class clears it, so
    // each fragment instance asks at most once.
    private boolean phoneStateRequested;

    // Set when the permission hint is shown instead of a system request; from then on both request
    // methods return immediately.
    private boolean permissionPending;

    // Stores the first-run marker in FirstRunPreferences before the dialog is built. The dialog's
    // button marks it dismissed, dismisses it, clears dialogShown and only then calls
    // requestPermissions.
    private void showFirstRunDialog() {
        if(dialogShown) {
            return;
        }
        FirstRunPreferences.getInstance(getContext()).markFirstRunDialogShown();
        InfoDialog firstStartDialog = new InfoDialog (requireContext(), false,
                requireContext().getString(Strings.first_run_dialog_title),
                getString(Strings.first_run_dialog_message));
        firstStartDialog.setButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirstRunPreferences.getInstance(getContext()).markFirstRunDialogDismissed();
                firstStartDialog.dismiss();
                // Must be cleared before requestPermissions, which returns early while dialogShown
                // is true.
                dialogShown = false;
                requestPermissions();
            }
        }, Strings.first_run_dialog_button);
        dialogShown = true;
    }




    // Uses the persisted ask counter to decide. At 0 it raises the counter and issues a system
    // request with code 64; otherwise it shows the hint and sets permissionPending. For example,
    // the first denial leaves the counter at 1, so the next fragment instance shows the hint.
    private void requestBluetoothPermission() {
        if (bluetoothRequested || permissionPending || getContext() == null) {
            return;
        }
        String[] permissions = PermissionSets.BLUETOOTH;

        // The repeated !permissionPending test is already implied by the early return above.
        if (AppPreferences.getInstance(getContext()).getBluetoothPermissionAskedNumber() < 1 &&
                !permissionPending) {
            AppPreferences.getInstance(getContext()).incrementBluetoothPermissionAskedNumber();
            String title = getString(Strings.bluetooth_permission_title);
            String subline = getString(Strings.bluetooth_permission_subline);
            PermissionHelper.requestPermissions(getContext(), this, title, subline, 64, permissions);
            bluetoothRequested = true;
        } else {
            PermissionHelper.showPermissionHint(getContext());
            permissionPending = true;
        }
    }

    // Same flow as the Bluetooth request, with the phone counter and request code 16.
    private void requestPhoneStatePermission() {
        if (phoneStateRequested || permissionPending || getContext() == null) {
            return;
        }
        String[] permissions = PermissionSets.PHONE_STATE;

        if (AppPreferences.getInstance(getContext()).getPhonePermissionAskedNumber() < 1 &&
                !permissionPending) {
            AppPreferences.getInstance(getContext()).incrementPhonePermissionAskedNumber();
            String title = getString(Strings.phone_permission_title);
            String subline = getString(Strings.phone_permission_subline);
            PermissionHelper.requestPermissions(getContext(), this, title, subline, 16, permissions);
            phoneStateRequested = true;
        } else {
            PermissionHelper.showPermissionHint(getContext());
            permissionPending = true;
        }
    }


    // Needs API level S, the first level with the BLUETOOTH_CONNECT runtime permission, and
    // returns early while the first-run dialog is open. Bluetooth is checked first: if it ends in
    // the hint, permissionPending is set and the phone request that follows returns at once.
    private void requestPermissions() {
        if(dialogShown || Build.VERSION.SDK_INT < Build.VERSION_CODES.S || getContext() == null) {
            return;
        }


        // -1 is PackageManager.PERMISSION_DENIED.
        if(getContext().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == -1) {
            requestBluetoothPermission();
        } else {
            // A granted permission resets its counter, so if the permission is revoked later, a
            // real system request is issued again rather than the hint.
            AppPreferences.getInstance(getContext()).clearBluetoothPermissionAskedNumber();
        }

        if(getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == -1) {
            requestPhoneStatePermission();
        } else {
             AppPreferences.getInstance(getContext()).clearPhonePermissionAskedNumber();
        }
    }

    private com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist.AppsListController listController;

    private VehicleHeaderController headerController;

    private MenuController menuController;

    private ImageButton closeButton;

    // Runs the work on the main looper, so callers on other threads, such as repository events,
    // can use it. The list and menu are reloaded in one message, and the main page refresh is
    // posted as a later message.
    private void refreshApps() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listController.reload();
                if (menuController != null) {
                    menuController.refreshEntries();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached by the time the second message runs,
                        // so the page refresh is skipped then.
                        if (AppsFragment.this.isAdded()) {
                            AppsFragment.this.mainPage.refresh();
                        }
                    }
                });

            }
        });
    }

    private void updateHeaderVisibility(boolean foreground) {
        // The close button shows only when WLAN P2P connectivity is enabled and the page is in the
        // foreground; otherwise it is GONE and takes no layout space.
        closeButton.setVisibility(AppPreferences.getInstance(getActivity()).isWlanP2pConnectivityEnabled() && foreground
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        mainPage.refresh();
    }

    // listController is created in onCreateView(); before the view exists the page is offered, so
    // that it can be opened.
    @Override
    public boolean isAvailable(Context context) {
        return listController == null || listController.hasApps();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(Strings.apps_title);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, Drawables.ic_apps);
    }

    @Override
    public void reloadContent() {
        // headerController is created in onCreateView, so this needs the view to exist; the
        // mainPage refresh is guarded separately.
        headerController.update();
        if (this.mainPage != null) {
            this.mainPage.refresh();
        }
    }

    @Override
    public Intent getIntent(Context context) {
        // Returns no intent; the page is opened as the Fragment returned by getFragment.
        return null;
    }

    @Override
    public Fragment getFragment(Context context) {
        return this;
    }

    public String getSummary() {
        return null;
    }

    public void resetState() {}

    @Override
    public int getType() {
        return 47806;
    }

    @Override
    public void onAppEvent(AppRepository.AppEvent event) {
        // Every event type triggers the same full refresh.
        refreshApps();
    }

    @Override
    public void onVisibilityChanged(boolean foreground) {
        updateHeaderVisibility(foreground);
    }

    public void setMenuController(MenuController menuController, Context context) {
        // The context argument is not used.
        this.menuController = menuController;
    }

    private MainPageHost hostCallbacks;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostCallbacks is only set when the attaching context implements MainPageHost.
        if(context instanceof MainPageHost) {
            this.hostCallbacks = (MainPageHost)context;
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.close_button) {
            // Delegates closing to the host taken in onAttach.
            hostCallbacks.onCloseClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the page from the inflated layout. The child fragment and the overlay list get
        // their listener before the controllers are made, and listController is created last.
        // Until then, isAvailable reports the page as available.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(Layouts.fragment_apps, container, false);
        ((MainPageHeaderView)rootView.findViewById(Ids.main_page_header)).bind(this.mainPage);
        View vehicleLayoutContainer = rootView.findViewById(Ids.vehicle_layout_container);
        StickyHeader headerContainer = (StickyHeader)rootView.findViewById(Ids.sticky_header);
        OverlayListView overlayListView = (OverlayListView)rootView.findViewById(Ids.overlay_list);
        ImageView carBackgroundImage = (ImageView)rootView.findViewById(Ids.car_background_image);
        closeButton = (ImageButton)rootView.findViewById(Ids.close_button);
        closeButton.setOnClickListener(this);

        // The vehicle layout fragment is looked up by id in the child fragment manager; the calls
        // below expect it to be present.
        VehicleLayoutFragment vehicleLayoutFragment = (VehicleLayoutFragment)getChildFragmentManager()
                .findFragmentById(Ids.vehicle_layout_fragment);
        vehicleLayoutFragment.setVehicleLayoutListener(this);
        vehicleLayoutFragment.setOverlayListView(overlayListView);
        headerController = new VehicleHeaderController(vehicleLayoutContainer, carBackgroundImage);

        overlayListView.setup(Layouts.apps_list_item, headerContainer, carBackgroundImage);
        overlayListView.setListener(this);
        listController = new com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist.AppsListController(this,
                headerContainer, overlayListView);
        return rootView;
    }


    // Unregisters before super.onPause, mirroring the registration in onResume. A missing region
    // is logged and not rethrown.
    @Override
    public void onPause() {
        try {
            MySpinLauncher.getInstance().getApi().getAppRepository().removeEventListener(this);
        } catch (NoRegionException e) {
            Log.e("MySpin:AppsFragment", "Region not set, but trying to request apps.", e);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is coming to the foreground, so the close button's visibility is recomputed
        // with foreground=true.
        updateHeaderVisibility(true);
        try {
            // Registers before the first refresh. If the region is missing, both are skipped and
            // only a log entry remains.
            MySpinLauncher.getInstance().getApi().getAppRepository().addEventListener(this);
            refreshApps();
        } catch (NoRegionException e) {
            Log.e("MySpin:AppsFragment", "Region not set, but trying to request apps.", e);
        }

        if(!ServerSdk.getInstance().isConnected()) {
            long lastShownTimestamp = FirstRunPreferences.getInstance(getContext()).getLastFirstRunDialogTimestamp();
            // Show the dialog again every 30 days
            if ((lastShownTimestamp == 0 || (lastShownTimestamp + THIRTY_DAYS_IN_MS) <= System.currentTimeMillis())) {
                showFirstRunDialog();
            }

            // Runs even when the dialog was just prepared; in that case dialogShown makes it
            // return, and the dialog button starts the requests later.
            requestPermissions();
        }
    }


}
