package com.bosch.myspin.serverimpl.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppId;
import unnamed.AppClient;
import unnamed.Logger;

/**
 * Manages the death recipients of client apps and notifies registered listeners
 * about remote exceptions.
 */
public class RemoteExceptionManager {

    private final static Logger.LogCategory logCategory = Logger.LogCategory.MySpinClientState;

    /**
     * Only one recipient is kept per AppId. Registering the same id again replaces the stored one,
     * so only the latest one can be unlinked through this class.
     */
    private final Map<AppId, IBinder.DeathRecipient> deathRecipients = new HashMap<>();
    private final List<RemoteExceptionListener> listeners = new ArrayList<>();

    RemoteExceptionManager() { }

    /**
     * Register the recipient object, which will wait for process death
     * @param appObject Client app whose binder is watched
     */
    void registerDeathRecipient(final AppClient appObject) {
        Logger.logDebug(logCategory, "RemoteExceptionManager/registerLinkToDeathRecipient for the app: "
                + appObject.getClientId());
        try {
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

                @Override
                public void binderDied() {
                    Logger.logError(logCategory, "RemoteExceptionManager/binderDied for the app: "
                            + appObject.getClientId());
                    handleRemoteException(appObject.getClientId());
                }
            };
            // linkToDeath throws RemoteException if the binder is already dead. In that case
            // nothing is stored and listeners are notified at once.
            appObject.getBinder().asBinder().linkToDeath(deathRecipient, 0);
            // The recipient is stored only after linking succeeded, so unregister only unlinks
            // recipients that were actually linked.
            deathRecipients.put(appObject.getClientId(), deathRecipient);
        } catch (RemoteException e) {
            Logger.logError(logCategory, "RemoteExceptionManager/"
                            + "registerLinkToDeathRecipient remote exception during registering linkToDeath callback", e
            );
            handleRemoteException(appObject.getClientId());
        }
    }

    /**
     * Unregister the recipient object, which will wait for process death
     * @param appObject Client app whose binder is no longer watched
     */
    void unregisterDeathRecipient(final AppClient appObject) {
        Logger.logDebug(logCategory, "RemoteExceptionManager/unregisterLintToDeathRecipient for the client: "
                + appObject.getClientId());
        // This does nothing for apps without a stored recipient.
        if (deathRecipients.containsKey(appObject.getClientId())) {
            appObject.getBinder().asBinder().unlinkToDeath(deathRecipients.get(appObject.getClientId()), 0);
            deathRecipients.remove(appObject.getClientId());
        }
    }

    /**
     * Remove all items from the recipient map.
     */
    public void clearDeathRecipients() {
        // This empties the map without unlinking, so recipients already linked still fire
        // binderDied.
        deathRecipients.clear();
    }

    /**
     * Process the remote exception.
     * This will notify all registered listeners.
     */
    @SuppressWarnings("Duplicates")
    public synchronized void handleRemoteException(final AppId appId) {
        Logger.logDebug(logCategory, "RemoteExceptionManager/onRemoteException for the client: " + appId);
        // Listeners are called in registration order on the caller's thread while this object's
        // lock is held.
        for (RemoteExceptionListener listener : listeners) {
            Logger.logDebug(logCategory, "RemoteExceptionManager/onRemoteException call onRemoteException for the class: " + listener.getClass().getSimpleName());
            listener.onRemoteException(appId);
        }
    }

    /**
     * Call this method to receive callbacks for {@link RemoteException}s of client apps.
     *
     * @param listener Object implementing {@link RemoteExceptionListener}. Must not be null.
     */
    synchronized void addExceptionListener(final RemoteExceptionListener listener) {
        // Rejecting null here keeps the notification loop free of null listeners.
        if (listener == null) {
            throw new IllegalArgumentException("RemoteExceptionManager/registerExceptionListener called with null parameter.");
        }
        Logger.logDebug(logCategory, "RemoteExceptionManager/registerExceptionListener with object of class: " + listener.getClass().getSimpleName());
        listeners.add(listener);
    }
}
