/*
 * Screen for sending a friend request to a phone contact. onCreate reads the phone extra and asks
 * the server's getAccountIdByMobile.htm endpoint for the matching account id, which the success
 * callback stores in userId. The verify button does nothing until userId is set. After that, each
 * tap builds a FromRequestFriendMessage from the logged-in user with the typed verification text.
 * It sends the message on a new thread through the inherited sendMessage and posts a toast through
 * handler.
 */
package com.selmelia.jalvilio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NewFriendDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.weixinserver.message.FromRequestFriendMessage;

public class ContactsVerifyActivity extends SocketServiceActivity {

    public static final String PARAM_USER_ID = "userId";

    @InjectView(R.id.returnBtn)
    private RelativeLayout     returnBtn;
    @InjectView(R.id.title)
    private TextView           title;

    /**
     * Account id looked up from the phone number; it stays null until the lookup's success
     * callback sets it.
     */
    private String                  userId;

    @InjectView(R.id.veriftBtn)
    private Button             veriftBtn;

    @InjectView(R.id.verifyMessage)
    private EditText           verifyMessage;

    private NewFriendDao            newFriendDaoAdapter = DBManager
                                                                .getNewFriendDao();
    private String                  phone               = "";
    /**
     * Created when the activity is constructed, so the toast from the sending thread can be posted
     * through it.
     */
    private final Handler           handler             = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_verify);
        phone = getIntent().getStringExtra("phone");
        // The request is passed as three Params: the login ticket, the full endpoint URL and a
        // form map holding the mobile number.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The server's reply carries the account id in its message field.
                userId = results.getMessage();
            }
        });
        Params param1 = new Params(getLoginedUser().getTicket());
        String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        String url = etohUrl + "/user/getAccountIdByMobile.htm";
        Params param2 = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mobile", phone);
        Params param3 = new Params(paramMap);
        task.execute(param1, param2, param3);

        initWidgits();
    }

    private void initWidgits() {
        title.setText("添加手机联系人");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回上一页
                ContactsVerifyActivity.this.finish();
            }
        });

        veriftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before the lookup has set userId is ignored and sends nothing.
                if (userId == null) {
                    return;
                }
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The typed text goes into the request along with the target account id
                        // and the sender's user id.
                        String vMsg = verifyMessage.getText().toString();
                        FromRequestFriendMessage requestMessage = new FromRequestFriendMessage();
                        requestMessage.setToUserId(userId);
                        requestMessage.setFromUserId(getLoginedUser().getUserId());
                        requestMessage.setVerifyMessage(vMsg);
                        sendMessage(userId, null, requestMessage);
                        // The toast goes through handler because this code runs on the sending
                        // thread.
                        ToastUtils.displayTextShort2Handler(ContactsVerifyActivity.this, "请求已发出", handler);
                    }
                });
                thread.setName("contactsVerify");
                thread.start();
            }
        });
    }

}
