/*
 * Declares a set of service connectors keyed by the alias string "alisa". The setup methods return
 * the group so calls can be chained before start(). Messages are then addressed by one alias, an
 * array of aliases, or only a message id.
 */
package com.evtania.app.service;

import android.app.Service;
import android.os.Bundle;

import java.util.Set;

/**
 * 服务组接口：按别名管理一组服务连接器
 */
public interface ServiceGroup {

	ServiceGroup clearActions();

	/**
	 * The plain and AIDL variants each have overloads that add an alias and then an immediately
	 * flag.
	 */
	ServiceGroup addAction(String action, Class<? extends Service> service, String packageName);

	ServiceGroup addAction(String action, Class<? extends Service> service, String packageName, String alisa);

	ServiceGroup addAction(String action, Class<? extends Service> service, String packageName, String alisa, boolean immediately);

	ServiceGroup addAIDLAction(String action, Class<? extends Service> service, String packageName);

	ServiceGroup addAIDLAction(String action, Class<? extends Service> service, String packageName, String alisa);

	ServiceGroup addAIDLAction(String action, Class<? extends Service> service, String packageName, String alisa, boolean immediately);

	ServiceGroup addServiceConnector(ServiceConnector connector);

	ServiceGroup addServiceConnector(ServiceConnector connector, boolean immediately);

	ServiceGroup removeServiceConnector(ServiceConnector connector);

	ServiceGroup start();

	void destroy();

	void disconnectAll();

	/**
	 * All three overloads carry a message id and a Bundle and return the group for chaining.
	 */
	ServiceGroup sendMessage(String alisa, int msgId, Bundle extra);

	ServiceGroup sendMessage(String[] alisa, int msgId, Bundle extra);

	ServiceGroup sendMessage(int msgId, Bundle extra);

	/**
	 * Looks up one connector by the same alias used when adding it; getAliasSet lists every alias
	 * in the group.
	 */
	ServiceConnector getService(String alisa);

	Set<String> getAliasSet();
}
