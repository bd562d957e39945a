/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.presentation), an AIDL interface of the WPS Office
 * host app that no registry serves. The open presentations.
 */
package cn.wps.moffice.service.presentation;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface Presentations extends IInterface {

    Presentation openPresentation(String path, String password, Intent intent) throws RemoteException;
}
