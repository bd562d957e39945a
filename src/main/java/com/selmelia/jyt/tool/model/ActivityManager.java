/*
 * Keeps a static, insertion-ordered list of activities so that all of them can be finished at once
 * and the last one added can be checked by simple class name. Every method locks on the class. An
 * activity stays referenced here until removeActivity or finishAllActivity is called for it.
 */
package com.selmelia.jyt.tool.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理器：记录打开的界面，用于批量关闭
 */
public class ActivityManager {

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
        // Loops over a copy, so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so activities that were already finishing are dropped as well.
        activityList.clear();
    }

    /**
     * 最后打开的界面是否为 simpleName
     */
    public static synchronized boolean isActivityTop(String simpleName) {
        // Looks at the last entry added, not at the screen that is visible; an empty list gives
        // false. Example: after adding A and then B, B's simple name gives true and A's gives
        // false.
        return !activityList.isEmpty() && activityList.get(activityList.size() - 1).getClass().getSimpleName().equals(simpleName);
    }
}
