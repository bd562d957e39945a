/*
 * Listens for an external save-completed broadcast and, for each one, re-broadcasts stored upload
 * parameters and form fields to receivers inside this app under the action
 * Event.RH.Document.UPLOAD.STV. Callers store a Params/CustomFields pair under a string key with
 * setStartupKeys. install registers the receiver directly on the callback's Context, and uninstall
 * unregisters it and forgets every stored pair.
 */
package com.evtania.app.support.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.util.WeakHashMap;

public class PersonalVersionUploadingEventsReceiver implements SupportComponent {

    private StartupVersionUploadingReceiver _STVEventsBroadReceiver;
    /**
     * Keys are held weakly: an entry can vanish once its key string is no longer referenced
     * elsewhere, so a stored pair is not guaranteed to survive until the next save event.
     */
    private WeakHashMap<String, StartupKeys<Params, CustomFields>> startupCacheKey = new WeakHashMap<>();

    public void setStartupKeys(String key, StartupKeys<Params, CustomFields> storageKeys) {
        startupCacheKey.put(key, storageKeys);
    }

    @Override
    public void install(ContextCallback callback) {
        IntentFilter filter = new IntentFilter();
        _STVEventsBroadReceiver = new StartupVersionUploadingReceiver();
        try {
            filter.addAction("cn.wps.moffice.broadcast.AfterSaved");
            callback.getContext().registerReceiver(_STVEventsBroadReceiver, filter);
        } catch (Exception exception) {
            // A failed registration leaves the field null instead of holding a receiver that was
            // never registered.
            _STVEventsBroadReceiver = null;
        }
    }

    @Override
    public void uninstall(ContextCallback callback) {
        try {
            // Exceptions from unregistering, such as for a receiver that was never registered, are
            // swallowed so the cleanup below still runs.
            callback.getContext().unregisterReceiver(_STVEventsBroadReceiver);
        } catch (Exception e) {

        }
        _STVEventsBroadReceiver = null;
        startupCacheKey.clear();
    }

    class StartupVersionUploadingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.wps.moffice.broadcast.AfterSaved".equals(action)) {
                if (!startupCacheKey.isEmpty()) {
                    StartupKeys<Params, CustomFields> keys = null;
                    // Takes whichever key the iterator yields first; with several stored pairs the
                    // choice follows the map's internal order, not insertion order.
                    String key = startupCacheKey.keySet().iterator().next();
                    keys = startupCacheKey.get(key);
                    // The entry may have been cleared between reading the key and the get, so null
                    // is checked.
                    if (keys != null) {
                        CustomFields fields = keys.getKey2();
                        Params params = keys.getKey1();
                        // Changes the stored Params object itself, so the retry flag stays set for
                        // later sends of the same pair.
                        params.setRetryOnUploadFailed(true);
                        Log.d("NTKO Service Agent", "发送文件到文档远程保存服务:" + params);
                        try {
                            Intent mIntent = new Intent("Event.RH.Document.UPLOAD.STV");
                            // Limits delivery to receivers in this app's own package.
                            mIntent.setPackage(context.getPackageName());
                            Bundle buddle = new Bundle();
                            buddle.putParcelable("EDIT_FILE_PARAMS", params);
                            buddle.putParcelable("EDIT_FILE_FORM_FIELDS", fields);
                            mIntent.putExtras(buddle);
                            context.sendBroadcast(mIntent);
                        } catch (Exception e) {
                            Log.e("NTKO Service Agent", "发送文件到文档远程保存服务失败:" + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static class StartupKeys<S, T> {
        private S key1;
        private T key2;

        public StartupKeys(S k1, T k2) {
            this.key1 = k1;
            this.key2 = k2;
        }

        S getKey1() {
            return key1;
        }

        T getKey2() {
            return key2;
        }
    }
}
