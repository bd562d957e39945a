/*
 * Concrete AIDL connector that stores an alisa and its own copy of the package name; the abstract
 * base does all binding, and the empty status and failure hooks are left for subclasses to
 * override.
 */
package com.evtania.app.service;

import android.content.Context;
import android.content.Intent;

/**
 * AIDL服务链接类
 */
public class AIDLServiceConnectorImpl extends AbstractAIDLServiceConnector{

	private String packageName,alisa;

	public AIDLServiceConnectorImpl(Context context, String action,
			Class<?> serviceClass, String packageName,String alisa) {
		super(context, action, serviceClass, packageName);
		this.alisa = alisa;
		this.packageName = packageName;
	}
	
	public String getAlisa() {
		return alisa;
	}

	public void setAlisa(String alisa) {
		this.alisa = alisa;
	}
	/**
	 * Changes only this copy; the base class keeps the constructor's package name for connect().
	 */
	public void setPackageName(String name){
		this.packageName = name;
	}
	public String getPackageName(){
		return this.packageName;
	}

	@Override
	public void connectionFailed(Intent intent) {
	}

	@Override
	public void onStatusChanged(Status status) {
	}

}
