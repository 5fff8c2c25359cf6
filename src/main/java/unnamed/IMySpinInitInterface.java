/*
 * Carries four launcher commands into the projection service over binder: stop, start with extras,
 * set the connected-screen configuration with its text, and add allowed apps. Stub unpacks each
 * transaction and calls the service's implementation. Proxy packs the same arguments in the same
 * order and waits for the call to return. The codes, the descriptor and the argument layout must
 * match on both sides.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import java.util.List;

/**
 * Binder interface through which the launcher configures the projection service (bound with
 * com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE; only the app's own package may call it).
 */
public interface IMySpinInitInterface extends IInterface {

    void stopMySpinService() throws RemoteException;

    void startMySpinService(Bundle extras) throws RemoteException;

    void configureConnectedScreen(ConnectedScreenConfiguration configuration, String connectionText) throws RemoteException;

    void addWhitelistedApps(List<WhitelistApp> whitelistedApps) throws RemoteException;

    /**
     * The receiving side, implemented by the service.
     */
    abstract class Stub extends Binder implements IMySpinInitInterface {

        private static final String DESCRIPTOR = "unnamed.IMySpinInitInterface";
        /**
         * The consecutive codes from FIRST_CALL_TRANSACTION bound the range check in onTransact; a
         * new method needs the next code and a wider check.
         */
        static final int TRANSACTION_stopMySpinService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startMySpinService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_configureConnectedScreen = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addWhitelistedApps = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object itself for an in-process binder, a Proxy for a remote one,
         * and null for null.
         */
        public static IMySpinInitInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMySpinInitInterface) {
                return (IMySpinInitInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes fall to Binder's default handling, so the switch's default branch can
            // only be addWhitelistedApps.
            if (code < TRANSACTION_stopMySpinService || code > TRANSACTION_addWhitelistedApps) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel without this descriptor's token makes enforceInterface throw
            // SecurityException.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_stopMySpinService:
                    stopMySpinService();
                    break;
                case TRANSACTION_startMySpinService:
                    startMySpinService(data.readBundle(getClass().getClassLoader()));
                    break;
                case TRANSACTION_configureConnectedScreen:
                    // The int marker is read before the configuration and the string after it,
                    // mirroring the Proxy's write order; a 0 marker yields a null configuration.
                    ConnectedScreenConfiguration configuration = data.readInt() != 0
                            ? ConnectedScreenConfiguration.CREATOR.createFromParcel(data) : null;
                    configureConnectedScreen(configuration, data.readString());
                    break;
                default:
                    // createTypedArrayList reads back the list written by writeTypedList, building
                    // each WhitelistApp through its CREATOR.
                    addWhitelistedApps(data.createTypedArrayList(WhitelistApp.CREATOR));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IMySpinInitInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * The synchronous transact waits for the service, and readException rethrows whatever
             * the service reported. Both parcels are recycled afterwards, so the caller's parcel
             * is spent by the call.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopMySpinService() throws RemoteException {
                // The stop request carries only the interface token.
                call(TRANSACTION_stopMySpinService, start());
            }

            @Override
            public void startMySpinService(Bundle extras) throws RemoteException {
                Parcel data = start();
                data.writeBundle(extras);
                call(TRANSACTION_startMySpinService, data);
            }

            @Override
            public void configureConnectedScreen(ConnectedScreenConfiguration configuration, String connectionText) throws RemoteException {
                Parcel data = start();
                // The marker lets a null configuration cross the binder; the stub reads it before
                // unparceling.
                if (configuration != null) {
                    data.writeInt(1);
                    configuration.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // The connection text goes after the configuration and may be null, which
                // writeString allows.
                data.writeString(connectionText);
                call(TRANSACTION_configureConnectedScreen, data);
            }

            @Override
            public void addWhitelistedApps(List<WhitelistApp> whitelistedApps) throws RemoteException {
                Parcel data = start();
                // writeTypedList accepts a null list, and the stub reads it back as null.
                data.writeTypedList(whitelistedApps);
                call(TRANSACTION_addWhitelistedApps, data);
            }
        }
    }
}
