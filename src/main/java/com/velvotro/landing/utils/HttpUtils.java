/*
 * Builds signed request parameters and sends POST requests over HttpURLConnection, returning the
 * response body as text. requestURLPost first checks the blacklist, then adds the common
 * parameters to the caller's own map. requestURL then drops null values, and getMultiParams turns
 * the map into signed string parameters according to requestType. requestByHttpUrlConnection
 * writes either a form-encoded body from those parameters or, when bodyType is 1, a freshly signed
 * JSON body built from the raw map. getLdH5ParamsUrl reuses the same signing to put a "data"
 * parameter into a page URL. A blacklisted URL yields "" and a failed request yields null.
 */
package com.velvotro.landing.utils;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.HttpBlackList;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public abstract class HttpUtils {
	private static final String TAG = "HttpUtils";
	/**
	 * Both timeouts are in milliseconds (30 s), and they are also used when -1 is passed to
	 * requestByHttpUrlConnection.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
	private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
	private static final String DEFAULT_ENCODE = "utf-8";

	//签名用的key
	public static final String signKey = "SIGN_KEY_PLACEHOLDER";

	// 公共参数
	public static final String PLATFORM = "platform";
	public static final String APP = "app";
	public static final String DEVICE_ID = "deviceId";
	public static final String LOGIN_TOKEN = "loginToken";
	public static final String LOGIN_TIMESTAMP = "loginTimestamp";
	public static final String APP_VERSION = "appVersion";
	public static final String SIGN = "sign";

	/**
	 * Neither key nor val is encoded. The separator depends only on whether url already contains
	 * "?", for example ("a?x=1", "y", "2") gives "a?x=1&y=2".
	 */
	public static String appendParam(String url, String key, String val) {
		StringBuilder sb = new StringBuilder(url);
		if (url.contains("?")) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		sb.append(key).append("=").append(val);
		return sb.toString();
	}

	/**
	 * 把参数拼合进去url里
	 *
	 * @param url
	 * @param params
	 * @return
	 */
	public static String appendParams(String url, Map<String, String> params) {
		// An empty url gives "" rather than being returned as it is.
		if (Validators.isEmpty(url)) {
			return "";
		}

		if (params == null || params.isEmpty()) {
			return url;
		}
		// The parameters come out in the map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url = appendParam(url, entry.getKey(), entry.getValue());
		}

		return url;
	}

	/**
	 * 删除值为null的参数
	 *
	 * @param params
	 */
	public static void deleteEmptyParam(Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return;
		}

		//删除空值的参数
		Set<String> emptyKeys = new HashSet<String>();
		for (Entry<String, Object> entry : params.entrySet()) {
			if(entry.getValue() == null){
				emptyKeys.add(entry.getKey());
			}
		}

		Iterator<String> iter = emptyKeys.iterator();
		while (iter.hasNext()) {
			params.remove(iter.next());
		}
	}

	/**
	 * 获取post方式请求时参数
	 *
	 * @param urlEncodeFlag
	 *            为1时参数需要urlEncoder
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String getParams(int urlEncodeFlag, Map<String, String> params) throws UnsupportedEncodingException {
		// Empty values are skipped and the trailing "&" is dropped. Values are URL-encoded only
		// when the flag is 1; the form body of the request path always passes 1.
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		Iterator<Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> entrys = iter.next();
			String key = entrys.getKey();
			String value = entrys.getValue();
			if (!Validators.isEmpty(value)) {// 当value为空时,过滤掉这个参数,不把它拼接到请求字符串中
				sb.append(key);
				sb.append("=");
				if (urlEncodeFlag == 1) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				sb.append(value);
				sb.append("&");
			}
		}
		if (sb.length() > 0) {
			// Removes the trailing "&", for example {a=1, b="x y"} builds "a=1&b=x+y&" and returns
			// "a=1&b=x+y". Keys are never encoded.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 根据参数模式生成请求参数
	 *
	 * @param type
	 * @return
	 */
	public static Map<String, String> getMultiParams(int type, Map<String, Object> params) {
		Map<String, String> postParams = new HashMap<String, String>();
		// Type 1 signs the caller's map in place, adding loginTimestamp and sign to it, then turns
		// every value into a string.
		if (type == 1) {
			// 对原参数签名
			Map<String, Object> signedParams = getSignedMap(params);
			for (Entry<String, Object> e : signedParams.entrySet()) {
				postParams.put(e.getKey(), String.valueOf(e.getValue()));
			}
		} else if (type == 2) {
			// 开放平台的参数
			postParams = getJytOpenApiParams(params);
		} else {
			// Any type other than 1 or 2, including the 0 used by getLdH5ParamsUrl, gets the
			// nested data/sign envelope.
			postParams = getLdMpParams(params);
		}
		return postParams;
	}

	/**
	 * 把公用的参数加进去
	 *
	 * @param params
	 * @param type
	 */
	public static void addCommonParams(Map<String, Object> params, int type) {
		// Overwrites any values the caller already set under these keys.
		params.put(PLATFORM, AppConstants.device + "");
		params.put(APP, AreaPackageConfig.getAreaType());
		// A stored device id wins; readDeviceID is still evaluated on every call because it is the
		// default argument.
		String deviceId = PreferenceModel.instance(AppApplication.getContext())
				.getString("sp.device.id",
						DeviceUtils.readDeviceID(AppApplication.getContext()));
		if (!Validators.isEmpty(deviceId)) {
			params.put(DEVICE_ID, deviceId);
		}
		LoginedUser user = ApplicationConfigHelper.getLastLoginedUserInfo();
		// The token is added only for a user who is logged in, otherwise the key is left out.
		if (user != null && user.isLogin()) {
			params.put(LOGIN_TOKEN, user.getToken());
		}

		// This string timestamp becomes part of the signed content; the signing methods later put
		// their own numeric loginTimestamp only into the output.
		params.put(LOGIN_TIMESTAMP, System.currentTimeMillis() + "");
		params.put(APP_VERSION, PreferenceModel.instance(AppApplication.getContext())
				.getString("app.version", "unknow"));

	}

	/**
	 * 生成开放平台的参数
	 * @param params
	 * @return
	 */
	public static Map<String, String> getJytOpenApiParams(Map<String, Object> params){
		Map<String, String> postParams = new HashMap<String, String>();

		// A TreeMap backing keeps the keys sorted, so serialization and signing see them in
		// alphabetical order.
		JSONObject reqParams = new JSONObject(new TreeMap<String, Object>());
		for (Entry<String, Object> e : params.entrySet()) {
			String key = e.getKey();
			Object value = e.getValue();
			// Empty keys and null values are left out of both the payload and the signature.
			if (!Validators.isEmpty(key) && null != value) {
				reqParams.put(key, value);
			}
		}

		// The result holds a single "data" entry: the signed JSON object plus loginTimestamp and
		// sign.
		postParams.put("data", getSignedData(reqParams).toJSONString());
		return postParams;
	}

	/*
	 * 对map的签名，把时间戳和签名放回map中
	 *
	 * @param params
	 * @return
	 */
	private static Map<String, Object> getSignedMap(Map<String, Object> params) {
		// A null map gives null, and an empty map gives a new empty map with no signature.
		if (params == null) {
			return null;
		}
		if (params.isEmpty()) {
			return new HashMap<String, Object>();
		}
		// Unlike the TreeMap-backed objects elsewhere, this object has no sorted key order.
		JSONObject reqData = new JSONObject();
		for (Entry<String, Object> e : params.entrySet()) {
			reqData.put(e.getKey(), e.getValue());
		}

		long timestamp = System.currentTimeMillis();
		// The signature is computed before loginTimestamp and sign are written, so sign is not
		// part of the signed content.
		String sign = SignUtil.getSignedRequestBody(signKey, String.valueOf(timestamp), reqData);

		// Stored as a Long, which getMultiParams later turns into a string.
		params.put(LOGIN_TIMESTAMP, timestamp);
		params.put(SIGN, sign);
		return params;
	}
	/*
	 * 一种对jsondata的签名
	 * @param data
	 * @return
	 */
	private static JSONObject getSignedData(JSONObject data){
		if(data == null) { return null; }
		long timestamp = System.currentTimeMillis();
		String sign = SignUtil.getSignedRequestBody(signKey, String.valueOf(timestamp), data);

		data.put(LOGIN_TIMESTAMP, timestamp);
		data.put(SIGN, sign);
		return data;
	}


	public static Map<String, String> getLdMpParams(Map<String, Object> params) {
		Map<String, String> postParams = new HashMap<String, String>();
		JSONObject reqData = new JSONObject();

		// Sorted by key, like getJytOpenApiParams.
		JSONObject sign_timestamp_obj = new JSONObject(new TreeMap<String, Object>());
		for (Entry<String, Object> e : params.entrySet()) {
			String key = e.getKey();
			Object value = e.getValue();
			if (!Validators.isEmpty(key) && null != value) {
				sign_timestamp_obj.put(key, value);
			}
		}

		long timestamp = System.currentTimeMillis();
		String sign = SignUtil.getSignedRequestBody(signKey, String.valueOf(timestamp), sign_timestamp_obj);

		sign_timestamp_obj.put(LOGIN_TIMESTAMP, timestamp);
		sign_timestamp_obj.put(SIGN, sign);

		// Builds the envelope {"data":{...,loginTimestamp,sign},"sign":sign}, with the same
		// signature appearing twice.
		reqData.put("data", sign_timestamp_obj);
		reqData.put("sign", sign);
		// The only form parameter is "data", holding the whole envelope as a JSON string.
		postParams.put("data", reqData.toJSONString());
		return postParams;

	}

	public static String getLdH5ParamsUrl(String url, Map<String, Object> keyValues, int schId, int stuId){
		if(keyValues == null) {
			keyValues = new HashMap<String, Object>();
		}
		// Overwrites any schId or stuId the caller supplied; the values go in as boxed Integers.
		keyValues.put("schId", schId);
		keyValues.put("stuId", stuId);

		return getLdH5ParamsUrl(url, keyValues);
	}

	/**
	 * 生成带公共参数和签名的H5地址
	 *
	 * @param url
	 * @return
	 */
	public static String getLdH5ParamsUrl(String url, Map<String, Object> keyValues) {
		if(keyValues == null) {
			keyValues = new HashMap<String, Object>();
		}
		// Mutates the caller's map when one is passed.
		HttpUtils.addCommonParams(keyValues, 0);
		String baseUrl = "";
		try {
			Map<String, String> postParams = HttpUtils.getLdMpParams(keyValues);

			// 组装请求的url,并转码
			baseUrl = "";
			// postParams holds only "data", so the URL becomes url?data=<URL-encoded JSON>, or
			// url&data=... when url already has a query.
			baseUrl += url + (url.contains("?") ? "&" : "?") + HttpUtils.getParams(postParams);
			LogUtils.debug(TAG, "蓝叮H5 url：" + baseUrl);

			// 过滤掉值为空的参数
			Set<String> emptyKeys = new HashSet<String>();
			for (Entry<String, String> entry : postParams.entrySet()) {
				if(Validators.isEmpty(entry.getValue())){
					emptyKeys.add(entry.getKey());
				}
			}

			Iterator<String> iter = emptyKeys.iterator();
			while (iter.hasNext()) {
				postParams.remove(iter.next());
			}
			
			LogUtils.debug(TAG, "请求地址:" + url + " 参数:" + postParams);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Stays "" if URL encoding throws.
		return baseUrl;
	}

	/**
	 * 检测黑名单，是否不发请求
	 *
	 * @param url
	 * @return
	 */
	public static boolean checkBlackList(String url){
		// An empty url counts as blacklisted, so no request is made.
		if(Validators.isEmpty(url)){
			return true;
		}

		boolean isBlackList = false;
		List<String> blackList = HttpBlackList.getCurrentBlackList();
		// With no blacklist, every URL is allowed.
		if(Validators.isEmpty(blackList)) { return false; }

		for(String blackUrl : blackList){
			// Matches by substring, so the entry "/user/info" blocks "/api/user/info?x=1".
			if(!Validators.isEmpty(blackUrl) && url.contains(blackUrl)){
				isBlackList = true;
				break;
			}
		}
		return isBlackList;
	}

	public static String requestURLPost(String url, Map<String, Object> keyValues, int requestType, int bodyType, String userAgent) {
		// 增加黑名单的判断
		boolean isBlackList = checkBlackList(url);
		if(isBlackList){
			LogUtils.debug(TAG, "url地址：" + url + "是黑名单里的接口，不请求");
			// Returns before addCommonParams runs, so keyValues is left untouched.
			return "";
		}else{
			// Uses the default timeouts and sends no extra headers.
			return HttpUtils.requestURLPost(url, keyValues, requestType, bodyType, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_READ_TIMEOUT, null, userAgent);
		}
	}

	private static String requestURLPost(String url, Map<String, Object> keyValues, int requestType, int bodyType,
										 int connectionTimeout, int readTimeout, Map<String, String> headers, String userAgent) {

		// Writes the common parameters into the caller's map before signing.
		addCommonParams(keyValues, requestType);

		String result = null;
		try {
			result = requestURL(url, keyValues, requestType, bodyType, connectionTimeout, readTimeout, headers, userAgent);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is logged under the fixed "LOGIN" tag and the method then returns
			// null.
			FileUtils.saveErrorLog("LOGIN", e);
		}
		return result;
	}

	private static String requestURL(String url, Map<String, Object> keyValues, int requestType, int bodyType, int connectionTimeout,
									 int readTimeout, Map<String, String> headers, String userAgent) throws IOException {

		// Must run before getMultiParams, otherwise type 1 would turn null values into the string
		// "null" and sign them.
		HttpUtils.deleteEmptyParam(keyValues);
		Map<String, String> postParams = HttpUtils.getMultiParams(requestType, keyValues);
		String result = null;
		// Both the signed postParams and the raw keyValues are passed on, and bodyType decides
		// which one is sent. Passing true asks the server for gzip.
		result = HttpUtils.requestByHttpUrlConnection(url, requestType, bodyType, postParams, keyValues, DEFAULT_ENCODE,
				connectionTimeout, readTimeout, userAgent, true, headers);
		return result;
	}

	/**
	 *
	 * 使用HttpURLConnection进行网络数据请求
	 * <p>
	 *
	 * @param url
	 * @param bHttpRequestType
	 * @param bodyType 为1时参数JSON化放到请求体中
	 * @param postParams 生成的URL的原始参数，可包含签名的参数
	 * @param rawParams
	 * @param encode
	 * @param connectionTimeout
	 * @param readTimeout
	 * @param userAgent
	 * @param header 是否接受gzip压缩
	 * @param headers
	 * @return
	 */
	private static String requestByHttpUrlConnection(String url, int bHttpRequestType, int bodyType, Map<String, String> postParams, Map<String, Object> rawParams,
													 String encode, int connectionTimeout, int readTimeout, String userAgent, boolean header, Map<String, String> headers) {
		HttpURLConnection connection = null;
		String param = null;
		try {
			// The form body is always URL-encoded, and this string is also the logged parameter
			// text.
			param = getParams(1, postParams);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LogUtils.debug(TAG, "请求方式" + bodyType + "，请求地址:" + url + " 参数:" + param
				+ (Validators.isEmpty(userAgent) ? "" : "，userAgent：" + userAgent));
		InputStream inputStream = null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = new StringBuffer();
		String tempLine = null;
		String ret = null;
		long bTime = System.currentTimeMillis();
		try {
			// -1 selects the 30 s default; any other value is used as given.
			if (-1 == connectionTimeout) {
				connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
			}
			if (-1 == readTimeout) {
				readTimeout = DEFAULT_READ_TIMEOUT;
			}
			if (Validators.isEmpty(encode)) {
				encode = DEFAULT_ENCODE;
			}

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(readTimeout);
			// Output is enabled, so a body is always written, even an empty one.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			if (!Validators.isEmpty(userAgent)) {
				connection.setRequestProperty("User-agent", userAgent);
			}
			connection.setRequestMethod("POST");

			if(1 == bodyType){
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-Type","application/json");	//各种请求单包参数
			}

			if (headers != null) {
				// addRequestProperty appends values, so a caller's Content-Type is added next to
				// the JSON one instead of replacing it.
				for (String key : headers.keySet())
					connection.addRequestProperty(key, headers.get(key));//请求头处理
			}

			if (header) {
				connection.setRequestProperty("Accept-Encoding", "gzip");//压缩解压缩
			}

			// Opening the output stream connects, so every request property must be set before
			// this point.
			OutputStream outputStream = connection.getOutputStream();
			// 参数JSON化放到请求体中
			if(1 == bodyType){
				JSONObject obj = new JSONObject();
				for (Map.Entry<String, Object> e : rawParams.entrySet()) {
					String key = e.getKey();
					Object value = e.getValue();
					if (!Validators.isEmpty(key) && null != value) {
						obj.put(key, value);
					}
				}

				long time_millis = System.currentTimeMillis();
				String sign = SignUtil.getSignedRequestBody(HttpUtils.signKey, String.valueOf(time_millis), obj);
				obj.put(HttpUtils.LOGIN_TIMESTAMP, time_millis);
				obj.put(HttpUtils.SIGN, sign);

				// Request type 0 is wrapped as {"data":{...},"sign":s} like getLdMpParams; any
				// other type sends the flat signed object.
				if(0 == bHttpRequestType){
					JSONObject sign_timestamp_obj = new JSONObject();
					sign_timestamp_obj.put("data", obj);
					sign_timestamp_obj.put("sign", sign);

					// getBytes() uses the platform default charset.
					outputStream.write(sign_timestamp_obj.toJSONString().getBytes());
					LogUtils.debug(TAG, "流请求参数：" + sign_timestamp_obj.toJSONString());
				}else{
					outputStream.write(obj.toJSONString().getBytes());
					LogUtils.debug(TAG, "流请求参数：" + obj.toJSONString());
				}
			}else{
				outputStream.write(param.getBytes());	//当Post无参数时，值为空串也要执行
			}
			outputStream.flush();
			outputStream.close();

			// For error statuses, getInputStream below throws IOException, so such requests return
			// null.
			int responseCode = connection.getResponseCode();
			LogUtils.debug(TAG, "HttpURLConnection responseCode." + responseCode);
			//如果服务器是以gzip输出，那么在客户端需要对数据进行解压缩
			if ("gzip".equals(connection.getContentEncoding())) {
				// The GZIP stream wraps the connection stream, and closing the reader closes both.
				inputStream = new GZIPInputStream(connection.getInputStream());
				reader = new BufferedReader(new InputStreamReader(inputStream, encode), DEDAULT_BUFFER_SIZE);
			} else {
				reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), encode), DEDAULT_BUFFER_SIZE);
			}

			// Lines are joined with "\n" and no newline is left at the end, so an empty body gives
			// "".
			if ((tempLine = reader.readLine()) != null) {
				resultBuffer.append(tempLine);
				while ((tempLine = reader.readLine()) != null) {
					resultBuffer.append("\n" + tempLine);
				}
			}
			ret = resultBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

			if (connection != null) {
				connection.disconnect();
			}
		}

		LogUtils.debug(TAG, "请求结果:" + ret);
		LogUtils.debug(TAG, "请求:" + url + "耗时:" + (System.currentTimeMillis() - bTime) + "毫秒");
		// Null when any IOException occurred.
		return ret;
	}

	/**
	 * Buffer size, in characters, for the response BufferedReader.
	 */
	private static final int DEDAULT_BUFFER_SIZE = 8192;

	/**
	 * 字符串 MD5 加密
	 *
	 * @param sourceStr
	 * @return
	 */
	public static String getMD5String(String sourceStr) {
		// Returns "" when MD5 is unavailable; the input bytes use the platform default charset.
		String s = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			s = toHexString(tmp);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s; // 字符串转换成 16 进制字符串
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Writes the high nibble and then the low one; masking drops sign extension, for
			// example the byte 0xA5 gives "a5".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/**
	 * 获取post方式请求的参数
	 *
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static String getParams(Map<String, String> params) throws UnsupportedEncodingException {
		// Same as getParams(1, params) except that it has no null or empty guard; an empty map
		// gives "".
		StringBuilder sb = new StringBuilder();

		Iterator<Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> entrys = iter.next();
			String key = entrys.getKey();
			String value = entrys.getValue();
			if (!Validators.isEmpty(value)) {// 当value为空时,过滤掉这个参数,不把它拼接到请求字符串中
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(value, "UTF-8"));
				sb.append("&");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
