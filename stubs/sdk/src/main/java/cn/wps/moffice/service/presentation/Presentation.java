/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.presentation), an AIDL interface of the WPS Office
 * host app that no registry serves. Only its type is used.
 */
package cn.wps.moffice.service.presentation;

import android.os.IInterface;

public interface Presentation extends IInterface {
}
