/*
 * Asks the package manager which services match an implicit intent and copies the intent with the
 * first match's component set. Callers catch UnresolvedIntentException when nothing matches.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Turns an implicit service intent into an explicit one, as binding requires.
 */
public final class IntentResolver {

    /**
     * No service answers the intent.
     */
    public static class UnresolvedIntentException extends Exception {
        public UnresolvedIntentException(String message) {
            super(message);
        }
    }

    private IntentResolver() {
    }

    public static Intent toExplicitIntent(Context context, Intent implicitIntent) throws UnresolvedIntentException {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // A null list, an empty list, or a first match without serviceInfo all count as
        // unresolved, so the lines below can read serviceInfo without a null check.
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            throw new UnresolvedIntentException("No service for " + implicitIntent);
        }
        // With several matches, the package manager's order decides which service is used.
        ResolveInfo service = services.get(0);
        // The copy keeps the action, data and extras of the caller's intent; only the component is
        // added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
        return explicitIntent;
    }
}
