/*
 * Keeps a map from alisa to connector and drives the connectors as one group. addAction and
 * addAIDLAction build connectors whose status changes, and for Messenger connectors also incoming
 * messages, are forwarded to a single ServiceListener together with the alisa and action. start()
 * binds every unbound connector and disconnectAll() unbinds the bound ones; clearActions() or
 * destroy() also empties the map. The listener is either passed in or taken from the context when
 * the context implements ServiceListener.
 */
package com.evtania.app.service;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evtania.app.utils.RandomStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 服务组类
 */
public class AppServiceGroup implements ServiceGroup {

    /**
     * HashMap, so the order in which start, disconnectAll and sendMessage visit connectors is
     * unspecified.
     */
    private Map<String, ServiceConnector> connectors = new HashMap<String, ServiceConnector>();
    private final Context context;

    private ServiceListener listener;
    public AppServiceGroup(Context context) {
        this.context = context;
        if (context instanceof ServiceListener) {
            this.listener = (ServiceListener) context;
        } else {
            // Connectors still bind without a listener, but their status and messages are reported
            // nowhere.
            Log.w("NTKO Service Group", "No listener attached!");
        }
    }

    public AppServiceGroup(Context context, ServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * isAIDL chooses between the Messenger-based ServiceConnectorImpl and
     * AIDLServiceConnectorImpl; only the former also forwards incoming messages to the listener.
     */
    private ServiceConnector templateConnector(final String action,
                                               final String alisa, Class<? extends Service> service, String packageName, boolean isAIDL) {
    	if(isAIDL==false){
	        return new ServiceConnectorImpl(context, packageName, action, service, alisa) {
	
	            @Override
	            public void onStatusChanged(Status st) {
	                if (listener != null) {
	                    listener.onStatusChanged(this.getAlisa(), this.getAction(), st);
	                }
	
	            }
	
	            @Override
	            public void handleMessage(Message msg) {
	
	                if (listener != null) {
	                    listener.handleMessage(this.getAlisa(), this.getAction(),
	                            msg);
	                }
	            }
	        };
        }else{
        	return new AIDLServiceConnectorImpl(context,action,service,packageName,alisa){
        		@Override
        		public void onStatusChanged(Status st) {
        			 if (listener != null) {
 	                    listener.onStatusChanged(this.getAlisa(), this.getAction(), st);
 	                }
        		}
        	};
        }
    }

    @Override
    public ServiceGroup clearActions() {
        disconnectAll();
        connectors.clear();
        return this;
    }

    @Override
    public ServiceGroup addAction(String action,
                                  Class<? extends Service> service, String packageName) {
        // Generates a random seven-letter alisa, which can later be read back only through
        // getAliasSet.
        return this.addAction(action, service, packageName, RandomStringUtils.randomAlphabetic(7));
    }

    @Override
    public ServiceGroup addAction(String action, Class<? extends Service> service, String packageName,
                                  String alisa) {
        return this.addAction(action, service, packageName, alisa, false);
    }
    
    @Override
    public ServiceGroup addAction(String action, Class<? extends Service> service, String packageName,
                                  String alisa, boolean immediately) {
        // A duplicate alisa is ignored: the existing connector stays, the new arguments are
        // discarded, and nothing connects even when immediately is true.
        if (!connectors.containsKey(alisa)) {
            ServiceConnector sc = this.templateConnector(action, alisa, service, packageName, false);
            connectors.put(alisa, sc);
            if (immediately) {
                sc.connect();
            }
        }
        return this;
    }

    @Override
    public ServiceGroup addAIDLAction(String action,
                                      Class<? extends Service> service, String packageName, String alisa) {
        return this.addAIDLAction(action, service, packageName, alisa, false);
    }
    @Override
    public ServiceGroup addAIDLAction(String action, Class<? extends Service> service, String packageName,
                                  String alisa, boolean immediately) {
        if (!connectors.containsKey(alisa)) {
            ServiceConnector sc = this.templateConnector(action, alisa, service, packageName,true);
            connectors.put(alisa, sc);
            if (immediately) {
                sc.connect();
            }
        }
        return this;
    }

    @Override
    public ServiceGroup addAIDLAction(String action,
                                      Class<? extends Service> service, String packageName) {
        return this.addAIDLAction(action, service, packageName, RandomStringUtils.randomAlphabetic(7));
    }

    /**
     * 添加已存在的服务连接器
     *
     * @param connector
     * @return
     */
    @Override
    public ServiceGroup addServiceConnector(ServiceConnector connector, boolean immediately) {
        // A connector of any type other than the two Impl classes yields a null alisa and is not
        // added.
        String alisa = getAlisa(connector);
        if (alisa != null) {
            if (!connectors.containsKey(alisa)) {
                connectors.put(alisa, connector);
                if (!connector.isBound() && immediately) {
                    connector.connect();
                }
            }
        }

        return this;
    }

    @Override
    public ServiceGroup addServiceConnector(ServiceConnector connector) {
        return this.addServiceConnector(connector, false);
    }

    @Override
    public ServiceGroup removeServiceConnector(ServiceConnector connector) {
        String alisa = getAlisa(connector);
        // Removes the entry without disconnecting it, so a bound connector stays bound outside the
        // group.
        if (connectors.containsKey(alisa)) {
            connectors.remove(alisa);
        }
        return this;
    }

    @Override
    public ServiceGroup start() {
    	// Bound connectors are not rebound; the listener gets BOUND_IGNORE instead, so calling
    	// start() twice creates no second binding.
    	for(BasicServiceConnector sc : connectors.values()){
    		String alisa = getAlisa(sc);
    		if(!sc.isBound()){
    			sc.connect();
    		}else if (listener != null) {
    			listener.onStatusChanged(alisa, sc.getAction(), BasicServiceConnector.Status.BOUND_IGNORE);
    		}
    	}
        return this;
    }

    @Override
    public void destroy() {
        this.clearActions();
    }

    @Override
    public void disconnectAll() {
        // Unbinds without removing entries, so a later start() can reconnect the same connectors.
        for (String alisa : connectors.keySet()) {
            ServiceConnector sc = connectors.get(alisa);
            if (sc.isBound()) {
                sc.disconnect();
            }
        }
    }

    //获取别名
    private String getAlisa(BasicServiceConnector connector) {
        if (connector == null) {
            return null;
        } else {
        	//判断连接器类型，并还回别名
        	if(connector instanceof ServiceConnectorImpl){
        		return ((ServiceConnectorImpl) connector).getAlisa();
        	}else if(connector instanceof AIDLServiceConnectorImpl){
        		return ((AIDLServiceConnectorImpl) connector).getAlisa();
        	}
        }
		return null;
    }

    @Override
    public ServiceGroup sendMessage(String alisa, int msgId, Bundle extra) {
        ServiceConnector conn = connectors.get(alisa);
        // An unknown alisa or an unbound connector drops the message. A connector that is bound
        // but not yet connected still reaches AbstractServiceConnector.sendMessage, which then
        // starts another connect.
        boolean isBound = conn != null ? conn.isBound() : false;
        if (isBound) {
        	// AIDL connectors are skipped; only the Messenger connector carries messages.
        	if(conn instanceof ServiceConnectorImpl){
        		((ServiceConnectorImpl)conn).sendMessage(msgId, extra);
        	}
            
        }
        return this;
    }

    @Override
    public ServiceGroup sendMessage(String[] alisa, int msgId, Bundle extra) {
        if (alisa != null) {
            for (String key : alisa) {
                sendMessage(key, msgId, extra);
            }
        }
        return this;
    }

    @Override
    public ServiceGroup sendMessage(int msgId, Bundle extra) {
        // Broadcasts to every alisa; the single-alisa overload skips the unbound ones.
        for (String alisa : connectors.keySet()) {
            sendMessage(alisa, msgId, extra);
        }
        return this;
    }
    @Override
    public ServiceConnector getService(String alisa) {
    	return connectors.get(alisa);
    }

    @Override
    public Set<String> getAliasSet() {
        // Returns the map's live key view, so later additions and removals show through it.
        return connectors.keySet();
    }

	public Context getContext() {
		return context;
	}
}
