/*
 * Saves the viewer's launch extras to one file in the app data folder, so that after a crash a
 * default uncaught-exception handler can read them back and restart PDFViewerActivity with the
 * same extras. The file holds the path string, then the Params, the form fields, the view
 * settings, then a flag string and the HTTP headers only when the flag says so.
 * addViewerLaunchFlag writes the file, loadViewerLaunchBundle must read the fields in that same
 * order, and clearViewerLaunchFlag deletes it. install puts the handler in place.
 */
package com.evtania.app.pdf;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evtania.app.office.support.pdf.params.PDFSettings;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.utils.SystemHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public final class PDFViewerOnCrash {
    private static final String TAG = "云帆文档组件";
    /**
     * Set in install and dereferenced by the crash handler to build and start the relaunch intent.
     */
    private static WeakReference<Application> application;

    /**
     * One fixed file name, so only the arguments of the latest launch are kept.
     */
    private static String getPDArgsFilePath(){
        return SystemHelper.getDataFolder() + "/pd_args.launch";
    }

    public static void addViewerLaunchFlag(Bundle bundle) {
        // The old file is removed first, so a call that stops early, such as one missing the
        // params, leaves no file from an earlier launch behind.
        clearViewerLaunchFlag();
        Params params = bundle.getParcelable("EDIT_FILE_PARAMS");
        CustomFields formFields = bundle.getParcelable("EDIT_FILE_FORM_FIELDS");
        CustomFields httpHeaders = bundle.getParcelable("EDIT_FILE_HTTP_HEADERS");
        PDFSettings viewSettings = bundle.getParcelable("VIEW_SETTINGS");
        String openFile = bundle.getString("OpenFile");

        // Params, form fields, view settings and the file path are required; HTTP headers are
        // optional and marked with a flag below.
        if (params == null || formFields == null || viewSettings == null || openFile == null){
            return;
        }

        // try-with-resources closes both streams whether or not the write succeeds.
        try (FileOutputStream fileOutputStream = new FileOutputStream(getPDArgsFilePath());
             DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream)) {
            dataOutputStream.writeUTF(openFile);
            params.write(dataOutputStream);
            formFields.write(dataOutputStream);
            viewSettings.write(dataOutputStream);

            // "f1H" marks that HTTP headers follow, "f0H" that they are absent
            if (httpHeaders != null){
                dataOutputStream.writeUTF("f1H");
                httpHeaders.write(dataOutputStream);
            }else{
                dataOutputStream.writeUTF("f0H");
            }
        } catch (IOException e) {
            Log.e(TAG, "create pdf launch args failed!");
            // A write that fails partway leaves a truncated file, which is deleted so the reader
            // never sees it.
            clearViewerLaunchFlag();
        }
    }

    public static void clearViewerLaunchFlag(){
        Log.e(TAG, "clear pdf launch args");
        File pdLaunchFile = new File(getPDArgsFilePath());
        if (pdLaunchFile.exists()){
            pdLaunchFile.delete();
        }
    }

    /**
     * Returns null when the file is missing or any read throws an IOException.
     */
    private static Bundle loadViewerLaunchBundle(){
        File pdLaunchFile = new File(getPDArgsFilePath());
        if (!pdLaunchFile.exists() ) {
            return null;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(pdLaunchFile);
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            String path = dataInputStream.readUTF();
            Params params = Params.read(dataInputStream);
            CustomFields formFields = CustomFields.read(dataInputStream);
            PDFSettings settings = PDFSettings.read(dataInputStream);
            // Without saved headers the bundle gets an empty CustomFields rather than null.
            CustomFields httpHeaders = new CustomFields();
            // Any flag other than "f1H" is taken as no headers, matching the "f0H" written on
            // save.
            String httpFlag = dataInputStream.readUTF();
            if ("f1H".equals(httpFlag)){
                httpHeaders = CustomFields.read(dataInputStream);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable( "EDIT_FILE_FORM_FIELDS", formFields);
            bundle.putParcelable( "EDIT_FILE_HTTP_HEADERS", httpHeaders);
            bundle.putParcelable( "EDIT_FILE_PARAMS", params);
            bundle.putParcelable( "VIEW_SETTINGS", settings);
            bundle.putString( "OpenFile", path);
            return bundle;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Installs a default uncaught exception handler that relaunches the PDF viewer
     * with the saved launch args after a crash.
     */
    public static void install(Context context) {
        // A null context only logs; no handler is installed.
        if (context == null) {
            Log.e(TAG, "Install failed: context is null!");
        } else {
            // Older API levels get a warning, but installation goes ahead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Log.w(TAG, 
                        "PDFViewerOnCrash will be installed, but may not be reliable in API lower than 14");
            }
            // A handler whose class name starts with "com.evtania.app.pdf" counts as already
            // installed. The anonymous handler below lives in that package, so repeat calls change
            // nothing.
            final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
            // check if PDFViewerOnCrash has already been installed

            if (oldHandler != null
                    && oldHandler.getClass().getName().startsWith("com.evtania.app.pdf")) {
                    Log.e(TAG,
                            "You have already installed PDFViewerOnCrash, doing nothing!");
            } else {
                // The application context is stored, so the relaunch intent does not depend on an
                // activity that may be gone by the time of the crash.
                application = new WeakReference<>((Application) context.getApplicationContext());

                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        Log.e(TAG,
                                "App has crashed, executing PDFViewerOnCrash's UncaughtExceptionHandler",
                                e);
                        // Missing or unreadable args mean no relaunch, and the crash falls through
                        // to the old handler below.
                        Bundle bundle = loadViewerLaunchBundle();
                        if(bundle==null){
                            Log.e(TAG, "resume viewer after crashed ignored: no launch args.");
                        }else{
                            // A bundle read from the file always carries the "OpenFile" key that
                            // was written, so this only catches a null path in the bundle.
                            if (bundle.getString("OpenFile", null) == null) {
                                Log.e(TAG, "resume viewer after crashed ignored: invalid file path.");
                            }else{
                                Log.d(TAG, "resume viewer after crashed.");
                                Intent intent = new Intent(application.get(), PDFViewerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Intent.ACTION_VIEW);
                                // The saved path becomes a file URI typed as PDF, and the extras
                                // restore the params, fields, headers and settings.
                                Uri uri = Uri.fromFile(new File(bundle.getString("OpenFile", null)));
                                intent.setDataAndType(uri, "application/pdf");
                                intent.putExtras(bundle);
                                // The args are removed before the relaunch, so a second crash
                                // finds no file and does not relaunch again unless the new launch
                                // saves args of its own.
                                clearViewerLaunchFlag();
                                application.get().startActivity(intent);
                                // Killing the process right after startActivity ends the crashed
                                // process, so the delegation below only runs when no relaunch
                                // happened.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                        // The previous handler gets the crash when there was one; otherwise the
                        // process is killed directly.
                        if (oldHandler != null) {
                            oldHandler.uncaughtException(t, e);
                        } else {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
            }
        }
    }
}
