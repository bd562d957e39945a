/*
 * Converts a name to uppercase toneless pinyin and derives its initial letter. getFullPingYin
 * first looks up the first two characters, then the first one alone, in
 * FirstNameResource.firstNameMap, so a matched surname takes the map's spelling. The remaining
 * characters are converted one by one with pinyin4j, taking the first reading of each.
 * getFirstLetter takes its letter from that result.
 */
package com.selmelia.jalvilio.android.util;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.resourse.FirstNameResource;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {
    /**
     * 把字符串转为汉语拼音
     * 
     * @param inputString
     *            name字符串 如 张三
     * @return name的全拼 如 ZHANGSAN
     */
    public static String getFullPingYin(String inputString) {

        if (Validators.isEmpty(inputString)) {
            return "";
        }

        // The single format used by every PinyinHelper call below: uppercase, no tone marks, and ü
        // written as V.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is removed before the length-based branching; if nothing
        // is left, the final else returns an empty string.
        char[] input = inputString.trim().toCharArray();

        String output = "";

        try {

            // Three cases by length: two or more characters try a two-character surname key first,
            // one character tries a one-character key, and zero characters give an empty result.
            if (input.length >= 2) {
                String name2 = Character.toString(input[0]) + Character.toString(input[1]); // 前两个字取前两个字

                // A matching two-character key replaces both characters with the map value and
                // conversion resumes at index 2; with exactly two characters the map value is the
                // whole result.
                if (FirstNameResource.firstNameMap.containsKey(name2)) {
                    output = output + FirstNameResource.firstNameMap.get(name2);

                    if (input.length > 2) {
                        for (int i = 2; i < input.length; i++) {
                            // Only characters in the range U+4E00 to U+9FA5 go through pinyin4j,
                            // which contributes the first reading it returns. Any other character,
                            // such as a Latin letter or a digit, is copied unchanged and
                            // uppercased at the end. A Han character with no reading adds nothing.
                            if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                                String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);

                                if (temp != null && temp.length > 0) {
                                    output = output + temp[0];
                                }
                            }
                            else {
                                output = output + Character.toString(input[i]);
                            }
                        }
                    }
                }
                else {
                    // Falls back to a one-character key; on a match, conversion resumes at index
                    // 1.
                    String name1 = Character.toString(input[0]); // 前两个不在，取第一个字
                    if (FirstNameResource.firstNameMap.containsKey(name1)) {
                        output = output + FirstNameResource.firstNameMap.get(name1);
                        if (input.length > 1) {
                            for (int i = 1; i < input.length; i++) {
                                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);

                                    if (temp != null && temp.length > 0) {
                                        output = output + temp[0];
                                    }
                                }
                                else {
                                    output = output + Character.toString(input[i]);
                                }
                            }
                        }

                    }
                    else {
                        // With no surname match, every character follows the per-character rule.
                        // For example, a trimmed input "ab1" yields "AB1" when neither "ab" nor
                        // "a" is a map key.
                        output = "";
                        for (int i = 0; i < input.length; i++) {

                            if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {

                                String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);

                                if (temp != null && temp.length > 0) {
                                    output = output + temp[0];
                                }
                            }
                            else {
                                output = output + Character.toString(input[i]);
                            }
                        }
                    }
                }
            }
            else if (input.length == 1) {
                // 前两个不在，取第一个字
                String name1 = Character.toString(input[0]);
                // A lone character uses its map value if there is one; otherwise it uses its first
                // pinyin reading if it is in the Han range, or else the character itself.
                if (FirstNameResource.firstNameMap.containsKey(name1)) {
                    output = output + FirstNameResource.firstNameMap.get(name1);
                }
                else {

                    if (name1.matches("[\\u4E00-\\u9FA5]+")) {

                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[0], format);

                        if (temp != null && temp.length > 0) {
                            output = output + temp[0];
                        }
                    }
                    else {
                        output = output + name1;
                    }
                }
            }
            else {
                return "";
            }

        }
        catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format exception, the output built so far is still returned, uppercased.
            e.printStackTrace();
        }

        // This also uppercases map values and copied non-Han characters, so the whole result is in
        // one case.
        return output.toUpperCase();
    }

    /**
     * 获取姓名首字母
     */
    public static String getFirstLetter(String name) {
        String fullPingYin = getFullPingYin(name);
        if (Validators.isEmpty(fullPingYin)) {
            return "";
        }
        // This is the first character of the full pinyin: the first letter of the map value for a
        // matched surname, or the uppercased character itself when the input starts outside the
        // Han range. Empty or whitespace-only input returns an empty string before this point.
        return fullPingYin.substring(0, 1);
    }
}
