/*
 * Static helpers: one rewrites numbered emoticon image tags in text into bracketed names, one
 * compares dotted version strings, and the rest cover null and blank checks, lenient number
 * parsing, date formatting, byte and string conversion through the wpcf StringUtils, and list
 * filtering and trimming. The methods share no mutable state; the only shared data is the regex
 * and the name table indexed by image number. Many helpers turn bad input into a default instead
 * of throwing: unparsable numbers become 0 and a null date becomes null.
 */
package net.quatenex.weixinserver.util;

import com.selmelia.base.wpcf.util.StringUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.keel.util.Validators;

import org.apache.mina.core.session.IoSession;

/**
 * comm util
 */
public class CommonUtils {
	/**
	 * Matches only this exact single-quoted form; group 1 holds the src digits, which
	 * ImageCodeFilter uses as an index into imageNames.
	 */
	public static final String BQ_REGEX = "<img src='(\\d*)'>";
	/**
	 * The array position is the image number, so src 0 maps to "[呲牙]" and src 1 to "[调皮]"; a few
	 * names such as "[西瓜]" and "[蛋糕]" appear twice, so two numbers can yield the same text.
	 */
	private static final String[] imageNames = {"[呲牙]","[调皮]","[流汗]","[偷笑]"
		,"[再见]","[大哭]","[嘘]","[酷]","[抓狂]","[委屈]"
		,"[得意]","[吐]","[微笑]","[猪]","[玫瑰]","[便便]"
		,"[炸弹]","[菜刀]","[爱心]","[强]","[弱]","[握手]"
		,"[胜利]","[抱拳]","[凋谢]","[瓢虫]","[勾引]","[OK]"
		,"[爱你]","[咖啡]","[开心]","[高兴]","[嘻嘻]","[大笑]"
		,"[笑cry]","[小样]","[唔]","[忧伤]","[爽]","[神气]"
		,"[嫌弃]","[哭]","[惊]","[花痴]","[飞吻]","[呆]","[呆住]"
		,"[吓傻了]","[恐怖]","[不要]","[困了]","[口罩]","[生气]"
		,"[恶魔]","[腹黑笑]","[双眼]","[睡觉]","[家]","[跳舞]"
		,"[猪头]","[狗]","[食指]","[耶]","[成交]","[揍你]","[棒]"
		,"[肌肉]","[挥手]","[击掌]","[保佑]","[下午茶]","[冰淇淋]"
		,"[西瓜]","[吃面]","[蛋糕]","[玉米]","[鸡腿]","[吃药]"
		,"[足球]","[篮球]","[骑车]","[飞机]","[红心]","[心形礼]"
		,"[礼物]","[圣诞树]","[庆祝]","[圣诞老人]","[blingbling]","[花瓣]"
		,"[绿叶]","[雪花]","[一百分]","[粑粑]","[撇嘴]","[色]","[发呆]"
		,"[流泪]","[害羞]","[闭嘴]","[睡]","[尴尬]","[发怒]","[惊讶]"
		,"[难过]","[冷汗]","[愉快]","[白眼]","[傲慢]","[饥饿]","[困]"
		,"[惊恐]","[憨笑]","[悠闲]","[奋斗]","[咒骂]","[疑问]","[晕]"
		,"[疯了]","[衰]","[骷髅]","[敲打]","[擦汗]","[抠鼻]","[鼓掌]"
		,"[糗大了]","[坏笑]","[左哼哼]","[右哼哼]","[哈欠]","[鄙视]"
		,"[快哭了]","[阴险]","[亲亲]","[吓]","[可怜]","[西瓜]","[啤酒]"
		,"[灌篮]","[乒乓]","[饭]","[嘴唇]","[心碎]","[蛋糕]","[闪电]"
		,"[刀]","[踢足球]","[月亮]","[太阳]","[礼品]","[拥抱]","[拳头]"
		,"[差劲]","[NO]"};
	/**
	 * 根据id 从相应的起始表情开始替换
	 */
	public static String ImageCodeFilter(String content, int index) {
		// Null or whitespace-only content is returned unchanged.
		if (isEmpty(content)) {
			return content;
		}
		Pattern p=Pattern.compile(BQ_REGEX);
		Matcher m=p.matcher(content);
		int pos=0;
		while(m.find()){
			pos=Integer.parseInt(m.group(1));
			// Only numbers within the table and at or above index are replaced; with index 0,
			// "<img src='1'>" becomes "[调皮]", while numbers below index stay as tags.
			if(pos<imageNames.length&&pos>=index) {
				// replaceAll swaps every copy of this exact tag at once; the matcher still scans
				// the original string, so later repeats of the tag find nothing left to replace.
				content=content.replaceAll(m.group(), imageNames[pos]);
			}
		}
		return content;
	}

	/**
	 * Never returns null: a missing session or remote address yields a fixed message, otherwise
	 * the address's toString.
	 */
	public static String getIPAddress(IoSession session) {
		if (session == null) {
			return "session is null";
		}
		SocketAddress socketAddress = session.getRemoteAddress();
		if (socketAddress == null) {
			return "socketAddress is null";
		}
		return socketAddress.toString();
	}

	/**
	 * 版本new大于old返回true else false
	 * 
	 * @param newVersion
	 * @param oldVersion
	 */
	public static boolean compareVersion(String newVersion, String oldVersion) {
		// A blank new version is never newer, and any non-blank version is newer than a blank old
		// one.
		if (isEmpty(newVersion)) {
			return false;
		}
		if (isEmpty(oldVersion)) {
			return true;
		}
		String[] newVersions = newVersion.split("\\.");
		String[] oldVersions = oldVersion.split("\\.");
		if (isEmpty(newVersions)) {
			return false;
		}
		if (isEmpty(oldVersions)) {
			return true;
		}
		// Parts are compared numerically over the shorter length, and the first difference
		// decides: "1.10" against "1.9" is true because 10 > 9.
		int length = newVersions.length;
		if (length > oldVersions.length) {
			length = oldVersions.length;
		}
		int compResult = 0;
		for (int i = 0; i < length; i++) {
			compResult = compareStringInt(newVersions[i], oldVersions[i]);
			if (compResult == 0) {
				continue;
			} else {
				return compResult > 0 ? true : false;
			}
		}
		// All shared parts were equal, so the longer version wins: "1.2.1" against "1.2" is true,
		// and "1.2" against "1.2" is false.
		return newVersions.length > oldVersions.length;
	}

	/**
	 * A part that is not a number counts as 0 after its stack trace is printed, so "1.a" compares
	 * equal to "1.0".
	 */
	private static int compareStringInt(String newVersions, String oldVersion) {
		int newVersionNum = 0;
		int oldVersionNum = 0;
		try {
			newVersionNum = Integer.parseInt(newVersions);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			oldVersionNum = Integer.parseInt(oldVersion);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return newVersionNum - oldVersionNum;
	}

	public static boolean isEmpty(Object[] objs) {
		if (objs == null || objs.length == 0) {
			return true;
		}
		// A single null element counts as empty, but an array of two nulls does not.
		if (objs.length == 1 && objs[0] == null) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(String text) {
		if (text == null || text.trim().length() == 0) {
			return true;
		}
		return false;
	}

	public static <T> boolean isEmpty(Collection<T> collect) {
		return (collect == null || collect.isEmpty());
	}

	public static byte[] getBytes(String str, String charset) {
		byte[] bytes = StringUtils.getBytes(str, charset);
		// A null from StringUtils.getBytes becomes an empty array, so callers receive no null.
		if (bytes == null) {
			return new byte[0];
		}
		return bytes;
	}

	public static String newString(byte[] bytes, String charset) {
		return StringUtils.newString(bytes, charset);
	}
	
	public static String createId() {
		return UUIDUtils.createId();
	}

	public static Date addSeconds(Date addDate, int second) {
		if (addDate == null) {
			return null;
		}
		// A new Date is returned; a negative second moves it back in time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(addDate);
		calendar.add(Calendar.SECOND, second);
		addDate = calendar.getTime();
		return addDate;
	}

	public static String getIndexName() {
		// Yields "yyyyMMdd/HH/": the current local day, then the 24-hour hour, each followed by a
		// slash.
		String date = date2String(new Date(), "yyyyMMdd,HH");
		String[] datas = date.split(",");
		return datas[0] + "/" + datas[1] + "/";
	}

	public static String date2String(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String dataStr = format.format(date);
		return dataStr;
	}

	public static int String2Integer(String age) {
		int a = 0;
		try {
			// Null or non-numeric text leaves 0, which cannot be told apart from a real "0".
			a = Integer.parseInt(age);
		} catch (NumberFormatException e) {

		}
		return a;
	}

	public static long String2Long(String age) {
		long a = 0;
		try {
			a = Long.parseLong(age);
		} catch (NumberFormatException e) {

		}
		return a;
	}

	public static <T> List<T> clearSuccessData(List<T> deviceIdList, int[] result) {
		List<T> resultList = new ArrayList<T>();
		if (result == null) {
			return Collections.emptyList();
		}
		// Keeps the elements whose result entry at the same index is -2: list [a,b,c] with result
		// [1,-2,-2] gives [b,c]. Entries past the list's size are skipped, and a null result gives
		// an immutable empty list.
		for (int i = 0; i < result.length; i++) {
			if (result[i] == -2) {
				if (deviceIdList.size() > i) {
					resultList.add(deviceIdList.get(i));
				}
			}
		}
		return resultList;
	}

	
	/**
	 * 限定list的数量，方法是移出后边的数量
	 * @param size 限定的数量
	 */
	public static <T> List<T> limitListSize(List<T> list,int size) {
		// When Validators.isEmpty reports the list empty, or size is not positive, an immutable
		// empty list is returned.
		if (Validators.isEmpty(list) || size <= 0) {
			return Collections.emptyList();
		}
		// subList is a view backed by the input, not a copy, so changes to either list show in the
		// other; 5 elements with size 3 keep the first three.
		return list.subList(0, list.size()<size?list.size():size);
	}
	public static void main(String[] args) {
	}
	
}
