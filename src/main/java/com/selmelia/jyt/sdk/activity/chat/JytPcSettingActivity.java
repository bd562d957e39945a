/*
 * Runs the screen shown while a desktop session is logged in, letting the user toggle phone mute
 * and log the desktop out. On create it loads the current user from the local DAO and reads a
 * cached silent-mode flag from NoticeDB. When no flag is cached, it asks the server for the user
 * profile and then the silent mode. The mute and hasRequestMuteMode fields hold that state, and
 * the mute click handler reads them before acting. Logout only sends a notice and shows a progress
 * dialog; the screen closes when a broadcast with command 18 arrives, and leaving after a
 * successful mute change sends a refresh broadcast.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ProgressDialogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;
import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 电脑已登录界面
 */
public class JytPcSettingActivity extends BaseActivity {
    /**
     * Toast text for any failed mute or logout request, including when the user profile needed for
     * a mute request cannot be loaded.
     */
    private static final String FAILED_TIP = "操作失败，服务器开小差啦";
    /**
     * Shown when the network check fails before a request; the clicked control is re-enabled at
     * the same time.
     */
    private static final String NO_NET_TIP = "操作失败，网络不可用";
    private static final String TAG = JytPcSettingActivity.class.getSimpleName();

    @BindView(R.id.frameHead)
    RelativeLayout frameHead;

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;

    @BindView(R.id.pcLogoIv)
    ImageView pcLogoIv;
    @BindView(R.id.pcLogoTipTv)
    TextView pcLogoTipTv;

    @BindView(R.id.phoneMuteLl)
    LinearLayout phoneMuteLl;
    @BindView(R.id.phoneMuteIv)
    ImageView phoneMuteIv;

    @BindView(R.id.logoutPcBtn)
    Button logoutPcBtn;

    /**
     * curUser can remain null when no local record exists, in which case dealMuteOperation fetches
     * the profile before calling the server.
     */
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private EtohUser curUser;
    /**
     * Keyed by the current id and holds "silentMode" as 1 or 0, with -1 read back when no value is
     * stored.
     */
    private NoticeDB noticeDB;

    /**
     * Becomes true only once the mute state is known from the cache or the server; until then the
     * mute row refuses clicks.
     */
    private boolean hasRequestMuteMode;
    /**
     * Local copy of the mute state, flipped only after the server accepts a change.
     */
    private boolean mute;

    /**
     * Created only after the logout notice succeeds and dismissed by the broadcast receiver.
     */
    private NewProgressDialog mProgressDialog;
    private BroadcastReceiver receiver;

    private String appName;
    
    private int dp4;
    private int dp8;
    private int whiteColor;
    private int blueColor;

    /**
     * Set only when this screen's logout request succeeded, so a command-18 broadcast from
     * elsewhere still closes the screen but shows no success toast.
     */
    private boolean needLogoutToast = false;

    /**
     * Set after a successful mute toggle and read by the return button to decide whether other
     * screens must refresh.
     */
    private boolean muteFlagChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initResource runs before initView because initView reads appName, the colors and the dp
        // sizes it computes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_pc_setting);
        initResource();
        initData();
        initReceivers();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    protected void onBackPress() {
        // Back is routed through the return button so the refresh broadcast also fires on a
        // hardware back press.
        returnBtn.performClick();
    }
    
    private void initResource() {
        appName = JytEnvConfigs.getInstance().getAppName();
        
        // Pixel sizes are computed once here and used as corner radii for the button and mute row
        // shapes.
        dp4 = (int)DisplayUtils.getPxByDp(this, 4);
        dp8 = (int)DisplayUtils.getPxByDp(this, 8);
        whiteColor = getResources().getColor(R.color.jyt_color_fefffe);
        blueColor = getResources().getColor(R.color.jyt_color_head);
    }

    private void initData() {
        curUser = etohUserDao.getEtohUser(JytUserHelper.curJytId);
        noticeDB = new NoticeDB(this, JytUserHelper.curJytId);
        
        // On a cache hit the callback runs synchronously with null results; otherwise it runs
        // after up to two network calls.
        requestSilentMode(false, false, new CommonCallback() {
            
            @Override
            public void onSuccess(Results results) {
                refreshSilentMode();
            }
            
            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextShort(ToastUtils.ERROR, "获取静音状态失败");
            }
        });
    }
    
    private void initReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Defaults to 0 when the extra is missing, which matches no handled command and is
                // ignored.
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "onReceive--command：" + command);
                // Command 18 ends this screen: any logout progress dialog is dismissed, the toast
                // is shown only if this screen started the logout, and the activity finishes.
                if (18 == command) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    
                    if (needLogoutToast) {
                    	ToastUtils.displayTextLong(ToastUtils.SUCCESS, "电脑端" + appName + "已退出");
                    }
                    
                    // 关闭页面
                    finish();
                }
            }
        };
        // Stays registered until onDestroy calls unregisterReceivers.
        ReceiverUtils.registerReceiver(this, receiver, "com.selmelia.jalvilio.xizangupdate_pc_login");
    }

    private void unregisterReceivers() {
        ReceiverUtils.unregisterReceiver(this, receiver);
        // Cleared so the receiver instance is not kept after unregistering.
        receiver = null;
    }
    
    private void initView() {
        returnBtn.setVisibility(View.VISIBLE);
        frameHead.setBackgroundColor(Color.parseColor("#F5F5F5"));
        
        // Draws from the current mute value, which is still false here unless the cached flag was
        // found during initData.
        refreshSilentMode();
        
        ShapeUtils.setRectangleShape(logoutPcBtn, whiteColor, dp4);
        
        pcLogoTipTv.setText("电脑" + appName + "已登录");
        logoutPcBtn.setText("退出电脑" + appName);
    }
    
    /**
     * Muted swaps in the combined logo and the alternate mute icon and paints the mute row blue;
     * unmuted uses the other pair on white, both with dp8 corners.
     */
    private void refreshSilentMode() {
        if (mute) {
            pcLogoIv.setImageResource(R.mipmap.jyt_img_denglu_pcshouji);
            phoneMuteIv.setImageResource(R.mipmap.jyt_img_denglu_jingyin_bai);
            ShapeUtils.setRectangleShape(phoneMuteLl, blueColor, dp8);
        } else {
            pcLogoIv.setImageResource(R.mipmap.jyt_img_denglu_pc);
            phoneMuteIv.setImageResource(R.mipmap.jyt_img_denglu_jingyin_hei);
            ShapeUtils.setRectangleShape(phoneMuteLl, whiteColor, dp8);
        }
    }

    private void initEvent() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View arg0) {
                // 静音状态改变过时发广播
                if (muteFlagChanged) {
                    // Command 20 on this action is sent only when a toggle succeeded during this
                    // visit.
                    Intent intent1 = new Intent("com.selmelia.jalvilio.xizangcommon_chat_category_refresh");
                    intent1.putExtra("commandCode", 20);
                    sendBroadcast(intent1);
                }
                
                // 关闭页面
                finish();
            }
        });

        phoneMuteLl.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Clicks are refused until requestSilentMode has resolved the state, so the toggle
                // never acts on the default false.
                if (!hasRequestMuteMode) {
                    showToastShort("请先获取静音状态");
                    LogUtils.debug(TAG, "静音状态还未获取到，请先获取");

                    return;
                }
                
                // 防止重复点击
                phoneMuteLl.setEnabled(false);

                // The row was disabled just above; every exit path below (no network, cancel,
                // request failure or success) re-enables it.
                if (!ContextUtils.isNetworkAvailable(JytPcSettingActivity.this)) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, NO_NET_TIP);
                    phoneMuteLl.setEnabled(true);

                    return;
                }
                
                // Only turning mute on asks for confirmation; turning it off goes straight to the
                // request. Cancelling re-enables the row.
                if (!mute) {
                    // 二次确认
                    CommonTwoBtnDialog confirmDialog1 = new CommonTwoBtnDialog(JytPcSettingActivity.this, R.style.jyt_dialog,
                            "确定开启手机静音", "开启静音后，手机将不再接收消息通知", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dealMuteOperation();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	phoneMuteLl.setEnabled(true);
                                }
                            });
                    confirmDialog1.show();
                
                    return;
                }

                dealMuteOperation();
            }

        });

        logoutPcBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View arg0) {
                // 防止重复点击
                logoutPcBtn.setEnabled(false);

                // The button stays disabled from here until the confirmation is cancelled or the
                // logout request fails.
                if (!ContextUtils.isNetworkAvailable(JytPcSettingActivity.this)) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, NO_NET_TIP);
                    logoutPcBtn.setEnabled(true);

                    return;
                }
                
                // 二次确认
                final String str = "确定退出电脑端" + appName + "吗？";
                // The confirmation has a title only; the empty second text leaves the message
                // blank.
                CommonTwoBtnDialog confirmDialog1 = new CommonTwoBtnDialog(JytPcSettingActivity.this, R.style.jyt_dialog,
                		str, "", "退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dealLogoutPc();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	logoutPcBtn.setEnabled(true);
                            }
                        });
                confirmDialog1.show();
            }

        });
    }

    /**
     * Sends the opposite of the current state: "1" when mute is currently false, "0" when true.
     * Without a user, it fetches the profile and calls itself again. That nests at most once,
     * because a second null curUser goes to the failure path instead.
     */
    private void dealMuteOperation() {
        String muteStr = "0";
        if (!mute) {
            // 开启静音
            muteStr = "1";
        }
        if (curUser == null) {
            requestUserInfo(true, new CommonCallback() {

                @Override
                public void onSuccess(Results results) {
                    if (curUser != null) {
                        dealMuteOperation();
                    } else {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, FAILED_TIP);
                        phoneMuteLl.setEnabled(true);
                    }
                }

                @Override
                public void onFailed(Results results) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, FAILED_TIP);
                    phoneMuteLl.setEnabled(true);
                }
            });

            return;
        }
        ChatHelper.setSilentMode(JytPcSettingActivity.this, true, JytUserHelper.curJytId,
                curUser.getAppUserId(), muteStr, new CommonCallback() {

                    @Override
                    public void onSuccess(Results results) {
                        // Stores the new value before flipping the field. For example, if mute is
                        // false, 1 is stored and mute then becomes true, so the cache and field
                        // agree.
                        noticeDB.setIntValue("silentMode", !mute ? 1 : 0);
                        mute = !mute;
                        
                        refreshSilentMode();

                       	phoneMuteLl.setEnabled(true);
                       	
                       	// Tells the return button that other screens need the refresh broadcast.
                       	muteFlagChanged = true;
                    }

                    @Override
                    public void onFailed(Results results) {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, FAILED_TIP);
                        
                       	phoneMuteLl.setEnabled(true);
                    }
                });
    }

    private void dealLogoutPc() {
        // Success only means the notice was accepted; the screen stays open behind the progress
        // dialog until the command-18 broadcast arrives.
        ChatHelper.noticePcOff(JytPcSettingActivity.this, false, JytUserHelper.curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results arg0) {
                // Lets the receiver show the "exited" toast for this logout.
                needLogoutToast = true;
                
                // 进度条信息
                mProgressDialog = ProgressDialogUtils.createDialog(JytPcSettingActivity.this, "请稍候...", false);
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailed(Results arg0) {
                ToastUtils.displayTextShort(ToastUtils.ERROR, FAILED_TIP);
                // Re-enables the button so the user can retry.
                logoutPcBtn.setEnabled(true);
            }
        });
    }
    
    /**
     * When curUser already exists, the callback gets null results, so callers must not read them
     * on that path.
     */
    private void requestUserInfo(final boolean needSilentDialog, final CommonCallback callback) {
        // 获取个人资料，避免没有资料的情况
        if (curUser != null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            
            return;
        }

        Set<String> jytUserIds = new HashSet<String>();
        jytUserIds.add(JytUserHelper.curJytId);
        // Asks for a one-element set holding only the current id and takes the first user
        // returned.
        UserHelper.getUsers(this, needSilentDialog, JytUserHelper.curJytId, jytUserIds, false, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "用户资料接口获取成功");
                List<EtohUser> users = (List<EtohUser>)results.getObject();
                // An empty list leaves curUser null but still reports success, so both callers
                // check curUser again themselves.
                if (!Validators.isEmpty(users)) {
                    curUser = users.get(0);
                }

                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "用户资料接口获取失败");

                if (callback != null) {
                    callback.onFailed(results);
                }
            }
            
        });
    }
    
    /**
     * The refresh argument does not affect this method.
     */
    private void requestSilentMode(boolean refresh, final boolean needSilentDialog, final CommonCallback callback) {
        // 先从数据库取
        int silentMode = noticeDB.getIntValue("silentMode", -1);
        // -1 is the default returned when nothing is cached, meaning the state must come from the
        // server.
        if (silentMode == -1) {
            // Reset so mute clicks are refused while the remote requests are in flight.
            hasRequestMuteMode = false;
            mute = false;

            // 重新请求
            requestUserInfo(needSilentDialog, new CommonCallback() {
                
                @Override
                public void onSuccess(Results results) {
                    if (curUser == null) {
                        if (callback != null) {
                            callback.onFailed(results);
                        }

                        return;
                    }
                    ChatHelper.getSilentMode(JytPcSettingActivity.this, needSilentDialog, JytUserHelper.curJytId,
                    		curUser.getAppUserId(), new CommonCallback() {
                                @Override
                                public void onSuccess(Results results) {
                                    hasRequestMuteMode = true;
                                    // The server value is an Integer where 1 means muted. It is
                                    // not written to NoticeDB here, so later visits ask the server
                                    // again until a toggle stores a value.
                                    int result = (Integer)results.getObject();
                                    mute = result == 1;
                                    
                                    if (callback != null) {
                                        callback.onSuccess(results);
                                    }
                                }

                                @Override
                                public void onFailed(Results results) {
                                    if (callback != null) {
                                        callback.onFailed(results);
                                    }
                                }
                            });
                }
                
                @Override
                public void onFailed(Results results) {
                    if (callback != null) {
                        callback.onFailed(results);
                    }
                }
            });
        } else {
            // Cache hit completes synchronously with null results.
            hasRequestMuteMode = true;
            mute = silentMode == 1;

            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }
}
