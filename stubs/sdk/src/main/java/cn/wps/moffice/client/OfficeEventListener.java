/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. The app implements it; no host calls it here.
 */
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {

    int onOpenFile(String filePath, OfficeOutputStream outputStream) throws RemoteException;

    int onSaveFile(OfficeInputStream inputStream, String filePath) throws RemoteException;

    int onCloseFile() throws RemoteException;

    boolean isActionAllowed(String currentUserName, ActionType rights) throws RemoteException;

    boolean isValidPackage(String packagePath, String packageSize) throws RemoteException;

    int invoke(String packagePath, String m) throws RemoteException;

    String getMenuText(String packagePath, String menuName) throws RemoteException;

    boolean isViewForbidden(String currentUserName, ViewType rights) throws RemoteException;

    boolean isViewInVisible(String currentUserName, ViewType rights) throws RemoteException;

    void onMenuAtion(String packagePath, String menuName) throws RemoteException;

    void setAllowChangeCallBack(AllowChangeCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
