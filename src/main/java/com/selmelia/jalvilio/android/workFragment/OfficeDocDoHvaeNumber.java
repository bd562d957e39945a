/*
 * Asks the OA server how many official documents await the logged-in user and writes a pending
 * label into a TextView. getDocNum sets up a BaseHttpTask with three callbacks and then runs it
 * with three Params: the user's ticket, the endpoint URL and a body holding the user id. The data
 * callback turns the response JSON into a result through JsonEntityUtils. The success callback
 * reads the counts as a map and picks one by docType.
 */
package com.selmelia.jalvilio.android.workFragment;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.HashMap;
import java.util.Map;

public class OfficeDocDoHvaeNumber {
    /**
     * 公文待处理数量
     * @param docType 1:receiveSuperviseHandle；2：receiveUnSuperviseHandle；3：receiveSign；4：sendHandle；5：receiveReadSign
     */
    public static void getDocNum(Context context, LoginedUser user, final TextView textView, final int docType) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

            @Override
            public void successCallback(Results results) {
                // Each branch unboxes its value with an Integer cast, so the map must hold the
                // chosen key with an Integer value, or the comparison throws.
                Map<String,Object> map = (Map<String, Object>) results.getObject();
                // Types 1, 2 and 4 use the 待处理 label and types 3 and 5 use 待签收. A count is
                // appended only when above zero: docType 3 with receiveSign 4 gives "待签收(4)", and
                // with 0 gives "待签收". Any docType other than 1 to 5 leaves the text unchanged.
                if(docType == 1){
                    if((Integer)map.get("receiveSuperviseHandle") > 0){
                        textView.setText("待处理" + "("+map.get("receiveSuperviseHandle")+")");
                    }else{
                        textView.setText("待处理");
                    }
                }else if(docType == 2){
                    if((Integer)map.get("receiveUnSuperviseHandle") > 0){
                        textView.setText("待处理" + "("+map.get("receiveUnSuperviseHandle")+")");
                    }else{
                        textView.setText("待处理");
                    }
                }else if(docType == 3){
                    if((Integer)map.get("receiveSign") > 0){
                        textView.setText("待签收" + "("+map.get("receiveSign")+")");
                    }else{
                        textView.setText("待签收");
                    }
                }else if(docType == 4){
                    if((Integer)map.get("sendHandle") > 0){
                        textView.setText("待处理" + "("+map.get("sendHandle")+")");
                    }else{
                        textView.setText("待处理");
                    }
                }else if(docType == 5){
                    if((Integer)map.get("receiveReadSign") > 0){
                        textView.setText("待签收" + "("+map.get("receiveReadSign")+")");
                    }else{
                        textView.setText("待签收");
                    }
                }
            }
            
        });

        // Failure is ignored, so the TextView keeps whatever text it had before.
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
            @Override
            public void failCallback(Results results) {
                
            }
        });
        
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
            @Override
            public Object dataCallback(JSONObject dataJson) throws JSONException {
                return JsonEntityUtils.getOfficeHaveDoNum(dataJson);
            }
        });
        // These three Params are passed to execute in this order: ticket, URL, then the request
        // body.
        Params regParams = new Params(user.getTicket());
        
        String url = user.getOaApiDomain() + "/remote/openapi/office/remoteOfficedocHaveDoNumber";
        
        Params urlParams = new Params(url);
        
        Map<String, Object> output = new HashMap<String, Object>();
        // The server is queried by the user's sync user id.
        output.put("userId", user.getSyncUserId());
        
        Params outParams = new Params(output);
        
        baseHttpTask.execute(regParams,urlParams,outParams);
    }
    
}
