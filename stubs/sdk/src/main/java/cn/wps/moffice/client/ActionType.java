/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. Only the constants the code names.
 */
package cn.wps.moffice.client;

public enum ActionType {
    AT_CURSOR_MODEL, AT_EDIT_REVISION
}
