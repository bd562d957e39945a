/*
 * Builds the display text of a comment as author, "回复" and the replied-to name, a full-width
 * colon, then the content; colors the names, optionally turns links into clickable spans, replaces
 * bq markers with 14dp images through TextViewHtmlUtil, and sets the result on the view. Spans are
 * placed by counting characters in the assembled string, so the append order and the span offsets
 * must change together.
 */
package com.selmelia.jalvilio.android.resourse;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.MyLinkMovementMethod;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.originalcopy.Linkify;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

public abstract class TextResource {
    /**
     * 评论留言板格式化
     * 
     * @param textView
     * @param userName
     * @param replyToUserId
     * @param replyToUserName
     * @param content
     * @param linkTextColor
     * @param linkify
     */
    public static void setLearningCommentWords(CustomURLTextView textView, String userName, String replyToUserId,
            String replyToUserName, String content, int linkTextColor, boolean linkify) {
        StringBuilder sb = new StringBuilder();
        // 存在的名字个数
        int nameCount = 0;
        if (!Validators.isEmpty(userName)) {
            sb.append(userName);
            nameCount++;
        }
        // 有回复对象时拼接 "回复" + 被回复人
        if (!Validators.isEmpty(replyToUserId)) {
            sb.append("回复");
            nameCount++;
            // A null replyToUserName is appended as the text "null" while a reply id is present.
            sb.append(replyToUserName);
        }
        // 如果任意一个存在
        if (!Validators.isEmpty(userName) || !Validators.isEmpty(replyToUserId)) {
            sb.append("：");
        }
        if (!Validators.isEmpty(content)) {
            sb.append(content);
        }
        String text = sb.toString();
        // 构造点击string
        SpannableString spannableString = new SpannableString(text);
        // 设置着色的范围
        int i1 = 0;
        int i2 = 0;
        // With author "Ann" and reply target "Bo" the text is "Ann回复Bo：hi": the first span covers
        // 0 to 3, the second starts at 3 + 2 = 5 and ends at 7.
        if (nameCount >= 1) {
            // 没有发表人时，着色被回复人
            if (Validators.isEmpty(userName)) {
                i1 = "回复".length();
                i2 = i1 + replyToUserName.length();
            } else {
                i2 = userName.length();
            }
            spannableString.setSpan(new ForegroundColorSpan(linkTextColor), i1, i2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Two names are counted only when both the author and a reply id are present, and then i2
        // still holds the end of the author name.
        if (nameCount >= 2) {
            // 被回复人的范围
            i1 = i2 + "回复".length();
            i2 = i1 + replyToUserName.length();
            spannableString.setSpan(new ForegroundColorSpan(linkTextColor), i1, i2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 是否需要处理链接
        if (linkify) {
            Linkify.addLinks(spannableString, 15);
        }
        // 设置评论里面的表情图片
        Context context = AppApplication.getApplication().getBaseContext();
        int height = (int) context.getResources().getDimension(R.dimen.dimen14dp);
        // Receives both the plain text and the span string that already holds the color and link
        // spans.
        TextViewHtmlUtil.changeToBQResoure(context, text, spannableString, height, height);

        textView.setText(spannableString);
        if (linkify) {
            textView.setMovementMethod(MyLinkMovementMethod.getInstance());
        }
    }

}
