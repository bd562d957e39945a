/*
 * Stand-in for the file picker library (com.zlylib.fileselectorlib.FileSelector), which no registry
 * serves: a builder that opens FileSelectorActivity for a result; the chosen paths come back as the
 * string list extra "extra_result_selection".
 */
package com.zlylib.fileselectorlib;

import android.app.Activity;
import android.content.Intent;

import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

public class FileSelector {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final Activity activity;
    private boolean single;
    private int sortType;
    private String titleText;
    private String selectTipText;
    private int requestCode;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static FileSelector from(Activity activity) {
        return new FileSelector(activity);
    }

    public FileSelector isSingle() {
        single = true;
        return this;
    }

    /** 0 sorts by name (the only order the stand-in offers), folders first. */
    public FileSelector setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public FileSelector setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public FileSelector setSelectTipText(String selectTipText) {
        this.selectTipText = selectTipText;
        return this;
    }

    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FileSelectorActivity.class)
                .putExtra(FileSelectorActivity.EXTRA_SINGLE, single)
                .putExtra(FileSelectorActivity.EXTRA_TITLE, titleText)
                .putExtra(FileSelectorActivity.EXTRA_TIP, selectTipText);
        activity.startActivityForResult(intent, requestCode);
    }
}
