/*
 * Binder interface with one one-way call, sendEvent. On the caller's side, asInterface returns the
 * local object when the binder lives in the same process. Otherwise it wraps the binder in a proxy
 * that writes the interface token, a presence flag and the parcelled event, then transacts with
 * FLAG_ONEWAY and no reply parcel. On the receiving side, onTransact checks the token, rebuilds
 * the event through AnalyticsEvent.CREATOR and calls the subclass's sendEvent.
 */
package com.bosch.myspin.serverimpl.service.analytics;

/**
 * Binder interface for sending analytics events to the analytics event service.
 */
public interface IAnalyticsEventService extends android.os.IInterface {

    abstract class AnalyticsEventServiceStub extends android.os.Binder implements com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService {

        private static class AnalyticsEventServiceProxy implements com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService {
            private android.os.IBinder remote;

            AnalyticsEventServiceProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            public void sendEvent(com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent analyticsEvent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService");
                    // Flag 1 comes before a parcelled event and 0 stands for null; onTransact
                    // reads the same flag.
                    if ((analyticsEvent != null)) {
                        _data.writeInt(1);
                        analyticsEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is one-way: it returns without waiting for the remote side, so
                    // nothing is read back. If transact returns false and a default implementation
                    // is set, the call goes to that implementation instead.
                    boolean _status = remote.transact(AnalyticsEventServiceStub.TRANSACTION_sendEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService.AnalyticsEventServiceStub.getDefaultImpl() != null) {
                        com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService.AnalyticsEventServiceStub.getDefaultImpl().sendEvent(analyticsEvent);
                    }
                } finally {
                    // The parcel is recycled even when transact throws.
                    _data.recycle();
                }
            }

            public static com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService defaultImpl;
        }

        private static final java.lang.String DESCRIPTOR = "com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService";

        public AnalyticsEventServiceStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process returns this object directly, so the call skips
            // parcelling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService))) {
                return (com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService) iin;
            }
            return new com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService.AnalyticsEventServiceStub.AnalyticsEventServiceProxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_sendEvent: {
                    // Throws SecurityException if the token written by the proxy does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent analyticsEvent;
                    if ((data.readInt() != 0)) {
                        analyticsEvent = com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent.CREATOR.createFromParcel(data);
                    } else {
                        analyticsEvent = null;
                    }
                    // No reply is written, matching the proxy's one-way call.
                    this.sendEvent(analyticsEvent);
                    return true;
                }
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    // Answers the framework's query for the interface descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService getDefaultImpl() {
            return AnalyticsEventServiceProxy.defaultImpl;
        }

        /**
         * The only transaction code; the proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_sendEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    void sendEvent(com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent analyticsEvent) throws android.os.RemoteException;
}
