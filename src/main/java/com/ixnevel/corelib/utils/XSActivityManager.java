/*
 * Keeps one process-wide stack of activities, whose top entry is the current screen. Finishing
 * helpers act on the top entry, on every entry, or on entries whose class is not named
 * HomeActivity.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Stack;

/**
 * Activity管理器
 */
public class XSActivityManager {

    private static XSActivityManager instance = new XSActivityManager();

    public static XSActivityManager singleInstance() {
        return instance;
    }

    private Stack<Activity> mStack = new Stack<>();

    public void push(Activity activity) {
        mStack.push(activity);
    }

    /**
     * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
     */
    public Activity pop() {
        if (mStack.empty()) {
            return null;
        }
        return mStack.pop();
    }

    public boolean pop(Activity activity) {
        if (!mStack.empty()) {
            return mStack.remove(activity);
        }
        return false;
    }

    @Nullable
    public Activity currentActivity() {
        return !mStack.empty() ? mStack.lastElement() : null;
    }

    public void finishCurrentActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 关闭除了首页外的所有界面
     */
    public void finishAllExceptMain() {
        if (!mStack.isEmpty()){
            // Matching activities are only told to finish. They stay on the stack until
            // pop(Activity) removes them.
            for (Activity item : mStack) {
                if (item != null && !TextUtils.equals(item.getClass().getSimpleName(),"HomeActivity")) {
                    item.finish();
                }
            }
        }
    }

    public void finish() {
        Activity activity = pop();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Each finish() pops one entry, so activities are finished newest first until the stack is
        // empty.
        while (!mStack.empty()) {
            finish();
        }
    }

}
