/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.spreadsheet), an AIDL interface of the WPS Office
 * host app that no registry serves. Only its type is used.
 */
package cn.wps.moffice.service.spreadsheet;

import android.os.IInterface;

public interface Workbook extends IInterface {
}
