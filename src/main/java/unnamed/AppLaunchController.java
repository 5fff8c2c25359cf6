package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.serverimpl.service.LaunchIntentProvider;
import com.bosch.myspin.serverimpl.service.MySpinServiceHost;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The head unit's side of the app list: sends it the whitelist and the apps' icons, and starts the
 * apps it asks for (directly, or once the session is up), reporting the result of each start.
 */
public class AppLaunchController {

    /**
     * What goes to the head unit.
     */
    public interface Listener {
        void onStatus(AppStatus status);

        void onAppResult(String packageName, AppLaunchStatus result);

        void onAppListChanged(List<WhitelistEntry> appEntry);
    }

    /**
     * Starts the apps.
     */
    public interface LaunchCallback {
        void onLauncherLaunch();

        void onLaunch(WhitelistApp whitelistApp, int screenId, Intent appLaunchIntent);

        void onLaunchWithOptions(WhitelistApp whitelistApp, int screenId, Intent appLaunchIntent,
                                 ActivityOptions options);

        void onLaunchWithAnimation(WhitelistApp whitelistApp, int screenId, Intent appLaunchIntent,
                                   AnimationOptions options);
    }

    /** Compression type of an icon: PNG (0) or JPEG (1). */
    static final int ICON_JPEG = 1;

    private final Listener listener;
    private final MySpinServiceHost host;
    private final LaunchCallback launchCallback;
    private final ClusterWindowManager clusterWindowManager;
    private final LaunchIntentProvider launchIntentProvider;
    private final FocusPolicy focusPolicy;
    private final List<DirectAppStartRequest> pendingStarts = new ArrayList<>();
    private boolean connected;

    public AppLaunchController(Listener listener, MySpinServiceHost host, LaunchCallback launchCallback,
                               ClusterWindowManager clusterWindowManager,
                               LaunchIntentProvider launchIntentProvider, FocusPolicy focusPolicy) {
        this.listener = listener;
        this.host = host;
        this.launchCallback = launchCallback;
        this.clusterWindowManager = clusterWindowManager;
        this.launchIntentProvider = launchIntentProvider;
        this.focusPolicy = focusPolicy;
    }

    public void sendLaunchResult(String appId, int screenId, AppLaunchStatus result) {
        listener.onAppResult(appId, result);
    }

    public void onConnected() {
        connected = true;
        List<DirectAppStartRequest> waiting = new ArrayList<>(pendingStarts);
        pendingStarts.clear();
        for (DirectAppStartRequest request : waiting) {
            start(request);
        }
    }

    public void onDisconnected() {
        connected = false;
        pendingStarts.clear();
    }

    /**
     * Starts the app the head unit asked for, at once while connected, else when connected.
     */
    public void addPendingDirectAppStartRequest(DirectAppStartRequest request) {
        if (connected) {
            start(request);
        } else {
            pendingStarts.add(request);
        }
    }

    private void start(DirectAppStartRequest request) {
        Context context = host.getContext();
        if (context.getPackageName().equals(request.getAppId())) {
            launchCallback.onLauncherLaunch();
            return;
        }
        WhitelistApp app = find(request.getAppId());
        if (app == null || !focusPolicy.isControlModeCompatible()) {
            listener.onAppResult(request.getAppId(), AppLaunchStatus.NotAllowed);
            return;
        }
        Intent intent = app.isVirtualApp()
                ? launchIntentProvider.getVirtualAppLaunchIntent(app.getAppId())
                : launchIntentProvider.getLaunchIntent(app.getAppId());
        if (intent == null) {
            listener.onAppResult(request.getAppId(), AppLaunchStatus.NotInstalled);
            return;
        }
        launchCallback.onLaunch(app, request.getScreenId(), intent);
    }

    private WhitelistApp find(String appId) {
        List<WhitelistApp> apps = host.getWhitelistApps();
        if (apps != null) {
            for (WhitelistApp app : apps) {
                if (app.getAppId().equals(appId)) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Brings the launcher to the front on the head unit.
     */
    public void launchHome(String ownPackage) {
        launchCallback.onLauncherLaunch();
    }

    /**
     * Sends the apps that may be shown on the head unit, each with its icon (PNG, in its own size):
     * those that the home screen shows, with their tiles' icons.
     */
    public void sendWhitelist(List<WhitelistApp> apps, String requestData, String language) {
        PackageManager packageManager = host.getContext().getPackageManager();
        String ownPackage = host.getContext().getPackageName();
        List<WhitelistEntry> entries = new ArrayList<>();
        for (WhitelistApp app : apps) {
            Drawable icon = getIcon(app);
            if (icon == null) {
                continue;
            }
            String packageName = app.isVirtualApp() ? ownPackage : app.getAppId();
            String version = "";
            try {
                String versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                version = versionName == null ? "" : versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            entries.add(new WhitelistEntry(app.getAppId(), app.getAppName() == null ? app.getAppId() : app.getAppName(),
                    version, "", app.getCategory(), app.isVirtualApp() ? 1 : 0, 0, "",
                    encodeIcon(icon, Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), 0)));
        }
        listener.onAppListChanged(entries);
    }

    /**
     * Sends the app's icon in the size and encoding the head unit asked for.
     */
    public void sendAppIcon(WhitelistApp app, IconRequestData request, int compressionType) {
        int width = Math.max(1, request.getWidth());
        int height = Math.max(1, request.getHeight());
        Drawable icon = getIcon(app);
        if (icon == null) {
            return;
        }
        byte[] data = encodeIcon(icon, width, height, compressionType);
        host.getProtocolStack().sendAppIcon(new AppIcon(app.getAppId(), data, width, height, compressionType));
    }

    /** The icon of the app's home-screen tile; null when the home screen doesn't show the app. */
    private Drawable getIcon(WhitelistApp app) {
        Context context = host.getContext();
        for (AppDescriptor descriptor : AppPreferences.getInstance(context).getInstalledApps()) {
            if (descriptor.getPackageName().equals(app.getAppId())) {
                Drawable icon = AppIconLoader.getAppIcon(descriptor, context);
                // a tile without an icon shows none
                return icon != null ? icon : new ColorDrawable(Color.TRANSPARENT);
            }
        }
        return null;
    }

    /** The icon drawn in the given size, as PNG or, for {@link #ICON_JPEG}, JPEG. */
    private static byte[] encodeIcon(Drawable icon, int width, int height, int compressionType) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        bitmap.compress(compressionType == ICON_JPEG ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, data);
        return data.toByteArray();
    }
}
