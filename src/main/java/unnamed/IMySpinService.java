/*
 * Defines the binder contract between a client app and the projection service, with both ends of
 * it. Stub.asInterface gives a caller either the service object itself, when it lives in the same
 * process, or a Proxy that wraps a remote IBinder. Each Proxy method writes the interface token
 * and its arguments into a Parcel and sends it under one of eight transaction codes.
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching abstract method. Results travel back after an exception header, which Proxy.call reads
 * before any value is taken from the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the projection service for client apps (bound with
 * com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE). Transaction code 4097 is kept free for the shared
 * memory of the frames.
 */
public interface IMySpinService extends IInterface {

    void appSelected(IMySpinClient client, int screenId, String appId, String activityId,
                     int sdkVersion, Bundle attributes) throws RemoteException;

    void onAppAttributes(Bundle attributes) throws RemoteException;

    Bundle getInitData() throws RemoteException;

    Bundle getMySpinClientData() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void callMethod(int methodId, Bundle arguments) throws RemoteException;

    Bundle callReturnMethod(int methodId, Bundle arguments) throws RemoteException;

    void onSharedMemoryFrame(int memoryId, int width, int height, int windowId) throws RemoteException;

    /**
     * The receiving side, implemented by the service.
     */
    abstract class Stub extends Binder implements IMySpinService {

        /**
         * Proxy.start writes this token first into every request, and enforceInterface in
         * onTransact rejects a request whose token differs, so both ends must use this same
         * string.
         */
        private static final String DESCRIPTOR = "unnamed.IMySpinService";
        /**
         * The codes run from FIRST_CALL_TRANSACTION (1) plus 0 to 7, that is 1 to 8. The range
         * check and the default branch in onTransact depend on appSelected staying the lowest code
         * and onSharedMemoryFrame the highest.
         */
        static final int TRANSACTION_appSelected = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAppAttributes = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getInitData = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getMySpinClientData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_callMethod = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_callReturnMethod = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSharedMemoryFrame = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder belongs to this process and carries this
         * descriptor, it returns the local object, so no parceling happens. Otherwise it returns a
         * Proxy that turns each call into a transaction.
         */
        public static IMySpinService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMySpinService) {
                return (IMySpinService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor before the range check
            // below can hand it to Binder.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes below 1 or above 8 are not handled here and go to Binder's default handling.
            if (code < TRANSACTION_appSelected || code > TRANSACTION_onSharedMemoryFrame) {
                return super.onTransact(code, data, reply, flags);
            }
            // From here on the Parcel must start with the token written by Proxy.start; a mismatch
            // throws before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Bundles are read with this class's loader so that Parcelable values inside them can
            // be restored.
            ClassLoader loader = getClass().getClassLoader();
            switch (code) {
                case TRANSACTION_appSelected:
                    // Arguments are read in the exact order the Proxy wrote them: binder, screen
                    // id, two strings, SDK version, Bundle. A null client binder becomes a null
                    // client, since asInterface returns null for it.
                    appSelected(IMySpinClient.Stub.asInterface(data.readStrongBinder()), data.readInt(),
                            data.readString(), data.readString(), data.readInt(), data.readBundle(loader));
                    reply.writeNoException();
                    break;
                case TRANSACTION_onAppAttributes:
                    onAppAttributes(data.readBundle(loader));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getInitData:
                    Bundle initData = getInitData();
                    // The exception header goes before the result because Proxy.call reads the
                    // header first and leaves the reply positioned at the Bundle.
                    reply.writeNoException();
                    reply.writeBundle(initData);
                    break;
                case TRANSACTION_getMySpinClientData:
                    Bundle clientData = getMySpinClientData();
                    reply.writeNoException();
                    reply.writeBundle(clientData);
                    break;
                case TRANSACTION_isConnected:
                    boolean connected = isConnected();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false, and the Proxy reads
                    // any non-zero value as true.
                    reply.writeInt(connected ? 1 : 0);
                    break;
                case TRANSACTION_callMethod:
                    callMethod(data.readInt(), data.readBundle(loader));
                    reply.writeNoException();
                    break;
                case TRANSACTION_callReturnMethod:
                    Bundle result = callReturnMethod(data.readInt(), data.readBundle(loader));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    break;
                default:
                    // Only onSharedMemoryFrame's code can reach this branch. The range check has
                    // already sent every code outside 1 to 8 elsewhere, and the other seven codes
                    // have their own cases.
                    onSharedMemoryFrame(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        /**
         * The client side keeps the remote binder and, for each call, builds a request, sends it
         * and reads the reply.
         */
        private static class Proxy implements IMySpinService {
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

            /** Sends the call and returns the reply, positioned after the exception header. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // Flags 0 make a two-way call, so transact blocks until the service replies. The
                // request Parcel is always recycled in finally. The reply is recycled here only on
                // failure; otherwise the caller owns it and must recycle it after reading.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Throws if the service side wrote an exception instead of writeNoException,
                    // so a failing service method surfaces here rather than as an empty result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void appSelected(IMySpinClient client, int screenId, String appId, String activityId,
                                    int sdkVersion, Bundle attributes) throws RemoteException {
                Parcel data = start();
                // A null client is sent as a null binder, which the Stub turns back into a null
                // client.
                data.writeStrongBinder(client != null ? client.asBinder() : null);
                data.writeInt(screenId);
                data.writeString(appId);
                data.writeString(activityId);
                data.writeInt(sdkVersion);
                data.writeBundle(attributes);
                // The reply holds only the exception header, so it is recycled at once.
                call(TRANSACTION_appSelected, data).recycle();
            }

            @Override
            public void onAppAttributes(Bundle attributes) throws RemoteException {
                Parcel data = start();
                data.writeBundle(attributes);
                call(TRANSACTION_onAppAttributes, data).recycle();
            }

            /**
             * Shared by the three Bundle-returning methods. It reads the result with this class's
             * loader and recycles the reply whether or not the read succeeds.
             */
            private Bundle readBundle(Parcel reply) {
                try {
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bundle getInitData() throws RemoteException {
                return readBundle(call(TRANSACTION_getInitData, start()));
            }

            @Override
            public Bundle getMySpinClientData() throws RemoteException {
                return readBundle(call(TRANSACTION_getMySpinClientData, start()));
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel reply = call(TRANSACTION_isConnected, start());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void callMethod(int methodId, Bundle arguments) throws RemoteException {
                Parcel data = start();
                data.writeInt(methodId);
                data.writeBundle(arguments);
                call(TRANSACTION_callMethod, data).recycle();
            }

            @Override
            public Bundle callReturnMethod(int methodId, Bundle arguments) throws RemoteException {
                Parcel data = start();
                data.writeInt(methodId);
                data.writeBundle(arguments);
                return readBundle(call(TRANSACTION_callReturnMethod, data));
            }

            @Override
            public void onSharedMemoryFrame(int memoryId, int width, int height, int windowId) throws RemoteException {
                Parcel data = start();
                data.writeInt(memoryId);
                data.writeInt(width);
                data.writeInt(height);
                data.writeInt(windowId);
                // The four ints go in the order memory id, width, height, window id, which the
                // default branch of onTransact reads back by position.
                call(TRANSACTION_onSharedMemoryFrame, data).recycle();
            }
        }
    }
}
