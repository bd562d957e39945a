/*
 * Builds and sends signed POST requests and returns the response body as text. The public
 * requestURLPost first adds shared client fields to the caller's map and drops null values. It
 * then uses paramType to turn the map into string fields: signed form fields, a sorted signed JSON
 * under "data", or that JSON wrapped with its sign. requestByHttpUrlConnection writes either those
 * fields URL-encoded as a form body, or a freshly signed JSON body when requestType is 1. Failures
 * are printed or logged and come back as null instead of being thrown.
 */
package com.selmelia.jyt.tool.utils;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public abstract class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    public static final String signKey = "YOUR_SIGN_KEY";
    private static final String DEFAULT_ENCODE = "utf-8";

    public static final String DEVICE_ID = "deviceId";
    public static final String APP = "app";
    public static final String APP_VERSION = "appVersion";
    public static final String LOGIN_TOKEN = "loginToken";
    public static final String LOGIN_TIMESTAMP = "loginTimestamp";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String PLATFORM = "platform";
    public static final String SIGN = "sign";

    /**
     * Character buffer size for the response reader, 8 * 1024 = 8192 chars.
     */
    private final static int DEDAULT_BUFFER_SIZE = 1024 * 8;

    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects; requestByHttpUrlConnection
     * also falls back to them when it is given -1.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 20000;
    private static final int DEFAULT_READ_TIMEOUT = 20000;

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Collects the keys first and removes them afterwards, because removing from the map while
     * iterating its entrySet would throw ConcurrentModificationException. Only null values are
     * removed; empty strings stay.
     */
    public static void deleteEmptyParam(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Set<String> keys = new HashSet<String>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (null == entry.getValue()) {
                keys.add(entry.getKey());
            }
        }
        for (String string : keys) {
            map.remove(string);
        }
    }

    /**
     * Entries whose value Validators reports as empty are skipped entirely, key included. Only
     * paramType 1 URL-encodes values. For example, {a="1", b="", c="x y"} with paramType 1 gives
     * "a=1&c=x+y", in the map's iteration order.
     */
    public static String getParams(int paramType, Map<String, String> map) throws UnsupportedEncodingException {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> param : map.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!Validators.isEmpty(value)) {
                sb.append(key).append("=");
                if (paramType == 1) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                sb.append(value).append("&");
            }
        }
        // Drops the trailing '&' left by the last appended pair; the length check keeps an
        // all-empty map returning "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Writes into the caller's map, so these fields travel with the request and are also present
     * when the map is later signed. deviceId and loginToken are added only when non-empty. The
     * others are always put, even if their source value is empty or null, and deleteEmptyParam
     * later removes the nulls. paramType is not read here.
     */
    public static void addCommonParams(Map<String, Object> paramMap, int paramType) {
        paramMap.put(PLATFORM, AppConstants.deviceType);
        paramMap.put(APP, JytEnvConfigs.getInstance().getAppRegionName());
        // Uses the device id stored under "sp.device.id" and falls back to DeviceUtil.readDeviceID
        // when none is stored.
        String deviceId = PreferenceModel.instance(JytApplication.getContext())
                .getString("sp.device.id", DeviceUtil.readDeviceID(JytApplication.getContext()));
        if (!Validators.isEmpty(deviceId)) {
            paramMap.put(DEVICE_ID, deviceId);
        }
        if (!Validators.isEmpty(JytEnvConfigs.getInstance().getLoginToken())) {
            paramMap.put(LOGIN_TOKEN, JytEnvConfigs.getInstance().getLoginToken());
        }
        // Stored as a String here; the signing helpers later overwrite this key with a numeric
        // timestamp.
        paramMap.put(LOGIN_TIMESTAMP, "" + System.currentTimeMillis());
        paramMap.put(SDK_VERSION, AppConstants.sdkVersion);
        paramMap.put(APP_VERSION, JytEnvConfigs.getInstance().getAppVer());
    }

    /**
     * The JSONObject is backed by a TreeMap, so keys serialize in sorted order. Entries with an
     * empty key or a null value are dropped before signing. The signed JSON string is returned
     * under the single form field "data".
     */
    public static Map<String, String> getJytOpenApiParams(Map<String, Object> params) {
        Map<String, String> result = new HashMap<String, String>();
        JSONObject jo = new JSONObject(new TreeMap<String, Object>());
        for (Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!Validators.isEmpty(key) && value != null) {
                jo.put(key, value);
            }
        }
        jo = getSignedData(jo);
        result.put("data", jo.toJSONString());
        return result;
    }

    /**
     * Unlike getSignedData, this adds loginTimestamp and sign to the map it was given and returns
     * that same map, so the caller's map changes. A null map returns null. An empty map returns a
     * new empty map and is not signed.
     */
    private static Map<String, Object> getSignedMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        if (params.isEmpty()) {
            return new HashMap<String, Object>();
        }
        JSONObject jo = new JSONObject();
        for (Entry<String, Object> entry : params.entrySet()) {
            jo.put(entry.getKey(), entry.getValue());
        }

        long timestamp = System.currentTimeMillis();
        // The signature is computed from the copied fields before loginTimestamp and sign are
        // written, so neither affects the value being signed.
        String sign = SignUtil.getSignedRequestBody(signKey, timestamp + "", jo);

        params.put(LOGIN_TIMESTAMP, timestamp);
        params.put(SIGN, sign);
        return params;
    }

    /**
     * Changes the given object in place. The signature covers the fields as they stand, and only
     * then are the new timestamp and the sign added.
     */
    private static JSONObject getSignedData(JSONObject data) {
        if (data == null) {
            return null;
        }
        long timestamp = System.currentTimeMillis();
        String sign = SignUtil.getSignedRequestBody(signKey, timestamp + "", data);
        data.put(LOGIN_TIMESTAMP, timestamp);
        data.put(SIGN, sign);
        return data;
    }

    /**
     * Builds the same sorted, filtered and signed JSON as getJytOpenApiParams. It then nests it as
     * {"data": <signed json>, "sign": <sign>}, so the sign appears both inside and beside the
     * data. The whole thing is serialized into the form field "data".
     */
    public static Map<String, String> getLdMpParams(Map<String, Object> params) {
        Map<String, String> result = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();

        JSONObject jo = new JSONObject(new TreeMap<String, Object>());
        for (Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!Validators.isEmpty(key) && value != null) {
                jo.put(key, value);
            }
        }
        long timestamp = System.currentTimeMillis();
        String sign = SignUtil.getSignedRequestBody(signKey, timestamp + "", jo);
        jo.put(LOGIN_TIMESTAMP, timestamp);
        jo.put(SIGN, sign);

        dataObj.put("data", jo);
        dataObj.put(SIGN, sign);

        result.put("data", dataObj.toJSONString());

        return result;
    }

    /**
     * Uses both default timeouts and no extra headers, and returns null when the request fails.
     */
    public static String requestURLPost(final String url, Map<String, Object> params, int paramType, int requestType, String userAgent) {
        return requestURLPost(url, params, paramType, requestType, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_READ_TIMEOUT, null, userAgent);

    }

    private static String requestURLPost(final String url, Map<String, Object> params, int paramType, int requestType,
                                         int connectionTimeOut, int readTimeOut, final Map<String, String> headerMap, final String userAgent) {
        // Runs before the try block, so an exception from gathering the shared fields reaches the
        // caller instead of being logged.
        addCommonParams(params, paramType);
        String res = null;
        try {
            res = requestURL(url, params, paramType, requestType, connectionTimeOut, readTimeOut, headerMap, userAgent);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveErrorLog("LOGIN", e);
        }

        return res;
    }

    private static String requestURL(final String url, Map<String, Object> params, int paramType, int requestType,
                                     int connectionTimeOut, int readTimeOut, final Map<String, String> headerMap, final String userAgent) throws IOException {
        // Null values must be removed first, because getMultiParams and the JSON body turn a null
        // into the string "null" or drop it inconsistently.
        deleteEmptyParam(params);
        // The same params map is passed twice: once converted by getMultiParams, and once raw for
        // the requestType 1 JSON body. With paramType 1, getSignedMap has already added
        // loginTimestamp and sign to that raw map.
        return requestByHttpUrlConnection(url, paramType, requestType, getMultiParams(paramType, params), params, DEFAULT_ENCODE, connectionTimeOut,
                readTimeOut, userAgent, true, headerMap);
    }

    // paramType 1: signed form fields, 2: open api "data" field, otherwise: "data" wrapper with sign
    public static Map<String, String> getMultiParams(int paramType, Map<String, Object> params) {
        // With paramType 1, every value is turned into a string with String.valueOf, so a Long
        // timestamp becomes its decimal digits.
        Map<String, String> map = new HashMap<String, String>();
        if (paramType == 1) {
            for (Entry<String, Object> entry : getSignedMap(params).entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } else if (paramType == 2) {
            map = getJytOpenApiParams(params);
        } else {
            map = getLdMpParams(params);
        }
        return map;
    }

    /**
     * parmaList feeds the form body. objParmaList is read only when requestType is 1, in which
     * case the body is rebuilt and re-signed from it and parmaList is used only for the debug log.
     * The method never throws: on an IOException it returns null.
     */
    private static String requestByHttpUrlConnection(String url, int paramType, int requestType, Map<String, String> parmaList,
                                                     Map<String, Object> objParmaList, String charset, int connectionTimeOut, int readTimeOut, String userAgent,
                                                     boolean isRequestGzip, Map<String, String> headerMap) {
        String params = null;

        try {
            // An encoding failure leaves params null. That is harmless for requestType 1, whose
            // body comes from objParmaList.
            params = getParams(parmaList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = null;
        String responseString = null;
        BufferedReader bufferReader = null;
        long s = System.currentTimeMillis();
        LogUtils.debug(TAG, "请求方式" + requestType + "，请求地址:" + url + " 参数:" + params
                + (Validators.isEmpty(userAgent) ? "" : "，userAgent：" + userAgent));

        // -1 means "use the default". Other values, including 0 (which HttpURLConnection treats as
        // no timeout), are passed through as given.
        if (-1 == connectionTimeOut) {
            connectionTimeOut = DEFAULT_CONNECTION_TIMEOUT;
        }
        if (-1 == readTimeOut) {
            readTimeOut = DEFAULT_READ_TIMEOUT;
        }

        charset = Validators.isEmpty(charset) ? DEFAULT_ENCODE : charset;

        HttpURLConnection conn = null;
        try {
            URL requsetUrl = new URL(url);
            conn = (HttpURLConnection) requsetUrl.openConnection();
            conn.setConnectTimeout(connectionTimeOut);
            conn.setReadTimeout(readTimeOut);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            if (!Validators.isEmpty(userAgent)) {
                conn.setRequestProperty("User-agent", userAgent);
            }
            conn.setRequestMethod("POST");
            // Only requestType 1 declares JSON. Other requests send no Content-Type here unless
            // headerMap provides one.
            if (1 == requestType) {
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
            }

            // added header
            if (headerMap != null) {
                // addRequestProperty adds a value next to any existing one for that key instead of
                // replacing it.
                for (Iterator<String> iterator = headerMap.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    conn.addRequestProperty(key, headerMap.get(key));
                }
            }

            // Set after the caller's headers with setRequestProperty, so it replaces any
            // Accept-Encoding that headerMap supplied.
            if (isRequestGzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            OutputStream os = conn.getOutputStream();
            // The JSON body is signed with a new timestamp, separate from any signature in
            // parmaList. paramType 0 wraps it as {"data": obj, "sign": sign}; any other paramType
            // sends the flat signed object.
            if (1 == requestType) {// 用于流写入的请求
                JSONObject obj = new JSONObject();
                for (Map.Entry<String, Object> entry : objParmaList.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!Validators.isEmpty(key) && value != null) {
                        obj.put(key, value);
                    }
                }
                long timestamp = System.currentTimeMillis();
                String sign = SignUtil.getSignedRequestBody(signKey, timestamp + "", obj);
                obj.put(LOGIN_TIMESTAMP, timestamp);
                obj.put(SIGN, sign);

                if (paramType == 0) {
                    JSONObject signedObj = new JSONObject();
                    signedObj.put("data", obj);
                    signedObj.put(SIGN, sign);
                    os.write(signedObj.toJSONString().getBytes());
                    LogUtils.debug(TAG, "流请求参数：" + signedObj.toJSONString());
                } else {
                    params = obj.toJSONString();
                    os.write(params.getBytes());
                    LogUtils.debug(TAG, "流请求参数：" + params);
                }
            } else {
                os.write(params.getBytes());
            }
            os.flush();
            os.close();
            // getResponseCode sends the request if it has not gone out yet. For error statuses,
            // getInputStream below throws IOException, so the method returns null and the error
            // body is not read.
            int responseCode = conn.getResponseCode();
            LogUtils.debug(TAG, "HttpURLConnection responseCode." + responseCode);
            // The body is decompressed only when the server says it used gzip; otherwise it is
            // read as is, in the chosen charset.
            if ("gzip".equals(conn.getContentEncoding())) {
                GZIPInputStream gis = new GZIPInputStream(conn.getInputStream());
                bufferReader = new BufferedReader(new InputStreamReader(gis, charset), DEDAULT_BUFFER_SIZE);
            } else {
                bufferReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset), DEDAULT_BUFFER_SIZE);
            }

            stringBuilder = new StringBuilder();
            // readLine removes line endings, so lines are joined with "\n". CRLF therefore becomes
            // LF, a final newline is dropped, and an empty body gives "".
            String temp = bufferReader.readLine();
            if (temp != null) {
                stringBuilder.append(temp);
                while ((temp = bufferReader.readLine()) != null) {
                    stringBuilder.append("\n" + temp);
                }
            }
            responseString = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferReader) {
                    bufferReader.close();
                }
            } catch (IOException e) {
            }

            // Runs even after a failure, so the connection is released whatever the outcome.
            if (null != conn) {
                conn.disconnect();
            }
        }

        LogUtils.debug(TAG, "请求结果:" + responseString);
        LogUtils.debug(TAG, "请求:" + url + "耗时:" + (System.currentTimeMillis() - s) + "毫秒");

        return responseString;
    }

    /**
     * Always URL-encodes values as UTF-8, and unlike the public overload it has no null or empty
     * shortcut. An empty map gives "", and empty values are skipped along with their key.
     */
    private static String getParams(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> param : map.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!Validators.isEmpty(value)) {
                sb.append(key).append("=");
                value = URLEncoder.encode(value, "UTF-8");
                sb.append(value).append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

}
