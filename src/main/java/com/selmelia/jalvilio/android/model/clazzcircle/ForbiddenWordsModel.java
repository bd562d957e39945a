/*
 * Singleton, created when the class loads, for sensitive-word handling. hasForbiddenWords returns
 * a new empty Results for any input without looking at the string. showAnonymousReport hands the
 * content to ForbiddenWordsHttpUtils tagged with the BJQ report source.
 */
package com.selmelia.jalvilio.android.model.clazzcircle;

import android.content.Context;

import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;

/**
 * 敏感字处理类
 */
public class ForbiddenWordsModel {

    private static ForbiddenWordsModel instance = new ForbiddenWordsModel();

    /**
     * Private so getInstance's shared instance is the only one.
     */
    private ForbiddenWordsModel() {
    }

    public static ForbiddenWordsModel getInstance() {
        return instance;
    }

    /**
     * 是否含敏感字
     * 
     * @param str 待检测的字符串
     * @return 空的Results
     */
    public Results hasForbiddenWords(String str) {
        return new Results();
    }

    public void showAnonymousReport(Context context, String content) {
        ForbiddenWordsHttpUtils.showAnonymousReport(context, ReportSourceEnum.BJQ, content);
    }
}
