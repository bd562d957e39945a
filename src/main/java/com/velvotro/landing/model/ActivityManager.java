/*
 * Keeps a static, synchronized list of open activities in the order they were added, so that
 * groups of them can be finished at once. Callers add and remove activities themselves. The last
 * entry in the list is treated as the top activity. Each finishing method takes the affected
 * activities out of the list, and finishAllActivity also clears it.
 */
package com.velvotro.landing.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理器：记录打开的界面，用于批量关闭
 */
public class ActivityManager {

    /**
     * Holds strong references, so an activity stays in memory until it is removed or the list is
     * cleared.
     */
    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public static synchronized void finishAllActivity() {
        // The loop runs over a copy, so the list can change while it runs; activities already
        // finishing are skipped but still cleared from the list.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * 关闭除了top以外的所有界面
     */
    public static synchronized void finishNotTopActivity(Activity top) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (activity != top) {
                // The removal happens on the real list while the loop walks the copy; the top
                // activity stays, along with any other references to that same object.
                activityList.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 关闭最上层的界面
     */
    public static synchronized void getTopActivityAndFinish() {
        if (activityList.isEmpty()) {
            return;
        }
        // The most recently added activity is taken as the top one.
        Activity activity = activityList.remove(activityList.size() - 1);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭最上层一个类名为simpleName的界面
     */
    public static synchronized void closeOneTopActivity(String simpleName) {
        // The search runs from the end, so the most recently added activity with that simple name
        // is finished and the rest are kept. A name that matches nothing leaves the list
        // unchanged.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activityList.remove(i);
                activity.finish();
                return;
            }
        }
    }
}
