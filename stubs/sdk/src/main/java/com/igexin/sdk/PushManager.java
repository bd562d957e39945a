/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry serves.
 * It registers locally: initialize() makes a client id once (kept in the app's preferences) and,
 * on the main thread after the caller's start, hands it to the app's GTIntentService (the
 * registered one, else the one the manifest declares) through onReceiveClientId. It talks to no
 * push server and delivers no message from outside.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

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
    public void initialize(final Context context, Class<?> userServiceClass) {
        initialized = true;
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("clientid", null) == null) {
            prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverClientId(context);
            }
        });
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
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
        Class<?> target = intentService != null ? intentService : declaredIntentService(context);
        if (target == null) {
            return;
        }
        try {
            ((GTIntentService) target.newInstance()).receiveClientId(context.getApplicationContext(), getClientid(context));
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot make " + target.getName(), e);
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
