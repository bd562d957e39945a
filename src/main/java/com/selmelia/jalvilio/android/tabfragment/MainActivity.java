/*
 * Main tabbed screen. onCreate starts the background services, binds the chat service and loads
 * the cloud storage config, then builds the tab list. Each addTab call fixes a tab's index by call
 * order, shows its button and wires its click to gotoMainTab. The list then fills the
 * FragmentTabHost, with the fragment's simple class name as the tag. currentTab is the one piece
 * of navigation state; it comes from the intent extra or saved state and is kept in step with the
 * selected button. Fragments report unread counts through callByFragment, and the back key first
 * asks the current fragment, via the EXIT command, whether leaving is allowed.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OAuthTwoActivity;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.EyeHelper;
import com.selmelia.jalvilio.android.helper.YunCloudHelper;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.service.GuardService;
import com.selmelia.jalvilio.android.service.LogPushService;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtilsForExit;
import com.selmelia.jalvilio.android.util.originalcopy.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部页签承载 Fragment7（新首页）、Fragment1（消息）、Fragment6/Fragment2（学习）、Fragment3（通讯录）、
 * Fragment4（我）以及有OA的老师的 Fragment5（工作）。页签的tag是Fragment的类名，extra "currentTab"选页签。
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Key used both as an intent extra and as the saved-state key. Its value is a position in the
     * fragments list.
     */
    public static final String PARAM_CURRENT_TAB = "currentTab";

    /** 护眼提醒对话框（EyeActDialog显示） */
    public static Dialog eyeDialog;

    @InjectView(R.id.tab_host)
    private FragmentTabHost tabHost;

    @InjectView(R.id.tab_home)
    private TextView tabHome;
    @InjectView(R.id.tab_msg)
    private TextView tabMsg;
    @InjectView(R.id.tab_learn)
    private TextView tabLearn;
    @InjectView(R.id.tab_contact)
    private TextView tabContact;
    @InjectView(R.id.tab_me)
    private TextView tabMe;
    @InjectView(R.id.tab_work)
    private TextView tabWork;

    @InjectView(R.id.msg_num)
    private TextView msgNum;
    @InjectView(R.id.contact_num)
    private TextView contactNum;
    @InjectView(R.id.work_num)
    private TextView workNum;

    /** 各页签：Fragment类和底部按钮，顺序即页签下标 */
    private final List<Class<?>> fragments = new ArrayList<Class<?>>();
    /**
     * Kept parallel to fragments, so index i in both lists is the same tab. The count is 4 to 6:
     * the four fixed tabs, plus the new home tab, plus the work tab.
     */
    private final List<TextView> tabButtons = new ArrayList<TextView>();

    /**
     * -1 means nothing is selected yet, so the first gotoMainTab neither returns early nor
     * deselects a button.
     */
    private int currentTab = -1;

    /** Fragment1、Fragment7在弹出菜单打开时置为false，返回键只关闭菜单 */
    private boolean canExit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动并绑定长连接服务：它用website_config里的聊天服务器地址登录
        startService(new Intent(this, MsgClientService.class).putExtra("LoginUser", getLoginedUser()));
        // Binding here makes sendForResp usable once connected, and the base onDestroy unbinds.
        bindMsgClientService();
        // 守护服务；每15分钟上传本地异常日志respLog.log
        startService(new Intent(this, GuardService.class));
        startService(new Intent(this, LogPushService.class).putExtra("loginedUser", getLoginedUser()));
        // 云存储配置：文件上传（FileUploadModel）要先有它
        YunCloudHelper.getUpYunConfig(this, getLoginedUser(), false, null);
        setContentView(R.layout.main_tab);

        // The new home flag decides whether Fragment7 takes index 0, which shifts every later tab
        // by one: messages is index 1 with it and 0 without it. The same flag also picks the learn
        // fragment.
        if (AreaPackageConfig.isShowNewHome()) {
            addTab(Fragment7.class, tabHome);
        }
        addTab(Fragment1.class, tabMsg);
        addTab(AreaPackageConfig.isShowNewHome() ? Fragment6.class : Fragment2.class, tabLearn);
        addTab(Fragment3.class, tabContact);
        addTab(Fragment4.class, tabMe);
        // The work tab is added only for teachers who have both a sync user id and an OA domain.
        // Being added last, it leaves the other indices unchanged.
        if (getLoginedUser().getUserType() == UserType.TEACHER && !Validators.isEmpty(getLoginedUser().getSyncUserId())
                && !Validators.isEmpty(getLoginedUser().getOaApiDomain())) {
            addTab(Fragment5.class, tabWork);
        }

        // setup has to run before tabs are added. The tags are simple class names, which
        // onBackPress later uses with callFragment to reach the fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        for (int i = 0; i < fragments.size(); i++) {
            String tag = fragments.get(i).getSimpleName();
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tag);
            tabHost.addTab(tabSpec, fragments.get(i), null);
        }

        // Priority is the intent extra first, then the saved tab, then 0. getInt also returns 0
        // when the key is absent.
        int tab = savedInstanceState != null ? savedInstanceState.getInt(PARAM_CURRENT_TAB) : 0;
        gotoMainTab(getIntent().getIntExtra(PARAM_CURRENT_TAB, tab));
        refreshContactNum();
        // 学生：家长设的护眼间隔到了就弹出护眼提醒
        EyeHelper.startEyeProtect(this, getLoginedUser());
        // 其他应用请求授权时先登录（OAuthTwoActivity → LoginActivity），登录后回到授权页
        if (getIntent().getBooleanExtra("isAuth", false)) {
            // Opens only when the intent asks for authorisation, passing on the requesting app's
            // id.
            startActivity(new Intent(this, OAuthTwoActivity.class).putExtra(OAuthTwoActivity.PARAM_APP_ID,
                    getIntent().getStringExtra("appId")));
        }
    }

    private void addTab(Class<?> fragment, TextView button) {
        // The index is read before the add, so each click listener keeps its own position; for
        // example, the third addTab call gets 2.
        final int index = fragments.size();
        fragments.add(fragment);
        tabButtons.add(button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainTab(index);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. Without the extra, the current
        // tab is passed and gotoMainTab returns early.
        setIntent(intent);
        gotoMainTab(intent.getIntExtra(PARAM_CURRENT_TAB, currentTab));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that recreation reopens the same tab.
        outState.putInt(PARAM_CURRENT_TAB, currentTab);
    }

    /**
     * 跳到页签；下标超出时到第一个页签
     */
    private void gotoMainTab(int idx) {
        // An out-of-range index falls back to the first tab; for example, 5 with only four tabs
        // becomes 0.
        if (idx < 0 || idx >= fragments.size()) {
            idx = 0;
        }
        // Reselecting the current tab does nothing, so the tab host is not switched again.
        if (idx == currentTab) {
            return;
        }
        if (currentTab >= 0) {
            tabButtons.get(currentTab).setSelected(false);
        }
        currentTab = idx;
        tabButtons.get(idx).setSelected(true);
        tabHost.setCurrentTab(idx);
    }

    /**
     * 首页“扫一扫”（Fragment1、Fragment7以请求码123打开扫码界面）的结果：按二维码类型打开对应界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a successful scan that carries data; other results and request codes are
        // left to super.
        if (requestCode == Fragment1.RESULT_SAOYISAO && resultCode == RESULT_OK && data != null) {
            BaseActivityUtils.dealQRScanResult(this, getLoginedUser(), data.getStringExtra("qr_url"), false, false, "", false);
        }
    }

    public void setCanExit(boolean canExit) {
        this.canExit = canExit;
    }

    /**
     * 返回键：先问当前页签能否退出，能退出时确认后关闭所有界面
     */
    @Override
    protected void onBackPress() {
        // Reset to true before asking. A fragment that handles EXIT by calling setCanExit(false)
        // during callFragment stops the dialog, and back then only closes its menu.
        canExit = true;
        callFragment(fragments.get(currentTab).getSimpleName(), CommandEnum.EXIT.getValue());
        if (!canExit) {
            return;
        }
        AlterDialogUtilsForExit.show(this, "确定要退出" + AreaPackageConfig.getAppShortName() + "吗？", "", "退出", "取消",
                new AlterDialogUtilsForExit.ExitOnclickListner() {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which, CheckBox checkBox) {
                        dialog.dismiss();
                        // Closes every screen registered in ActivityManager, not only this one.
                        ActivityManager.finishAllActivity();
                    }
                }, new AlterDialogUtilsForExit.CancelOnclickListner() {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 页签发来的命令：刷新底部的未读数
     */
    @Override
    public void callByFragment(int command, Object... params) {
        super.callByFragment(command, params);
        if (CommandEnum.MSG_NEW.getValue() == command) {
            // The count is taken from the first parameter when it is an Integer; anything else
            // counts as 0, which hides the badge. The work badge is handled the same way.
            showNum(msgNum, params.length > 0 && params[0] instanceof Integer ? (Integer) params[0] : 0);
        } else if (CommandEnum.WORK_NEW.getValue() == command) {
            showNum(workNum, params.length > 0 && params[0] instanceof Integer ? (Integer) params[0] : 0);
        } else if (CommandEnum.CHECK_FRIEND.getValue() == command || CommandEnum.CONTACT_NEW.getValue() == command
                || CommandEnum.ALL_NEW.getValue() == command) {
            // The contact badge is recounted from the database instead of being read from the
            // parameters.
            refreshContactNum();
        }
    }

    private void refreshContactNum() {
        showNum(contactNum, getContactNewFriendNum());
    }

    private void showNum(TextView numView, int num) {
        // Zero or a negative value hides the view, and anything above 99 is capped: 150 shows
        // "99+", 7 shows "7".
        if (num > 0) {
            numView.setText(num > 99 ? "99+" : String.valueOf(num));
            numView.setVisibility(View.VISIBLE);
        } else {
            numView.setVisibility(View.GONE);
        }
    }
}
