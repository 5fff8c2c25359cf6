/*
 * Answers whether a network is usable by reading the active network from ConnectivityManager.
 * Whether the permission is granted and whether the device brand is Android-x86 are both checked
 * once in the constructor.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkAvailability implements ConnectivityChecker
{
    private final ConnectivityManager connectivityManager;
    private final boolean isAndroidX86;

    private final boolean hasNetworkPermission;

    public NetworkAvailability(Context context)
    {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        isAndroidX86 = "Android-x86".equalsIgnoreCase(Build.BRAND);
        hasNetworkPermission = (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable()
    {
        if (!hasNetworkPermission)
        {
            // Without ACCESS_NETWORK_STATE the active network can't be queried, so the network is
            // assumed to be available.
            return true;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
        {
            return false;
        }
        if (networkInfo.isConnected())
        {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            // A network that isn't reported connected still counts on Android-x86 builds above
            // HONEYCOMB_MR2 when its type is 9; every other case is unavailable.
            return isAndroidX86 && networkInfo.getType() == 9;
        }
        else
        {
            return false;
        }
    }
}
