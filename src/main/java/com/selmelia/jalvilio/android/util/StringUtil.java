/*
 * Static string helpers. Some pass straight through to the bigapple StringUtils. The rest handle
 * null normalising, swapping inline <img src='N'> tags for entries of Constants.imageNames, left
 * padding, full-width to half-width conversion, Base64 encoding, character checks and comma
 * joining. They keep no state. Only filterImgTag, which calls ImageCodeFilter when
 * isContainsImgTag says yes, and strSetToString, which reuses strArrayToString, build on each
 * other.
 */
package com.selmelia.jalvilio.android.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.selmelia.andframe.bigapple.utils.StringUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtil {
    
    public static String newString(byte[] data, String charset) {
        return StringUtils.newString(data, charset);
    }
    
    public static byte[] getBytes(String data, String charset) {
        return StringUtils.getBytes(data, charset);
    }
    
    public static String cutOut(String s, int size, String tail) {
        return StringUtils.cutOut(s, size, tail);
    }
    
    public static int getRealLength(String string) {
        return StringUtils.getRealLength(string);
    }
    
    /**
     * 过滤空字符串
     */
    public static String filterNull(String str) {
        // Both null and the literal text "null" become the empty string; any other value, blanks
        // included, is returned as is.
        if (str == null || "null".equals(str)) {
            str = "";
        }
        return str;
    }
    
    /***
     * 判断字符串中是否含有图片标签
     */
    public static boolean isContainsImgTag(String msg) {
        // An empty message counts as containing a tag, so filterImgTag sends it to
        // ImageCodeFilter, which hands it back unchanged.
        if(Validators.isEmpty(msg)){
            return true;
        }else{
            return msg.contains("<img src='");
        }
    }
    
    /**
     * 将<img src='1'>替换成图片
     */
    public static String filterImgTag(String msg){
       return isContainsImgTag(msg) ? ImageCodeFilter(msg) : msg;
    }
    
    /***
     * 将<img src='1'>替换成图片
     */
    public static String ImageCodeFilter(String msg) {
        if(Validators.isEmpty(msg)){
            return msg;
        }

        // \d* also matches an empty index such as <img src=''>; parseInt then throws and that tag
        // is left in place.
        String regex = "<img\\s+src='(\\d*)'>";
        Matcher m = Pattern.compile(regex).matcher(msg);
        // The matcher keeps walking the original text although msg is reassigned, and replaceAll
        // swaps every copy of a matched tag at once; indexes past the end of imageNames stay as
        // tags.
        while (m.find()) {
            int index;
            try {
                index = Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < Constants.imageNames.length) {
                msg = msg.replaceAll(m.group(), Constants.imageNames[index]);
            }
        }
        return msg;
    }
    
    /**
     * 获取标签
     */
    public static String getImgTag(String img){
        return "<img src='" + img + "'>";
    }
    
    /**
     * 首位添加固定字母 比如给1 首位添加0，成为01
     * @return 01
     */
    public static String addStringLeft(String value, String ch, int size) {
        // The whole of ch is prepended until the length reaches size, so ("1", "0", 3) gives "001"
        // but ("1", "00", 2) also gives "001"; a value already that long is unchanged.
        StringBuilder valueSb = new StringBuilder(value);
        while (valueSb.length() < size) {
            valueSb.insert(0, ch);
        }
        return valueSb.toString();
    }
    
    /**
     * 获取字符串中的单词数
     */
    public static int getWordCount(String value){
        // Counts the pieces between runs of non-word characters: "hello, world" gives 2, but an
        // empty string still gives 1 and leading punctuation adds an empty first piece.
        return value.trim().split("\\W+").length;
    }
    
    /***
     * 全角到半角的转换
     */
    public static String ToDBC(String input) {
          char[] c = input.toCharArray();
          for (int i = 0; i< c.length; i++) {
            // 12288 is the ideographic space U+3000 and becomes an ASCII space; the check below
            // maps full-width U+FF01..U+FF5E to ASCII 33..126, e.g. 'Ａ' 65313 minus 65248 gives
            // 'A' 65.
            if (c[i] == 12288){
              c[i] = (char) 32;
              continue;
            }

            if (c[i]> 65280&& c[i]< 65375)
              c[i] = (char) (c[i] - 65248);
          }
          return new String(c);
    }
    
    /**
     * 返回BASE64编码
     */
    public static String encodeByBase64(String str) {
    try {
      // getBytes uses the platform default charset, and Base64.DEFAULT adds line breaks and a
      // trailing newline.
      byte[] data = str.getBytes();
      return Base64.encodeToString(data, Base64.DEFAULT);
    } catch (Exception e) {
      throw new RuntimeException("Could not encodeByBase64", e);
    }
  }
    
    /**
     * str是否全是字母
     */
    @SuppressLint("DefaultLocale")
    public static boolean isAlpha(String str){
        if(Validators.isEmpty(str)) return false;
        // Lower-casing first lets one a..z range cover both cases; accented and other non-ASCII
        // letters fail.
        str = str.toLowerCase();
        for(int i=0; i<str.length(); i++){
            char c = str.charAt(i);
            if(c < 'a' || c > 'z') return false; 
        }
        return true;
    }
    
    /**
     * 判断字符串是否全部由常用汉字组成
     * @return null 为false
     */
    public static boolean isSimpleChinese(String value) {
        if(value == null){
            return false;
        }
        // U+4E00..U+9FA5 are the common CJK unified ideographs; the + makes an empty string false,
        // as are digits or punctuation.
        if (value.matches("^[\u4e00-\u9fa5]+$")) {
            return true;
        }
        return false;
    }
    
    /**
     * Array List String 以逗号分割.
     */
    public static String strArrayToString(List<String> tag) {
        StringBuilder buf = new StringBuilder();
        for (String str : tag) {
            buf.append(str).append(",");
        }
        // Drops the trailing comma; an empty list gives "", and a null element is written as
        // "null".
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }   
    
    public static String strSetToString(Set<String> set) {
        return strArrayToString(new ArrayList<String>(set));
    }

    public static String ignoreNull(String param) {
        return com.selmelia.base.wpcf.util.StringUtils.ignoreNull(param);
    }
    
    public static String getQiniuFilePath(String filepath) {
        if (Validators.isEmpty(filepath)) {
            return "";
        }
        
        // 去掉开头的 /
        if (filepath.startsWith("/")) {
            // Only one leading slash is removed, so "//a/b" becomes "/a/b".
            return filepath.substring(1);
        }
        return filepath;
    }

}
