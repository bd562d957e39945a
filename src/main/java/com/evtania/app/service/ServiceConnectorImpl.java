/*
 * Concrete Messenger connector that only holds the alisa; binding and sending come from
 * AbstractServiceConnector, and the service group overrides its status and message hooks in an
 * anonymous subclass.
 */
package com.evtania.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ServiceConnectorImpl extends AbstractServiceConnector {
	private String alisa;

	public ServiceConnectorImpl(Context context, String packageName, String action,
								Class<? extends Service> service, String alisa) {
		super(context, packageName, action, service);
		this.alisa = alisa;
    }

    @Override
    public void onStatusChanged(Status st) {
    }

    @Override
    public void connectionFailed(Intent intent) {
    }

    @Override
    public void handleMessage(Message msg) {
		throw new RuntimeException("Stub!");
    }

	@Override
	public String getAlisa() {
		return alisa;
	}

	public void setAlisa(String alisa) {
		this.alisa = alisa;
	}
}
