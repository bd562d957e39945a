/*
 * Tracks open activities in one static list, with the newest last. Every method is synchronized on
 * the class, so calls from different threads see one consistent list. Callers add and remove
 * activities themselves. The finish helpers close all of them, all but one, the top one, or
 * everything above a named one. Lookups compare class simple names.
 */
package com.selmelia.jalvilio.android.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内打开的界面的栈：界面在onCreate时加入，在onDestroy时移除；名字比较用类的简单名
 */
public abstract class ActivityManager {

    private static final List<Activity> activityStack = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static synchronized void finishAllActivity() {
        // Loops over a copy, so the loop stays valid even if the list changes while it runs. The
        // list is cleared afterwards whether or not each activity was already finishing.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 关闭除activity之外的所有界面
     */
    public static synchronized void finishNotTopActivity(Activity activity) {
        // The copy is required because this loop removes entries from activityStack; removing from
        // the list being iterated would throw ConcurrentModificationException.
        for (Activity a : new ArrayList<Activity>(activityStack)) {
            // Compares by reference, so other instances of the same activity class are finished
            // too.
            if (a != activity) {
                a.finish();
                activityStack.remove(a);
            }
        }
    }

    /**
     * 关闭最上面的界面
     */
    public static synchronized void getTopActivityAndFinish() {
        if (!activityStack.isEmpty()) {
            // Removes the last-added activity and then finishes it; an empty list does nothing.
            activityStack.remove(activityStack.size() - 1).finish();
        }
    }

    /**
     * 关闭名为simpleName的界面之上的所有界面；栈中没有它时不关闭任何界面
     */
    public static synchronized void backToActivity(String simpleName) {
        int index = -1;
        // Searches from the top, so with duplicates the topmost match is kept. For example, in [A,
        // B, A, C] a search for A finds index 2 and finishes only C.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().getSimpleName().equals(simpleName)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // Pops from the end until the match is the last entry, finishing each popped activity.
        while (activityStack.size() > index + 1) {
            activityStack.remove(activityStack.size() - 1).finish();
        }
    }

    /**
     * Returns false for an empty list; otherwise true only if the last-added activity's simple
     * name equals simpleName.
     */
    public static synchronized boolean isActivityTop(String simpleName) {
        return !activityStack.isEmpty()
                && activityStack.get(activityStack.size() - 1).getClass().getSimpleName().equals(simpleName);
    }
}
