/*
 * Verifies the signature on an Alipay payment result string. doHttpRequest parses the string and
 * extracts the signed content, the sign type and the sign. For RSA it forwards them to the server
 * check endpoint along with a time-stamped key. The verdict comes back as the data of a successful
 * Results, while a parse or network failure gives a failed Results.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;

import com.selmelia.jalvilio.android.alipay.BaseHelper;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayCheckSignTask extends AbstractTask {

    public static final int RESULT_INVALID_PARAM = 0x0;
    public static final int RESULT_CHECK_SIGN_FAILED = 0x1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 0x2;

    private String infoId;
    private String fixedValue;
    private LoginedUser loginedUser;

    public AlipayCheckSignTask(Context context, boolean isShowProgressDialog,
            LoginedUser loginedUser, String infoId, String fixedValue) {
        super(context, isShowProgressDialog);

        this.infoId = infoId;
        this.fixedValue = fixedValue;
        this.loginedUser = loginedUser;
    }

    @Override
    protected Results doHttpRequest(Params... params) {
        // params[0] holds the raw result as ';'-separated key=value pairs, and the "result" value
        // is taken from them.
        String strRet = params[0].getObject().toString();
        Results results;
        
        try {
            JSONObject objResult = BaseHelper.string2JSON(strRet, ";");
            String resultStr = JsonUtils.getString(objResult, "result");

            // Drops the first and last characters of the result value, then takes the signed
            // content as everything before "&sign_type=". For example,
            // {a="1"&sign_type="RSA"&sign="x"} gives rawContent a="1"&sign_type="RSA"&sign="x" and
            // content a="1". If "&sign_type=" is absent, indexOf returns -1 and substring throws,
            // which leads to the failed result below.
            String rawContent = resultStr.substring(1, resultStr.length() - 1);
            String content = rawContent.substring(0, rawContent.indexOf("&sign_type="));

            JSONObject contentObj = BaseHelper.string2JSON(rawContent, "&");
            String signType = JsonUtils.getString(contentObj, "sign_type").replace("\"", "");
            String sign = JsonUtils.getString(contentObj, "sign").replace("\"", "");

            // Any sign type other than RSA leaves the code at RESULT_CHECK_SIGN_FAILED without a
            // server call.
            int resultCode = RESULT_CHECK_SIGN_FAILED;
            // 仅需对sign 做验签，RSA签名方式
            if (signType.equalsIgnoreCase("RSA")) {
                boolean retVal = doCheck(sign, content);
                if (retVal) {
                    resultCode = RESULT_CHECK_SIGN_SUCCEED;
                }
            }
            
            // The task itself succeeds even when the sign is rejected, and callers read the
            // verdict from the data.
            results = new Results(true, null, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
            results = new Results(false, "服务器返回数据错误");
        }

        return results;
    }

    /**
     * Asks the server to verify the sign of the given content.
     */
    private boolean doCheck(String signValue, String content) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("verifyKey", getMd5Key(this.infoId, this.fixedValue));
        params.put("signValue", signValue);
        params.put("content", content);

        String response = HttpUtils.requestURLPost(loginedUser.getWebsiteConfig().getEtohUrl()
                + "/order/checkSign.htm", params, loginedUser.getTicket());

        // Only an exact body of "true" counts as valid. An HTTP error thrown here is caught in
        // doHttpRequest and gives a failed result.
        return "true".equals(response);
    }

    /**
     * Builds MD5(fixedKey + time) followed by infoKey and the same millisecond time. With fixedKey
     * "k", infoKey "i" and time 1000, this is MD5("k1000") + "i1000".
     */
    private String getMd5Key(String infoKey, String fixedKey) {
        long currentTime = System.currentTimeMillis();

        return MD5.get(fixedKey + currentTime) + infoKey + currentTime;
    }

}
