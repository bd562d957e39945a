/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. Only the constant the code names.
 */
package cn.wps.moffice.service.doc;

public enum WdCollapseDirection {
    wdCollapseStart
}
