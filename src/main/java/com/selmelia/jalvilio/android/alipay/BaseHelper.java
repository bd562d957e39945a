/*
 * Static helpers used by the payment code: reading a stream into text, showing a simple OK dialog,
 * running a chmod command, and turning a delimited key=value string into a JSONObject, which the
 * payment result parsing relies on.
 */
package com.selmelia.jalvilio.android.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class BaseHelper {

    /**
     * Reads line by line and joins the lines with no separator, since readLine drops line endings,
     * so "a\nb" becomes "ab". The stream is closed in every case, and on a read error the text
     * gathered so far is returned.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static void log(String tag, String info) {
    }

    public static void showDialog(Activity activity, String title, String msg, int icon) {
        showDialog(activity, title, msg, icon, null);
    }

    /**
     * A null onOk still shows the OK button, which then only dismisses the dialog.
     */
    public static void showDialog(Activity activity, String title, String msg, int icon,
            DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        build.setIcon(icon);
        build.setTitle(title);
        build.setMessage(msg);
        build.setPositiveButton(android.R.string.ok, onOk);
        build.show();
    }

    public static void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits src by the regex split, then cuts each piece at its first '=', so sign="ab==" maps
     * sign to "ab==" with the quotes kept. A piece with no '=' throws, which ends parsing and
     * returns the keys put so far. A repeated key keeps its last value.
     */
    public static JSONObject string2JSON(String src, String split) {
        JSONObject to = new JSONObject();

        try {
            String[] arrStr = src.split(split);
            for (int i = 0; i < arrStr.length; i++) {
                String[] arrField = arrStr[i].split("=");
                to.put(arrField[0], arrStr[i].substring(arrField[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return to;
    }

}
