/*
 * Shows a dialog that asks the user to retype a graphical verification code before an SMS or email
 * authentication code is requested. The static show overloads fill a Builder, set the window width
 * and optionally display the dialog. Builder.create inflates the layout and starts the first image
 * fetch at once. requestImgCode stores the server's code id and the decrypted code in the Builder
 * and draws that code as a bitmap. The text watcher and the OK button compare the typed input with
 * that stored code, and on a match OK calls sendCode, which picks the endpoint and parameters from
 * the type.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.LoginTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.CodeUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图形校验码弹框
 */
public class ImageCodeDialogUtils extends AlertDialogUtils {

    // 找回/重置密码
    public static final int FORGET_PWD = 0x01;

    // 修改手机号码
    public static final int MODIFY_PHONE = 0x02;

    // 注册,发送短信验证码
    public static final int REGISTER = 0x03;

    // 快捷登录
    public static final int FAST_LOGIN = 0x04;

    /**
     * Delegates with the mobile login type and an empty email, so a FORGET_PWD request goes to the
     * mobile endpoint. userType keeps its default 0, so a REGISTER request sends ownerType "0".
     */
    public static Dialog show(Activity activity, boolean cancelable, String websiteConfig, LoginedUser loginedUser, int type, String verifyCodeId, String phone, CallbackListener listener, boolean dialogShow) {
        return show(activity, cancelable, websiteConfig, loginedUser, type, verifyCodeId, phone, LoginTypeEnum.MOBILE.getValue(), "", listener, dialogShow);
    }

    /**
     * Returns null without building anything when the activity is missing or finishing, so no
     * window is created for an activity that is going away.
     */
    public static Dialog show(Activity activity, boolean cancelable, String websiteConfig, LoginedUser loginedUser, int type, String verifyCodeId, String phone, String accountType, String email, CallbackListener listener, boolean dialogShow) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        Builder builder = new Builder(activity);
        builder.setWebsiteConfig(websiteConfig);
        builder.setLoginedUser(loginedUser);
        builder.setType(type);
        builder.setVerifyCodeId(verifyCodeId);
        builder.setPhone(phone);
        builder.setAccountType(accountType);
        builder.setEmail(email);
        builder.setListener(listener);

        Dialog dialog = builder.create();
        if (dialog == null) {
            return null;
        }

        // One flag controls both back-key cancel and touch-outside cancel.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window width goes through the same DisplayUtils.getRealPx conversion as the 320 and
        // 210 widths set inside the layout by create.
        layoutParams.width = (int) DisplayUtils.getRealPx(596f);
        dialog.getWindow().setAttributes(layoutParams);

        // When dialogShow is false, the caller gets a configured but hidden dialog and must call
        // show itself. The image code fetch has already been started by create either way.
        if (dialogShow) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Same flow as the overload above, but it also sets userType, which only REGISTER sends, as
     * ownerType.
     */
    public static Dialog show(Activity activity, boolean cancelable, String websiteConfig, LoginedUser loginedUser, int type, String verifyCodeId, String phone, String accountType, String email, int userType, CallbackListener listener, boolean dialogShow) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        Builder builder = new Builder(activity);
        builder.setWebsiteConfig(websiteConfig);
        builder.setLoginedUser(loginedUser);
        builder.setType(type);
        builder.setVerifyCodeId(verifyCodeId);
        builder.setPhone(phone);
        builder.setAccountType(accountType);
        builder.setEmail(email);
        builder.setUserType(userType);
        builder.setListener(listener);

        Dialog dialog = builder.create();
        if (dialog == null) {
            return null;
        }

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) DisplayUtils.getRealPx(596f);
        dialog.getWindow().setAttributes(layoutParams);

        if (dialogShow) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Returns false only when a required value is empty. For MODIFY_PHONE, REGISTER and FAST_LOGIN
     * that value is phone. For FORGET_PWD it fails only when both phone and the second value are
     * empty; sendCode passes the email there. Any other type passes. Example: FORGET_PWD with an
     * empty phone and a non-empty email returns true.
     */
    private static boolean validate(int type, String phone, String password) {
        if (type == MODIFY_PHONE || type == REGISTER || type == FAST_LOGIN) {
            if (Validators.isEmpty(phone)) {
                return false;
            }
        } else if (type == FORGET_PWD) {
            if (!Validators.isEmpty(phone) || !Validators.isEmpty(password)) {
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds the parameter set shared by every mobile send. type is the string code that sendCode
     * picks per flow: "0" forget, "2" modify phone, "1" register, "3" fast login. verifyCodeId and
     * verifyCodeValue echo the id and plain code from the last image fetch.
     */
    private static Map<String, String> returnParams(String phone, String type, String verifyCodeId, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", type);
        params.put("verifyCodeId", verifyCodeId);
        params.put("verifyCodeValue", verifyCode);

        return params;
    }

    /**
     * Called from the send success callback, after the dialog has already been dismissed.
     */
    public interface CallbackListener {
        void okClick(DialogInterface dialog);
    }

    /**
     * Holds both the configuration and the runtime state of one dialog. The anonymous listeners
     * built in create read and write these fields, so one Builder backs exactly one dialog
     * instance.
     */
    public static class Builder {
        private Context context;
        /**
         * True from the start of an image code request until its success or fail callback runs.
         * While it is set, the text watcher hides the result icon and OK shows a wait message
         * instead of checking.
         */
        private boolean isRequesting;
        private LoginedUser loginedUser;
        private String websiteConfig;
        /**
         * Defaults to FORGET_PWD (1) when setType is never called.
         */
        private int type = 1;
        /**
         * Starts as the caller's value and is replaced by every successful fetch. It is sent on
         * the next fetch and by sendCode.
         */
        private String verifyCodeId;
        /**
         * Plain code from the last successful fetch. It is null before the first success and empty
         * when decryption threw.
         */
        private String verifyCode;
        private String phone;
        private String accountType;
        private String email;
        private CallbackListener listener;
        private int userType;

        public Builder(Context context) {
            this.context = context;
        }

        public void setWebsiteConfig(String websiteConfig) {
            this.websiteConfig = websiteConfig;
        }

        public void setLoginedUser(LoginedUser loginedUser) {
            this.loginedUser = loginedUser;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVerifyCodeId(String verifyCodeId) {
            this.verifyCodeId = verifyCodeId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setListener(CallbackListener listener) {
            this.listener = listener;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        /**
         * 创建弹框
         */
        public Dialog create() {
            // Inflates the dialog, wires every listener to this Builder's fields and returns the
            // dialog without showing it. The fixed widths below are applied to the inflated layout
            // params before the content view is set.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.image_code_dialog, null);

            final RelativeLayout contentLayout = (RelativeLayout) layout.findViewById(R.id.contentLayout);
            final EditText content = (EditText) layout.findViewById(R.id.content);
            contentLayout.getLayoutParams().width = (int) DisplayUtils.getRealPx(320f);
            content.getLayoutParams().width = (int) DisplayUtils.getRealPx(320f);
            ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).setMargins(0, 0, (int) DisplayUtils.getRealPx(16f), 0);

            final ImageView compareImg = (ImageView) layout.findViewById(R.id.compareImg);
            final ImageView imageCode = (ImageView) layout.findViewById(R.id.imageCode);
            imageCode.getLayoutParams().width = (int) DisplayUtils.getRealPx(210f);

            Button cancleBtn = (Button) layout.findViewById(R.id.cancleBtn);
            final Button okBtn = (Button) layout.findViewById(R.id.okBtn);

            // The image itself works as the refresh button, and the performClick right after this
            // triggers the first fetch while the dialog is still being built.
            imageCode.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    requestImgCode(imageCode);
                }
            });
            // 请求图形验证码
            imageCode.performClick();

            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A pending fetch is about to replace verifyCode, so no right or wrong result
                    // is shown against the old one.
                    if (isRequesting) {
                        compareImg.setVisibility(View.GONE);
                        return;
                    }
                    if (Validators.isEmpty(verifyCode)) {
                        compareImg.setVisibility(View.GONE);
                        return;
                    }
                    String input = content.getEditableText().toString().trim();
                    // The icon appears only when the trimmed input is as long as the code, and the
                    // match ignores case. Example: with code "aB3d", input "ab3" hides the icon,
                    // "AB3D" shows the right icon and "ab3x" shows the wrong icon.
                    if (!Validators.isEmpty(input) && input.length() == verifyCode.length()) {
                        if (verifyCode.equalsIgnoreCase(input)) {
                            compareImg.setVisibility(View.VISIBLE);
                            compareImg.setImageResource(R.drawable.icon_image_code_right);
                        } else {
                            compareImg.setVisibility(View.VISIBLE);
                            compareImg.setImageResource(R.drawable.icon_image_code_wrong);
                        }
                    } else {
                        compareImg.setVisibility(View.GONE);
                    }
                }
            });

            cancleBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Repeats the watcher's checks but adds toasts. Unlike the watcher, input of
                    // the wrong length shows the wrong icon here rather than hiding it.
                    if (isRequesting) {
                        compareImg.setVisibility(View.GONE);
                        ToastUtils.displayTextShort(context, "正在获取验证码，请稍后");
                        return;
                    }
                    if (Validators.isEmpty(verifyCode)) {
                        compareImg.setVisibility(View.GONE);
                        ToastUtils.displayTextShort(context, "请刷新验证码");
                        return;
                    }

                    String input = content.getEditableText().toString().trim();
                    if (!Validators.isEmpty(input) && input.length() == verifyCode.length()) {
                        if (verifyCode.equalsIgnoreCase(input)) {
                            compareImg.setVisibility(View.VISIBLE);
                            compareImg.setImageResource(R.drawable.icon_image_code_right);
                            // A send is requested only after a case-insensitive match against the
                            // locally held code.
                            sendCode(okBtn, dialog);
                        } else {
                            compareImg.setVisibility(View.VISIBLE);
                            compareImg.setImageResource(R.drawable.icon_image_code_wrong);
                            ToastUtils.displayTextShort(context, "请输入正确的验证码");
                        }
                    } else {
                        compareImg.setVisibility(View.VISIBLE);
                        compareImg.setImageResource(R.drawable.icon_image_code_wrong);
                        ToastUtils.displayTextShort(context, "请输入正确的验证码");
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        private void requestImgCode(final ImageView imageCode) {
            // Set before the task is built, so input typed during the request is not checked
            // against the code being replaced.
            isRequesting = true;
            BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    isRequesting = false;
                    // This cast relies on the data callback below returning a map with both keys.
                    Map<String, String> map = (Map<String, String>) results.getObject();
                    verifyCodeId = map.get("verifyCodeId");
                    String encryptVerifyCode = map.get("verifyCodeValue");
                    String tempVerifyCode = "";
                    try {
                        // If decryption throws, tempVerifyCode stays empty, so verifyCode becomes
                        // empty and OK then asks the user to refresh.
                        tempVerifyCode = SecurityUtils.decrypt(encryptVerifyCode, "REPLACE_WITH_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    verifyCode = tempVerifyCode;
                    CodeUtils codeUtils = CodeUtils.getInstance();
                    // The picture is drawn on the device from the decrypted text through the
                    // CodeUtils singleton. The image view is left unchanged when no bitmap is
                    // produced.
                    codeUtils.setCode(tempVerifyCode);
                    Bitmap bitmap = codeUtils.createBitmap();
                    if (null != bitmap) {
                        imageCode.setImageBitmap(bitmap);
                    }
                }
            });

            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    // On failure, verifyCode and verifyCodeId keep their previous values. The
                    // toast is shown only for a non-empty server message.
                    isRequesting = false;
                    if (!Validators.isEmpty(results.getMessage())) {
                        ToastUtils.displayTextShort(context, results.getMessage());
                    }
                }
            });

            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject data) throws JSONException {
                    Map<String, String> map = new HashMap<>();
                    map.put("verifyCodeId", JsonEntityUtils.getNotNullString(data, "verifyCodeId"));
                    map.put("verifyCodeValue", JsonEntityUtils.getNotNullString(data, "verifyCodeValue"));
                    return map;
                }
            });

            // The session ticket comes from loginedUser, so this request needs a non-null user
            // even for the register and forget flows.
            Params params = new Params(loginedUser.getTicket());
            Map<String, String> urlParams = new HashMap<>();
            String url = null;
            // FORGET_PWD, REGISTER and FAST_LOGIN use the configured site address. MODIFY_PHONE
            // uses the user's own site configuration. Any other type leaves url null.
            if (type == FORGET_PWD || type == REGISTER || type == FAST_LOGIN) {
                url = websiteConfig + "/message/getImgAuthCode.htm";
            } else if (type == MODIFY_PHONE) {
                url = loginedUser.getWebsiteConfig().getEtohUrl() + "/message/getImgAuthCode.json";
            }
            // Sends the current id when there is one, so every fetch after the first carries the
            // id returned by the previous fetch.
            if (!Validators.isEmpty(verifyCodeId)) {
                urlParams.put("verifyCodeId", verifyCodeId);
            }
            baseHttpTask.execute(params, new Params(url), new Params(urlParams));
        }

        /**
         * 发送验证码
         */
        private void sendCode(final Button okBtn, final Dialog dialog) {
            // When validation fails the method returns silently, with no toast, and the button
            // stays enabled.
            if (!validate(type, phone, email)) {
                return;
            }
            // Disabled to block repeat sends. Only the fail callback enables it again, because
            // success dismisses the dialog.
            okBtn.setEnabled(false);
            BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.okClick(dialog);
                    }
                    // The email reset flow skips the SMS toast. Every other successful flow shows
                    // it after the listener runs.
                    if (type == FORGET_PWD && LoginTypeEnum.EMAIL.getValue().equals(accountType)) {
                        return;
                    }
                    ToastUtils.displayTextShort(context, "短信发送成功");
                }
            });

            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    // Failure also dismisses the dialog, so retrying means opening a new one,
                    // which fetches a fresh image code.
                    okBtn.setEnabled(true);
                    dialog.dismiss();
                    if (!Validators.isEmpty(results.getMessage())) {
                        ToastUtils.displayTextShort(context, results.getMessage());
                    }
                }
            });

            Params params = new Params(loginedUser.getTicket());
            String url = null;
            Map<String, String> urlParams = new HashMap<>();
            // 重置密码/找回密码
            if (type == FORGET_PWD) {
                // The email branch sends only the email, without the image code id or value. An
                // accountType that is neither email nor mobile leaves url null and the parameters
                // empty.
                if (LoginTypeEnum.EMAIL.getValue().equals(accountType)) {
                    url = websiteConfig + "/message/sendAuthCode2Email.htm";
                    urlParams.put("email", email);
                } else if (LoginTypeEnum.MOBILE.getValue().equals(accountType)) {
                    url = websiteConfig + "/message/sendAuthCode2Mobile.htm";
                    urlParams.putAll(returnParams(phone, "0", verifyCodeId, verifyCode));
                }
            } else if (type == MODIFY_PHONE) {
                url = loginedUser.getWebsiteConfig().getEtohUrl() + "/message/sendAuthCode2Mobile.json";
                urlParams.putAll(returnParams(phone, "2", verifyCodeId, verifyCode));
            } else if (type == REGISTER) {
                url = websiteConfig + "/message/sendAuthCode2Mobile.htm";
                urlParams.putAll(returnParams(phone, "1", verifyCodeId, verifyCode));
                // Only registration adds ownerType, taken from userType.
                urlParams.put("ownerType", String.valueOf(userType));
            } else if (type == FAST_LOGIN) {
                url = websiteConfig + "/message/sendAuthCode2Mobile.htm";
                urlParams.putAll(returnParams(phone, "3", verifyCodeId, verifyCode));
            }
            baseHttpTask.execute(params, new Params(url), new Params(urlParams));
        }
    }
}
