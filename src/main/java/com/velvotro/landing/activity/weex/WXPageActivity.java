/*
 * Hosts one Weex mini-program page inside an activity: it reads the entry URL and program from the
 * launch intent, then renders at once for redirected pages or only after a ticket check for
 * top-level launches. Render callbacks from the Weex instance switch the screen among the loading,
 * content and error layouts. As the engine's nav-bar setter it opens pages pushed from script as
 * new redirected copies of itself and applies titles. Permission and activity results are
 * forwarded to the instance, and scan or album results are returned through the JS callback stored
 * by setCallback. A broadcast registered in onCreate lets any page close all open copies.
 */
package com.velvotro.landing.activity.weex;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.album.TempAlbumResource;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.entity.MiniProgram;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.ImageItem;
import com.velvotro.landing.helper.MiniProgramHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.ThreadUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.velvotro.landing.view.NewProgressDialog;
import com.velvotro.landing.weex.module.WeexModule;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.StringUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WXPageActivity extends BaseActivity implements IWXRenderListener, IActivityNavBarSetter {
    
    private final static String TAG = WXPageActivity.class.getSimpleName();
    
    /**
     * 标题
     */
    @InjectView(R.id.title)
    private TextView title;
    
    /**
     * 返回按钮
     */
    @InjectView(R.id.returnBtn)
    private ImageButton returnBtn;
    
    /**
     * 更多按钮所在layout
     */
    @InjectView(R.id.moreSelectLayout)
    private RelativeLayout moreSelectLayout;
    
    /**
     * 更多按钮
     */
    @InjectView(R.id.right_dw)
    private LinearLayout rightLl;
    
    /**
     * 快速返回按钮区域
     */
    @InjectView(R.id.quickBtnArea)
    private FrameLayout quickBtnArea;
    
    /**
     * 页面加载进度条
     */
    @InjectView(R.id.progressBar)
    private ImageView progressBar;
    
    /**
     * 渲染过的页面内容
     */
    @InjectView(R.id.contentLayout)
    private RelativeLayout contentRl;
    
    /**
     * 加载错误展示图标
     */
    @InjectView(R.id.noDataImage)
    private ImageView noDataImage;
    
    /**
     * 图标下面文本
     */
    @InjectView(R.id.noDataText)
    private TextView noDataText;
    
    /**
     * 文本下面按钮
     */
    @InjectView(R.id.midBlueBtn)
    private Button midBlueBtn;
    
    /**
     * 无数据布局
     */
    @InjectView(R.id.noDataLayout)
    private LinearLayout noDataLayout;
    
    /**
     * 页面加载中展示布局
     */
    @InjectView(R.id.loadingRl)
    private RelativeLayout loadingRl;
    
    /**
     * 加载中展示的图标
     */
    @InjectView(R.id.loadingIconIv)
    private ImageView loadingIconIv;
    
    /**
     * 加载中图标下的文本
     */
    @InjectView(R.id.loadingTipTv)
    private TextView loadingTipTv;
    
    /**
     * 更多操作选择弹出框
     */
    private Dialog moreDialog;
    
    /**
     * 微应用渲染实例
     */
    private WXSDKInstance mWXSDKInstance;
    
    /**
     * 页面bundel地址
     */
    private String bundleUrl;
    
    /**
     * Supplied through setWeexModule and used only to reopen the album once storage permissions
     * are granted; if it was never set, a granted result does nothing.
     */
    private WeexModule mWeexModule;
    
    /**
     * Holds one callback at a time, so a later call replaces the earlier one and only the latest
     * caller gets the scanned string or the comma-joined image file names from onActivityResult.
     */
    public void setCallback(JSCallback callback) {
        LogUtils.debug(TAG, "setCallback");
        this.callback = callback;
    }
    
    /** JS回调，返回扫码或选图结果 */
    private JSCallback callback = null;
    
    /**
     * 加载动画
     */
    private AnimationDrawable loadingDrawable;
    
    /**
     * Passed to openAlbum after a permission grant; it stays 0 until setSelectPicNum is called.
     */
    private int selectPicNum = 0;
    
    public void setWeexModule(WeexModule mWeexModule) {
        this.mWeexModule = mWeexModule;
    }
    
    /** 相册选张数量 */
    public void setSelectPicNum(int selectedPicNum) {
        LogUtils.debug(TAG, "selectedPicNum--" + selectedPicNum);
        selectPicNum = selectedPicNum;
    }
    
    /** 应用id */
    private long classId = 0L;
    
    /** 小应用名称 */
    private String name = "";
    
    /** 小应用logo */
    private String icon = "";
    
    /** 小应用 */
    private MiniProgram miniProgram;
    
    /** pageName */
    private String pageName = "WXPage";
    
    /** 关闭时是否有动画 */
    private boolean isSpecialFinish = true;
    
    /** 页面是否由页面内跳转产生 */
    private boolean isRedirect = false;
    
    /**
     * Registered in initReceiver and unregistered in onDestroy; every instance registers its own
     * receiver, so one FINISH_SMALL_ACTIVITY broadcast closes all pages still registered.
     */
    private BroadcastReceiver finishCast;
    
    /**
     * Obtained in onCreate and used only there to find the AppTask that belongs to this activity's
     * task.
     */
    private ActivityManager activityManager;
    
    /**
     * Order matters: getIntentData fills bundleUrl, classId and name before anything reads them,
     * and initEvent creates mWXSDKInstance before any render.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_weex_page);
        LogUtils.debug(TAG, "onCreate");
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        getIntentData();
        initTitle();
        initReceiver();
        initEvent();
        initView();
        initMoreDialog();
        initErrorView();
        // A redirected page, opened by push, skips the ticket check, renders straight from the
        // given URL with no extra params, shows the back button and closes without the slide-out
        // animation.
        if (isRedirect) {
            isSpecialFinish = false;
            renderWeexPage(false, bundleUrl, pageName, null);
            returnBtn.setVisibility(View.VISIBLE);
        }
        else {
            // With multitasking on, the AppTask whose persistentId equals getTaskId() is stored in
            // MiniProgramHelper.taskMap under a tag built from the URL and classId; the loop stops
            // at the first match.
            if (MiniProgramHelper.canMultiTask) {
                List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
                if (!Validators.isEmpty(appTaskList)) {
                    int currentTaskId = getTaskId();
                    for (ActivityManager.AppTask task : appTaskList) {
                        ActivityManager.RecentTaskInfo info = null;
                        // A task whose info cannot be read is skipped instead of ending the
                        // search.
                        try {
                            info = task.getTaskInfo();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (info != null && currentTaskId == info.persistentId) {
                            String tag = MiniProgramHelper.getTag(bundleUrl, classId);
                            MiniProgramHelper.taskMap.put(tag, task);
                            break;
                        }
                    }
                }
            }
            // Top-level pages render only after the ticket check succeeds; on failure only a log
            // line is written and no layout is switched.
            checkTicket(false);
        }
    }
    
    /**
     * 获取传递的参数
     */
    private void getIntentData() {
        // class_id defaults to 0 when the extra is missing.
        classId = this.getIntent().getLongExtra("class_id", 0L);
        miniProgram = (MiniProgram) this.getIntent().getSerializableExtra("weexProgram");
        isRedirect = this.getIntent().getBooleanExtra("isRedirect", false);
        // A top-level launch takes the URL from the program's entry, a redirect from the bundleUrl
        // extra, so push must supply that extra.
        if (!isRedirect) {
            bundleUrl = miniProgram == null ? "" : miniProgram.getEntry();
        }
        else {
            bundleUrl = this.getIntent().getStringExtra("bundleUrl");
        }
        
        LogUtils.debug(TAG, "地址：" + bundleUrl);
        // An empty URL finishes the activity, but the return only leaves this method; onCreate
        // still runs the rest of its setup, and renderWeexPage then returns early on the empty
        // URL.
        if (Validators.isEmpty(bundleUrl)) {
            showToastShort("地址为空");
            finish();
            return;
        }
        
        name = miniProgram == null ? "" : miniProgram.getName();
        icon = miniProgram == null ? "" : miniProgram.getLogo();
        
        // Runs only for top-level launches on API 21 or later, where TaskDescription exists; the
        // icon is fetched on a scheduled task because URL.openStream does network I/O.
        if (!isRedirect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ThreadUtils.schedule(new Runnable() {
                
                @Override
                public void run() {
                    Bitmap bitmapIconUrl = null;
                    // An empty or malformed icon string makes new URL throw MalformedURLException,
                    // which is an IOException, so the task gets a label with no icon; a stream
                    // that decodes to nothing yields null and the same fallback.
                    try (InputStream iconStream = new URL(icon).openStream()) {
                        bitmapIconUrl = BitmapFactory.decodeStream(iconStream);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmapIconUrl == null) {
                        // The recents label falls back to 小程序 when the program has no name.
                        setTaskDescription(new ActivityManager.TaskDescription(!Validators.isEmpty(name) ? name : "小程序"));
                    }
                    else {
                        setTaskDescription(new ActivityManager.TaskDescription(!Validators.isEmpty(name) ? name : "小程序",
                            bitmapIconUrl));
                    }
                }
            });
        }
    }
    
    /**
     * 初始化标题，回退按钮
     */
    private void initTitle() {
        // The back button only calls finish, so the overridden finish decides whether the
        // slide-out animation plays.
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * 初始化接收器
     */
    private void initReceiver() {
        finishCast = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                // 关闭小程序界面
                finish();
            }
        };
        // Lets the quick-exit button on any page close this one too.
        ReceiverUtils.registerReceiver(this, finishCast, Constants.FINISH_SMALL_ACTIVITY);
    }
    
    /**
     * 初始化事件
     */
    private void initEvent() {
        // 初始化微应用渲染实例
        mWXSDKInstance = new WXSDKInstance(this);
        // The listener routes onViewCreated, render success, refresh success and exception
        // callbacks back into this activity.
        mWXSDKInstance.registerRenderListener(this);
        // This setter is static on WXSDKEngine, so the most recently created or resumed page is the
        // one that receives push and setNavBarTitle calls.
        WXSDKEngine.setActivityNavBarSetter(this);
        
        // 点击更多按钮监听器
        moreSelectLayout.setOnClickListener(new NoDoubleClickListener() {
            
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is normally built in onCreate; this retries construction if that left
                // it null and shows it only when one exists.
                if (moreDialog == null) {
                    initMoreDialog();
                }
                if (moreDialog != null) {
                    moreDialog.show();
                }
            }
        });
        
        // 快速后退按钮监听器
        quickBtnArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With multitasking the whole task moves to the background and the page stays
                // alive; otherwise a permission-guarded broadcast closes every registered
                // mini-program page, this one included.
                if (MiniProgramHelper.canMultiTask) {
                    moveTaskToBack(true);
                }
                else {
                    sendBroadcast(new Intent(Constants.FINISH_SMALL_ACTIVITY), Constants.SEND_BROADCAST_PERMISSION);
                }
                overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
            }
        });
        // The empty handler makes the loading overlay clickable, so taps on it are consumed
        // instead of reaching views beneath it.
        loadingRl.setOnClickListener(new NoDoubleClickListener() {
            
            @Override
            public void onNoDoubleClick(View v) {
            }
        });
    }
    
    /**
     * 初始化更多操作弹框
     */
    private void initMoreDialog() {
        // Keeps a single dialog; its only item, 关于, opens the about page for the current program.
        if (moreDialog != null) {
            return;
        }
        String[] items = new String[] { "关于" };
        List<PopupWindowUtils.OnPopupItemClick> onclickList = new ArrayList<>();
        onclickList.add(new PopupWindowUtils.OnPopupItemClick() {
            
            @Override
            public void onClick() {
                Intent aboutIntent = new Intent(WXPageActivity.this, WxAboutActivity.class);
                aboutIntent.putExtra("weexProgram", miniProgram);
                startActivity(aboutIntent);
                // moreDialog is read inside the click, after show has assigned it, so it is set by
                // the time the item can be tapped.
                moreDialog.dismiss();
            }
        });
        moreDialog = PopupWindowUtils.show(this, items, onclickList, "", null, true);
    }
    
    /**
     * 初始化错误界面
     */
    private void initErrorView() {
        // The error layout is filled once here and stays hidden until showErrorView.
        noDataImage.setImageResource(R.drawable.img_xx_nodate);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText("加载失败");
        midBlueBtn.setVisibility(View.VISIBLE);
        midBlueBtn.setText("重新加载");
        // 处理间距使居中
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midBlueBtn.getLayoutParams();
        layoutParams.topMargin = (int) DisplayUtils.getPxByDp(15);
        midBlueBtn.setLayoutParams(layoutParams);
        midBlueBtn.setOnClickListener(new NoDoubleClickListener() {
            
            @Override
            public void onNoDoubleClick(View v) {
                // Retry mirrors onCreate: top-level pages repeat the ticket check, redirected
                // pages re-render, and both pass true so the old instance is destroyed first.
                if (!isRedirect) {
                    checkTicket(true);
                }
                else {
                    renderWeexPage(true, bundleUrl, pageName, null);
                }
            }
        });
    }
    
    /**
     * 票据校验
     */
    private void checkTicket(final boolean isReLoad) {
        // The ticket is read from MiniProgramHelper.sMiniEntity after success, so the check has to
        // leave that shared entity filled; the loading layout appears only at that point.
        MiniProgramHelper.checkTicket(this, getLoginedUser(), false, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "票据获取失败");
            }
            
            @Override
            public void onSuccess(Results results) {
                showLoadingView();
                Map<String, Object> params = new HashMap<>();
                params.put("ticket", MiniProgramHelper.sMiniEntity.getTicket());
                params.put("classId", classId);
                LogUtils.debug(TAG, "classId：" + classId);
                renderWeexPage(isReLoad, bundleUrl, pageName, params);
            }
        });
    }
    
    /**
     * 显示加载布局
     */
    private void showLoadingView() {
        loadingRl.setVisibility(View.VISIBLE);
        contentRl.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // 图片动画
        loadingIconIv.setImageResource(R.drawable.loading_square);
        // 图标下方名称
        loadingTipTv.setText(name);
        // 旋转加载图标初始化
        loadingDrawable = (AnimationDrawable) progressBar.getBackground();
        // progressBar's background must be an AnimationDrawable or the cast above throws.
        startLoadingAnimation();
    }
    
    /**
     * 启动加载动画
     */
    private void startLoadingAnimation() {
        // Stopping first makes a running animation restart from its first frame instead of being
        // left as is.
        stopLoadingAnimation();
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
    }
    
    /**
     * 停止加载动画
     */
    private void stopLoadingAnimation() {
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }
    
    /**
     * 展示页面布局
     */
    private void showContentView() {
        // This and the other two show methods keep exactly one of the loading, content and error
        // layouts visible.
        loadingRl.setVisibility(View.GONE);
        contentRl.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }
    
    /**
     * 展示无数据或者加载失败布局
     */
    private void showErrorView() {
        loadingRl.setVisibility(View.GONE);
        contentRl.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 渲染页面
     * 
     * @param isReLoad 是否重新创建渲染实例
     * @param bundleUrl JSBundel路径url
     * @param pageName 当前渲染页面名称
     * @param params 页面参数
     */
    private void renderWeexPage(boolean isReLoad, String bundleUrl, String pageName,
            Map<String, Object> params) {
        // 地址为空时不渲染
        if (Validators.isEmpty(bundleUrl)) {
            // An empty URL renders nothing and leaves the current layout as it is.
            return;
        }
        // A null map is replaced so bundleUrl can always be added; a map from the caller is
        // changed in place.
        if (params == null) {
            params = new HashMap<>();
        }
        
        // 重新渲染设置
        if (isReLoad) {
            // Reload destroys the old instance so a fresh one with its own listener does the
            // render; without reload the existing instance is reused.
            if (mWXSDKInstance != null) {
                mWXSDKInstance.destroy();
                mWXSDKInstance = null;
            }
        }
        
        // 初始化微应用渲染实例
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new WXSDKInstance(this);
            mWXSDKInstance.registerRenderListener(this);
        }
        params.put("bundleUrl", bundleUrl);
        // Rendering is asynchronous; its outcome arrives later through onViewCreated,
        // onRenderSuccess or onException.
        mWXSDKInstance.renderByUrl(pageName, bundleUrl, params, null, WXRenderStrategy.APPEND_ASYNC);
    }
    
    /**
     * 渲染Weex页面创建回调
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtils.debug(TAG, "onViewCreated");
        // A view that still has a parent cannot be added elsewhere (addView throws
        // IllegalStateException), so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (contentRl != null) {
            contentRl.addView(view);
        }
    }
    
    /**
     * 渲染Weex页面渲染成功回调
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        LogUtils.debug(TAG, "onRenderSuccess");
        // Reveals the content and stops the spinner once the first render completes.
        showContentView();
        stopLoadingAnimation();
    }
    
    /**
     * 渲染WEEX页面刷新成功回调
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        LogUtils.debug(TAG, "onRefreshSuccess");
        // A refresh ends the same way as a first render.
        showContentView();
        stopLoadingAnimation();
    }
    
    /**
     * 渲染页面异常回调
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogUtils.debug(TAG, "onException--errorCode:" + errCode + ", errorMsg:" + msg);
        // Any render exception replaces the content with the retry layout.
        showErrorView();
        stopLoadingAnimation();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        WXSDKEngine.setActivityNavBarSetter(this);
        // Each lifecycle step is passed to the instance so the page pauses, resumes, stops and
        // tears down with the activity.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        // Clears the static setter only if it still points here, so destroying an older page does
        // not wipe a newer page's registration.
        if (WXSDKEngine.getActivityNavBarSetter() == this) {
            WXSDKEngine.setActivityNavBarSetter(null);
        }
        // Set to null after unregistering so a second pass through onDestroy does not unregister
        // it again.
        if (finishCast != null) {
            ReceiverUtils.unregisterReceiver(this, finishCast);
            finishCast = null;
        }
    }
    
    @Override
    protected void onBackPress() {
        LogUtils.debug(TAG, "onBackPress");
        super.onBackPress();
    }
    
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition applies to this close; redirected pages skip
        // it.
        if (isSpecialFinish) {
            overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, so nothing is forwarded or
        // checked.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == 3) {// 检查读取文件和存储文件权限，防止相册功能出现意外crash
            // Every result must be granted; a single denial shows a warning instead of opening the
            // album.
            boolean allow = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }
            if (allow) {
                if (mWeexModule != null) {
                    mWeexModule.openAlbum(WXPageActivity.this, selectPicNum);
                }
            }
            else {
                ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The instance sees every result first, before the codes handled here.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
        // Only RESULT_OK with a non-empty resultQrUrl extra reaches the JS callback; other results
        // are ignored.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                String resultQrUrl = data.getStringExtra("resultQrUrl");
                if (Validators.isEmpty(resultQrUrl)) {
                    return;
                }
                if (callback != null) {
                    callback.invoke(resultQrUrl);
                }
            }
        }
        else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                // Selected images are taken from TempAlbumResource, which also clears them, and
                // each is compressed to a new file named from a fresh id on a background task
                // while a progress dialog shows.
                List<String> resultList = new ArrayList<>();
                final NewProgressDialog newProgressDialog = new NewProgressDialog(WXPageActivity.this);
                newProgressDialog.show();
                ThreadUtils.schedule(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            List<ImageItem> imageItems = TempAlbumResource.getAllImageItemAndSortAndClear();
                            for (Iterator<ImageItem> it = imageItems.iterator(); it.hasNext();) {
                                ImageItem item = it.next();
                                String targetImageFileName = FileUtils
                                    .getImageFileName(UUIDUtils.createId());
                                String uri = ImageUtils.compressImage(WXPageActivity.this,
                                    item.imagePath, targetImageFileName);
                                // A failed compression drops that item and shows an error toast;
                                // e.g. three picks with one failure invoke the callback with two
                                // file names joined by a comma, like a,b.
                                if (uri != null) {
                                    resultList.add(targetImageFileName);
                                }
                                else {
                                    it.remove();
                                    ToastUtils.displayTextShort(ToastUtils.ERROR, "图片地址["+item.imagePath+"]选择失败");
                                }
                            }
                            // The callback is invoked only if at least one image succeeded; if all
                            // fail it is not called.
                            if (!Validators.isEmpty(resultList)) {
                                String result = StringUtils.join(resultList.iterator(), ",");
                                if (callback != null) {
                                    callback.invoke(result);
                                }
                            }
                        }
                        catch (Throwable e) {
                            LogUtils.error("error.out", e.getMessage(), e);
                            ToastUtils.displayTextShort(ToastUtils.ERROR, "图片处理失败，请重新尝试");
                        }
                        finally {
                            // The dialog is dismissed on the main thread through the inherited
                            // handler, whether processing finished or threw.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newProgressDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 跳转单页时回调
     * 
     * @param url 跳转参数，JSON中含url字段
     */
    @Override
    public boolean push(String url) {
        LogUtils.debug(TAG, "push--" + url);
        if (Validators.isEmpty(url) || !url.contains("url")) {
            LogUtils.debug(TAG, "参数错误，跳转失败");
        }
        else {
            JSONObject json = JSONObject.parseObject(url);
            // getNotNullString supplies a non-null default when the url field is absent, and that
            // default is passed on as the new page's bundleUrl.
            String newBundleUrl = JsonEntityUtils.getNotNullString(json, "url");
            Intent intent = new Intent(this, WXPageActivity.class);
            intent.putExtra("isRedirect", true);
            intent.putExtra("bundleUrl", newBundleUrl);
            intent.putExtra("class_id", classId);
            intent.putExtra("weexProgram", miniProgram);
            startActivity(intent);
        }
        return true;
    }
    
    @Override
    public boolean pop(String s) {
        LogUtils.debug(TAG, "pop--" + s);
        // Returning false here and in the nav-bar item setters below leaves those requests
        // unhandled by this page.
        return false;
    }
    
    @Override
    public boolean setNavBarRightItem(String s) {
        LogUtils.debug(TAG, "setNavBarRightItem--" + s);
        return false;
    }
    
    @Override
    public boolean clearNavBarRightItem(String s) {
        return false;
    }
    
    @Override
    public boolean setNavBarLeftItem(String s) {
        LogUtils.debug(TAG, "setNavBarLeftItem--" + s);
        return false;
    }
    
    @Override
    public boolean clearNavBarLeftItem(String s) {
        return false;
    }
    
    @Override
    public boolean setNavBarMoreItem(String s) {
        LogUtils.debug(TAG, "setNavBarMoreItem--" + s);
        return false;
    }
    
    @Override
    public boolean clearNavBarMoreItem(String s) {
        return false;
    }
    
    /**
     * Expects JSON with a title field, e.g. {"title":"Home"} sets the header to Home; empty input
     * or a null parse returns false and leaves the title unchanged.
     */
    @Override
    public boolean setNavBarTitle(String s) {
        LogUtils.debug(TAG, "setNavBarTitle--" + s);
        if (Validators.isEmpty(s)) {
            LogUtils.debug(TAG, "param is empty");
            return false;
        }
        JSONObject json = JSON.parseObject(s);
        if (json == null) {
            LogUtils.debug(TAG, "JSONObject is null");
            return false;
        }
        String title = JsonEntityUtils.getNotNullString(json, "title");
        // The local title shadows the view field, so the TextView is reached through this.title.
        if (this.title != null) {
            this.title.setText(title);
        }
        return true;
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
    }
}
