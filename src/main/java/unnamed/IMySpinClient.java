/*
 * Defines the six calls the service makes into a client app, with their binder plumbing. Stub
 * decodes incoming transactions and passes them to the app's implementation. Proxy, which
 * asInterface hands out for a remote binder, writes the same arguments into a parcel and blocks on
 * transact. Both sides must agree on the descriptor, the transaction codes, and the order and form
 * of each argument, since the parcel carries no field names.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * Binder interface of a client app: the service calls it to hand the app frames requests, touches,
 * the connection state, its configuration, the phone-call state and the head unit's information.
 */
public interface IMySpinClient extends IInterface {

    void requestFrame(int windowId) throws RemoteException;

    void sendTouchEvent(MotionEvent event) throws RemoteException;

    void setConnected(boolean connected) throws RemoteException;

    void sendClientData(Bundle config, Bundle data) throws RemoteException;

    void sendPhoneCallState(int state) throws RemoteException;

    void sendIviInfo(Bundle info) throws RemoteException;

    /**
     * The receiving side, implemented by the app's SDK client.
     */
    abstract class Stub extends Binder implements IMySpinClient {

        private static final String DESCRIPTOR = "unnamed.IMySpinClient";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and the range check in
         * onTransact relies on this; a new method needs the next code appended and the check
         * widened.
         */
        static final int TRANSACTION_requestFrame = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendClientData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendPhoneCallState = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendIviInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process yields the local object itself, so its calls skip
         * parceling; any other binder is wrapped in a Proxy, and null stays null.
         */
        public static IMySpinClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMySpinClient) {
                return (IMySpinClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query directly.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's default handling, which is why the
            // switch can treat its last branch as sendIviInfo.
            if (code < TRANSACTION_requestFrame || code > TRANSACTION_sendIviInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's parcel was not written with this
            // descriptor's token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_requestFrame:
                    requestFrame(data.readInt());
                    break;
                case TRANSACTION_sendTouchEvent:
                    // A leading int tells whether a MotionEvent follows; 0 delivers null.
                    sendTouchEvent(data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_setConnected:
                    setConnected(data.readInt() != 0);
                    break;
                case TRANSACTION_sendClientData:
                    // The two bundles are read in the order Proxy writes them, config first; the
                    // stub's class loader resolves the parcelable values inside them.
                    sendClientData(data.readBundle(getClass().getClassLoader()), data.readBundle(getClass().getClassLoader()));
                    break;
                case TRANSACTION_sendPhoneCallState:
                    sendPhoneCallState(data.readInt());
                    break;
                default:
                    sendIviInfo(data.readBundle(getClass().getClassLoader()));
                    break;
            }
            // A one-way call has no reply parcel, so nothing is written back in that case.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements IMySpinClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends synchronously with flags 0, blocking until the remote method returns;
             * readException rethrows any exception the remote side reported. Both parcels are
             * recycled here, so callers must not touch data afterwards.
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

            /**
             * Each request starts with the interface token that enforceInterface checks on the
             * receiving side.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void requestFrame(int windowId) throws RemoteException {
                Parcel data = start();
                data.writeInt(windowId);
                call(TRANSACTION_requestFrame, data);
            }

            @Override
            public void sendTouchEvent(MotionEvent event) throws RemoteException {
                Parcel data = start();
                if (event != null) {
                    // Writes the non-null marker that the stub tests before unparceling the event.
                    data.writeInt(1);
                    event.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_sendTouchEvent, data);
            }

            @Override
            public void setConnected(boolean connected) throws RemoteException {
                Parcel data = start();
                data.writeInt(connected ? 1 : 0);
                call(TRANSACTION_setConnected, data);
            }

            @Override
            public void sendClientData(Bundle config, Bundle extra) throws RemoteException {
                Parcel data = start();
                // config goes first and extra second; the stub reads them in this order as its
                // config and data arguments.
                data.writeBundle(config);
                data.writeBundle(extra);
                call(TRANSACTION_sendClientData, data);
            }

            @Override
            public void sendPhoneCallState(int state) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                call(TRANSACTION_sendPhoneCallState, data);
            }

            @Override
            public void sendIviInfo(Bundle info) throws RemoteException {
                Parcel data = start();
                data.writeBundle(info);
                call(TRANSACTION_sendIviInfo, data);
            }
        }
    }
}
