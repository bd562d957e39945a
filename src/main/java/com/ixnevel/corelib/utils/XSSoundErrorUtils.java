/*
 * Maps engine error codes to handlers: dealSSoundError runs the given OnErrorAction for code 70006
 * and reports whether the code was handled. RecordPermissionErrorAction is such a handler. It
 * shows a no-permission dialog for audio recording on a given activity, or on the current one from
 * XSActivityManager.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;

import com.example.ui.widget.dialog.XSDialogHelper;

/**
 * 引擎异常错误码处理
 */
public class XSSoundErrorUtils {

    public static boolean dealSSoundError(int code, OnErrorAction action) {
        boolean dealError = false;
        // 70006 is the only code with a case. Any other code returns false and runs nothing, while
        // a null action still counts as handled.
        switch (code) {
            case 70006:
                if (action != null) {
                    action.action1(code);
                }
                dealError = true;
                break;
            default:
                break;
        }
        return dealError;
    }

    public static class RecordPermissionErrorAction implements XSSoundErrorUtils.OnErrorAction {
        private Activity activity;

        private RecordPermissionErrorAction(Activity activity) {
            this.activity = activity;
        }

        public static RecordPermissionErrorAction create(Activity activity) {
            if (activity == null) {
                return null;
            } else {
                return new RecordPermissionErrorAction(activity);
            }
        }

        /**
         * Takes the top of XSActivityManager's stack. It returns null when the stack is empty or
         * that activity is finishing, so callers must check for null.
         */
        public static RecordPermissionErrorAction create() {
            Activity currentActivity = XSActivityManager.singleInstance().currentActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                return new RecordPermissionErrorAction(currentActivity);
            } else {
                return null;
            }
        }


        /**
         * The code is not used, so every call shows the same dialog.
         */
        public void action1(int code) {
            XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.RECORD_AUDIO);
        }
    }

    public interface OnErrorAction {
        void action1(int code);
    }
}
