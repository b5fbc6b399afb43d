/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): the AIDL callback a
 * bound client hands the permission service. Only in-process binding is supported.
 */
package org.hercules.prm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IResultCallback extends IInterface {
    void accept(String[] permissions) throws RemoteException;

    void deny(String[] permissions) throws RemoteException;

    abstract class Stub extends Binder implements IResultCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
