/*
 * Keeps one shared progress dialog bound to the most recent context passed to instance, so screens
 * can show and hide a loading indicator without holding their own dialog. instance builds a new
 * NewProgressDialog whenever the context changes. It also registers a lifecycle callback that
 * clears the shared context and dialog when that activity is destroyed. The instance show methods
 * expect the stored context to be an Activity and do nothing once it is finishing. The static show
 * and dismiss helpers work on any dialog passed in, and skip dismissing while the given activity
 * is finishing.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.selmelia.jalvilio.android.view.NewProgressDialog;

public class ProgressDialogUtils {
    /**
     * The single shared object. instance replaces its two fields together, and they are cleared
     * together on destroy.
     */
    private static final ProgressDialogUtils instance = new ProgressDialogUtils();

    private NewProgressDialog progressDialog;
    private Context context;

    private ProgressDialogUtils() {
    }

    /**
     * Non-activity contexts and activities already destroyed get no callback, so their dialog is
     * not released here. The callback unregisters itself on the first destroy of this exact
     * activity. It clears the fields only if that activity is still the stored context, so a newer
     * context is left untouched.
     */
    private static void releaseOnDestroy(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (instance.context == a) {
                    instance.context = null;
                    instance.progressDialog = null;
                }
            }
        });
    }

    public static ProgressDialogUtils instance(Context context) {
        // The check is by identity. Calling again with the same activity reuses the existing
        // dialog and registers no second callback; any other context replaces both fields.
        if (instance.context != context) {
            instance.context = context;
            instance.progressDialog = new NewProgressDialog(context);
            releaseOnDestroy(context);
        }
        return instance;
    }

    /**
     * When the context is unchanged, message is ignored and the dialog built earlier is kept.
     */
    public static ProgressDialogUtils instance(Context context, String message) {
        if (instance.context != context) {
            instance.context = context;
            instance.progressDialog = new NewProgressDialog(context, message);
            releaseOnDestroy(context);
        }
        return instance;
    }

    public void show(String message) {
        // The stored context must be an Activity here; any other context makes the cast throw
        // ClassCastException.
        if (((Activity) context).isFinishing()) {
            return;
        }
        show(message, true, progressDialog);
    }

    public void show(String message, boolean cancelable) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        show(message, cancelable, progressDialog);
    }

    public void dismiss(Context context) {
        // progressDialog is null after the stored activity was destroyed, so dismiss then does
        // nothing.
        if (progressDialog == null) {
            return;
        }
        dismiss(progressDialog, context);
    }

    public void dismiss(Handler handler, Context context) {
        if (progressDialog == null) {
            return;
        }
        dismiss(handler, progressDialog, context);
    }

    public static void show(String message, final NewProgressDialog progressDialog) {
        show(message, true, progressDialog);
    }

    /**
     * cancelable goes only to setCanceledOnTouchOutside, so the back key keeps the dialog's
     * default behaviour. The message is applied as the title once the dialog is showing.
     */
    public static void show(String message, boolean cancelable, final NewProgressDialog progressDialog) {
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
        progressDialog.setTitle(message);
    }

    /**
     * Posts the dismissal through the handler, for example so that a background thread can close
     * the dialog on the handler's thread. A null context skips the post entirely.
     */
    public static void dismiss(Handler handler, final ProgressDialog progressDialog, final Context context) {
        if (context == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public static void dismiss(ProgressDialog progressDialog, Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
        }
    }

}
