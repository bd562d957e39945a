/*
 * For student accounts, fetches the eye-care interval (in minutes) from the school server, stores
 * it in a per-user NoticeDB, and opens EyeActDialog each time that interval passes.
 * startEyeProtect registers one broadcast receiver on the application context, forces a fetch, and
 * on success calls schedule. schedule posts a single delayed Runnable on a main-looper Handler.
 * The static state shared by these methods is the handler, the pending remind, the receiver and
 * eyeUser. A close broadcast reschedules for eyeUser, and a stop broadcast clears eyeUser, removes
 * the pending reminder and dismisses MainActivity.eyeDialog.
 */
package com.selmelia.jalvilio.android.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.activity.EyeActDialog;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EyeInterval;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EyeHelper {

    /**
     * Filled by the static block with 11 entries: 10, 15, ... 60.
     */
    public static List<EyeInterval> INTERVAL_LIST = new ArrayList<EyeInterval>();
    
    static{
        for(int i=10;i<=60;i+=5){
            EyeInterval interval = new EyeInterval(i);
            INTERVAL_LIST.add(interval);
        }
    }

    /** 获取护眼时间间隔，并保存到本地 */
    public static void getEyeInterval(final Context context, final LoginedUser user, final boolean isLogin, final CommonCallback callback){
        // Null context, a finishing activity, a null user and a non-student user all return
        // without calling the callback.
        if(context == null){
            return;
        }
        
        if(context instanceof Activity && ((Activity) context).isFinishing()){
            return;
        }
        
        if(user == null){
            return;
        }
        
        if(user.getUserType() != UserType.STUDENT){
            return;
        }
        
        // Store keyed by user id, so the interval and its timestamp are kept per user.
        final NoticeDB noticeDB = new NoticeDB(context, user.getUserId());

        //登录时或距上次更新超过6小时才从服务器获取
        boolean isGetFromUrl = true;
        // Outside login, the stored value is reused for 6 hours. For example, last update 08:00
        // and now 13:00: 08:00 plus 6 hours is 14:00, which is not before 13:00, so no fetch. At
        // 14:30 it is before, so a fetch happens. A timestamp of 0 means never fetched.
        if(!isLogin){
            //上次更新时间
            long lastUpdateTime = noticeDB.getLongValue(PreferenceConstants.EYE_INTERVAL_LAST_UPDATE_TIME);
            if(lastUpdateTime != 0 && !DateUtils.addMinute(new Date(lastUpdateTime), 60*6).before(new Date())){
                isGetFromUrl = false;
            }
        }
        
        if(!isGetFromUrl){
            if(callback != null){
                // The cached path passes null, so callbacks must not assume a Results object.
                callback.onSuccess(null);
            }
            return;
        }
        
        
        BaseHttpTask ht = new BaseHttpTask(context,false);
        ht.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // Only non-login fetches write the timestamp, so a login fetch does not start a
                // new 6-hour window.
                if(!isLogin){
                    noticeDB.setLongValue(PreferenceConstants.EYE_INTERVAL_LAST_UPDATE_TIME, System.currentTimeMillis());
                }
                int interval = (Integer)results.getObject();
                noticeDB.setIntVal(PreferenceConstants.EYE_INTERVAL, interval);
                if(callback != null){
                    callback.onSuccess(results);
                }
            }
        });
        ht.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
    
            @Override
            public void failCallback(Results results) {
                if(callback != null){
                    callback.onFailed(results);
                }
            }
        });
        ht.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jo) throws JSONException {
                // getIntValue yields 0 when "interval" is absent, which schedule treats as eye
                // care off.
                return jo.getIntValue("interval");
            }
        });
        
        // The task gets ticket, URL and form data as three Params, in this order.
        Params p1 = new Params(user.getTicket());
        String url = user.getWebsiteConfig().getEtohUrl() + "/eye/getEyesLove.htm";
        Params p2 = new Params(url);
        
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("studentId", user.getUserId());
        
        Params p3 = new Params(data);
        ht.execute(p1,p2,p3);
    }

    /**
     * Bound to the main looper, so reminders run on the UI thread whichever thread scheduled them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The one pending reminder; schedule replaces it each time.
     */
    private static Runnable remind;
    /**
     * Null until the first startEyeProtect call; the null check keeps registration to once.
     */
    private static BroadcastReceiver receiver;
    /**
     * The user that close broadcasts reschedule for; null after a stop, which turns close
     * broadcasts into no-ops.
     */
    private static LoginedUser eyeUser;

    /**
     * On a student's phone: fetches the interval the parent set and shows EyeActDialog each time it
     * has passed, counted again from the dialog's close or the app's return to the front; a stop
     * (logout, switch of user, kicked out) ends it.
     */
    public static void startEyeProtect(final Context context, final LoginedUser user) {
        // The application context is used for the receiver and for starting the dialog, so neither
        // holds on to the caller's activity.
        final Context app = context.getApplicationContext();
        // Assigned before the receiver check, so an already registered receiver reschedules for
        // the newest user.
        eyeUser = user;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (Constants.ACTION_STOP_EYE_PROTECT_DIALOG.equals(intent.getAction())) {
                        eyeUser = null;
                        HANDLER.removeCallbacks(remind);
                        if (MainActivity.eyeDialog != null && MainActivity.eyeDialog.isShowing()) {
                            MainActivity.eyeDialog.dismiss();
                        }
                    } else {
                        // the dialog closed, or the app came back to the front: count again
                        if (eyeUser != null) {
                            schedule(app, eyeUser);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Constants.ACTION_STOP_EYE_PROTECT_DIALOG);
            filter.addAction(Constants.ACTION_COLSE_EYE_PROTECT_DIALOG);
            app.registerReceiver(receiver, filter);
        }
        // isLogin = true forces a server fetch; on failure nothing is scheduled.
        getEyeInterval(context, user, true, new CommonCallback() {
            @Override
            public void onSuccess(Results res) {
                schedule(app, user);
            }

            @Override
            public void onFailed(Results res) {
            }
        });
    }

    /** Shows EyeActDialog after the stored interval (minutes); 0 (eye care off) shows none. */
    private static void schedule(final Context app, LoginedUser user) {
        // Cancels any earlier reminder so that only one is pending. While remind is still null,
        // this removes nothing.
        HANDLER.removeCallbacks(remind);
        // Reads the value that getEyeInterval saved for this user.
        int interval = new NoticeDB(app, user.getUserId()).getIntegerValue(PreferenceConstants.EYE_INTERVAL);
        if (interval <= 0) {
            return;
        }
        remind = new Runnable() {
            @Override
            public void run() {
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a non-Activity
                // context.
                app.startActivity(new Intent(app, EyeActDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        // Minutes to milliseconds, for example 15 gives 15 * 60 * 1000 = 900000. The L suffix does
        // the product in long.
        HANDLER.postDelayed(remind, interval * 60 * 1000L);
    }
}
