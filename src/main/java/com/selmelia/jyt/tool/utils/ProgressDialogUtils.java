/*
 * Creates, shows and dismisses NewProgressDialog instances from any thread. Creation skips a null
 * context and an Activity that is destroyed or finishing. When the caller's thread has no Looper,
 * construction is moved to the main thread. show and dismiss post their work to the main thread
 * through the shared handler, so they return before the dialog actually changes.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 功能描述 : 进度条工具类
 */
public class ProgressDialogUtils {

    /**
     * Bound to the main Looper, so every posted Runnable runs on the UI thread whichever thread
     * posted it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static NewProgressDialog createDialog(Context context, String content) {
        // By default the dialog is cancellable by back press and outside touch.
        return createDialog(context, content, true);
    }

    public static NewProgressDialog createDialog(Context context, String content, boolean cancleAble) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return null;
                }
            } else {
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            }
        }
        // Dialog construction creates a Handler, which needs a Looper on the calling thread. For
        // background callers without one, the dialog is built on the main thread.
        NewProgressDialog progressDialog;
        // task.get blocks the calling thread until the main thread has built the dialog. The main
        // thread has a Looper and takes the direct branch, so it never waits on itself.
        if (Looper.myLooper() == null) {
            final Context dialogContext = context;
            final String dialogContent = content;
            FutureTask<NewProgressDialog> task = new FutureTask<NewProgressDialog>(new Callable<NewProgressDialog>() {
                @Override
                public NewProgressDialog call() {
                    return new NewProgressDialog(dialogContext, dialogContent);
                }
            });
            handler.post(task);
            try {
                progressDialog = task.get();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and null returned, the same result callers
                // already get for a dead Activity.
                Thread.currentThread().interrupt();
                return null;
            } catch (ExecutionException e) {
                // A constructor failure on the main thread is rethrown unchecked with its original
                // cause.
                throw new RuntimeException(e.getCause());
            }
        } else {
            progressDialog = new NewProgressDialog(context, content);
        }
        // These setters run on the calling thread, even when construction was moved to the main
        // thread.
        progressDialog.setCancelable(cancleAble);
        progressDialog.setCanceledOnTouchOutside(cancleAble);

        return progressDialog;
    }

    public static void show(Context context, final NewProgressDialog progressDialog) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            } else {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        }

        if (progressDialog == null) {
            return;
        }

        // The Activity check above happens at post time. The Runnable runs later and does not
        // repeat it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog.show();
            }
        });
    }

    /**
     * No Activity check: the dismissal is posted even if the owning Activity is gone.
     */
    public static void dismiss(final NewProgressDialog progressDialog) {
        if (progressDialog == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }
}
