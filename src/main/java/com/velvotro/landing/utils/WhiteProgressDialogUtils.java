/*
 * Keeps one shared progress dialog bound to the most recent Context passed to instance(), creating
 * a new dialog only when that context changes. The instance show methods refuse a finishing
 * activity and delegate to the static show, which applies cancelability, shows the dialog and sets
 * the message as its title. Both dismiss variants skip dismissing when the context is a finishing
 * Activity; the Handler variant does this check later on the handler's thread.
 */
package com.velvotro.landing.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.velvotro.landing.view.NewWhiteProgressDialog;

public class WhiteProgressDialogUtils {

	private NewWhiteProgressDialog progressDialog;

	private Context context;

	/**
	 * Eagerly created single instance; its context and dialog fields are replaced whenever a
	 * different context arrives.
	 */
	private static final WhiteProgressDialogUtils instance = new WhiteProgressDialogUtils();

	private WhiteProgressDialogUtils() {

	}

	public static WhiteProgressDialogUtils instance(Context context) {
		// Compared by reference: passing the same context again reuses the existing dialog, so the
		// message in the second overload only takes effect when a new dialog is built.
		if (instance.context != context) {
			WhiteProgressDialogUtils.instance.context = context;
			WhiteProgressDialogUtils.instance.progressDialog = new NewWhiteProgressDialog(context);
		}
		return WhiteProgressDialogUtils.instance;
	}

	public static WhiteProgressDialogUtils instance(Context context, String message) {
		if (instance.context != context) {
			WhiteProgressDialogUtils.instance.context = context;
			WhiteProgressDialogUtils.instance.progressDialog = new NewWhiteProgressDialog(context, message);
		}
		return WhiteProgressDialogUtils.instance;
	}

	public void show(String message) {
		// The bound context is cast to Activity, so instance() must have been given an Activity
		// before show is called.
		if (((Activity) context).isFinishing()) {
			return;
		}
		// This overload always makes the dialog cancelable by back press and outside touch.
		show(message, true, progressDialog);
	}

	public void show(String message, boolean cancelable) {
		if (((Activity) context).isFinishing()) {
			return;
		}
		show(message, cancelable, progressDialog);
	}

	public void dismiss(Context context) {
		dismiss(progressDialog, context);
	}

	public void dismiss(Handler handler, Context context) {
		dismiss(handler, progressDialog, context);
	}

	public static void show(String message, NewWhiteProgressDialog progressDialog) {
		show(message, true, progressDialog);
	}

	public static void show(String message, boolean cancelable, NewWhiteProgressDialog progressDialog) {
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelable);
		progressDialog.show();
		// The message is applied as the title after the dialog is already showing.
		progressDialog.setTitle(message);
	}

	public static void dismiss(final Handler handler, final ProgressDialog progressDialog, final Context context) {
		if (context == null) {
			return;
		}

		// Dismissal is deferred to the handler's thread, and the finishing check runs then rather
		// than at call time.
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

	/**
	 * Same checks as the Handler variant, but dismisses immediately on the calling thread.
	 */
	public static void dismiss(final ProgressDialog progressDialog, final Context context) {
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
