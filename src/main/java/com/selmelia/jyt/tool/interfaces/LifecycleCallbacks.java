/*
 * Turns per-activity lifecycle events into app-level foreground and background notifications by
 * counting the activities that are currently started. Each framework callback logs its event and
 * then forwards to an abstract hook that subclasses implement. The start and stop callbacks also
 * update the shared counter first. The first start after the app was in the background calls
 * back2App on the static sAppCallback. The stop that brings the count to zero calls leaveApp. Both
 * notifications are skipped when no callback is set.
 */
package com.selmelia.jyt.tool.interfaces;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selmelia.jyt.tool.utils.LogUtils;

/**********************************************
 * activity 生命周期回调，区别是activity还是app
 */
public abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LifecycleCallbacks";

    /**
     * Static, so one listener is shared by every instance of this class; leaving it null turns the
     * notifications off.
     */
    public static AppCallback sAppCallback;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means that none
     * is visible.
     */
    private int appCount = 0;
    /**
     * Starts as true so that the very first activity start is reported as a return to the app.
     */
    private boolean isRunInBackground = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onActivityCreated");
        activityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.debug(TAG, "onActivityStarted");
        // Counting on start and stop rather than on resume and pause keeps the count above zero
        // when moving from activity A to B. B starts (count 2) before A stops (count 1).
        appCount++;
        if (isRunInBackground) {
            back2App(activity);
        }
        activityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.debug(TAG, "onActivityResumed");
        activityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.debug(TAG, "onActivityPaused");
        activityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.debug(TAG, "onActivityStopped");
        appCount--;
        if(appCount==0) {
            leaveApp(activity);
        }
        activityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.debug(TAG, "onActivitySaveInstanceState");
        activitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.debug(TAG, "onActivityDestroyed");
        activityDestroyed(activity);
    }

    private void back2App(Activity activity) {
        isRunInBackground = false;
        if(sAppCallback != null) {
            sAppCallback.back2App(activity);
        }
    }

    private void leaveApp(Activity activity) {
        isRunInBackground = true;
        if(sAppCallback != null) {
            sAppCallback.leaveApp(activity);
        }
    }

    abstract protected void activityCreated(Activity activity, Bundle savedInstanceState);

    abstract protected void activitySaveInstanceState(Activity activity, Bundle outState);

    abstract protected void activityStarted(Activity activity);

    abstract protected void activityResumed(Activity activity);

    abstract protected void activityPaused(Activity activity);

    abstract protected void activityStopped(Activity activity);

    abstract protected void activityDestroyed(Activity activity);

}
