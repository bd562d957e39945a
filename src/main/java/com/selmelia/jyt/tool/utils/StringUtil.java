/*
 * Static string helpers that handle charset and byte-length work through a library StringUtils,
 * plus null filtering, padding, full-width conversion, comma joining, phone and card masking, URL
 * query parsing and building, DecimalFormat formatting and file-name shortening. Several methods
 * style a TextView directly with SpannableString spans or HTML instead of returning text. Emoji
 * tags of the form $digits$ are built by getImgTag, pre-checked by isContainsImgTag and rewritten
 * to names from Constants.imageNames by ImageCodeFilter. The class has no fields, so its methods
 * can be called in any order.
 */
package com.selmelia.jyt.tool.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.andframe.bigapple.utils.StringUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.common.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 *
 */
public abstract class StringUtil {

    /**
     * 将给定的字节数组构建为具有确定的编码的字符串
     * @param bytes
     * @param charsetName
     * @return
     */
    public static String newString(byte[] bytes, String charsetName) {
        // Delegates entirely to the library StringUtils; behaviour on null bytes or an unknown
        // charset is whatever that method does.
        return StringUtils.newString(bytes, charsetName);
    }
    
    /**
     * 取得给定字符串在给定字符集下的字节数组
     * @param string 字符串
     * @param charsetName  字符集名称
     * @return
     */
    public static byte[] getBytes(String string, String charsetName) {
        return StringUtils.getBytes(string, charsetName);
    }
    
    /**
     * 根据给定的字符串,根据指定的字节长度截取字符串,如果字符串的长度超过了指定的字节长度,在结尾增加后缀显示
     * @param srcString 具体的字符串,如果为空或Null,返回当前的字符串值
     * @param limit 字节长度 如果<=0,返回当前的字符串值
     * @param ellipsis 后缀显示,如果为空或Null,则什么也不增加(一般为"..")
     * @return
     */
    public static String cutOut(String srcString, int limit, String ellipsis) {
        return StringUtils.cutOut(srcString, limit, ellipsis);
    }
    
    /**
     * 获取给定字符串的实际字节长度,全角字符将被认为占用2个字节
     * @param string
     * @return
     */
    public static int getRealLength(String string) {
        return StringUtils.getRealLength(string);
    }
    
    /**
     * 过滤空字符串
     * @param string
     * @return
     */
    public static String filterNull(String string) {
        // Both null and the literal four-letter text "null" map to the empty string; any other
        // value, including blanks, comes back unchanged.
        if (string == null || "null".equals(string)) {
            return "";
        }
        return string;
    }
    
    /**
     * 给字符串的左边加字符
     * 
     * @param src
     *            源字符串
     * @param sign
     *            要加进去的字符
     * @param strLength
     *            最大限制长度
     * @return
     */
    public static String addStringLeft(String src, String sign, int strLength) {
        // src must be non-null. The whole sign is prepended on each pass until the length reaches
        // strLength, so a multi-char sign can overshoot: src "7", sign "00", strLength 4 gives
        // "007" and then "00007". A src already at or past strLength is returned as is.
        StringBuilder sb = new StringBuilder(src);
        while (sb.length() < strLength) {
            sb.insert(0, sign);
        }
        return sb.toString();
    }
    
    /**
     * 字符串中的字数，包括中文、日文、英文、俄文、阿拉伯文等的各种文字
     * @param str
     * @return
     */
    public static int getWordCount(String str) {
        // Splits on runs of characters that are not letters, marks, digits or "_" in any script.
        // For example, "hello, world" gives 2. An empty or blank string still gives 1.
        return str.trim().split("[^\\p{L}\\p{M}\\p{N}_]+").length;
    }
    
    /**
     * 全角转换为半角
     * 
     * @param src
     *            需要转换的字符串
     * @return String
     * 
     */
    public static String ToDBC(String src) {
        // Works on a char copy, so the input string itself is untouched; each char is tested
        // against two cases in order.
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Char 12288 becomes char 32 and skips the range test below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Chars strictly between 65280 and 65375 move down by 65248, for example 65313 becomes
            // 65; 65280 and 65375 themselves and all other chars are kept.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
    
    /**
     * 使用base64编码
     * @param rawString
     * @return
     */
    public static String encodeByBase64(String rawString) {
        try {
            // getBytes() uses the platform default charset, and the DEFAULT flag inserts line
            // breaks, including one at the end of the output.
            String encodedString = Base64.encodeToString(rawString.getBytes(), Base64.DEFAULT);
            return encodedString;
        } catch (Exception ex) {
            // Any failure, including a null rawString, reaches the caller as an unchecked
            // RuntimeException wrapping the cause.
            throw new RuntimeException("Could not encodeByBase64", ex);
        }
    }
    
    /**
     * 是否是单一字母
     * 
     * @param str
     *            要判断的字符串
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static boolean isAlpha(String str) {
      // Empty input gives false, so a true result always means at least one letter was checked.
      if (Validators.isEmpty(str)) { // 如果为空
        return false;
      } else {
        // Lower-casing first lets a single a to z test cover both cases; only ASCII letters pass,
        // so accented or non-Latin letters give false.
        str = str.toLowerCase();
        char c;
        for (int i = 0; i < str.length(); i++) {
          c = str.charAt(i);
          if (c < 'a' || c > 'z') {// 如果不在指定范围内
            return false;
          }
        }
        return true;
      }
    }
    
    /**
     * 是否为全中文
     * 
     * @param chinese
     * @return true and false
     */
    public static boolean isSimpleChinese(String chinese) {
        if (chinese == null) {
            return false;
        }
        // Every char must lie in U+4E00 to U+9FA5 and at least one char is required, so an empty
        // string gives false.
        boolean isChinese = chinese.matches("^[\\u4E00-\\u9FA5]+$");
        return isChinese;
    }
    
    /**
     * 把一个字符串数组 转换成 字符串
     * 
     * @param datas
     * @return
     */
    public static String strArrayToString(List<String> datas) {
        // Each element is followed by a comma and the last comma is then removed: [a, b] gives
        // "a,b", an empty list gives "" and a null element shows as "null".
        StringBuilder sb = new StringBuilder();
        for (String data : datas) {
            sb.append(data).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        
        return sb.toString();
    }
    
    /**
     * 把一个字符串集合 转换成 字符串
     * 
     * @param set
     * @return
     */
    public static String strSetToString(Set<String> set) {
        // The set is copied into a list so strArrayToString can be reused; element order is the
        // set's own iteration order.
        List<String> targetUserIds = new ArrayList<String>(set);
        return strArrayToString(targetUserIds);
    }
    
    /**
     * 移除内容中的表情标签
     * 
     * @param content
     */
    public static String filterImgTag(String content) {
        // isContainsImgTag only looks for a "$", so the exact tag match happens in
        // ImageCodeFilter.
        if (isContainsImgTag(content)) {
            content = ImageCodeFilter(content);
        }
        return content;
    }
    
    /**
     * 是否有表情标签
     * 
     * @param content
     * @return
     */
    public static boolean isContainsImgTag(String content) {
        // Empty content reports true; ImageCodeFilter then hands it back unchanged.
        if (Validators.isEmpty(content)) {
            return true;
        }
        
        // Any "$" counts, even without digits or a closing "$", which makes this a cheap pre-check
        // rather than an exact test.
        if (content.contains("$")) {
            return true;
        }
        return false;
    }
    
    /**
     * 把内容中的表情标签替换成表情名称
     * 
     * @param str
     * @return
     */
    public static String ImageCodeFilter(String str) {
        if (Validators.isEmpty(str)) {
            return str;
        }
        
        // Matches "$", one or more digits, then "$", as in "$3$"; group 1 holds the digits.
        Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(str);
        // find() keeps scanning the text the matcher was built on while replacements go into str,
        // so edits never shift the positions of later matches.
        while (m.find()) {
            String group1Str = m.group(1);
            int group1Int = -1;
            try {
                // A digit run too long for an int throws here; it is logged and that tag stays in
                // place.
                group1Int = Integer.parseInt(group1Str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            // Only indices inside Constants.imageNames are replaced: "$3$" becomes imageNames[3]
            // when the array has more than 3 entries. replace swaps every copy of the same tag at
            // once, so a later identical match changes nothing.
            if (group1Int != -1 && group1Int < Constants.imageNames.length) {
                String tempGroup = m.group();
                str = str.replace(tempGroup, Constants.imageNames[group1Int]);
            }
        }
        
        return str;
    }
    
    /**
     * 图片标签格式
     * @param index
     * @return
     */
    public static String getImgTag(String index) {
        // Builds the tag form matched by ImageCodeFilter and by the emoji span code: "12" gives
        // "$12$".
        return "$" + index + "$";
    }
    
    /**
     * 电话号码隐藏显示
     * @param phone
     * @return
     */
    public static String getPhone(String phone) {
        // The Math.min bounds stop short numbers from throwing: "12345" gives "123****" because
        // the tail starts at the end of the string. Chars past index 11 are dropped.
        if (Validators.isEmpty(phone)) {
            return "";
            
        } else {
            // For example, "12345678901" gives "123****8901".
            return phone.substring(0, Math.min(3, phone.length())) +"****" +phone.substring(Math.min(7, phone.length()), Math.min(11, phone.length()));
        }
        
    }
    
    /**
     * 电话号码隐藏显示, 带空格的
     * @param phone
     * @return
     */
    public static String getPhoneWithSpace(String phone) {
        if (Validators.isEmpty(phone)) {
            return "";
            
        } else {
            // Same masking as getPhone with spaces around the stars: "12345678901" gives "123 ****
            // 8901".
            return phone.substring(0, Math.min(3, phone.length())) +" **** " +phone.substring(Math.min(7, phone.length()), Math.min(11, phone.length()));
        }
        
    }
    
    /**
     * 得到拼接的字符串
     * @param jsonArray
     * @param reg
     * @return
     */
    public static String getArray2String(JSONArray jsonArray, String reg) {
        if (jsonArray == null) {
            // A null array gives "" rather than null.
            return "";
        }
        
        String resultString = "";
        for (int i = 0; i < jsonArray.size(); i++) {
            // With reg "," and elements a and b, this builds "a,b,". The next step trims the final
            // separator, giving "a,b".
            resultString += jsonArray.get(i) + reg;
        }
        
        if (resultString.length() > 0) {
            // String.valueOf makes a null reg count as the four chars "null", the same text the
            // concatenation added, so the trim still removes exactly one separator. An empty array
            // leaves "" and skips the trim.
            resultString = resultString.substring(0, resultString.length() - String.valueOf(reg).length());
        }
        
        return resultString;
    }
    
    /**
     * 用分隔符拼接元素，每个元素加单引号
     * @param iterator
     * @param separator
     * @return
     */
    public static String join(Iterator<String> iterator, String separator) {
        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            // A null iterator gives null, not "".
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        String first = iterator.next();
        if (!iterator.hasNext()) {
            // A single element is quoted on its own; a single null element gives "" rather than
            // two quote marks.
            return first != null ? "'" + first + "'" : "";
        }

        // two or more elements
        StringBuilder buf = new StringBuilder();// Java non-synchronized
        // shortcut
        if (first != null) {
            // Null elements are left out but their separators are still written: a, null, b with
            // "," gives "'a',,'b'".
            buf.append("'").append(first).append("'");
        }

        while (iterator.hasNext()) {
            // A null separator joins the quoted items with nothing between them.
            if (separator != null) {
                buf.append(separator);
            }

            String obj = iterator.next();
            if (obj != null) {
                buf.append("'").append(obj).append("'");
            }
        }
        return buf.toString();
    }
    
    /**
     * 替换最前面的"/"
     * @param filePath
     * @return
     */
    public static String getQiniuFilePath(String filePath) {
        if (Validators.isEmpty(filePath)) {
            return "";
        }
        
        // Only one leading slash is removed: "//a" gives "/a".
        if (filePath.startsWith("/")) {
            return filePath.substring(1);
        } else {
            return filePath;
        }
    }
    
    /**
     * 带必要项的标题加"*"
     * @param textView
     * @param text
     * @param normalColor
     */
    public static void getNecessaryTip(TextView textView, String text, int normalColor) {
        if (textView == null) {
            return;
        }
        
        if (Validators.isEmpty(text)) {
            return;
        }
        
        // The asterisk always gets this fixed color while the text itself keeps normalColor.
        int necessaryColor = Color.parseColor("#FF3B30");
        // The star is appended after the text, so the second span runs from text.length() to the
        // end and covers just that one char.
        SpannableString style = new SpannableString(text + "*");
        
        // 设置文字的前景色
        style.setSpan(new ForegroundColorSpan(normalColor), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置文字的前景色
        style.setSpan(new ForegroundColorSpan(necessaryColor), text.length(), style.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }
    
    /**
     * 银行卡卡号显示，每四位之间空格
     * @param textView
     * @param cardNo
     */
    public static void getCreditCardNo(TextView textView, String cardNo) {
        if (textView == null) {
            return;
        }
        
        if (Validators.isEmpty(cardNo)) {
            textView.setText("");
            return;
        }
        
        // Numbers of four chars or fewer are shown as given.
        if (cardNo.length() <= 4) {
            textView.setText(cardNo);
            return;
        }
        
        StringBuilder resultNo = new StringBuilder("");
        // substring(0, length) is the whole string, so str starts as the full card number.
        String str = cardNo.substring(0, cardNo.length());
        int len = cardNo.length();
        
        // Each pass takes four chars plus a space and stops once four or fewer remain, so the tail
        // never gets a trailing space: "1234567890" gives "1234 5678 90" and "12345678" gives
        // "1234 5678".
        while (len > 4) {
            String temp = str.substring(0, 4);
            resultNo.append(temp).append(" ");
            str = str.substring(temp.length(), len);
            len = str.length();
        }
        
        if (len != 0) {
            resultNo.append(str);
        }
        
        textView.setText(resultNo.toString());
    }
    
    /**
     * 余额
     * 
     * @param textView
     * @param cash
     * @param cardType
     */
    public static void getCardCash(TextView textView, String cash, int cardType) {
        if (textView == null) {
            return;
        }
        
        if (Validators.isEmpty(cash)) {
            textView.setText("");
            return;
        }
        
        int white = Color.parseColor("#ffffff");
        int cert = Color.parseColor("#cccccc");
        int store = Color.parseColor("#bfe7ff");
        
        // The prefix and suffix are added only when missing so formatted text is not doubled:
        // "12.5" becomes "余额:12.5元". Either way the text then has at least three chars for the
        // spans below.
        if (!cash.startsWith("余额")) {
            cash = "余额:" + cash;
        }
        
        if (!cash.endsWith("元")) {
            cash += "元";
        }
        
        SpannableString style = new SpannableString(cash);
        // The first three chars take a color chosen by cardType: 1 selects one tint and any other
        // value the other.
        if (cardType == 1) {
            style.setSpan(new ForegroundColorSpan(store), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(cert), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        
        style.setSpan(new ForegroundColorSpan(white), 3, style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置文字大小
        style.setSpan(new RelativeSizeSpan(4 / 3f), 3, style.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        textView.setText(style);
        
    }
    
    /**
     * 通过DecimalFormat格式化返回结果
     * @param number
     * @param pattern 例如 "#.#"
     * @return
     */
    public static String getNumber(double number, String pattern) {
        if (Validators.isEmpty(pattern)) {
            return "";
            
        } else {
            // A new DecimalFormat is built on each call and uses the default locale's symbols, so
            // the decimal separator may not be ".".
            DecimalFormat format = new DecimalFormat(pattern);
            return format.format(number);
        }
    }
    
    /**
     * 账户余额， 保留2位小数
     * @param cash
     * @return
     */
    public static String getBalance(double cash) {
        // "0.00" always shows two decimals: 3 gives "3.00".
        return getNumber(cash, "0.00");
    }
    
    /**
     * 积分保留最多两位小数
     * @param score
     * @return
     */
    public static String getScore(double score) {
        // "0.##" drops trailing zeros: 3.10 gives "3.1" and 3 gives "3".
        return getNumber(score, "0.##");
    }
    
    /**
     * 保留1位小数
     * @param score
     * @return
     */
    public static String getOneDot(double score) {
        // Always exactly one decimal: 2 gives "2.0".
        return getNumber(score, "0.0");
    }
    
    /**
     * 显示阅读次数
     * @param value
     * @return
     */
    public static String getReading(int value) {
        String result = "";
        // Up to 9999 the plain count is shown; larger values are shown in units of 万 with at most
        // one decimal: 12345 gives "1.2万" and 20000 gives "2万". Negative values stay in the first
        // branch.
        if (value <= 9999) {
            result = String.valueOf(value);
            
        } else {
            result = new DecimalFormat("0.#").format(value / 10000.0) +"万";
        }
        return result;
    }
    
    /**
     * 原价带删除线
     * @param textView
     * @param cash
     */
    public static void getOriginalPrice(TextView textView, double cash) {
        if (textView == null) {
            return;
        }
        
        String content =StringUtil.getBalance(cash);
        // The currency sign goes before the two-decimal amount, and the strike-through covers
        // both.
        Spannable spannable = new SpannableString("¥" + content);
        Object strikethroughSpan = new StrikethroughSpan();
        spannable.setSpan(strikethroughSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
    
    /**
     * 获得url后面的参数
     * @param url
     * @return
     */
    public static Map<String, Object> getUrlParams(String url) {
        if (Validators.isEmpty(url)) {
            // Returns null, not an empty map, when url is empty or has no "?", so callers must
            // check for null.
            return null;
        }
        
        if (!url.contains("?")) {
            return null;
        }
        
        // Everything after the first "?" is parsed, and values are not URL-decoded.
        url = url.substring(url.indexOf("?") + 1);
        String[] params = url.split("&");
        Map<String, Object> urlParams = new HashMap<String, Object>();
        
        for (String param : params) {
            if (Validators.isEmpty(param)) {
                continue;
            }
            
            // Pieces without "=" are skipped and the split is at the first "=", so "a=b=c" maps a
            // to "b=c"; a later duplicate key overwrites the earlier one.
            int index = param.indexOf("=");
            if (index < 0) {
                continue;
            }
            
            String key = param.substring(0, index);
            String value = param.substring(index + 1);
            
            urlParams.put(key, value);
        }
        
        return urlParams;
    }
    
    /**
     * 拼接url的参数
     * @param url
     * @param paramName
     * @param paramValue
     * @return
     */
    public static String appendParam(String url, String paramName, String paramValue) {
        // url must be non-null. The separator depends on whether a query exists yet, so "x"
        // becomes "x?a=1" and then "x?a=1&b=2"; name and value are appended without encoding.
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        
        return url += paramName + "=" + paramValue;
    }
    
    /**
     * 拼接url的参数
     * @param url
     * @param params
     * @return
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (Validators.isEmpty(url)) {
            return "";
        }
        
        if (params == null || params.isEmpty()) {
            return url;
        }
        
        // Each call sees the URL built so far, so only the first entry can add "?"; entries follow
        // the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url = appendParam(url, entry.getKey(), entry.getValue());
        }
        
        return url;
    }
    
    /**
     * 设置带标签的字符串的格式
     * @param textView
     * @param text
     */
    public static void setHtmlWord(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        
        if (Validators.isEmpty(text)) {
            return;
        }
        
        Spanned spanned = null;
        
        // API 24 and later use the two-argument fromHtml; older versions only offer the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
            
        } else {
            spanned = Html.fromHtml(text);
        }
        
        textView.setText(spanned);
    }
    
    /**
     * 取首字母大写
     * @param userName
     * @return
     */
    public static String getFirstLetter(String userName) {
        if (Validators.isEmpty(userName)) {
            return "";
        }
        
        // Only the first char is upper-cased and returned; the rest of the name is ignored.
        String firstLetter = userName.substring(0, 1).toUpperCase();
        return firstLetter;
    }
    
    /**
     * 获取在字母表导航条上显示的字符串
     * @param userName
     * @return
     */
    public static String getLetterBar(String userName) {
        if (Validators.isEmpty(userName)) {
            return "#";
        }
        
        char firstLetter = userName.charAt(0);
        // Only an ASCII capital first char is returned as itself; lowercase letters, digits and
        // other scripts all give "#".
        if (firstLetter < 'A' || firstLetter > 'Z') { // 不是大写英文字母
            return "#";
        }
        
        return String.valueOf(firstLetter);
    }
    
    /**
     * 把内容中换行的替换成\n
     * @param content
     * @return
     */
    public static String replaceNewLines(String content) {
        if (Validators.isEmpty(content)) {
            return "";
        }
        
        // Only the exact lowercase "<br>" is replaced; forms such as "<br/>" or "<BR>" are left in
        // place.
        content = content.replaceAll("<br>", "\n");
        
        return content;
    }
    
    /**
     * 显示文件名
     * @param title 要展示的文件名标题
     * @param fileFix 文件后缀名,不带点
     * @param max 文件名标题的显示数
     * @return 需要显示的文件名
     */
    public static String getShowFileName(String title, String fileFix, int max) {
        if (Validators.isEmpty(title)) {
            return "";
        }
        
        // A max of 0 or less falls back to 20 chars.
        if (max <= 0) {
            max = 20;
        }
        
        if (fileFix == null) {
            fileFix = "";
        }
        
        // The last dot decides where the name ends and the extension begins.
        int index = title.lastIndexOf(".");
        
        if (index == 0) {
            // A leading dot, as in ".profile", makes the whole title the extension, so the name is
            // empty and the given fileFix is discarded.
            fileFix = title;
            title = "";
            
        } else if (index > 0) {
            // With a dot later in the title its own extension is dropped and fileFix, given a dot,
            // is used instead: "a.txt" with "pdf" gives "a.pdf".
            title = title.substring(0, index);
            if (!Validators.isEmpty(fileFix)) {
                fileFix = "." + fileFix;
            }
        } else if (!Validators.isEmpty(fileFix)) {
            // Without any dot, fileFix is simply appended after a dot.
            fileFix = "." + fileFix;
        }
        
        if (title.length() > max) {
            // A long name keeps its first max-2 and last 2 chars with "..." between: max 5 and
            // "abcdefgh" give "abc...gh". The extension is never shortened.
            title = title.substring(0, max - 2) + "..." + title.substring(title.length() - 2);
        }
        
        return title + fileFix;
    }

}
