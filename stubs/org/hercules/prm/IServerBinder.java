/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): the AIDL interface of
 * the permission service. Only in-process binding is supported.
 */
package org.hercules.prm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServerBinder extends IInterface {
    void requestpermission(long id, String[] permissions) throws RemoteException;

    void registerCallback(long id, IResultCallback callback) throws RemoteException;

    void unregisterCallback(IResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IServerBinder {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
