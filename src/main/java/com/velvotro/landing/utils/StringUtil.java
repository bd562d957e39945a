/*
 * Static string helpers: wrappers around the framework StringUtils, null filtering, padding, width
 * and Base64 conversion, checks for letters or Chinese text, joining, image-tag replacement, phone
 * masking, read-count formatting and URL query parsing and building. No state is shared; some
 * helpers build on others, such as filterImgTag on isContainsImgTag and ImageCodeFilter,
 * strSetToString on strArrayToString, and appendParams on appendParam.
 */
package com.velvotro.landing.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.velvotro.landing.common.Constants;
import com.selmelia.andframe.bigapple.utils.StringUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtil {

	/**
	 * 按指定编码把字节数组转成String
	 * 
	 * @param bytes
	 * @param charsetName
	 * @return
	 */
	public static String newString(byte[] bytes, String charsetName) {
		return StringUtils.newString(bytes, charsetName);
	}

	/**
	 * 字符串转字节数组
	 * 
	 * @param str
	 * @param charsetName
	 * @return
	 */
	public static byte[] getBytes(String str, String charsetName) {
		return StringUtils.getBytes(str, charsetName);
	}

	/**
	 * 字符串截取
	 * 
	 * @param str
	 *            源字符串
	 * @param cutGbkLength
	 *            截取的长度
	 * @param lastStr
	 *            截取以后添加的字符串（例如...）
	 * @return 截取后的字符串
	 */
	public static String cutOut(String str, int cutGbkLength, String lastStr) {
		return StringUtils.cutOut(str, cutGbkLength, lastStr);
	}

	/**
	 * 获取字符串实际长度
	 * 
	 * @return 长度
	 */
	public static int getRealLength(String string) {
		return StringUtils.getRealLength(string);
	}

	/**
	 * 过滤null和字符串null
	 * 
	 * @param str
	 * @return
	 */
	public static String filterNull(String str) {
		// The literal text "null" is treated like a real null, so both give "".
		if (str == null || "null".equals(str)) {
			return "";
		} else {
			return str;
		}
	}

	/***
	 * 往左边拼接字符
	 * 
	 * @param str
	 *            原始内容
	 * @param suffix
	 *            前缀
	 * @param num
	 *            最终长度
	 * @return
	 */
	public static String addStringLeft(String str, String suffix, int num) {
		StringBuilder sb = new StringBuilder(str);
		while (sb.length() < num) {
			// The whole prefix is inserted each pass, so a longer prefix can overshoot: "7", "ab",
			// 4 gives "ab7", then "abab7" with length 5.
			sb.insert(0, suffix);
		}
		return sb.toString();
	}

	/**
	 * 获取单词数量
	 * 
	 * @param eng
	 * @return
	 */
	public static int getWordCount(String eng) {
		eng = eng.trim();
		// Words are runs between non-word characters: "hello, world" gives 2. An empty string
		// still counts 1, because split returns one empty element.
		String[] strnum = eng.split("\\W+");
		return strnum.length;
	}

	/**
	 * 把全角字符转成半角字符
	 * 
	 * @param input
	 *            要转换的字符串
	 * @return 半角字符串
	 */
	public static String ToDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width ASCII forms sit at a fixed offset, e.g. U+FF21 minus 65248 is 'A';
				// U+3000 above becomes a plain space.
				c[i] = (char) (c[i] - 65248);
			}
		}
		String returnString = new String(c);
		return returnString;
	}

	/**
	 * 字符串Base64编码
	 * 
	 * @param fileName
	 * @return
	 */
	public static String encodeByBase64(String fileName) {
		try {
			// The bytes use the platform default charset, and Base64.DEFAULT wraps long output and
			// ends it with a newline.
			return Base64.encodeToString(fileName.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			throw new RuntimeException("Could not encodeByBase64", e);
		}
	}

	/**
	 * 判断当前字符串是否全部为字母（忽略大小写）
	 * 
	 * @param str
	 * @return true：当前字符串全部为字母（a-z)
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isAlpha(String str) {
		if (Validators.isEmpty(str)) {
			return false;
		}

		// Lowercasing first lets one a–z range check accept both cases; digits, spaces or accented
		// letters return false.
		str = str.toLowerCase();
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < 'a' || str.charAt(i) > 'z') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证当前字符串是否为纯汉字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isSimpleChinese(String str) {
		boolean flag = false;
		// The range covers the basic CJK ideographs; punctuation or mixed text fails, and null
		// gives false.
		if (str != null && str.matches("^[\u4e00-\u9fa5]+$")) {
			flag = true;
		}
		return flag;
	}

	/***
	 * 将字符串数组转换成字符串，字符串之间用逗号隔开
	 * 
	 * @param arr
	 * @return
	 */
	public static String strArrayToString(List<String> arr) {
		StringBuilder sb = new StringBuilder();
		for (String str : arr) {
			sb.append(str).append(",");
		}
		if (sb.length() > 0) {
			// Drops the trailing comma, so ["a","b"] gives "a,b" and an empty list gives "".
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/***
	 * 将字符串Set转换成字符串，字符串之间用逗号隔开
	 * 
	 * @param arr
	 * @return
	 */
	public static String strSetToString(Set<String> arr) {
		return StringUtil.strArrayToString(new ArrayList<String>(arr));
	}

	/***
	 * 过滤含有图片标签的字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String filterImgTag(String str) {
		// An empty input also passes the check, and ImageCodeFilter returns it unchanged.
		if (StringUtil.isContainsImgTag(str)) {
			return StringUtil.ImageCodeFilter(str);
		}
		return str;
	}

	/***
	 * 判断一个字符串是否可能包含 $2$类似标签（含$或为空时返回true）
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isContainsImgTag(String str) {
		if (Validators.isEmpty(str)) {
			return true;
		}
		if (str.contains("$")) {
			return true;
		}
		return false;
	}

	/**
	 * 字符串过滤图片标签
	 * 
	 * @param str
	 * @return
	 */
	public static String ImageCodeFilter(String str) {
		if (Validators.isEmpty(str)) {
			return str;
		}
		String patternStr = "\\$(\\d+)\\$";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {// 从此字符串的开头开始，尝试对模式进行匹配
			String imgIndexStr = matcher.group(1); // 表情字符
			int imgIndex = -1;
			try {
				// A number too large for int throws here, keeps imgIndex at -1 and leaves that tag
				// as written.
				imgIndex = Integer.parseInt(imgIndexStr); // 表情对应的Index
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (imgIndex != -1 && imgIndex < Constants.imageNames.length) {
				// Every copy of the matched tag is replaced, e.g. "$2$" becomes
				// Constants.imageNames[2]; the matcher keeps scanning the first string, and
				// indices past the array leave the tag as is.
				str = str.replace(matcher.group(), Constants.imageNames[imgIndex]);
			}
		}
		return str;
	}

	public static String getImgTag(String str) {
		// Builds the $n$ form that ImageCodeFilter matches when str is a number.
		return "$" + str + "$";
	}

	public static String getPhone(String phone) {
		if (Validators.isEmpty(phone)) {
			return "";
		}
		// Characters 3 to 6 are masked, e.g. "13812345678" gives "138****5678".
		return phone.substring(0, Math.min(3, phone.length())) + "****" + phone.substring(Math.min(7, phone.length()), Math.min(11, phone.length()));
	}

	/***
	 * 将数组转成字符串 ，同时指定数组的内容以什么符号做分隔
	 * 
	 * @param arr
	 * @param split
	 * @return
	 */
	public static String getArray2String(JSONArray arr, String split) {
		if (arr == null) {
			return "";
		}
		String ret = "";
		for (int i = 0; i < arr.size(); i++) {
			// Each element is stringified and followed by the separator, whose length is removed
			// at the end: ["a","b"] with "," gives "a,b".
			ret += arr.get(i) + split;
		}
		if (ret.length() > 0) {
			// 去掉末尾的分隔符
			return ret.substring(0, ret.length() - String.valueOf(split).length());
		}
		return "";
	}

	/***
	 * 用分隔符把元素隔开来，每个元素用单引号括起
	 * 
	 * @param iterator
	 *            元素的集合
	 * @param separator
	 *            分隔符
	 * @return 用分隔符做分隔的字符串
	 */
	public static String join(Iterator<String> iterator, String separator) {
		// handle null, zero and one elements before building a buffer
		if (iterator == null) {
			// Elements are wrapped in single quotes: ["x","y"] with "," gives "'x','y'". Null
			// elements add no text, but the separator before them is still added.
			return null;
		}

		if (!iterator.hasNext()) {
			return "";
		}

		Object first = iterator.next();
		if (!iterator.hasNext()) {
			return first != null ? "'" + first + "'" : "";
		}

		// two or more elements
		StringBuilder buf = new StringBuilder(256);
		if (first != null) {
			buf.append("'");
			buf.append(first);
			buf.append("'");
		}

		while (iterator.hasNext()) {
			if (separator != null) {
				buf.append(separator);
			}
			Object obj = iterator.next();
			if (obj != null) {
				buf.append("'");
				buf.append(obj);
				buf.append("'");
			}
		}
		return buf.toString();
	}

	public static String getQiniuFilePath(String filePath) {
		if (Validators.isEmpty(filePath)) {
			return "";
		}
		if (filePath.startsWith("/")) {
			// Removes a single leading slash only, e.g. "/img/a.png" gives "img/a.png".
			return filePath.substring(1);
		}
		return filePath;
	}

	/***
	 * 获取阅读数 <=9999 ： 直接返回；否则以万为单位，最多显示小数点后一位
	 * 
	 * @param count
	 * @return
	 */
	public static String getReading(int count) {
		if (count <= 9999) {
			return String.valueOf(count);
		} else {
			DecimalFormat df = new DecimalFormat("0.#");
			// Counts of 10000 or more are shown in units of 10,000 with at most one decimal: 12345
			// gives "1.2万" and 10000 gives "1万".
			return df.format(count / 10000.0) + "万";
		}
	}

	/***
	 * 根据 链接 获取链接参数
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, Object> getUrlParams(String url) {
		if (Validators.isEmpty(url)) {
			return null;
		}
		if (!url.contains("?")) {
			return null;
		}
		// Everything after the first "?" is parsed; values are not URL-decoded.
		String params = url.substring(url.indexOf("?") + 1);
		String[] arrParams = params.split("&");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		for (String param : arrParams) {
			if (Validators.isEmpty(param)) {
				continue;
			}
			int index = param.indexOf("=");
			if (index < 0) {
				continue;
			}
			String key = param.substring(0, index);
			// Splits at the first "=", so "a=b=c" maps a to "b=c"; a repeated key keeps its last
			// value.
			String value = param.substring(index + 1);
			paramsMap.put(key, value);
		}
		return paramsMap;
	}

	/***
	 * 把 key=value 拼接到url后面，url中没有?时先加?，否则加&
	 * 
	 * @param url
	 * @param key
	 * @param value
	 * @return
	 */
	public static String appendParam(String url, String key, String value) {
		// Key and value are added without encoding; the first added parameter starts the query,
		// and later ones join with "&".
		if (!url.contains("?")) {
			url += "?";
		} else {
			url += "&";
		}
		url += key + "=" + value;
		return url;
	}

	public static String appendParams(String url, Map<String, String> paramsMap) {
		if (Validators.isEmpty(url)) {
			return "";
		}
		if (paramsMap != null && !paramsMap.isEmpty()) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				// Parameters are appended in the map's iteration order, each call seeing the "?"
				// added by the one before.
				url = appendParam(url, entry.getKey(), entry.getValue());
			}
		}
		return url;
	}

}
