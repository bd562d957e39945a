/*
 * Lets the user choose one of several accounts found for a login and switch to it. initResource
 * loads the account list, the tip text, the region and its website config. initData reads extras
 * from the intent, and initView needs both, so they run before it. Tapping a row asks the open API
 * for a token for that user. On success the token is stored on the matching list entry, the
 * logged-in user info and the saved list are rewritten, and the screen finishes with RESULT_OK.
 */
package com.velvotro.landing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.adapter.MulUserAdapter;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.LoginUser;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.SelectUserDto;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.helper.UserHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.LoginModel;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseUserActivity extends BaseActivity implements MulUserAdapter.ClickCallback {

    private static final String TAG=ChooseUserActivity.class.getSimpleName();
    /**
     * Read from the selectedMode extra, default 0; when 1, modifyLoginedUserInfo takes password
     * and account from the current logged-in user instead of the password extra and the stored
     * phone.
     */
    private int type;
    /**
     * From the password extra; null when the intent carries no extras or no such key.
     */
    private String password;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView titleTv;
    @InjectView(R.id.mulUserRecyclerView)
    private RecyclerView mulUserRecyclerView;
    @InjectView(R.id.tipTv)
    private TextView tipTv;

    private MulUserAdapter mulUserAdapter;
    private LinearLayoutManager layoutManager;
    private String accountTip;
    /**
     * Handed to the adapter when it is first created; later changes are not passed on.
     */
    private String selectedUserId;

    /**
     * The adapter holds this same list; entries are updated in place with the new token and then
     * saved back through UserHelper.
     */
    private List<SelectUserDto> mUserDtoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_choose_user);
        initResource();
        initData();
        initTitle();
        initView();

    }

    //配置文件
    private String openApiDomain;
    private String regionId ;
    private WebsiteConfig websiteConfig;
    private void initResource() {
        // Picks the tip by login mode: 0 and 2 give the username text, 1 the phone text, and any
        // other value the generic text.
        int loginMode = AreaPackageConfig.getAllowLoginMode();
        // 0、2 为用户名类登录，1 为手机号登录
        if (loginMode == 0||loginMode == 2) {
            accountTip = "该用户名存在多个账号，请选择账号登录";
        } else if (loginMode == 1) {
            accountTip = "该手机号存在多个账号，请选择账号登录";
        } else {
            accountTip = "存在多个账号，请选择账号登录";
        }

        List<SelectUserDto> userDtos = UserHelper.getLoginUserList();
        if (!Validators.isEmpty(userDtos)) {
            mUserDtoList.addAll(userDtos);
        }

        LogUtils.debug(TAG,"多账号信息：" + JSONArray.toJSON(mUserDtoList));

        // The region defaults to AreaPackageConfig.getDefaultRegion() when none is stored; with no
        // matching website config openApiDomain stays null and selectUser then does nothing.
        Object object =  getPreferenceModel().getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(),
                Types.STRING);
        regionId = (String)object;
        websiteConfig = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getAreaType(), regionId);

        if(websiteConfig!=null){
            openApiDomain = websiteConfig.getOpenApiUrl();
        }
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("selectedMode", 0);
            password = bundle.getString("password");
            selectedUserId = bundle.getString("selectedUserId");
        }
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        titleTv.setText("切换账号");
    }

    private void initView() {
        tipTv.setText(accountTip);
        // The adapter and layout manager are created only once; later calls just refresh the
        // existing adapter.
        if (mulUserAdapter == null) {
            mulUserAdapter = new MulUserAdapter(this, mUserDtoList, selectedUserId, this);
            layoutManager = new LinearLayoutManager(this);
            mulUserRecyclerView.setLayoutManager(layoutManager);
            mulUserRecyclerView.setAdapter(mulUserAdapter);
        } else {
            mulUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(int position, SelectUserDto user) {
        if (user == null) {
            return;
        }

        selectUser(user);
    }

    private void selectUser(final SelectUserDto user) {
        // Without an open API domain no request is made and the tap is silently ignored.
        if (user == null || Validators.isEmpty(openApiDomain)) {
            return;
        }

        final BaseHttpTask task = new BaseHttpTask(this, true, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {

                // On success the disk helper is reset and the multi-login token is cleared to an
                // empty string before the chosen user is applied.
                NetWorkDiskHelper.reset(ChooseUserActivity.this);
                String token = (String) result.getObject();
                UserHelper.modifyLoginMulToken("");

                String jytUserId = user.getJytUserId();
                // This key uses the id of the user logged in before the switch, because
                // modifyLoginedUserInfo runs later in the loop.
                getNoticeDB().setLongValue("addressbook.clazz.time" + getLoginedUser().getJytUserId(), 0);

                if (!Validators.isEmpty(mUserDtoList)) {
                    for (SelectUserDto u : mUserDtoList) {
                        // Entries are matched by jytUserId, and only the first match gets the
                        // token and becomes the logged-in user; with no match the list is still
                        // saved and RESULT_OK is still returned.
                        if (u != null && !Validators.isEmpty(jytUserId) && jytUserId.equals(u.getJytUserId())) {
                            u.setToken(token);
                            modifyLoginedUserInfo(u);
                            break;
                        }
                    }

                    UserHelper.modifyLoginUserList(mUserDtoList);
                }

                setResult(RESULT_OK);
                finish();

            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // A failure only shows the server message when there is one, and the screen stays
                // open so another account can be tapped.
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextLong(ToastUtils.ERROR, result.getMessage());
                }

            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The token field becomes result.getObject(), which the success callback casts to
                // String.
                return JsonEntityUtils.getNotNullString(jsonObject, "token");
            }

        });

        String getLoginApiUrl = openApiDomain + "/login/getLoginToken.htm";

        Params params = new Params(getLoginApiUrl);
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", user.getJytUserId());
        // Uses the stored multi-login token when there is one, otherwise the logged-in user's
        // token; if neither exists, null is sent as the token.
        String token = UserHelper.getLoginMulToken();
        if (Validators.isEmpty(token)) {
            LoginedUser loginedUser = getLoginedUser();
            if (loginedUser != null) {
                token = loginedUser.getToken();
            }
        }
        p.put("token", token);
        Params ps = new Params(p);

        task.execute(params, ps);
    }

    /**
     * 修改用户信息
     */
    private void modifyLoginedUserInfo(SelectUserDto loginedUserDto){
        //查询当前区域最新一次登录账号信息
        LoginUser loginUser = DBManager.getLoginUserDaoAdapter().getLatestLoginUserByRid(regionId);
        // Login mode comes from the latest login record for this region, or 0 with none;
        // oldaccountLoginMode is 2 only when that mode is 1, so mode 1 gives 2, while modes 0 or 2
        // give 0.
        int loginMode = loginUser!=null ? loginUser.getLoginMode() : 0;
        int oldaccountLoginMode = 0;
        if(loginMode==1){
            //仅支持手机号和用户名两种登录方式，其他值时将loginType=0
            oldaccountLoginMode = 2;
        }
        //密码
        String pwd = password;
        // Empty when this region has no login record.
        String mobileAccount = (loginUser!=null) ? loginUser.getPhone() : "";

        //保存用户
        UserHelper.modifyLastLoginUserId(regionId, mobileAccount, loginedUserDto.getJytUserId());
        if(type==1){
            pwd = getLoginedUser().getPassword();
            mobileAccount = getLoginedUser().getAccount();
        }
        // Both the record's loginMode and the derived oldaccountLoginMode are passed, together
        // with the chosen entry and the region's website config.
        LoginModel.modifyLoginedUserInfo(ChooseUserActivity.this,loginedUserDto,websiteConfig,oldaccountLoginMode,pwd,mobileAccount,loginMode);
    }


}
