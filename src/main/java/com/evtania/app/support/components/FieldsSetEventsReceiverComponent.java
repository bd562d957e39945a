/*
 * Receives app-internal broadcasts that replace or clear a set of custom form fields and hands the
 * result to whichever CustomFieldsSetter was last registered. The single shared instance from
 * getInstance registers one receiver for two actions through ReceiverManager in install and
 * removes it in uninstall. The setter action carries a serialized CustomFields under the extra
 * EDIT_FILE_FORM_FIELDS, while the clear action carries nothing; both end in one setFormFields
 * call. Broadcasts that arrive while no setter is set are dropped.
 */
package com.evtania.app.support.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.ReceiverManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class FieldsSetEventsReceiverComponent implements SupportComponent {

    /**
     * Created on the first getInstance call and reused afterwards, so install, uninstall and
     * setFieldsSetter all act on the same receiver and setter.
     */
    private static FieldsSetEventsReceiverComponent instance;

    /**
     * 自定义参数事件接收器，用于设置或清空自定义参数
     */
    private final _Receiver _FieldsSetterReceiver = new _Receiver(this);
    /**
     * Action names used both for the IntentFilter in install and for the switch in onReceive;
     * senders must use these exact strings.
     */
    private final String InT_FILTER_FIELDS_SETTER = "GLOBAL_FIELDS_SETTER";
    private final String InT_FILTER_FIELDS_CLEAR = "GLOBAL_FIELDS_CLEAR";

    private CustomFieldsSetter fieldsSetter;

    private FieldsSetEventsReceiverComponent() {
    }

    public static FieldsSetEventsReceiverComponent getInstance() {
        if (instance == null) {
            instance = new FieldsSetEventsReceiverComponent();
        }
        return instance;
    }

    @Override
    public void install(ContextCallback callback) {
        if (callback.getContext() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(InT_FILTER_FIELDS_SETTER);
            filter.addAction(InT_FILTER_FIELDS_CLEAR);
            // The same receiver object is passed to unregisterReceiver in uninstall, which is what
            // lets ReceiverManager find and remove it.
            ReceiverManager.init(callback.getContext()).registerReceiver(_FieldsSetterReceiver, filter);
        }
    }

    @Override
    public void uninstall(ContextCallback callback) {
        if (callback.getContext() != null) {
            ReceiverManager.init(callback.getContext()).unregisterReceiver(_FieldsSetterReceiver);
        }
    }

    /**
     * Returns this so setup can chain, e.g. getInstance().setFieldsSetter(s).install(cb); passing
     * null stops delivery.
     */
    public FieldsSetEventsReceiverComponent setFieldsSetter(CustomFieldsSetter fieldsSetter) {
        this.fieldsSetter = fieldsSetter;
        return this;
    }

    protected class _Receiver extends BroadcastReceiver {

        private WeakReference<FieldsSetEventsReceiverComponent> reference;

        public _Receiver(FieldsSetEventsReceiverComponent component) {
            this.reference = new WeakReference<>(component);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                //更新自定义变量
                case InT_FILTER_FIELDS_SETTER: {
                    // Set before reading the extra so the bundle can resolve the CustomFields
                    // class when it deserializes the value.
                    intent.setExtrasClassLoader(CustomFields.class.getClassLoader());
                    Serializable serializable = intent.getSerializableExtra("EDIT_FILE_FORM_FIELDS");
                    // A setter broadcast without the extra behaves like a clear: the setter
                    // receives CustomFields.empty().
                    if (serializable != null) {
                        setCustomFields((CustomFields) serializable);
                    } else {
                        setCustomFields(CustomFields.empty());
                    }
                    break;
                }
                //清空自定义变量
                case InT_FILTER_FIELDS_CLEAR: {
                    setCustomFields(CustomFields.empty());
                    break;
                }
                // Only reached for actions other than the two handled ones; the user sees a short
                // toast and nothing is forwarded.
                default:
                    Toast.makeText(context, "无效的自定义参数!", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        /**
         * Forwards only while the component is still reachable through the weak reference and a
         * setter has been set; otherwise the fields are discarded without notice.
         */
        private void setCustomFields(CustomFields customFields) {
            if (reference.get() != null) {
                CustomFieldsSetter fieldsSetter = reference.get().fieldsSetter;
                if (fieldsSetter != null) {
                    fieldsSetter.setFormFields(customFields);
                }
            }
        }
    }
}
