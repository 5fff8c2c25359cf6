package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.content.Context;

import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.Logger;

/**
 * Helper class to provide a wrapper to the disconnected HMI {@code SharedPreferenceSender} class, which provides the
 * last analytics crash event. If that class is not available, the returned crash analytics event will be null.
 */
public class LastCrashEventLoader {

    private static final Logger.LogCategory logTag = Logger.LogCategory.LauncherSDK;

    /**
     * Loads the last crash event via reflection from the {@code SharedPreferenceSender} class.
     *
     * @param appContext
     *         the context of the running app
     * @return the loaded {@link AnalyticsEvent} crash report, or null, if the crash report could not be loaded
     */
    public static AnalyticsEvent loadLastCrashEvent(Context appContext) {
        AnalyticsEvent lastCrashEvent = null;
        try {
            // The class is looked up by name through the app's class loader. A crash event can
            // only be loaded when that class is packaged with the app.
            Class<?> preferenceSenderClass = appContext.getClassLoader()
                    .loadClass("com.bosch.myspin.disconnected.crashreport.SharedPreferenceSender");
            Method getLastCrashEventClass = preferenceSenderClass
                    .getMethod("getLastCrashEvent", Context.class);
            // Passing null as the target requires getLastCrashEvent to be static. An exception
            // thrown inside that method arrives as InvocationTargetException.
            lastCrashEvent = (AnalyticsEvent) getLastCrashEventClass.invoke(null, appContext);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                IllegalAccessException exception) {
            // the class or method is not available, so there is no crash event to return
        }
        // A null result means the class or method was missing, the call threw, or the method
        // itself returned null.
        return lastCrashEvent;
    }
}
