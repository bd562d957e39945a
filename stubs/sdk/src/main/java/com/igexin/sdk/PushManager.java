/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry serves.
 * It registers locally: initialize() makes a client id once (kept in the app's preferences) and
 * hands it to the app's GTIntentService (the registered one, else the one the manifest declares)
 * through onReceiveClientId. It talks to no push server and delivers no message from outside.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentService;
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialize(context, null);
    }

    /** The push service class is the app's own {@link PushService}; the stand-in runs none. */
    public void initialize(Context context, Class<?> userServiceClass) {
        initialized = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
        if (initialized) {
            deliverClientId(context);
        }
    }

    /** The client id, or null before the first initialize(). */
    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }

    public boolean bindAlias(Context context, String alias) {
        return initialized && alias != null;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return initialized && alias != null;
    }

    private void deliverClientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        Class<?> target = intentService != null ? intentService : declaredIntentService(context);
        if (target != null) {
            context.startService(new Intent(context, target).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
        }
    }

    private static Class<?> declaredIntentService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
                Class<?> c = Class.forName(s.name, false, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(c)) {
                    return c;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.igexin.sdk", Context.MODE_PRIVATE);
    }
}
