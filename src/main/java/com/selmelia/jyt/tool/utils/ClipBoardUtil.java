/*
 * Reads the text of the first clipboard item through the application context and ignores any other
 * items.
 */
package com.selmelia.jyt.tool.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.selmelia.jyt.tool.JytApplication;

/**
 * 剪贴板
 */
public class ClipBoardUtil {

    /**
     * 剪贴板中的文字，没有时为空串
     */
    public static String paste() {
        ClipboardManager manager = (ClipboardManager) JytApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        // A missing service, an empty clip, or a first item without text (one carrying only a URI,
        // for example) all give the empty string, so callers need no null check.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
