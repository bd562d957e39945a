/*
 * Puts text into TextViews with $digits$ tags drawn as centered emoji image spans, optionally
 * adding links and keyword highlights. Each public setter builds a SpannableString from the
 * content, runs Linkify when links are wanted, and then calls changeToBQResoure, which finds each
 * tag and asks imgLabelToBQ for a span whose drawable comes from ImagesResource. With links on,
 * the MyLinkMovementMethod instance is installed after setText so that link spans respond to taps.
 * A tag becomes an image only when its index is below Constants.imageNames.length and it has an
 * entry in the resource map.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.resource.ImagesResource;
import com.selmelia.jyt.tool.utils.origincopy.Linkify;
import com.selmelia.jyt.tool.view.CenteredImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置textview的html内容
 * 
 */
public abstract class TextViewHtmlUtil {

    private static final String TAG = "TextViewHtmlUtil";
    
    /**
     * 转化成表情帆
     * 
     * @param content
     *            发送过来的内容包括 表情字符串和文字
     * @param result
     *            输出result
     */
    public static void changeToBQResoure(Context context, String content, SpannableString result,
            int emojiWidth, int emojiHeight) {
        CenteredImageSpan imgSpan;
        int start;
        int end;
        int group1Int = -1;
        String group1Str;
        // Match positions come from content, so content must be exactly the text that result
        // wraps, or spans land in the wrong place.
        Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(content);
        while (m.find()) {
            start = m.start();
            end = m.end();
            // Reset on each match so a failed lookup never reuses the span from the previous tag.
            imgSpan = null;
            // 取出匹配组中的第一组(有括号的地方)matcher.group()在表情函数中一直返回最先末尾的匹配出来的值(至于为什么默认就那一个括号将是第一组,
            // 应该是根据括号的"("出现的次数给每完整括号一个索引,正则从左至右说起,所以我把有括号的放至组第一个
            group1Str = m.group(1);

            try {
                group1Int = Integer.parseInt(group1Str);
            } catch (Exception ex) {
                ex.printStackTrace();
                // An index too large for an int is logged and the tag is left as text.
                group1Int = -1;
            }

            if (group1Int != -1 && group1Int < Constants.imageNames.length) {
                // Width and height both 0 mean the drawable's own size; any other pair sets
                // explicit bounds.
                if (emojiWidth == 0 && emojiHeight == 0) {
                    imgSpan = imgLabelToBQ(context, m);
                } else {
                    imgSpan = imgLabelToBQ(context, m, emojiWidth, emojiHeight);
                }
            }

            if (imgSpan != null) {
                // The span covers the whole tag, four chars for "$12$", and EXCLUSIVE_EXCLUSIVE
                // keeps it from growing when text is inserted at either edge.
                result.setSpan(imgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    
    /**
     * 显示带表情的字符串和链接
     * 
     * @param context
     * @param textView
     * @param content
     * @param bqWidth
     * @param bqHeight
     * @param linkable
     */
    public static void setTextByBqImg(Context context, TextView textView, String content, int bqWidth,
            int bqHeight, boolean linkable) {
        // Empty content clears the view instead of leaving old text; textView must be non-null
        // here.
        if (Validators.isEmpty(content)) {
            textView.setText("");
            return;
        }
        
        SpannableString result = new SpannableString(content);
        if (linkable) {
            // Links are added to result before the emoji spans, on the same SpannableString.
            Linkify.addLinks(context, result, 15);
        }
        // Without a context, links still apply but tags stay as plain text.
        if (context != null) {
            changeToBQResoure(context, content, result, bqWidth, bqHeight);
        }
        
        textView.setText(result);
        if (linkable) {
            textView.setMovementMethod(MyLinkMovementMethod.getInstance());
        }
    }
    
    /**
     * 显示带表情的字符串而且按宽度限制显示
     * 
     * @param context
     * @param textView
     * @param content
     * @param maxWidth
     * @param bqWidth
     * @param bqHeight
     */
    public static void setTextByBqImg(Context context, TextView textView, String content, float maxWidth,
            int bqWidth, int bqHeight) {
        if (Validators.isEmpty(content)) {
            textView.setText("");
            return;
        }
        
        // Text is cut to maxWidth using the view's current paint before emoji spans exist, so the
        // width is measured on tag text, not images; a tag cut by the ellipsis no longer matches.
        String newContent = (String) TextUtils.ellipsize(content, textView.getPaint(), maxWidth, TextUtils.TruncateAt.END);
        SpannableString result = new SpannableString(newContent);
        if (context != null) {
            changeToBQResoure(context, newContent, result, bqWidth, bqHeight);
        }

        // The SPANNABLE buffer type keeps the text as a Spannable inside the view.
        textView.setText(result, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * 
     * @param context
     * @param textView
     * @param content
     * @param keyword
     * @param highlightColor 高亮颜色，0为使用默认颜色
     * @param highlightBackground
     * @param highlightAll
     * @param emojiWidth
     * @param emojiHeight
     * @param linkable 是否可点链接
     */
    public static void setTextByBqImgAndHighlight(Context context, TextView textView, String content, String keyword, 
            int highlightColor, boolean highlightBackground, boolean highlightAll, int emojiWidth, int emojiHeight, boolean linkable) {
        if (Validators.isEmpty(content)) {
            textView.setText("");
            return;
        }
        
        // Without a context no emoji, links or highlighting are applied; the raw content is shown.
        if (context == null) {
            textView.setText(content);
            return;
        }
        
        final SpannableString result = new SpannableString(content);
        if (linkable) {
            Linkify.addLinks(context, result, 15);
        }
        changeToBQResoure(context, content, result, emojiWidth, emojiHeight);
        
        // Matching ignores case, so keyword "abc" also highlights "ABC".
        if (!Validators.isEmpty(keyword) && content.toLowerCase().contains(keyword.toLowerCase())) {
            if (highlightColor == 0) {
                // A highlightColor of 0 means the jyt_color_head color resource.
                highlightColor = context.getResources().getColor(R.color.jyt_color_head);
            }
            
            if (highlightAll) {
                // Each pass searches the rest of content after the last match, and end carries the
                // offset into content: for keyword "ab" in "xabyab" the first span is 1 to 3, then
                // the rest "yab" matches at 1, giving a second span of 4 to 6.
                int matchLength = keyword.length();
                int end = 0;
                String tempSpan = content;
                while (tempSpan.toLowerCase().contains(keyword.toLowerCase())) {
                    int matchIndex = tempSpan.toLowerCase().indexOf(keyword.toLowerCase());
                    if (matchIndex < 0) {
                        break;
                    }
                    int realIndex = end + matchIndex;
                    end = realIndex + matchLength;
                    // highlightBackground selects a background color span instead of a text color
                    // span.
                    if (highlightBackground) {
                        result.setSpan(new BackgroundColorSpan(highlightColor), realIndex, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        result.setSpan(new ForegroundColorSpan(highlightColor), realIndex, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tempSpan = content.substring(end);
                }
                
            } else {
                // Otherwise only the first case-insensitive match is highlighted.
                int index = content.toLowerCase().indexOf(keyword.toLowerCase());
                int end = index + keyword.length();
                if (highlightBackground) {
                    result.setSpan(new BackgroundColorSpan(highlightColor), index, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    result.setSpan(new ForegroundColorSpan(highlightColor), index, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            
            // Both branches set the text and link handling in the same way; only whether highlight
            // spans were added differs.
            textView.setText(result);
            if (linkable) {
                textView.setMovementMethod(MyLinkMovementMethod.getInstance());
            }
            
        } else {
            textView.setText(result);
            if (linkable) {
                textView.setMovementMethod(MyLinkMovementMethod.getInstance());
            }
        }
    }
    
    
    /**
     * 构成表情帆
     * 
     * @param context
     *            取资源文件
     * @param matcher
     *            Matcher
     * @return CenteredImageSpan
     */
    public static CenteredImageSpan imgLabelToBQ(Context context, Matcher matcher) {
        // The drawable is looked up by the digit text of group 1, not by the parsed number; a
        // missing entry gives null and no span.
        Integer residInteger = ImagesResource.getWeiXinToolImages2ResidMap().get(matcher.group(1));
        if (residInteger != null) {
            Drawable baseDrawable = context.getResources().getDrawable(residInteger.intValue());
            int intrinsicWidth = baseDrawable.getIntrinsicWidth();
            int intrinsicHeight = baseDrawable.getIntrinsicHeight();
            // A drawable needs bounds before a span can draw it; here they match the drawable's
            // own size.
            baseDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            // matcher.group() is the full tag text, such as "$12$".
            return new CenteredImageSpan(baseDrawable, matcher.group());
        } else {
            return null;
        }
    }

    /**
     * 构成指定大小的表情帆
     * 
     * @param context
     * @param matcher
     * @param emojiWidth
     * @param emojiHeight
     * @return CenteredImageSpan
     */
    public static CenteredImageSpan imgLabelToBQ(Context context, Matcher matcher, int emojiWidth, int emojiHeight) {
        Integer residInteger = ImagesResource.getWeiXinToolImages2ResidMap().get(matcher.group(1));
        if (residInteger != null) {
            Drawable baseDrawable = context.getResources().getDrawable(residInteger.intValue());
            // Explicit bounds draw the image at the requested size whatever its own size is.
            baseDrawable.setBounds(0, 0, emojiWidth, emojiHeight);
            return new CenteredImageSpan(baseDrawable, matcher.group());

        } else {
            return null;
        }
    }

}
