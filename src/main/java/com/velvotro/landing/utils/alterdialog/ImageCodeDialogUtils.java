/*
 * Builds a dialog that gets a text verification code from the server, draws it locally as a
 * bitmap, and asks the user to type it before an SMS code is requested for a phone number.
 * create() wires the views and at once clicks the image, which starts the first fetch; each later
 * tap on the image fetches a fresh code. The Builder's fields are shared by create() and the async
 * callbacks: the current code, the uuid sent with both requests, and a flag that blocks submission
 * while a fetch is running. When the SMS request succeeds the dialog closes and the listener is
 * told; when it fails, a replacement code from the response is redrawn. show() fills the Builder,
 * sizes the window and optionally shows it.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.CodeUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageCodeDialogUtils extends AlertDialogUtils {

    /**
     * Default value of the "type" parameter, which is sent with both the image-code request and
     * the SMS request.
     */
    public final static int FAST_LOGIN = 1;

    public interface CallbackListener {

        //确定
        public void okClick(final DialogInterface dialog);
    }

    public static class Builder {
        private Context context;
        private String openApiDomain;
        private int type = FAST_LOGIN;
        private String phone;
        private CallbackListener listener;
        /**
         * Code from the latest successful fetch, or a replacement from a failed SMS response; the
         * OK button refuses to submit while it is empty.
         */
        private String verifyCode;
        /**
         * A new uuid is made on every fetch and sent again with the SMS request, so the SMS
         * request always carries the uuid of the most recent fetch.
         */
        private String verifyCodeId;
        /**
         * Set when a fetch starts and cleared in both its success and failure callbacks.
         */
        private boolean isRequesting;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOpenApiDomain(String openApiDomain) {
            this.openApiDomain = openApiDomain;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setListener(CallbackListener listener){
            this.listener = listener;
        }

        public Dialog create() {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            View view = inflate.inflate(R.layout.image_code_dialog, null);
            RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
            final EditText contentEdit = (EditText) view.findViewById(R.id.content);
            // The margin line below casts to LinearLayout.LayoutParams, so it relies on
            // contentLayout's parent in image_code_dialog being a LinearLayout.
            contentLayout.getLayoutParams().width = (int) DisplayUtils.getRealPx(320);
            contentEdit.getLayoutParams().width = (int) DisplayUtils.getRealPx(320);
            ((LinearLayout.LayoutParams)contentLayout.getLayoutParams()).setMargins(0,0,(int)DisplayUtils.getRealPx(16),0);

            ImageView compareImg = (ImageView)view.findViewById(R.id.compareImg);
            final ImageView imageCode = (ImageView) view.findViewById(R.id.imageCode);
            imageCode.getLayoutParams().width = (int) DisplayUtils.getRealPx(210);

            Button cancleBtn = (Button) view.findViewById(R.id.cancleBtn);
            final Button okBtn = (Button) view.findViewById(R.id.okBtn);



            // Each tap on the image runs requestImgCode, which replaces both the uuid and the
            // displayed code.
            imageCode.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View clickView) {
                    requestImgCode(imageCode);

                }
            });

            // Must come after the listener is set: the programmatic click is what fetches the
            // first code, and it does so as soon as create() runs, even if the dialog is never
            // shown.
            imageCode.performClick();

            cancleBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View clickView) {
                    dialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View clickView) {

                    // Checks run in this order: a fetch still in flight, then no code received yet
                    // (for example after a failed fetch), then empty input. The typed text is not
                    // compared with verifyCode here; the server checks it.
                    if (isRequesting) {
                        ToastUtils.displayTextLong(ToastUtils.WARNING, "正在获取验证码，请稍后");
                        return;
                    }

                    if (!validate(verifyCode)) {
                        ToastUtils.displayTextLong(ToastUtils.WARNING, "请刷新验证码");
                        return;
                    }

                    String contentStr = contentEdit.getText().toString().trim();

                    if (!validate(contentStr)){
                        ToastUtils.displayTextLong(ToastUtils.WARNING, "请输入验证码");
                        return;
                    }

                    // The trimmed user input is passed as sendCode's verifyCode parameter, which
                    // shadows the field of the same name.
                    sendCode(okBtn,imageCode,dialog,contentStr);

                }
            });

            dialog.setContentView(view);
            return dialog;
        }

        /**
         * The data callback pulls the "verifyCode" string out of the response JSON, and the
         * success callback casts rs.getObject() to String and treats it as the code to draw.
         */
        private void requestImgCode(final ImageView imageCode){

            isRequesting = true;

            verifyCodeId = UUIDUtils.createId();

            BaseHttpTask task = new BaseHttpTask(context, false, 2);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results rs) {

                    isRequesting = false;

                    // CodeUtils is a shared instance, so setCode must run before createBitmap; if
                    // no bitmap is produced, the previous image stays on screen.
                    verifyCode = (String)rs.getObject();

                    CodeUtils codeUtils = CodeUtils.getInstance();
                    codeUtils.setCode(verifyCode);
                    Bitmap bitmap = codeUtils.createBitmap();
                    if (bitmap != null){
                        imageCode.setImageBitmap(bitmap);
                    }

                }
            });

            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results rs) {

                    // Clearing the flag lets the OK button work again; the error toast appears
                    // only when the message is non-empty.
                    isRequesting = false;

                    if (validate(rs.getMessage())) {
                        ToastUtils.displayTextLong(ToastUtils.ERROR, rs.getMessage());
                    }

                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {

                    return JsonEntityUtils.getNotNullString(jsonObject, "verifyCode");
                }
            });


            String sendImgCodeUri = openApiDomain + "/login/getVerifyCode.htm";
            Params p = new Params(sendImgCodeUri);

            Map<String, Object> params = new HashMap<>();
            // The request carries only type and the freshly made uuid; no phone number is sent at
            // this step.
            params.put("type", type);
            params.put("uuid", verifyCodeId);

            task.execute(p, new Params(params));

        }

        /**
         * Returns silently when the phone or the typed code is empty. Otherwise it disables OK for
         * the duration of the request; success closes the dialog and failure re-enables the
         * button.
         */
        private void sendCode( final Button okBtn, final ImageView imageCode,final Dialog dialog,String verifyCode) {

            if (!validate(phone)) {
                return;
            }

            if (!validate(verifyCode)) {
                return;
            }

            // Re-enabled only in the failure callback; on success the dialog is dismissed instead.
            okBtn.setEnabled(false);

            BaseHttpTask task = new BaseHttpTask(context, false, 2);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results rs) {

                    // The dialog is dismissed before okClick, so the listener receives a dialog
                    // that is already closed.
                    dialog.dismiss();
                    if (listener != null){
                        listener.okClick(dialog);
                    }

                    ToastUtils.displayTextLong(ToastUtils.SUCCESS,"短信发送成功");

                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results rs) {

                    okBtn.setEnabled(true);

                    if (validate(rs.getMessage())) {
                        ToastUtils.displayTextLong(ToastUtils.ERROR, rs.getMessage());
                    }

                    // The failure body is parsed as the raw response JSON. Fields of a non-empty
                    // nested "data" object are lifted to the top level, overwriting same-named
                    // keys: {"code":1,"data":{"newVeifyCode":"ab12"}} becomes
                    // {"code":1,"newVeifyCode":"ab12"}. An empty "data" object is left in place.
                    String results = (String) rs.getObject();
                    JSONObject retData = null;
                    try {

                        retData = JSON.parseObject(results);
                        Object dataObject = retData.get("data");
                        if (dataObject != null && dataObject instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) dataObject;
                            if (jsonObject.size() > 0) {
                                retData.remove("data");
                                for (Map.Entry<String, Object> dataEntry : jsonObject.entrySet()) {
                                    retData.put(dataEntry.getKey(), dataEntry.getValue());
                                }
                            }
                        }


                        if (retData != null) {

                            // Any parse or cast failure in this block goes to the catch below,
                            // where it is only logged and the current code stays unchanged.
                            String newVerifyCode = JsonEntityUtils.getNotNullString(retData, "newVeifyCode");
                            if (validate(newVerifyCode)) {
                                // Builder.this is needed because the parameter verifyCode shadows
                                // the field. verifyCodeId is not renewed here, so the next submit
                                // sends the same uuid together with this new code.
                                Builder.this.verifyCode = newVerifyCode;

                                CodeUtils codeUtils = CodeUtils.getInstance();
                                codeUtils.setCode(Builder.this.verifyCode);
                                Bitmap bitmap = codeUtils.createBitmap();
                                if (bitmap != null) {
                                    imageCode.setImageBitmap(bitmap);
                                }
                            }
                        }

                    } catch (Exception e) {

                        LogUtils.error("error.out", e);
                        e.printStackTrace();
                    }

                }
            });

            String sendUri = openApiDomain + "/login/getSmsCode.htm";
            Params p = new Params(sendUri);

            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("phone", phone);
            // uuid is the one from the latest fetch, and "verifyCode" carries what the user typed.
            params.put("uuid", verifyCodeId);
            params.put("verifyCode", verifyCode);

            task.execute(p, new Params(params));
        }
    }

    /**
     * Returns null when the activity is null or finishing. cancelable controls both the back key
     * and outside touches, and the dialog is shown only when show is true; the first code fetch
     * has already started inside create() either way.
     */
    public static Dialog show(final Activity context, final boolean cancelable, String openApiDomain, int type, String phone,CallbackListener listener, boolean show) {

        if (null == context || context.isFinishing()) {
            return null;
        }

        Builder builder = new Builder(context);
        builder.setOpenApiDomain(openApiDomain);
        builder.setType(type);
        builder.setPhone(phone);
        builder.setListener(listener);
        final Dialog dialog = builder.create();

        if(dialog==null){
            return null;
        }

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        // 设置对话框宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int widthPixels = (int) DisplayUtils.getRealPx(596);
        params.width = widthPixels;
        dialog.getWindow().setAttributes(params);

        if (show){
            dialog.show();
        }

        return dialog;
    }
    /**
     * True for any non-empty string according to Validators.isEmpty; used for the phone number,
     * codes and server messages.
     */
    private static boolean validate(String param){
        return !Validators.isEmpty(param);
    }
}
