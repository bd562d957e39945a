/*
 * Single sign-on entry screen that turns an external launch into an automatic login. On the UI
 * thread, onCreate shows a blank white view and receiveParams copies the launch URI's query
 * parameters and then every extra into the shared params map. A named background thread then reads
 * the saved region, looks up that region's website config and posts params to the cpEntrance.htm
 * endpoint. On success the returned username and password go to LoginActivity as auto-login
 * extras; on failure the server message is toasted and the screen closes.
 */
package com.selmelia.jalvilio.android.activity.remote;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.activity.BaseActivity2;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.LoginModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * CP 单点登录入口
 */
public class HJYActivity extends BaseActivity2
{

    private Map<String, String> params = new HashMap<String, String>();
    private String selectedRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityManager.finishAllActivity();// 清除掉前面所有Acitivity
        super.onCreate(savedInstanceState);
        View view = new View(this);
        // The color int -1 is 0xFFFFFFFF, opaque white, so nothing is visible while the login
        // runs.
        view.setBackgroundColor(-1);
        this.setContentView(view);
        receiveParams();
        // The preference read, database lookup and login request run here, off the UI thread;
        // params is filled before the thread starts.
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                requestForOwnerUserInfo();
            }
        };
        Thread thread = new Thread(runnable);
        thread.setName("HJY");
        thread.start();
    }

    /**
     * 接收参数
     */
    private void receiveParams()
    {

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null)
        {

            // Uri.getQueryParameterNames exists only from API 11, so older devices copy just the
            // cp parameter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {

                // 判断API等级，必须要在11或更高
                Set<String> paramNames = uri.getQueryParameterNames();
                for (String paramName : paramNames)
                {
                    params.put(paramName, uri.getQueryParameter(paramName));
                }
            }
            else
            {

                // 低于11的执行以下代码
                params.put("cp", uri.getQueryParameter("cp"));
            }
        }

        // Extras are copied after the URI parameters, so a shared key takes the extra's value: a
        // URI with cp=a and an extra cp=b leave cp=b.
        Bundle parame = intent.getExtras();
        if (parame == null)
        {
            finish();
            return;
        }
        Set<String> paramNames = parame.keySet();
        for (String paramName : paramNames)
        {
            // Bundle.getString returns null for an extra that is not a String, so such keys map to
            // null.
            params.put(paramName, parame.getString(paramName));
        }
    }


    /**
     * 单点传递
     */
    private void requestForOwnerUserInfo()
    {
        // The region saved in preferences selects the website config, with AreaPackageConfig's
        // default when none is stored.
        selectedRegion = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",
                AreaPackageConfig.getDefaultRegion(), Types.STRING);
        String etohUrl = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(selectedRegion).getEtohUrl();

        Results loginResults = LoginModel.cpLogin(etohUrl + "/cpEntrance.htm", params);
        if (loginResults.isSuccess())
        {
            LoginUser loginUser = (LoginUser) loginResults.getObject();
            startLogin(loginUser.getUsername(), loginUser.getPassword());
        }
        else
        {
            ToastUtils.displayTextShort2Ui(HJYActivity.this, loginResults.getMessage());
            finish();
        }
    }

    /**
     * Calling finish after starting LoginActivity removes this entry screen from the back stack.
     */
    private void startLogin(String username, String password)
    {
        Intent intent = new Intent(HJYActivity.this, LoginActivity.class);
        intent.putExtra("is.cp.login", true);
        intent.putExtra("is.auto.login", true);
        intent.putExtra("auto.login.username", username);
        intent.putExtra("auto.login.password", password);
        startActivity(intent);
        finish();
    }
}
