package com.bosch.myspin.serverimpl.service;

import android.content.Context;

/**
 * Singleton holding the application context. It is initialized once a non-null context has been set.
 */
public class AppContextHolder {
    private Context context;
    private boolean initialized;
    private static AppContextHolder instance;

    /**
     * Get the instance of the AppContext.
     *
     * @return the singleton instance of the AppContextHolder
     */
    public static synchronized AppContextHolder getInstance() {
        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    private AppContextHolder() {
        // Private constructor, the class is a singleton
    }

    private void updateInitialized() {
        // Setting a null context makes the holder uninitialized again, and later getContext calls
        // throw.
        this.initialized = (this.context != null);
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException(AppContextHolder.class.getSimpleName() + " not initialized yet!");
        }
    }

    /**
     * Get the application context.
     * @return The application context.
     * @throws RuntimeException if the AppContextHolder is not initialized yet.
     */
    public Context getContext() throws RuntimeException {
        // Throws instead of returning null while no context has been set.
        checkInitialized();
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        updateInitialized();
    }
}
