/*
 * Checks the stored product serial number against a remote license server whenever an app-internal
 * RH_CL broadcast arrives, and keeps the server's status code and check time in the PRODUCT_SERIAL
 * preferences. install loads device info, the serial and the last code and registers the receiver;
 * a broadcast then runs clRHAL, which first asks shouldSkip whether a recent result makes a new
 * request unnecessary. The HTTP response handlers write the new code back to the same preferences,
 * which is what shouldSkip and the next install read. Server codes 11 to 14 only produce an error
 * log line.
 */
package com.evtania.app.support.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.evtania.app.networking.AsyncHttpClient;
import com.evtania.app.networking.JsonHttpResponseHandler;
import com.evtania.app.networking.RequestParams;
import com.evtania.app.support.R;
import com.evtania.app.support.ReceiverManager;
import com.evtania.app.utils.Device;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 远程序列号验证组件
 */
public class RHALCLComponent implements SupportComponent {

    /**
     * Lazily created shared instance; the receiver field belongs to it, so install and uninstall
     * must be called on the object from getInstance.
     */
    private static RHALCLComponent INSTANCE;
    private Device device;//设备相关信息
    /**
     * Both loaded from preferences in install: serial from key value (null if absent), code from
     * key code (-1 if absent); clRHAL sends both.
     */
    private String serial;//Serial Number
    private int code;
    private final CLBroadcastReceiver receiver = new CLBroadcastReceiver();

    private final static String DEBUG_SERVER = "http://192.168.3.28:8080";
    /**
     * When true, requests go to the fixed debug server instead of the configured license server.
     */
    protected boolean DEBUG = false;
    /**
     * Read by the receiver; setting it false turns every RH_CL broadcast into a no-op.
     */
    boolean doNotSkip = true;

    private RHALCLComponent() {

    }

    public static RHALCLComponent getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RHALCLComponent();
        }
        return INSTANCE;
    }

    @Override
    public void install(ContextCallback callback) {
        Context context;
        if ((context = callback.getContext()) != null) {
            device = new Device(context);
            SharedPreferences sz = context.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
            serial = sz.getString("value", null);
            code = sz.getInt("code", -1);
            IntentFilter filter = new IntentFilter();
            filter.addAction("RH_CL");
            ReceiverManager.init(context).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void uninstall(ContextCallback callback) {
        if (callback.getContext() != null) {
            try {
                ReceiverManager.init(callback.getContext()).unregisterReceiver(receiver);
                // Cleared only after the unregister succeeds, when no further RH_CL broadcast can
                // start clRHAL.
                device = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clRHAL(final Context ctx) {

        // The serial check comes before the skip check, so a missing or blank serial throws out of
        // onReceive even when a request would have been skipped.
        if (serial == null || serial.trim().equals("")) {
            throw new RuntimeException("invalid serial number: null");
        }

        if (shouldSkip(ctx)) {
            return;
        }

        // Held weakly so the pending HTTP request does not keep the context alive; onSuccess
        // checks it before writing.
        final WeakReference<Context> context = new WeakReference<>(ctx);

        String deviceUUID = device.getUuid();
        String platform = device.getPlatform();
        // Five fields joined by semicolons in fixed order: manufacturer;product;model;OS
        // version;serial.
        String deviceInfo = device.getManufacturer() + ";" + device.getProductName() + ";" + device.getModel() + ";" + device.getOSVersion() + ";" + device.getSerialNumber();

        RequestParams params = new RequestParams();
        params.put("serialNumber", serial);
        params.put("deviceUUID", deviceUUID);
        params.put("deviceInfo", deviceInfo);
        params.put("platform", platform);
        params.put("code", code);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(0, 0);
        // The licence server's address is a setting (string evtania_license_server).
        final String SERVER_ADDRESS = DEBUG ? DEBUG_SERVER : ctx.getString(R.string.evtania_license_server) + "/oa/v2/verify";
        client.post(null, SERVER_ADDRESS, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request stores code 12, which shouldSkip does not treat as a skip
                // state, so the next RH_CL broadcast sends a new request.
                context.clear();
                SharedPreferences sz = ctx.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
                //更新状态
                sz.edit().putInt("code", 12).putLong("long", fixedDate()).apply();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Responses with any status other than 200 leave the stored code and time
                // unchanged.
                if (200 == statusCode) {
                    Context ctx = context.get();
                    if (ctx != null) {
                        try {
                            JSONObject lic = response.getJSONObject("licenseVerification");
                            int code = lic.getInt("code");
                            SharedPreferences sz = ctx.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
                            //更新状态
                            sz.edit().putInt("code", code).putLong("long", new Date().getTime()).apply();
                            // The code is stored before the switch, so codes 9 and 10, which log
                            // nothing, become the three-day skip state read by shouldSkip.
                            switch (code) {
                                case 11:
                                    showAlert(ctx, "序列号已过期!", true);
                                    break;
                                case 12:
                                case 14:
                                    showAlert(ctx, "无效的序列号!", true);
                                    break;
                                case 13:
                                    showAlert(ctx, "序列号已被锁定!", true);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    context.clear();
                }
            }
        });

    }

    /**
     * Returns true only for a null context or a stored code of 9 or 10 saved less than three days
     * ago; with nothing stored the code defaults to 12 and a request is made. Example: code 9
     * saved on day 0 at 10:00 gives a limit of day 3 at 10:00, so a broadcast on day 2 is skipped
     * and one on day 3 at 11:00 is not.
     */
    private boolean shouldSkip(Context ctx) {

        if (ctx == null) {
            return true;
        }

        boolean skip = true;
        SharedPreferences sz = ctx.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
        int code = sz.getInt("code", 12);
        long lasttime = sz.getLong("long", fixedDate());
        Date last = new Date(lasttime);

        //状态为9或10时，上次验证三天内不再发起远程认证
        switch (code) {
            case 9:
            case 10:
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(last);
                // Calendar.DATE adds whole calendar days to the stored time itself, so the window
                // ends at the same time of day three days later, not at midnight.
                calendar.add(Calendar.DATE, 3);
                Date current = new Date();

                if (current.compareTo(calendar.getTime()) < 0) {
                    skip = true;
                } else {
                    skip = false;
                }
                break;
            default:
                skip = false;
                break;
        }

        return skip;
    }

    private long fixedDate() {
        //构造一个短日期
        Date shortDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shortDate);
        calendar.add(Calendar.DATE, -5);
        return 0;
    }

    /**
     * Writes the message to the error log only; nothing is displayed.
     */
    private void showAlert(Context context, String message, boolean isAlwaysAlert) {
        Log.e("NTKO Service Agent", message);
    }

    /**
     * Registered in install for RH_CL only; null intents and null actions are ignored.
     */
    class CLBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                //RH:CL 在线验证
                if ("RH_CL".equals(intent.getAction())) {
                    //发送RH:CL请求任务
                    if (doNotSkip) {
                        clRHAL(context);
                    }
                }
            }
        }
    }
}
