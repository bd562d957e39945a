/*
 * Builds styled text for TextViews. Emoji tags of the form <img src='N'> are overlaid with image
 * spans, chosen prefixes or segments get a foreground color, and links come from Linkify,
 * Patterns.WEB_URL or a key-to-URL map. A small font-tag markup is also built and parsed back into
 * a TextView. Most setters wrap the string in a SpannableString and then call changeToBQResoure,
 * which relies on imgLabelToBQ to turn each matched tag into a CenteredImageSpan. Span offsets
 * refer to the exact string that was wrapped, so matching must run on that same string.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.resourse.ImagesResource;
import com.selmelia.jalvilio.android.util.originalcopy.Linkify;
import com.selmelia.jalvilio.android.view.CenteredImageSpan;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;
import com.selmelia.jalvilio.android.view.textview.CustomURLSpan;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * html文本转换 
 */
public abstract class TextViewHtmlUtil {
    
    /**
     * Parses content as HTML so tags such as <a> and <font> become spans, then attaches
     * CustomLinkMovementMethod so the links respond to taps.
     */
    public static void setTextWordLink(TextView textView, String content, Context context){
        textView.setText(Html.fromHtml(content));
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance(context));
    }
    
    /**
     * 转换自定义后的表情图像，并给评论部分设置颜色
     * 
     * @param context
     * @param textView
     *            :显示的textview
     * @param superStr
     * @param commentStr
     * @param isSuperAppend
     *            :为true时评论在前
     * @param commentNeme
     *            :评论部分的颜色，以#开头
     */
    public static void setTextColor(Context context, TextView textView, String superStr, String commentStr, boolean isSuperAppend,
            String commentNeme) {
        // With no main text, only the comment is shown, as plain text with no emoji conversion or
        // color.
        if (Validators.isEmpty(superStr) && Validators.isEmpty(commentStr)) {
            textView.setText("");
            return;
        } else if (Validators.isEmpty(superStr)) {
            textView.setText(commentStr);
            return;
        }
        
        // A null comment becomes "" so that the joined text does not contain the word null.
        if (commentStr == null) {
            commentStr = "";
        }
        
        String content = superStr + commentStr;
        
        if(isSuperAppend){
            content = commentStr + superStr;
        }
        
        SpannableString spanString = new SpannableString(content);
        
        // 转换自定义表情
        if (context != null) {
            // Emoji tags are matched against the joined text, so their offsets line up with
            // spanString.
            changeToBQResoure(context, content, spanString, 0, 0);
        }
        
        if(Validators.isEmpty(commentStr)){
            // 无评论
            // 设置显示
            textView.setText(spanString);
            return;
        }

        // 设置需要单独显示颜色的字段
        if (Validators.isEmpty(commentNeme) || !commentNeme.startsWith("#")) {
            textView.setText(spanString);
            return;
        }

        ForegroundColorSpan clickSpan = new ForegroundColorSpan(Color.parseColor(commentNeme));

        // With superStr "abc" and commentStr "xy", false gives "abcxy" and colors 3..5, while true
        // gives "xyabc" and colors 0..2. In both cases the comment part is the colored range.
        int start = 0;
        int end = spanString.length();
        if(!isSuperAppend){
            start = superStr.length();
        }else{
            end = commentStr.length();
        }

        spanString.setSpan(clickSpan, start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        
        // 设置显示
        textView.setText(spanString);
    }
    
    /**
     * When tv is given, the styled text goes to tv, while the empty-input clear and the movement
     * method go to myEditText. When tv is null, everything falls back to the CustomURLTextView
     * overload of setTextFinalVersion, which shows the text without the red prefix.
     */
    public static void setTextFinalVersionVote(Context context, CollapsibleTextView tv, CustomURLTextView myEditText, String str, boolean isRemoveMargin) {
        if (tv == null) {
            // 默认显示
            setTextFinalVersion(context, myEditText, str, isRemoveMargin);
        } else {
            if (Validators.isEmpty(str)) {
                myEditText.setText("");
            } else {
                SpannableString string = new SpannableString(str);
                
                if (isRemoveMargin) {
                    // Links are added only when isRemoveMargin is true, and they are added before
                    // the emoji spans on the same SpannableString; across the setTextFinalVersion
                    // family this flag is the switch for link handling.
                    Linkify.addLinks(string, 15);
                }
                
                if (context != null) {
                    changeToBQResoure(context, str, string, 0, 0);
                }
                
                ForegroundColorSpan clickSpan = new ForegroundColorSpan(Color.parseColor("#de1c1c"));// 设置颜色
                
                // The first seven characters are colored red. str must have at least seven
                // characters, because setSpan rejects an end past the text length.
                string.setSpan(clickSpan, 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                
                tv.setText(string);
                
                myEditText.setMovementMethod(MyLinkMovementMethod.getInstance());
            }
        }
    }
    
    /**
     * Same as the vote variant but without the red prefix: the CollapsibleTextView receives the
     * text and myEditText gets the link movement method.
     */
    public static void setTextFinalVersion(Context context, CollapsibleTextView tv, CustomURLTextView myEditText, String str, boolean isRemoveMargin) {
        if (tv == null) {
            // 默认显示
            setTextFinalVersion(context, myEditText, str, isRemoveMargin);
        } else {
            if (Validators.isEmpty(str)) {
                myEditText.setText("");
            } else {
                SpannableString string = new SpannableString(str);
                if (isRemoveMargin) {
                    Linkify.addLinks(string, 15);
                }
                
                if (context != null) {
                    changeToBQResoure(context, str, string, 0, 0);
                }
                
                tv.setText(string);
                
                myEditText.setMovementMethod(MyLinkMovementMethod.getInstance());
            }
        }
    }
    
    /**
     * This plain TextView version always installs LinkMovementMethod, so any links Linkify added
     * are clickable.
     */
    public static void setTextFinalVersion(Context context, TextView myEditText, String str, boolean isRemoveMargin) {
        if (Validators.isEmpty(str)) {
            myEditText.setText("");
        } else {
            SpannableString string = new SpannableString(str);
            if (isRemoveMargin) {
                Linkify.addLinks(string, 15);
            }
            
            if (context != null) {
                changeToBQResoure(context, str, string, 0, 0);
            }
            
            myEditText.setText(string);
            
            myEditText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    
    /**
     * Works like setTextFinalVersion for a TextView, plus a red color on characters 0..7, so str
     * needs at least seven characters.
     */
    public static void setTextFinalVersionVote(Context context, TextView myEditText, String str, boolean isRemoveMargin) {
        if (Validators.isEmpty(str)) {
            myEditText.setText("");
        } else {
            SpannableString string = new SpannableString(str);
            if (isRemoveMargin) {
                Linkify.addLinks(string, 15);
            }
            if (context != null) {
                changeToBQResoure(context, str, string, 0, 0);
            }
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(Color.parseColor("#de1c1c"));
            
            string.setSpan(clickSpan, 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            
            myEditText.setText(string);
            
            myEditText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    
    /**
     * Colors the first four characters and ellipsizes at the end, with no emoji or link handling;
     * str needs at least four characters.
     */
    public static void setTextFirst1(Context context, TextView myEditText, String str, boolean isRemoveMargin) {
        if (Validators.isEmpty(str)) {
            myEditText.setText("");
        } else {
            SpannableString string = new SpannableString(str);
            
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(Color.parseColor("#ff2c2c"));
            
            string.setSpan(clickSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            
            myEditText.setText(string);
            // 末尾省略
            myEditText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Same as setTextFirst1, with a different color for the four-character prefix.
     */
    public static void setTextFirst2(Context context, TextView myEditText, String str, boolean isRemoveMargin) {
        if (Validators.isEmpty(str)) {
            myEditText.setText("");
        } else {
            SpannableString string = new SpannableString(str);
            
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(Color.parseColor("#fe761c"));
            
            string.setSpan(clickSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            
            myEditText.setText(string);
            // 末尾省略
            myEditText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The movement method is set only when links were added, so with isRemoveMargin false the view
     * keeps whatever movement method it already had.
     */
    public static void setTextFinalVersion(Context context, CustomURLTextView myEditText, String str, boolean isRemoveMargin) {
        if (Validators.isEmpty(str)) {
            myEditText.setText("");
        } else {
            SpannableString string = new SpannableString(str);
            if (isRemoveMargin) {
                Linkify.addLinks(string, 15);
            }
            
            if (context != null) {
                changeToBQResoure(context, str, string, 0, 0);
            }
            
            myEditText.setText(string);
            
            if (isRemoveMargin) {
                myEditText.setMovementMethod(MyLinkMovementMethod.getInstance());
            }
        }
    }
    
    /**
     * Gives each Patterns.WEB_URL match in content a CustomURLSpan carrying the matched text.
     * content must be the same string that spanString wraps so the offsets fit.
     */
    public static void addURLLink(String content, SpannableString spanString) {
        Pattern urlPattern = Patterns.WEB_URL;
        Matcher matcher = urlPattern.matcher(content);
        
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            
            String url = matcher.group();
            CustomURLSpan clickSpan = new CustomURLSpan(url);
            spanString.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
    
    /**
     * Scans content for emoji tags and lays a CenteredImageSpan over each whole tag, so the tag
     * text is drawn as the image. A width and height of both 0 keep the drawable's own size; any
     * other pair sets the bounds directly.
     */
    public static void changeToBQResoure(Context context,
            String content, SpannableString spanString, int width, int height) {
        // 匹配 <img src='数字'> 形式的表情标签
        String mBqImagesPattern = "<img\\s+src='(\\d*)'>";
        Pattern p = Pattern.compile(mBqImagesPattern);
        Matcher m = p.matcher(content);

        while (m.find()) {

            int matcherStart = m.start();
            int matcherEnd = m.end();
            int index;
            CenteredImageSpan imgSpan = null;
            
            String indexStr = m.group(1);
            try {
                // The digit group may be empty or too long for an int, and a parse failure falls
                // back to index 0.
                index = Integer.parseInt(indexStr);
            } catch(Exception e) {
                e.printStackTrace();
                index = 0;
            }
            
            // The parsed index only gates the lookup against the length of Constants.imageNames.
            // The drawable itself is found by the captured text as written, so "05" and "5" are
            // looked up under different keys.
            boolean flag = index < Constants.imageNames.length? true : false;

            if (flag) {
                if (width == 0 && height == 0) {
                    imgSpan = imgLabelToBQ(context, m);
                } else {
                    imgSpan = imgLabelToBQ(context, m, width, height);
                }

            }

            // Tags whose key has no drawable stay as plain text.
            if (imgSpan != null) {
                spanString.setSpan(imgSpan, matcherStart, matcherEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    
    /**
     * 只支持替换表情
     * 
     * @param context
     * @param tv
     * @param str
     * @param imgWidth
     * @param imgHeight
     */
    public static void setTextByBqImg(Context context, TextView tv, String str, int imgWidth, int imgHeight) {
        // Converts only emoji tags, at the requested size; no links or colors are added.
        if (Validators.isEmpty(str)) {
            tv.setText("");
        } else {
            SpannableString spanString = new SpannableString(str);
            if (context != null) {
                changeToBQResoure(context, str, spanString, imgWidth, imgHeight);
            }
            tv.setText(spanString);
        }
    }
    
    /**
     * 草稿箱中的消息显示，前四个字标为红色
     * 
     * @param context
     * @param tv
     * @param str
     * @param imgWidth
     * @param imgHeight
     */
    public static void setTextByBqImgForDraft(Context context, TextView tv, String str, int imgWidth, int imgHeight) {
        if (Validators.isEmpty(str)) {
            tv.setText("");
        } else {
            SpannableString string = new SpannableString(str);
            
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(Color.RED);
            
            // The red prefix is set before emoji conversion, and str needs at least four
            // characters.
            string.setSpan(clickSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            
            if (context != null) {
                changeToBQResoure(context, str, string, imgWidth, imgHeight);
            }
            
            tv.setText(string);
        }
    }
    
    /**
     * Writes color after a '#' it adds itself and writes size as given; for example ("ff0000", 34,
     * "abc", 1) gives <font color='#ff0000' size='34'>abc</font>. fontLabelToTextView later halves
     * that size into sp.
     */
    public static String setFontLabel(String color, int size, String str, int isEmail) {
        if (Validators.isEmpty(str)) {
            return "";
        } else {
            String tmpColor = color;
            int fontSize = size;
            String tmp = str;
            
            StringBuilder fontLabelStr = new StringBuilder();
            
            fontLabelStr.append("<font");
            
            fontLabelStr.append(" color='#");
            
            fontLabelStr.append(tmpColor);
            
            fontLabelStr.append("'");
            
            fontLabelStr.append(" size='");
            
            fontLabelStr.append(fontSize);
            
            fontLabelStr.append("'");
            
            fontLabelStr.append(">");
            
            // An isEmail of 2 wraps the text in a tel: link; any other value writes it as plain
            // text.
            if (isEmail == 2) {
                fontLabelStr.append("<a href='tel:" + tmp + "'>" + tmp + "</a>");
            } else {
                fontLabelStr.append(tmp);
            }
            
            fontLabelStr.append("</font>");
            
            return fontLabelStr.toString();
        }
    }
    
    /**
     * Looks up a drawable by the tag's captured digits and sizes it to its intrinsic bounds; the
     * span keeps the full tag text.
     */
    public static CenteredImageSpan imgLabelToBQ(Context context, Matcher m) {
        String tmp = m.group(1);
        
        Integer resId = ImagesResource.getWeiXinToolImages2ResidMap().get(tmp);
        
        if (resId != null) {
            
            Drawable drawable = context.getResources().getDrawable(resId.intValue());
            
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            
            CenteredImageSpan imgSpan = new CenteredImageSpan(drawable,
                    m.group());
            
            return imgSpan;
        } else {
            return null;
        }
    }
    
    /**
     * Same lookup as the other overload, but the drawable is stretched to exactly width by height.
     */
    public static CenteredImageSpan imgLabelToBQ(Context context, Matcher m, int width, int height) {
        String tmp = m.group(1);
        
        Integer resId = ImagesResource.getWeiXinToolImages2ResidMap().get(tmp);
        
        if (resId != null) {
            
            Drawable drawable = context.getResources().getDrawable(resId.intValue());
            
            drawable.setBounds(0, 0, width, height);
            
            CenteredImageSpan imgSpan = new CenteredImageSpan(drawable,
                    m.group());
            
            return imgSpan;
        } else {
            return null;
        }
    }
    
    /**
     * 将fontLable字串转为textview
     * 
     * @param context
     * @param fontLableStr
     * @return
     */
    public static TextView fontLabelToTextView(Context context, String fontLableStr) {
        
        // Only the first font element and the first a element are examined.
        Document doc = Jsoup.parse(fontLableStr);
        
        Element fontEle = doc.select("font").first();
        
        Element aEle = doc.select("a").first();
        
        TextView result = new TextView(context);
        result.setIncludeFontPadding(false);
        // These defaults apply when there is no font tag or no usable size.
        result.setTextColor(context.getResources().getColor(R.color.color_sub_menu));
        // 默认字体大小17sp
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        
        // A link switches the view to LinkMovementMethod so the tel: or other anchor can be
        // tapped.
        if (aEle != null) {
            result.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (fontEle == null) {
            // Without a font tag, the string is shown as raw text rather than parsed as HTML.
            result.setText(fontLableStr);
        } else {
            // The size attribute holds double the sp value and is halved with integer division, so
            // 34 and 35 both give 17sp; a missing or non-numeric size keeps 17sp.
            String tmp = fontEle.attr("size");
            try {
                // size 为两倍值
                result.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(tmp) / 2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.debug("debug.font", "font label TO Textview:" + fontLableStr);
            }
            result.setText(Html.fromHtml(fontLableStr));
        }
        
        return result;
    }

    /**
     * 处理url
     *
     * @param text
     * @param urlMap
     * @return
     */
    public static CharSequence getUrlContent(Context context, String text, Map<String, String> urlMap, int hyphenateColorResId) {
        // Empty text gives "", and a null or empty map returns the text unchanged as a plain
        // String.
        if (Validators.isEmpty(text)) {
            return "";
        }

        if (urlMap == null || urlMap.size() == 0) {
            return text;
        }

        SpannableString spannableString = new SpannableString(text);

        // Only the first occurrence of each key is linked, and only when its URL starts with
        // "http".
        for (String key : urlMap.keySet()) {

            if (Validators.isEmpty(key)) {
                continue;
            }

            int start = text.indexOf(key);
            if (start < 0) {
                continue;
            }
            int end = start + key.length();

            String url = urlMap.get(key);

            if (Validators.isEmpty(url) || !url.startsWith("http")) {
                continue;
            }

            // The clickable span opens the URL in CommonWebViewActivity and is drawn without
            // underline, in the color from hyphenateColorResId.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View clickView) {
                    CommonWebViewActivity.showWebViewPageByUrl(context, url, false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(hyphenateColorResId));
                }

            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableString;

    }
}
