/*
 * Turns plain strings into styled text for a TextView. Tags of the form $digits$ are replaced on
 * screen by centered drawable images, and chosen substrings become colored links with no
 * underline. changeToBQResoure scans the text and hands each match to one of the two imgLabelToBQ
 * overloads, which build the image span. The setTextByBqImg overloads prepare the text, optionally
 * ellipsized, and run that scan before setting it. getUrlContent attaches click spans whose taps
 * go through jumpUrlToWebView, which opens web links at once and, for other values, first requests
 * the site configuration.
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.WebsiteConfigDaoAdapter;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.ConfigHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.resource.ImagesResource;
import com.velvotro.landing.view.CenteredImageSpan;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextViewHtmlUtil {

    /**
     * Spans are placed at the matcher's offsets in str, so spannableString must have been built
     * from that same text. Each span covers the whole tag including both dollar signs, so the
     * image replaces the tag in the display. When width and height are both 0 the drawable keeps
     * its intrinsic size. If only one of them is 0, the explicit bounds are still used, with that
     * side set to zero.
     */
    public static void changeToBQResoure(Context context, String str, SpannableString spannableString, int width, int height) {
        Pattern pattern = Pattern.compile("\\$(\\d+)\\$");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            CenteredImageSpan span = null;
            String indexStr = matcher.group(1);
            int index = -1;
            // A digit run too long for an int throws here, which leaves index at -1 so the tag
            // stays as text.
            try {
                index = Integer.parseInt(indexStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The parsed number is only range-checked against Constants.imageNames. The drawable
            // itself is looked up by the digit string, so "$7$" and "$07$" use different keys.
            if (index != -1 && index < Constants.imageNames.length) {
                if (width == 0 && height == 0) {
                    span = imgLabelToBQ(context, matcher);
                } else {
                    span = imgLabelToBQ(context, matcher, width, height);
                }
            }
            // A tag with no resource in the map yields null and is left as plain text.
            if (span != null)
                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Empty content clears the view. A null context skips image replacement and shows the raw
     * tags.
     */
    public static void setTextByBqImg(Context context, TextView textView, String content, int width, int height) {
        if (Validators.isEmpty(content)) {
            textView.setText("");
            return;
        }
        SpannableString spannableString = new SpannableString(content);
        if (context != null) {
            changeToBQResoure(context, content, spannableString, width, height);
        }
        textView.setText(spannableString);
    }

    public static void setTextByBqImg(Context context, TextView textView, String content, float contentWidth, int width, int height) {
        if (Validators.isEmpty(content)) {
            textView.setText("");
            return;
        }
        // Ellipsizing happens before scanning so that span offsets refer to the shortened text. A
        // tag cut by the ellipsis no longer matches and is not replaced.
        String text = (String) TextUtils.ellipsize(content, textView.getPaint(), contentWidth, TextUtils.TruncateAt.END);
        SpannableString spannableString = new SpannableString(text);
        if (context != null) {
            changeToBQResoure(context, text, spannableString, width, height);
        }
        textView.setText(spannableString);
    }

    /**
     * Looks up the drawable using the captured digits as a string key. The span's text is the full
     * matched tag.
     */
    public static CenteredImageSpan imgLabelToBQ(Context context, Matcher matcher) {
        Map<String, Integer> map = ImagesResource.getWeiXinToolImages2ResidMap();
        Integer resourceId = map.get(matcher.group(1));
        if (resourceId != null) {
            Drawable drawable = context.getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return new CenteredImageSpan(drawable, matcher.group());
        }
        return null;
    }

    /**
     * Same lookup as the other overload, but the drawable bounds are forced to width by height
     * whatever its intrinsic size.
     */
    public static CenteredImageSpan imgLabelToBQ(Context context, Matcher matcher, int width, int height) {
        Map<String, Integer> map = ImagesResource.getWeiXinToolImages2ResidMap();
        Integer resourceId = map.get(matcher.group(1));
        if (resourceId != null) {
            Drawable drawable = context.getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, width, height);
            return new CenteredImageSpan(drawable, matcher.group());
        }
        return null;
    }

    /**
     * Keys of urlMap are literal substrings, not patterns. Only the first occurrence of each key
     * in content becomes clickable, and empty keys or keys absent from content are skipped. color
     * is a color resource id, resolved each time the span is drawn. Empty content returns an empty
     * string, and a null or empty map returns content unstyled.
     */
    public static CharSequence getUrlContent(Context context, String content, Map<String, String> urlMap, int color) {
        if (Validators.isEmpty(content)) {
            return "";
        }
        if (urlMap == null || urlMap.size() == 0) {
            return content;
        }

        SpannableString spannableString = new SpannableString(content);

        for (String regularStr : urlMap.keySet()) {
            if (!Validators.isEmpty(regularStr)) {
                int regularStart = content.indexOf(regularStr);
                if (regularStart >= 0) {
                    int regularEnd = regularStart + regularStr.length();
                    // Read once per key so that each span opens its own url.
                    String url = urlMap.get(regularStr);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            jumpUrlToWebView(context, url);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(context.getResources().getColor(color));
                        }
                    }, regularStart, regularEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Any value starting with http, which includes https, opens directly. Any other value first
     * requests the website configuration for the stored selected region, or the default region if
     * none is stored. It then opens the same url whether that request succeeds or fails.
     */
    private static void jumpUrlToWebView(Context context, String url) {
        if (Validators.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            CommonWebViewActivity.showWebViewPageByUrl(context, url, false);
        } else {
            PreferenceModel preferenceModel = PreferenceModel.instance(AppApplication.getContext());
            WebsiteConfigDaoAdapter websiteConfigDaoAdapter = DBManager.getWebsiteConfigDaoAdapter();
            String code = (String) preferenceModel.getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);
            ConfigHelper.requestConfig(context, websiteConfigDaoAdapter.getWebSiteConfig(AreaPackageConfig.getAreaType(), code), new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    CommonWebViewActivity.showWebViewPageByUrl(context, url, false);
                }

                @Override
                public void onFailed(Results results) {
                    CommonWebViewActivity.showWebViewPageByUrl(context, url, false);
                }
            });
        }
    }
}
