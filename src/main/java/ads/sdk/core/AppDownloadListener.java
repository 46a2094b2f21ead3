/*
 * Defines an app-download status callback that can cross process boundaries through Android
 * Binder. Stub is the receiving side, turning incoming transactions into calls on an
 * implementation, and Proxy is the sending side, packing each call into a Parcel and transacting
 * it. Both sides agree on a shared interface descriptor string and on transaction codes 1 to 6,
 * one per method. Each method's arguments must be written by Proxy and read by Stub in exactly the
 * same order. Every Proxy method transacts with flags 0 and waits for the reply before returning.
 */
package ads.sdk.core;

import android.os.IBinder;
import android.os.IInterface;

// app下载状态回调
public interface AppDownloadListener extends IInterface {
    void onDownloadActive(long totalBytes, long currentBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException;

    void onDownloadFailed(java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException;

    void onDownloadPaused(long totalBytes, long currentBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException;

    void onDownloadFinished(long totalBytes, long currentBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException;

    void onInstalled(long totalBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException;

    void onIdle() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements AppDownloadListener {
        /**
         * Returns null for a null binder, the binder's own local object when one is registered in
         * this process, and otherwise a new Proxy that marshals every call.
         */
        public static AppDownloadListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds the object only if it called attachInterface with this
            // descriptor, as Stub's constructor does. A same-process caller then gets direct
            // method calls with no parceling.
            android.os.IInterface localInterface = iBinder.queryLocalInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            if (localInterface != null && (localInterface instanceof AppDownloadListener)) {
                return (AppDownloadListener) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Unpacks one incoming call. enforceInterface checks the token Proxy wrote with
         * writeInterfaceToken, the arguments are read in Proxy's write order, the method runs, and
         * writeNoException lets Proxy's readException return normally.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // The one code handled outside the switch answers with the descriptor string itself
            // instead of invoking a method.
            if (code != 1598968902) {
                // Codes map as 1 onIdle, 2 onDownloadActive, 3 onDownloadFinished, 4
                // onDownloadPaused, 5 onInstalled and 6 onDownloadFailed. This numbering differs
                // from the declaration order above, so a new method needs a fresh code on both
                // sides.
                switch (code) {
                    case 1:
                        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                        onIdle();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                        onDownloadActive(data.readLong(), data.readLong(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                        onDownloadFinished(data.readLong(), data.readLong(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                        onDownloadPaused(data.readLong(), data.readLong(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                        // onInstalled reads a single long, because Proxy writes only totalBytes
                        // for this call.
                        onInstalled(data.readLong(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                        onDownloadFailed(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall back to Binder's own onTransact.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            return true;
        }

        /**
         * Registering this object under the descriptor is what lets asInterface hand same-process
         * callers the object itself instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
        }

        /**
         * Client side that forwards each call to the wrapped remote binder, which is assigned once
         * in the constructor.
         */
        public static class Proxy implements AppDownloadListener {
            public IBinder binder;

            public Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public void onIdle() throws android.os.RemoteException {
                // Parcels come from a pool via obtain and are returned in the finally block even
                // when transact or readException throws, so a failed call does not leak them.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                    // Flags 0 makes this a two-way call that waits for the reply; readException
                    // then rethrows any exception the remote side reported instead of
                    // writeNoException.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                    data.writeLong(totalBytes);
                    data.writeLong(currentBytes);
                    data.writeString(fileName);
                    data.writeString(appName);
                    // Example: onDownloadActive(1000, 250, f, a) writes 1000, 250, f and a in that
                    // order, and Stub's case 2 recovers them with readLong, readLong, readString
                    // and readString. Swapping any write breaks the pairing.
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                // Unlike Stub, which returns itself, a Proxy exposes the remote binder it wraps.
                return this.binder;
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                    data.writeLong(totalBytes);
                    data.writeLong(currentBytes);
                    data.writeString(fileName);
                    data.writeString(appName);
                    // Paused uses code 4 and finished uses code 3; both must stay matched with
                    // Stub's switch.
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, long currentBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                    data.writeLong(totalBytes);
                    data.writeLong(currentBytes);
                    data.writeString(fileName);
                    data.writeString(appName);
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInstalled(long totalBytes, java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                    data.writeLong(totalBytes);
                    data.writeString(fileName);
                    data.writeString(appName);
                    this.binder.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFailed(java.lang.String fileName, java.lang.String appName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
                    data.writeString(fileName);
                    data.writeString(appName);
                    // onDownloadFailed sends no byte counts, only the two strings, matching case
                    // 6.
                    this.binder.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
