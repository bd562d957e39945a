/*
 * Sends form-encoded HTTP POST and GET requests over HttpURLConnection and returns each response
 * body as a string, and also offers a multipart upload and MD5 parameter signing. The
 * requestURLPost overloads first fill the caller's map through addCommonParams, which ends by
 * adding a signature. requestURL then URL-encodes the map into a body, and
 * requestByHttpUrlConnection sends it and decodes gzip when the server reports it. Every
 * HttpURLConnection opened here comes from getHttpsConnection, which applies the TLS socket
 * factory built once in the static block. Request failures are caught and come back as a null
 * result, or as a callback failure for uploads, rather than as an exception.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;

import com.selmelia.andframe.bigapple.http.AnHttpUtils;
import com.selmelia.andframe.bigapple.http.client.RequestCallBack;
import com.selmelia.andframe.bigapple.http.client.RequestParams;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Abstract and made only of static members, so callers use it without an instance.
 */
public abstract class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * In milliseconds, so 12 seconds. The same value as the read timeout, and
     * requestByHttpUrlConnection also uses it when a caller passes -1.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 12 * 1000;

    private static final int DEFAULT_READ_TIMEOUT = 12 * 1000;

    private static final String DEFAULT_ENCODE = "utf-8";

    /**
     * Buffer of 8192 chars for each BufferedReader that reads a response.
     */
    private static final int DEDAULT_BUFFER_SIZE = 1024 * 8;

    /**
     * Lowercase table indexed by a 4-bit value, so toHexString always emits lowercase hex.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * Stays null if the static block fails; getHttpsConnection then leaves the connection's
     * default factory in place.
     */
    private static SSLSocketFactory socketFactory;
    static {
        try {
            // Passing null key managers, trust managers and random source makes init use the
            // platform defaults. The client session cache then keeps up to 1000 sessions, each
            // reusable for 15 seconds.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            sslContext.getClientSessionContext().setSessionTimeout(15);
            sslContext.getClientSessionContext().setSessionCacheSize(1000);
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * post方式 提交到服务器上，返回服务器响应数据
     *
     * @param url http地址
     * @param params 提交的数据key-values
     * @param userAgent 浏览器信息
     * @return 服务器响应数据；出现异常的时候，返回null
     */
    public static String requestURLPost(String url, Map<String, String> params, String userAgent) {
        // Delegates with the 12-second defaults and no extra headers. The chain ends in
        // requestURL, which sends an empty user agent, so no User-agent header is set whatever is
        // passed here.
        return requestURLPost(url, params, userAgent, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }
    
    /**
     * Writes into the caller's map in place, replacing any values already stored under these keys.
     */
    public static void addCommonParams(Map<String, String> params){
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("device", AppConstants.device + "");
        params.put("deviceModel", AppConstants.deviceModel);
        // Prefers the id stored under sp.device.id, with readDeviceID as the fallback. The
        // fallback is evaluated on every call, because Java evaluates arguments before getString
        // runs.
        String device = PreferenceModel.instance(AppApplication.getApplication()).getString("sp.device.id",
                DeviceUtil.readDeviceID(AppApplication.getApplication()));
        if (!Validators.isEmpty(device)) {
            params.put("deviceId", device);
        }
        params.put("app", AreaPackageConfig.getAreaType());
        params.put("appVersion", PreferenceModel.instance(AppApplication.getApplication()).getString("app.version",
                "unknow"));
        LoginedUser loginUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        // A logged-in user sends their id and their own map type; otherwise the map type comes
        // from AreaPackageConfig and no user id is added.
        if (loginUser.isLogin()) {
            params.put("loginUserId", loginUser.getUserId());
            params.put("mapType", loginUser.getMapType() + "");
        } else {
            params.put("mapType", AreaPackageConfig.getUnLoginMapType() + "");
        }
        String mac = NetWorkUtils.getMacAddress(AppApplication.getApplication());
        if (!Validators.isEmpty(mac)) {
            params.put("mac", mac);
        }
        // The sign must stay the last entry added. It is computed from the map as it stands, so a
        // parameter put after this line would not be covered, and sign itself is not part of its
        // own input.
        String sign = SecurityUtils.getHttpParamsSecuryKey(params, "");
        params.put("sign", sign);
    }

    public static String requestURLPost(String url, Map<String, String> params, String userAgent,
            int connectionTimeout, int readTimeout, Map<String, String> proprety) {
        // A null map is replaced so addCommonParams has something to write into; the caller never
        // sees the new map.
        if(params == null) {
            params = new HashMap<String, String>();
        }
        addCommonParams(params);
        String result = null;
        try {
            // I/O errors are already turned into a null result inside requestByHttpUrlConnection.
            // This catch handles anything else that escapes, logs it and returns null.
            result = requestURL(url, params, connectionTimeout, readTimeout, proprety);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveErrorLog("LOGIN", e,AppApplication.getApplication());
            return null;

        }
        return result;
    }
    
    /**
     * Unlike requestURLPost, it adds no common parameters or signature and sends params exactly as
     * given. params must be non-null, because requestURL iterates its key set.
     */
    public static String xsRequestURLPost(String url, Map<String, String> params,
            int connectionTimeout, int readTimeout, Map<String, String> proprety) {
        String result = null;
        try {
            result = requestURL(url, params, connectionTimeout, readTimeout, proprety);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveErrorLog("LOGIN", e,AppApplication.getApplication());
            return null;

        }
        return result;
    }

    public static String requestURLPost(String url, Map<String, String> params, String userAgent,
            int connectionTimeout, int readTimeout) {
        // Passes null extra headers, so only the gzip request header is added.
        return requestURLPost(url, params, userAgent, connectionTimeout, readTimeout, null);
    }

    /**
     * map 转换成 string
     * 
     * @param params 参数
     * @return 拼接后的参数串
     */
    public static String getParams(Map<String, String> params) {
        // Builds the same key=value&... string as requestURL. Pairs come out in the map's
        // iteration order, and values that Validators.isEmpty treats as empty are left out. For
        // example, {a="1", b="x y"} yields a=1&b=x+y, because URLEncoder turns a space into +.
        StringBuilder sb = new StringBuilder();
        // 构造提交数据
        Set<String> keys = params.keySet();
        for (Iterator<String> i = keys.iterator(); i.hasNext();) {
            String key = i.next();
            String value = params.get(key);
            if (Validators.isEmpty(value)) {
                continue;
            }
            sb.append(key).append("=").append(URLEncoder.encode(value)).append("&");
        }
        // Drops the trailing & left after the last pair; an empty map, or one with only empty
        // values, gives an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 根据url和参数 提交到服务器上，返回服务器响应数据
     *
     * @param url http地址
     * @param params 参数
     * @return 返回服务器数据 ；出现异常的时候，返回null
     * @throws IOException
     */
    private static String requestURL(String url, Map<String, String> params, int connectionTimeout,
            int readTimeout, Map<String, String> proprety) throws IOException {
        StringBuilder paramsBuilder = new StringBuilder();

        // 构造提交数据
        Set<String> keys = params.keySet();
        for (Iterator<String> i = keys.iterator(); i.hasNext();) {
            String key = i.next();
            String value = params.get(key);
            if (Validators.isEmpty(value)) {
                continue;
            }
            paramsBuilder.append(key).append("=").append(URLEncoder.encode(value)).append("&");
        }
        if (paramsBuilder.length() > 0) {
            paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
        }

        // Always asks for gzip and passes an empty user agent, so requestByHttpUrlConnection sets
        // no User-agent header for these calls.
        return requestByHttpUrlConnection(url, paramsBuilder.toString(), DEFAULT_ENCODE, connectionTimeout,
                readTimeout, "", true, proprety);
    }

    private static String requestByHttpUrlConnection(String url, String postParams, String encoding,
            int connectionTimeout, int readTimeout, String userAgent, boolean isCompression,
            Map<String, String> propertyFields) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String result = null;
        long startTime = System.currentTimeMillis();
        try {
            LogUtils.debug(TAG, "请求地址:" + url + " 参数:" + postParams);
            // -1 is the sentinel for the 12-second default. Any other value, including 0, goes to
            // the connection unchanged, and for HttpURLConnection 0 means wait indefinitely.
            if (-1 == connectionTimeout) {
                connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
            }

            if (-1 == readTimeout) {
                readTimeout = DEFAULT_READ_TIMEOUT;
            }

            if (Validators.isEmpty(encoding)) {
                encoding = DEFAULT_ENCODE;
            }
            // All header and method settings below must happen before getOutputStream, because
            // that call opens the connection.
            connection = getHttpsConnection(url);

            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);

            connection.setDoOutput(true);
            connection.setDoInput(true);

            if (!Validators.isEmpty(userAgent)) {
                connection.setRequestProperty("User-agent", userAgent); // 设定 request
                                                                        // 的
                                                                        // USER-AGENT
            }
            connection.setRequestMethod("POST");

            // Extra headers are added rather than set, so a key that is already present gets a
            // second value instead of being replaced.
            if (null != propertyFields) {
                for (String key : propertyFields.keySet()) {
                    connection.addRequestProperty(key, propertyFields.get(key));
                }
            }

            // Because gzip is requested explicitly, the body arrives still compressed. That is why
            // the reader below checks the Content-Encoding and wraps the stream itself.
            if (isCompression) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }

            OutputStream out = connection.getOutputStream(); // 连接，从postUrl.openConnection
                                                             // ()至此的配置必须要在
                                                             // connect之前完成，
                                                             // 要注意的是connection.getOutputStream会隐含的进行
                                                             // connect。
            out.write(postParams.getBytes());
            out.flush();
            out.close(); // 流使用完毕后，必须关闭，否则可能造成内存泄漏
            // The status is only logged. For an error status, getInputStream below throws
            // IOException, so the method returns null instead of the error body.
            int responseCode = connection.getResponseCode();

            LogUtils.debug(TAG, "HttpURLConnection responseCode." + responseCode);

            // An exact, case-sensitive match; any other encoding value is read as plain text in
            // the given charset.
            if ("gzip".equals(connection.getContentEncoding())) {
                reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), encoding),
                        DEDAULT_BUFFER_SIZE);
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding), DEDAULT_BUFFER_SIZE);
            }

            // Lines are rejoined with \n and no trailing newline, so line endings are normalised:
            // a body of a, CRLF, b, LF comes back as a, newline, b. An empty body gives an empty
            // string, not null.
            StringBuilder datas = new StringBuilder();
            String line = reader.readLine();
            if (line != null) {
                datas.append(line);
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    datas.append("\n" + line);
                }
            }

            result = datas.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped gzip and connection streams. A failure
            // while closing is ignored, so it cannot replace the result already read.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ;
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // result is null here whenever an IOException was caught above.
        LogUtils.debug(TAG, "请求结果:" + result);
        long endTime = System.currentTimeMillis();
        LogUtils.debug(TAG, "请求:" + url + "耗时:" + (endTime - startTime) + "毫秒");
        return result;
    }

    /**
     * Posts an already-encoded body with a fixed user agent and the default timeouts, and shows
     * the status code and any I/O error to the user as short toasts. Unlike
     * requestByHttpUrlConnection, it neither requests nor decodes gzip.
     */
    public static String HttpPost(Context context, String url, String postParams) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String result = null;

        try {
            connection = getHttpsConnection(url);
            connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("User-Agent", "jalvilio_client");
            connection.setRequestMethod("POST");

            OutputStream out = connection.getOutputStream(); // 连接，从postUrl.openConnection()至此的配置必须要在
                                                             // connect之前完成，
                                                             // 要注意的是connection.getOutputStream会隐含的进行 connect。
            out.write(postParams.getBytes());
            out.flush();
            out.close(); // 流使用完毕后，必须关闭，否则可能造成内存泄漏
            int responseCode = connection.getResponseCode();

            // The toast appears for every status, success or not, before the body is read.
            ToastUtils.displayTextShort(context, "认证请求responseCode：" + responseCode);
            LogUtils.debug(TAG, "HttpURLConnection responseCode." + responseCode);

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), DEFAULT_ENCODE), DEDAULT_BUFFER_SIZE);

            StringBuilder datas = new StringBuilder();
            String line = reader.readLine();
            if (line != null) {
                datas.append(line);
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    datas.append("\n" + line);
                }
            }

            result = datas.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // The message is shown to the user, and the method still returns null.
            ToastUtils.displayTextShort(context, "认证请求Exception：" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ;
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Reads a GET response with the default timeouts; the user agent is set only when userAgent is
     * non-empty. On any IOException, including an error status, the result is null.
     */
    public static String HttpGet(String url, String userAgent) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String result = null;
        try {
            connection = getHttpsConnection(url);
            connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            // No body is sent, so output is disabled, and the request goes out when
            // getResponseCode is called.
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");

            if (!Validators.isEmpty(userAgent)) {
                connection.setRequestProperty("User-agent", userAgent); // 设定 request
                                                                        // 的
                                                                        // USER-AGENT
            }
            int responseCode = connection.getResponseCode();

            LogUtils.debug(TAG, "HttpURLConnection Get responseCode." + responseCode);

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), DEFAULT_ENCODE), DEDAULT_BUFFER_SIZE);

            StringBuilder datas = new StringBuilder();
            String line = reader.readLine();
            if (line != null) {
                datas.append(line);
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    datas.append("\n" + line);
                }
            }

            result = datas.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ;
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        LogUtils.debug(TAG, "HttpURLConnection Get result" + result);

        return result;
    }

    /**
     * Only opens the connection; the caller configures it before any I/O.
     */
    private static HttpURLConnection getHttpsConnection(String url) throws IOException {
        HttpURLConnection connection = null;
        URL postUrl = new URL(url);

        // The check is a case-sensitive prefix test on the raw string. Only URLs starting with
        // https get the shared socketFactory; other URLs keep the connection's own defaults.
        if (url.startsWith("https")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) postUrl.openConnection();
            // 设置当前实例使用的SSLSoctetFactory
            if (socketFactory != null) {
                httpsURLConnection.setSSLSocketFactory(socketFactory);
            }
            connection = httpsURLConnection;
        } else {
            connection = (HttpURLConnection) postUrl.openConnection();
        }

        return connection;
    }

    /**
     * Shortcut that treats the file as required.
     */
    public static void uploadFile(String url, Map<String, String> params, File file, RequestCallBack<String> callBack) {
        uploadFile(url, params, true, file, callBack);
    }

    public static void uploadFile(String url, Map<String, String> params, boolean requireFile, File file,
            RequestCallBack<String> callBack) {
        // A required file that is missing is reported through the callback with status -1 before
        // any parameters are built.
        if (requireFile && (file == null || !file.exists())) {
            callBack.onFailure(null, -1, "文件未找到");
            return;
        }
        if(params == null) {
            params = new HashMap<String, String>();
        }
        // Common parameters and the sign are added before the file, so the file is not part of the
        // signature.
        addCommonParams(params);

        RequestParams rp = new RequestParams();
        Set<Entry<String, String>> entrys = params.entrySet();
        // Copies every entry, including empty values, which getParams and requestURL would skip.
        for (Entry<String, String> entry : entrys) {
            rp.put(entry.getKey(), entry.getValue());
        }

        try {
            if (requireFile) {
                rp.put("fileItem", file);
            }
            LogUtils.debug(TAG, rp.toString());
            AnHttpUtils utils = new AnHttpUtils();
            // The outcome arrives through callBack from AnHttpUtils. Only exceptions thrown while
            // building or starting the request are caught here, and they are reported as a -1
            // failure.
            utils.post(url, rp, callBack);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage(), e);
            callBack.onFailure(null, -1, "上传失败");
        }
    }

    /**
     * 对参数进行签名
     * 
     * @param masterSecret 通信的secret key
     * @param params 参数
     * @return 小写十六进制的MD5签名结果
     * @throws IllegalArgumentException
     */
    public static String makeSign(String masterSecret, Map<String, Object> params) throws IllegalArgumentException {
        // Builds the string masterSecret + key1value1 + key2value2 ... over sorted keys and
        // returns its MD5 as 32 lowercase hex characters.
        if ((masterSecret == null) || (params == null)) {
            throw new IllegalArgumentException("masterSecret and params can not be null.");
        }

        // 参数按字段名的ASCII码从小到大，使用迭代器可以保证顺序
        SortedMap<String, Object> sortedParams;
        // An existing SortedMap is used as it is, so its own comparator decides the order. Any
        // other map is copied into a TreeMap sorted by natural String order.
        if (params instanceof SortedMap<?, ?>) {
            sortedParams = (SortedMap<String, Object>) params;
        } else {
            sortedParams = new TreeMap<String, Object>(params);
        }
        // 先添加masterSecret
        StringBuilder sb = new StringBuilder(masterSecret);
        for (Entry<String, Object> param : sortedParams.entrySet()) {
            Object value = param.getValue();
            // Only String, Integer and Long values count; values of other types and null values
            // are skipped silently. For example, secret k with {b=2, a="x", c=1.5} hashes the
            // string kaxb2, because 1.5 is a Double.
            if ((value instanceof String) || (value instanceof Integer) || (value instanceof Long)) {
                sb.append(param.getKey()).append(param.getValue());
            }
        }

        return getMD5String(sb.toString());
    }

    /**
     * Hashes the bytes of origin in the platform default charset. It returns an empty string only
     * if the runtime lacks MD5, and a null origin throws NullPointerException.
     */
    public static String getMD5String(String origin) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(origin.getBytes());
            byte[] bytes = md5.digest();

            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the unsigned shift stops a negative byte from sign-extending into an
            // out-of-range index. Byte 0xff (-1) gives index 15 for both nibbles, producing ff,
            // and 0x3a produces 3a.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }

        return sb.toString();
    }
}
