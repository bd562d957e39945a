/*
 * Relays app-internal broadcasts about a document service attaching or detaching to every
 * DocumentServiceBindEvents listener supplied by the registered DocumentServiceBindEventsSetter.
 * The shared instance from getInstance registers one receiver for both actions through
 * ReceiverManager in install and removes it in uninstall. Each broadcast's component string extra
 * is passed unchanged to onAttached or onDetached, and nothing is delivered until
 * setServiceBindEventsSetter has been called.
 */
package com.evtania.app.support.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evtania.app.support.DocumentServiceBindEvents;
import com.evtania.app.support.ReceiverManager;

import java.lang.ref.WeakReference;

public class WPSServiceBoundEventsReceiverComponent implements SupportComponent {

    /**
     * One receiver object per component, so the instance unregistered in uninstall is the one
     * registered in install.
     */
    private final FileEventsBroadcastReceiver receiver = new FileEventsBroadcastReceiver(this);
    private static WPSServiceBoundEventsReceiverComponent instance;
    /**
     * The setter's listener collection is read afresh on every broadcast rather than copied here.
     */
    private DocumentServiceBindEventsSetter serviceBindEventsSetter;

    private WPSServiceBoundEventsReceiverComponent() {
    }

    public static WPSServiceBoundEventsReceiverComponent getInstance() {
        if (instance == null) {
            instance = new WPSServiceBoundEventsReceiverComponent();
        }
        return instance;
    }

    /**
     * Returns this for chaining; passing null stops delivery, since onReceive then returns early.
     */
    public WPSServiceBoundEventsReceiverComponent setServiceBindEventsSetter(DocumentServiceBindEventsSetter setter) {
        this.serviceBindEventsSetter = setter;
        return this;
    }

    @Override
    public void install(ContextCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SERVICE_ATTACHED_BROADCAST_Evt");
        filter.addAction("SERVICE_DETACHED_BROADCAST_Evt");

        if (callback.getContext() != null) {
            ReceiverManager.init(callback.getContext()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void uninstall(ContextCallback callback) {
        if (callback.getContext() != null) {
            ReceiverManager.init(callback.getContext()).unregisterReceiver(receiver);
        }
    }

    protected class FileEventsBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<WPSServiceBoundEventsReceiverComponent> reference;

        public FileEventsBroadcastReceiver(WPSServiceBoundEventsReceiverComponent component) {
            this.reference = new WeakReference<>(component);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early for a missing action, a component already collected through the weak
            // reference, or no setter yet.
            if (intent.getAction() == null || reference.get() == null || reference.get().serviceBindEventsSetter == null) {
                return;
            }
            String action = intent.getAction();
            DocumentServiceBindEventsSetter serviceBindEventsSetter = reference.get().serviceBindEventsSetter;
            if ("SERVICE_ATTACHED_BROADCAST_Evt".equals(action)) {
                if (!serviceBindEventsSetter.getDocumentServiceBindEvents().isEmpty()) {
                    for (DocumentServiceBindEvents bindEvents : serviceBindEventsSetter.getDocumentServiceBindEvents()) {
                        // Null entries in the listener collection are skipped; every other
                        // listener gets the same component value, which is null if the extra is
                        // absent.
                        if (bindEvents != null) {
                            String component = intent.getStringExtra("component");
                            bindEvents.onAttached(component);
                        }
                    }
                }
            } else if ("SERVICE_DETACHED_BROADCAST_Evt".equals(action)) {
                if (!serviceBindEventsSetter.getDocumentServiceBindEvents().isEmpty()) {
                    for (DocumentServiceBindEvents bindEvents : serviceBindEventsSetter.getDocumentServiceBindEvents()) {
                        if (bindEvents != null) {
                            String component = intent.getStringExtra("component");
                            // Detach mirrors attach: the same listeners in the same order, with
                            // onDetached in place of onAttached.
                            bindEvents.onDetached(component);
                        }
                    }
                }
            }
        }
    }
}
