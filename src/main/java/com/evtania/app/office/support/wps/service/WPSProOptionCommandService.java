/*
 * Stores menu-bar entry settings sent by other components in shared preferences. When
 * Component.enabled() is false, a message only shows a toast and is otherwise ignored. What 4400
 * carries a WPSMenuBarViewHiddenList that is written to WPS_MENU_BAR_ENTRY_VISIBILITY, and what
 * 4401 carries a WPSMenuBarViewDisabledList that is written to WPS_MENU_BAR_ENTRY_ACCESSIBILITY,
 * each under the key "Bundle".
 */
package com.evtania.app.office.support.wps.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evtania.app.office.support.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.support.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.service.AbstractService;
import com.evtania.app.utils.Component;

/**
 * 选项传送代理
 */

public class WPSProOptionCommandService extends AbstractService {

    @Override
    protected void onReceiveMessage(Message msg) throws RemoteException {
        if (!Component.enabled()) {
            Log.i("示例文档组件", "尚未授权移动编辑!");
            Toast.makeText(getApplicationContext(), "尚未授权移动编辑", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle data = msg.getData();
        // A message without data is ignored.
        if (data == null) {
            return;
        }

        if (msg.what == 4400) {
            // The class loader must be set before getParcelable, or the bundle cannot rebuild the
            // custom parcelable.
            data.setClassLoader(WPSMenuBarViewHiddenList.class.getClassLoader());

            WPSMenuBarViewHiddenList menuBarViewHiddenList = data.getParcelable("Bundle");

            final SharedPreferences preferences = this.getSharedPreferences("WPS_MENU_BAR_ENTRY_VISIBILITY", MODE_PRIVATE);
            if (menuBarViewHiddenList != null) {
                menuBarViewHiddenList.mapEntries(new WPSMenuBarViewHiddenList.Itr() {
                    @Override
                    public void callback(WPSMenuBarViewHiddenList object, String key, boolean value) {
                        // Each entry is written with its own edit and apply, so a key already
                        // present is overwritten and keys missing from the list keep their old
                        // value.
                        preferences.edit().putBoolean(key, value).apply();
                    }
                });
            }
        } else if (msg.what == 4401) {
            // Same class-loader step for the disabled list.
            data.setClassLoader(WPSMenuBarViewDisabledList.class.getClassLoader());
            WPSMenuBarViewDisabledList e = data.getParcelable("Bundle");

            final SharedPreferences preferences = this.getSharedPreferences("WPS_MENU_BAR_ENTRY_ACCESSIBILITY", MODE_PRIVATE);
            if (e != null) {
                e.mapEntries(new WPSMenuBarViewDisabledList.Itr() {
                    @Override
                    public void callback(WPSMenuBarViewDisabledList tion, String key, boolean value) {
                        preferences.edit().putBoolean(key, value).apply();
                    }
                });
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the incoming
        // intent is not used.
        return START_STICKY;
    }

}
