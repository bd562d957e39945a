/*
 * Computes a request signature from a secret key, a time and a JSON parameter object.
 * getOriginalSignContent turns the signable parameters into a key-sorted query string ending in
 * key=secretKey. getSignedRequestBody sorts that string together with the key and time,
 * concatenates the three and uppercases the MD5 result from SecurityUtils.
 */
package com.velvotro.landing.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SignUtil {

	/**
	 * 获取调用Api接口的Sign
	 * 
	 * @param secretKey
	 *            密钥串
	 * @param time
	 *            请求接口的时间点
	 * @param param
	 *            填入各个字段参数
	 * @return
	 */
	public static String getSignedRequestBody(String secretKey, String time,
			JSONObject param) {
		String paramSign = SignUtil.getOriginalSignContent(secretKey, param);
		String[] arrStr = new String[] { secretKey, time, paramSign };
		// Natural String order makes the digest independent of argument order; none of the three
		// may be null, because sorting compares them.
		Arrays.sort(arrStr);
		StringBuilder stringToBeEncoded = new StringBuilder();
		for (String str : arrStr) {
			stringToBeEncoded.append(str);
		}
		return SecurityUtils.encodeByMD5(stringToBeEncoded.toString())
				.toUpperCase();
	}

	public static String getOriginalSignContent(String secretKey,
			JSONObject param) {
		Set<String> properties = param.keySet();
		List<String> signPropertyList = new ArrayList<String>();
		for (String property : properties) {
			// Only non-empty String or Number values are signed, so null, boolean or nested values
			// are skipped.
			if (!"sign".equals(property) && !"loginTimestamp".equals(property)) {
				Object value = param.get(property);
				if ((value instanceof String || value instanceof Number)
						&& !"".equals(value.toString())) {
					signPropertyList.add(property);
				}
			}
		}

		if (signPropertyList.size() == 0) {
			return "";
		}

		String[] keyArray = signPropertyList.toArray(new String[0]);
		// Example: {b:2, a:"x", c:""} with key k gives "a=x&b=2&key=k".
		Arrays.sort(keyArray);

		StringBuilder queryString = new StringBuilder();
		for (String key : keyArray) {
			String propertyValue = param.get(key).toString();
			queryString.append(key).append("=").append(propertyValue)
					.append("&");
		}
		queryString.append("key").append("=").append(secretKey);

		return queryString.toString();
	}

}
