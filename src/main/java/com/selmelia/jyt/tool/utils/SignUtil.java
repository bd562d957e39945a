/*
 * Computes an uppercase MD5 signature for request parameters held in a JSON object.
 * getOriginalSignContent builds a sorted "name=value&...&key=secret" string from the usable
 * parameters. getSignedRequestBody sorts that string together with the key and the nonce, joins
 * the three and hashes the result.
 */
package com.selmelia.jyt.tool.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SignUtil {

    /**
     * 给请求加上签名，签名规则：
     * 1、将参数按参数名的ASCII字典顺序排序（如果遇到相同字符则按照第二个字符的键值ASCII码递增进行排序，依次类推）
     * 2、排除签名sign,以及时间戳loginTimestamp
     * 3、排除参数不存在，空字符串及null,数组，json对象在内部结构中未进行排序
     * 4、参数名和参数值采用“参数名=参数值’’的组合方式， 多路参数则,以'&'隔开， 最后加上文件key为key=密钥
     * 5、签名算法：Md5(文件key,nonce,原始签名字符串）
     *
     */

    public static String getSignedRequestBody(String key, String nonce, JSONObject content) {
        String originalSignContent = getOriginalSignContent(key, content);
        String[] codes = new String[]{key, nonce, originalSignContent};
        // The three parts are ordered by content rather than position, so key "b", nonce "a" and
        // content "c=1&key=b" are joined as "abc=1&key=b".
        Arrays.sort(codes);
        StringBuilder concatCodes = new StringBuilder();
        for (String code : codes) {
            concatCodes.append(code);
        }
        return SecurityUtils.encodeByMD5(concatCodes.toString()).toUpperCase();
    }

    public static String getOriginalSignContent(String key, JSONObject params) {
        Set<String> keySet = params.keySet();
        List<String> keyList = new ArrayList<>();
        for (String curKey : keySet) {
            if ("sign".equals(curKey) || "loginTimestamp".equals(curKey)) {
                continue;
            }
            Object value = params.get(curKey);
            // long long 有些转换成字符串了,用Number
            if ((value instanceof String || value instanceof Number) && !"".equals(value.toString())) {
                keyList.add(curKey);
            }
        }
        // With no usable parameters, even the "key=" suffix is omitted, so the signature covers
        // only the key, the nonce and an empty string.
        if (keyList.size() == 0) {
            return "";
        }
        String[] stringKeyArr = keyList.toArray(new String[]{});
        // Names sort by UTF-16 code units, so uppercase sorts before lowercase ("Zed" before
        // "abc").
        Arrays.sort(stringKeyArr);

        StringBuilder sb = new StringBuilder();
        for (String curKey : stringKeyArr) {
            String value = params.get(curKey).toString();
            sb.append(curKey).append("=").append(value).append("&");
        }
        // The secret goes after the trailing '&', so {b:2, a:"x"} with key "k" gives
        // "a=x&b=2&key=k".
        sb.append("key").append("=").append(key);
        return sb.toString();
    }
}
