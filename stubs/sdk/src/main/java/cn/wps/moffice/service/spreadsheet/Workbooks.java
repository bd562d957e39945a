/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.spreadsheet), an AIDL interface of the WPS Office
 * host app that no registry serves. The open workbooks.
 */
package cn.wps.moffice.service.spreadsheet;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface Workbooks extends IInterface {

    Workbook openBookEx(String path, String password, Intent intent) throws RemoteException;
}
