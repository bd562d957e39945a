package com.selmelia.jalvilio.android.util;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * 文字中是否含有链接
 */
public abstract class UrlCheck {

    /**
     * @param mask Linkify 的类型组合，15 为全部（网址、邮箱、电话、地址）
     * @return 找到链接时为 true（链接以 URLSpan 加到 text 上）
     */
    public static boolean checkUrl(SpannableString text, int mask) {
        return Linkify.addLinks(text, mask);
    }
}
