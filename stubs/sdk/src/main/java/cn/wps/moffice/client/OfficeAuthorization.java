/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. The app implements it; no host calls it here.
 */
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeAuthorization extends IInterface {

    int getAuthorization(String[] authorization) throws RemoteException;

    abstract class Stub extends Binder implements OfficeAuthorization {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
