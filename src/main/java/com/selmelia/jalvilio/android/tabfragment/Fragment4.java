/*
 * Builds the "me" tab page. onCreateView inflates one layout or reuses it, injects its views and
 * calls initView, which sets row visibility from AreaPackageConfig and the logged-in user, wires
 * click handlers that open other activities, and fills in the avatar, name, level and badges. Two
 * broadcast receivers, registered once per instance and unregistered in onDestroy, refresh the
 * learning-circle badge and the graduate-book marker. The host activity sends commands through
 * callByActivity to redraw parts of the page. When more than one stored identity exists, a dialog
 * logs in as the chosen account on a worker thread, then rebuilds the page on the handler thread.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.coloros.mcssdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.ClassGraduatedBookActivity;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.MyCollectionActivity;
import com.selmelia.jalvilio.android.activity.MyDocumentActivity;
import com.selmelia.jalvilio.android.activity.ProfileActivity;
import com.selmelia.jalvilio.android.activity.ScheduleActivity;
import com.selmelia.jalvilio.android.activity.SettingActivity;
import com.selmelia.jalvilio.android.activity.account.AccountMergeActivity;
import com.selmelia.jalvilio.android.activity.classSubscription.CityListActivity;
import com.selmelia.jalvilio.android.activity.classSubscription.ClassCircleListActivity;
import com.selmelia.jalvilio.android.activity.classSubscription.SectionsList1Activity;
import com.selmelia.jalvilio.android.activity.clazzcircle.GraduateGuideActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.eyeprotect.EyeProtectActivity;
import com.selmelia.jalvilio.android.activity.integral.SignInActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningCircleActivity;
import com.selmelia.jalvilio.android.activity.mychild.MyChildListActivity;
import com.selmelia.jalvilio.android.activity.mycircle.MyCircleListActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassActivity;
import com.selmelia.jalvilio.android.adapter.LoginDialogListAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LoginUserDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.PushModuleEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.LoginModel;
import com.selmelia.jalvilio.android.model.SchoolLaunchModel;
import com.selmelia.jalvilio.android.oppo.OppoPushCallBack;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.getuipush.GetuiPushUtil;
import com.selmelia.jalvilio.android.view.LoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Description: 我
 */
public class Fragment4 extends BaseFragment {

    public final static int REQUEST_CHILD_INFO = 888;
    public final static int REQUEST_PROFILE = 999;
    private static final String TAG = Fragment4.class.getSimpleName();

    /**
     * Holds the inflated layout weakly, so onCreateView can reuse it while it is still reachable
     * and inflates a new one once it has been collected.
     */
    protected WeakReference<View> mRootView;
    @InjectView(R.id.szUserIcon)
    private ImageView szUserIcon;
    @InjectView(R.id.szUserName)
    private TextView szUserName;
    @InjectView(R.id.szUserWeikehao)
    private TextView szUserWeikehao;
    @InjectView(R.id.layout_class)
    private RelativeLayout classChildArea;
    @InjectView(R.id.img_class)
    private ImageView classChildImg;
    @InjectView(R.id.tv_class)
    private TextView classChildTv;
    @InjectView(R.id.layout_circles)
    private RelativeLayout circleArea;
    @InjectView(R.id.ivCirclesAvatar)
    private ImageView circlesAvatar;
    @InjectView(R.id.tvCirclesPoint)
    private ImageView circlesPoint;
    @InjectView(R.id.learningCircleArea)
    private RelativeLayout learningCircleArea;
    @InjectView(R.id.tvCirclesNum)
    private TextView circlesNum;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.comm_title)
    private RelativeLayout frameHead;
    @InjectView(R.id.docArea)
    private RelativeLayout docArea;
    @InjectView(R.id.collectArea)
    private RelativeLayout collectArea;
    @InjectView(R.id.timetableArea)
        private RelativeLayout timetableArea;
    @InjectView(R.id.scrollView)
    private ScrollView scrollView;
    @InjectView(R.id.integraArea)
    private RelativeLayout integraArea;
    @InjectView(R.id.rightIcon)
    private ImageView rightIcon;
    @InjectView(R.id.signFlag1)
    private ImageView signFlag;
    @InjectView(R.id.help_layout)
    private RelativeLayout help;
    @InjectView(R.id.shezhiArea)
    private RelativeLayout shezhiArea;
    @InjectView(R.id.classCircle_layout)
    private RelativeLayout classCircle;
    @InjectView(R.id.integralLv)
        private TextView integralLv;

    /**
     * Pixel size of one dp, set by initData in onCreate. It stays 0 until then, so setUserData's
     * padding depends on onCreate having run first.
     */
    private float dp1 = 0;
    // 整体navbar
    @InjectView(R.id.topLayout)
    private LinearLayout topLayout;
    // 整体navbar
    @InjectView(R.id.centerLayout)
    private LinearLayout centerLayout;
    @InjectView(R.id.seprator_line1)
    private View line1;
    @InjectView(R.id.signFlag3)
    private ImageView signGraduate;
    @InjectView(R.id.seprator_view2)
    private View sepratorView2;
    @InjectView(R.id.graduateArea)
    private RelativeLayout graduateArea;
    @InjectView(R.id.eyeRl)
    private RelativeLayout eyeRl;

    @InjectView(R.id.qr_img)
    private ImageView qrImg;

    /**
     * Rereads the graduate-book flag when the class-graduate broadcast arrives. It is created by
     * initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver showNewReceiver;

    /**
     * Also serves as the "already registered" marker: onCreateView calls initReceiver only while
     * this is null.
     */
    private BroadcastReceiver studyBaoReceiver;

    @InjectView(R.id.changeArea)
    private RelativeLayout changeArea;

    @InjectView(R.id.szUserInfo)
    private RelativeLayout szUserInfo;

    @InjectView(R.id.new_hebin)
    private ImageView newMarge;

    @InjectView(R.id.layout_hebin)
    private RelativeLayout margeAccount;
    // 可合并的家长账号
    private List<SelectUserDto> newList;

    /**
     * Taken once when the field is initialised. It is used only after an identity switch, to
     * rewrite the first stored login record for the current region.
     */
    private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();

    /**
     * Mirrors the "isFirst" preference that setSignGraduateFlag reads. It selects which
     * graduate-book screen the row opens and whether its marker shows.
     */
    private boolean isFirst = false;

    /**
     * Returns the cached root when it still exists, so the fragment keeps one view tree across
     * repeated onCreateView calls. The view setup, however, is redone on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isNew;
        // A fresh inflate is needed on the first call, and again whenever the weak reference has
        // been cleared.
        if (mRootView == null || mRootView.get() == null) {
            View contentView = inflater.inflate(R.layout.frame_sz, container, false);
            mRootView = new WeakReference<View>(contentView);
            isNew = true;
        } else {
            // 把当前Fragment的视图从父容器中移除
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            // A reused view may still be attached to its former parent. Android throws
            // IllegalStateException when a view that already has a parent is added to another
            // container, so the view is detached here before being returned.
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
            isNew = false;
        }
        if (isNew) {
            LogUtils.debug(TAG, "onCreateView");
        }
        View view = mRootView.get();
        // Injection runs on every call, so the @InjectView fields always point at the views of the
        // tree being returned.
        ViewUtils.inject(this, view);
        // Passing false makes initEvent load the learning-circle unread count from the cache.
        initView(false);
        // Ensures both receivers are registered only once per fragment instance, even if
        // onCreateView runs several times.
        if (studyBaoReceiver == null) {
            initReceiver();
        }
        if (isNew) {
            LogUtils.debug(TAG, "onCreateView end");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered through getContext(), the same context initReceiver
        // registered them with.
        ReceiverUtils.unregisterReceiver(getContext(), showNewReceiver);
        ReceiverUtils.unregisterReceiver(getContext(), studyBaoReceiver);
    }

    /**
     * initData runs here, before any view exists, so dp1 is ready when setUserData later computes
     * the level label's padding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        initData();
        LogUtils.debug(TAG, "onCreate end");
    }

    private void initData() {
        dp1 = DisplayUtils.getPxByDp(getContext(), 1);
    }

    /**
     * Recomputes the visibility of every row, then reattaches the listeners and page data. It is
     * called with true after an identity switch and on REFRESH_FUNCTION_MODULE_LIST; in those
     * cases the cached unread count is not read.
     */
    private void initView(boolean isChangeUser) {
        // 头部初始化
        initHeader();
        // 显示二维码
        if (AreaPackageConfig.isShowPersonQrCode(this.getLoginedUser())) {
            qrImg.setVisibility(View.VISIBLE);
        } else {
            qrImg.setVisibility(View.GONE);
        }
        // 控制学习圈,我的班级,我的孩子,微群顶部navbar
        if (AreaPackageConfig.isShowLearningCircle(getLoginedUser())
            || AreaPackageConfig.isShowMyClass(getContext(), getLoginedUser())
            || AreaPackageConfig.isShowMyChild(getContext(), getLoginedUser())
            || AreaPackageConfig.isShowCircle(getLoginedUser())) {
            // This branch is reached when at least one of the four checks passes. Each cell is
            // then shown or hidden on its own. For example, a user who passes only isShowCircle
            // sees line1 and topLayout containing circleArea alone. The class/child cell needs
            // only one of its two checks to pass.
            line1.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            if (!AreaPackageConfig.isShowLearningCircle(getLoginedUser())) {
                learningCircleArea.setVisibility(View.GONE);
            } else {
                learningCircleArea.setVisibility(View.VISIBLE);
            }
            if (!AreaPackageConfig.isShowMyClass(getContext(), getLoginedUser()) && !AreaPackageConfig.isShowMyChild(getContext(), getLoginedUser())) {
                classChildArea.setVisibility(View.GONE);
            } else {
                classChildArea.setVisibility(View.VISIBLE);
            }
            if (!AreaPackageConfig.isShowCircle(getLoginedUser())) {
                circleArea.setVisibility(View.GONE);
            } else {
                circleArea.setVisibility(View.VISIBLE);
            }
        } else {
            // When none of the four checks pass, the separator and the whole top row are hidden.
            // The inner cells are left as they were, because their parent is already gone.
            line1.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
        // 我的云文件
        if (AreaPackageConfig.isGuanKong()) {
            docArea.setVisibility(View.GONE);
        } else {
            docArea.setVisibility(View.VISIBLE);
        }
        // 我的收藏
        if (!AreaPackageConfig.isShowCollection()) {
            collectArea.setVisibility(View.GONE);
        } else {
            collectArea.setVisibility(View.VISIBLE);
        }
        // 我的日程
        if (!AreaPackageConfig.isShowTimetable(getContext(), getLoginedUser())) {
            timetableArea.setVisibility(View.GONE);
        } else {
            timetableArea.setVisibility(View.VISIBLE);
        }
        // 控制积分,班级毕业图册,班级圈中部navbar
        if (!AreaPackageConfig.isShowIntegral() && !AreaPackageConfig.isShowGraduateBook(getContext(), getLoginedUser())
            && getLoginedUser().getDataOption() == 0) {
            // The middle row is hidden only when all three features are off: no integral, no
            // graduate book, and a data option of 0. If only integral is on, the row shows with
            // integraArea alone.
            centerLayout.setVisibility(View.GONE);
            sepratorView2.setVisibility(View.GONE);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
            sepratorView2.setVisibility(View.VISIBLE);
            if (!AreaPackageConfig.isShowIntegral()) {
                integraArea.setVisibility(View.GONE);
            } else {
                integraArea.setVisibility(View.VISIBLE);
            }
            if (!AreaPackageConfig.isShowGraduateBook(getContext(), getLoginedUser())) {
                graduateArea.setVisibility(View.GONE);
            } else {
                graduateArea.setVisibility(View.VISIBLE);
            }
            if (getLoginedUser().getDataOption() == 0) {
                // A data option of 0 hides the class-circle cell. For that case initEvent does not
                // attach a listener to the cell either.
                classCircle.setVisibility(View.GONE);
            } else {
                classCircle.setVisibility(View.VISIBLE);
            }
        }
        // The eye-protect row is shown only to parent accounts.
        if (getLoginedUser().getUserType() == UserType.PARENT) {
            eyeRl.setVisibility(View.VISIBLE);
        } else {
            eyeRl.setVisibility(View.GONE);
        }
        // Listeners and page data come after the visibility pass. setPageData also refreshes
        // isFirst, which the graduate-book click handler reads.
        initEvent(isChangeUser);
        setPageData();
        // The scroll is posted rather than run directly, so it happens after the pending layout of
        // the rows just shown or hidden, and the page opens at its top.
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initReceiver() {
        // Reacts only when the "learningCirleChanged" extra is true. It reloads the badge from the
        // cache and then forwards STUDY_NEW to the host activity. Intents without that extra are
        // ignored.
        studyBaoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "Receiver:学习宝页面--快捷应用通知");
                if (intent.getBooleanExtra("learningCirleChanged", false)) {
                    xxqInfo();
                    LogUtils.debug(TAG, "学习圈消息变更");
                    callActivity(CommandEnum.STUDY_NEW.getValue());
                }
            }
        };
        showNewReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                setSignGraduateFlag();
            }
        };
        // Registered on getContext(). onDestroy unregisters from the same context, which ties the
        // pair to this fragment's lifetime.
        ReceiverUtils.registerReceiver(getContext(), studyBaoReceiver, Constants.ACTION_STDUY_BAO_CHANGED);
        ReceiverUtils.registerReceiver(getContext(), showNewReceiver, Constants.ACTION_CLASSGRADUATE_CHANGED);
    }

    /**
     * Also run on REFRESH_SKIN, so the header background is reapplied whenever the skin changes.
     */
    private void initHeader() {
        SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_DEFAULT, frameHead);
        title.setText("我");
    }

    /**
     * Sets a listener on every row again on each call. Each setOnClickListener replaces the
     * previous listener, so repeated calls do not stack handlers.
     */
    private void initEvent(boolean isChangeUser) {
        // 从缓存获取学习圈未读消息数
        if (!isChangeUser) {
            // On an identity switch the badge is not read here. getServerStudyNewMsg's success
            // callback fills it after the memory cache has been cleared.
            xxqInfo();
        }
        // 个人信息
        szUserInfo.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                // This goes through the host activity's startActivityForResult, so the result is
                // delivered to that activity's onActivityResult, not to this fragment.
                getContext().startActivityForResult(intent, 41);
            }
        });
        // 学习圈
        learningCircleArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                String userId = getLoginedUser().getUserId();
                String realName = getLoginedUser().getNickName();
                Intent intent = new Intent();
                intent.setClass(getContext(), LearningCircleActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("realName", realName);
                // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity's onUserLeaveHint from
                // being called for this launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                getContext().startActivity(intent);
            }
        });
        // 我的班级/我的孩子
        if (getLoginedUser().getUserType() == UserType.PARENT) {
            classChildImg.setImageResource(R.drawable.my_child_logo);
            classChildTv.setText("孩子");
            classChildArea.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MyChildListActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else if (getLoginedUser().getUserType() == UserType.TEACHER
            || getLoginedUser().getUserType() == UserType.STUDENT) {
            // The class icon comes through the skin library, so it follows the active skin. The
            // child icon is a fixed resource.
            classChildImg.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.me_clazz));
            classChildTv.setText("班级");
            classChildArea.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MyClassActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
        // 微群
        circleArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), MyCircleListActivity.class);
                getContext().startActivity(intent);
            }
        });
        // 我的云文件
        docArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), MyDocumentActivity.class);
                getContext().startActivity(intent);
            }
        });
        // 我的收藏
        collectArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), MyCollectionActivity.class);
                getContext().startActivity(intent);
            }
        });
        // 我的日程
        timetableArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ScheduleActivity.class);
                getContext().startActivity(intent);
            }
        });
        // 积分
        integraArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), SignInActivity.class);
                // Started through the host activity, like the profile row, so the result returns
                // to that activity.
                getContext().startActivityForResult(intent, 42);
            }
        });
        // 班级圈或城市圈
        if (getLoginedUser().getDataOption() != 0) {
            classCircle.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    if (getLoginedUser().getDataOption() == 1) {
                        Intent intent = new Intent(getContext(), CityListActivity.class);
                        getContext().startActivity(intent);
                    } else if (getLoginedUser().getDataOption() == 2) {
                        Intent intent = new Intent(getContext(), ClassCircleListActivity.class);
                        intent.putExtra("mainValue", true);
                        getContext().startActivity(intent);
                    } else if (getLoginedUser().getDataOption() == 3) {// 部分
                        Intent intent = new Intent(getContext(), SectionsList1Activity.class);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
        // 班级毕业图册
        graduateArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // isFirst is true when no "isFirst" preference has been stored for this user. In
                // that case the guide opens instead of the list of existing books.
                if (isFirst) {
                    // 跳转到创建毕业图册的第一个页面
                    Intent intent = new Intent(getContext(), GraduateGuideActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // 跳转到已创建毕业图册列表页面
                    Intent intent = new Intent(getContext(), ClassGraduatedBookActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
        // 帮助
        help.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The URL is the website config base plus the help page, the user's map type, a
                // fixed device value and the user type's value. For example, map type 5 and type
                // value 2 give BASE/help.htm?mapType=5&device=1&ownerType=2.
                String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/help.htm?mapType=" + getLoginedUser().getMapType()
                    + "&device=1&ownerType=" + getLoginedUser().getUserType().getValue();
                CommonWebViewActivity.showWebViewPageByUrl(getContext(), url);
            }
        });
        // 护眼中心
        eyeRl.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), EyeProtectActivity.class);
                getContext().startActivity(intent);
            }
        });
        // 设置
        shezhiArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                // Also started through the host activity, so the result goes to that activity.
                getContext().startActivityForResult(intent, 110);
            }
        });
        // 切换身份
        changeUser();
    }

    /**
     * Looks up the cache key "unread_num" plus the user id; for user id "u7" that is
     * "unread_numu7". A missing entry passes null on, which hides all three badge views.
     */
    private void xxqInfo() {
        Object unreadCountObject = CacheUtils.getObjectFromCache("unread_num" + getLoginedUser().getUserId());
        setLearningCircleMessage(unreadCountObject);
    }

    @SuppressWarnings("unchecked")
    private void setLearningCircleMessage(Object unreadCountObject) {
        if (unreadCountObject != null) {
            Map<String, Object> unReadValue = (Map<String, Object>) unreadCountObject;
            int newCount = (unReadValue.get("newMessageCount") == null) ? 0 : (Integer) unReadValue.get("newMessageCount");
            int unReadShareCount = (unReadValue.get("shareCount") == null) ? 0 : (Integer) unReadValue.get("shareCount");
            String latestAvatarUrl = (unReadValue.get("latestAvatarUrl") == null) ? "" : (String) unReadValue.get("latestAvatarUrl");
            // The count has priority. For example, 120 new messages show "99+" and 7 show "7", and
            // in both cases the share point and avatar stay hidden.
            if (newCount > 0) {
                circlesNum.setVisibility(View.VISIBLE);
                if (newCount > 99) {
                    circlesNum.setText("99+");
                } else {
                    circlesNum.setText(newCount + "");
                }
            } else {
                circlesNum.setVisibility(View.GONE);
            }
            // The share point and avatar appear only when there are no new messages. For example,
            // 0 new and 3 shares with no avatar URL show the point and the default avatar.
            if (newCount <= 0 && unReadShareCount > 0) {
                circlesPoint.setVisibility(View.VISIBLE);
                circlesAvatar.setVisibility(View.VISIBLE);
                if (!Validators.isEmpty(latestAvatarUrl)) {
                    BitmapUtils.loadImg4Url(getContext(), circlesAvatar, latestAvatarUrl, ImageEnums.AVATAR_SMALL);
                } else {
                    circlesAvatar.setImageResource(R.drawable.avatar_default_80);
                }
            } else {
                circlesPoint.setVisibility(View.GONE);
                circlesAvatar.setVisibility(View.GONE);
            }
        } else {
            circlesNum.setVisibility(View.GONE);
            circlesPoint.setVisibility(View.GONE);
            circlesAvatar.setVisibility(View.GONE);
        }
    }

    private void getServerStudyNewMsg() {
        // The request runs as a BaseHttpTask. dataCallback turns the JSON into the count object,
        // and successCallback receives that object as results.getObject().
        final BaseHttpTask task = new BaseHttpTask(getContext(), false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                Object learningCirclenewMessageCount = results.getObject();
                // The result is stored under the same key xxqInfo reads, so later cache reads,
                // such as on ALL_NEW or a broadcast, show the fetched counts.
                CacheUtils.setObjectToCache("unread_num" + getLoginedUser().getUserId(),
                    learningCirclenewMessageCount);
                setLearningCircleMessage(learningCirclenewMessageCount);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // A failure is only logged, and the badge keeps whatever it showed before.
                LogUtils.debug(TAG, "获取学习圈新消息数失败：" + results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getLearningNewMessageCount(jsonObject);
            }
        });
        // The task receives three Params in this order: ticket, URL, request fields. bindPush
        // builds its request the same way.
        Params param = new Params(getLoginedUser().getTicket());
        String serverUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/unReadShareCount.htm";
        Params loadUrl = new Params(serverUrl);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        Params p1 = new Params(map);
        task.execute(param, loadUrl, p1);
    }

    private void bindPush() {
        // The push channel is chosen from the stored push type string together with a device
        // support check. If no branch matches, nothing is bound.
        String pushType = GetuiPushUtil.getCurPushType(getContext());
        LogUtils.debug(TAG, "当前推送类型：" + pushType);
        if ("huawei".equals(pushType) && GetuiPushUtil.isSupportHuawei()) {
            // This branch sends the stored "huawei_token" to the bind endpoint as both puserId and
            // channelId. The token falls back to an empty string if none was saved.
            final BaseHttpTask task = new BaseHttpTask(getContext(), false);
            // 数据传递
            Params params = new Params(getLoginedUser().getTicket());
            // 地址传递
            String serviceUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/push/bind.htm";
            Params p = new Params(serviceUrl);
            // 数据传递
            Map<String, String> map = new HashMap<String, String>();
            map.put("deviceType", "1");
            map.put("pversion", AreaPackageConfig.getAppGetuiPversion());
            map.put("userId", getLoginedUser().getUserId());
            map.put("puserId", getPreferenceModel().getString("huawei_token", ""));
            map.put("channelId", getPreferenceModel().getString("huawei_token", ""));
            map.put("pushType", String.valueOf(PushModuleEnum.HUAWEI.getValue()));
            Params p1 = new Params(map);
            task.execute(params, p, p1);
        } else if ("oppo".equals(pushType) && GetuiPushUtil.isSupportOppo(getContext())) {
            // The key and secret are read from string resources. Registration results go to
            // OppoPushCallBack, which is given the context and the current user.
            String appKey = getResources().getString(R.string.oppoAppKey);
            String appSecret = getResources().getString(R.string.oppoAppSecret);
            OppoPushCallBack callback = new OppoPushCallBack(this.getContext(), this.getLoginedUser());
            PushManager.getInstance()
                .register(getContext().getApplicationContext(), appKey, appSecret, callback);
        } else if ("vivo".equals(pushType) && GetuiPushUtil.isSupportVivo(getContext())) {
            PushClient.getInstance(getContext().getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // A state of 0 counts as success. Only then is the device bound for the
                    // current user; any other state is just logged.
                    if (state != 0) {
                        LogUtils.debug(TAG, "vivo打开推送失败，错误码：" + state);
                    } else {
                        LogUtils.debug(TAG, "vivo打开推送成功");
                        GetuiPushUtil.bindVivo(getContext(), getLoginedUser());
                    }
                }
            });
        }
    }

    /**
     * Reads the stored identity list as JSON. If the string is empty, or the list has one entry or
     * none, the method returns early and leaves the switch and merge rows as they were.
     */
    private void changeUser() {
        final String selectedIdentityStr = (String) getPreferenceModel()
            .getSystemProperties("jalvilio.selectedIdentity", "", Types.STRING);
        if (!Validators.isEmpty(selectedIdentityStr)) {
            ArrayList<SelectUserDto> selectedIdentityList = JSON.parseObject(selectedIdentityStr,
                new TypeReference<ArrayList<SelectUserDto>>() {
                });
            // 数据为空或者只有一个账号有效不更改当前布局
            if (selectedIdentityList == null || selectedIdentityList.size() <= 1) {
                return;
            }
            // A new dialog is built on every call, and the switch row's listener is replaced to
            // show this latest dialog.
            final LoginDialog dialog = new LoginDialog(getContext(), R.style.LoginDialog, selectedIdentityList,
                new LoginDialogListAdapter.MyClickListener() {

                    @Override
                    public void click(final SelectUserDto selectUserDto, final LoginDialog dialog) {
                        int sequence = selectUserDto.getSequence();
                        // The selected account's sequence is compared as a string with the
                        // logged-in user's sequence. Picking the account already in use just
                        // closes the dialog.
                        if (Integer.toString(sequence).equals(getLoginedUser().getSequence())) {
                            dialog.dismiss();
                            return;
                        }
                        // 自动登录
                        final LoginUser loginUser = new LoginUser();
                        loginUser.setUsername(Integer.toString(sequence));
                        // Uses the password stored with the chosen identity, and falls back to the
                        // current user's password when that one is empty.
                        loginUser.setPassword(Validators.isEmpty(selectUserDto.getPassword()) ? getLoginedUser().getPassword()
                            : selectUserDto.getPassword());
                        loginUser.setLoginMode(0);// 用微课号登陆
                        final LoginModel loginModel = new LoginModel(getContext(), getLoginedUser().getWebsiteConfig(), loginUser, true,
                            false, getHandler());
                        // loginModel.login() returns its Results synchronously, so it runs on this
                        // worker thread. Page updates are then posted to the handler.
                        Thread autoLoginThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // 发送广播关闭护眼弹框
                                getContext().sendBroadcast(new Intent(Constants.ACTION_STOP_EYE_PROTECT_DIALOG));
                                // 切换前取消通知栏所有通知
                                cancelAllNotification();
                                // 切换前取消推送绑定
                                GetuiPushUtil.unBindPush(getContext(), getLoginedUser(), getPreferenceModel());
                                // 清除内存中的缓存
                                CacheUtils.clearAll();
                                // The broadcast, notification cancel, push unbind and cache clear
                                // all run before login(). They therefore act on the state held
                                // before the switch.
                                Results results = loginModel.login();
                                if (results.isSuccess()) {
                                    LogUtils.debug(TAG, "登录成功");
                                    dialog.dismiss();
                                    getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Takes element 0 of the region's stored login users,
                                            // so at least one record must exist, or get(0) throws.
                                            // The password used for this login is written back to
                                            // that record.
                                            LoginUser currenUser = loginUserDaoAdapter
                                                .getLoginUsers(getLoginedUser().getWebsiteConfig().getRegionId())
                                                .get(0);
                                            currenUser.setPassword(loginUser.getPassword());
                                            loginUserDaoAdapter.modifyLoginUser(currenUser);

                                            updateNoticeDB();
                                            BaseActivity.updateNoticeDB();
                                            // Clears the school-launch update time and resets the
                                            // stored version to 0 for the school id of the
                                            // now-logged-in user.
                                            getNoticeDB().removeKey("school_launch_url_update_time");
                                            // 重置学校动态版本号
                                            DBManager.getSchoolLaunchDao().updateVersion(
                                                new SchoolLaunchModel(getLoginedUser()).getSchoolId(), 0L);

                                            // The order matters. The unread count is fetched again
                                            // because the cache was just cleared, initView(true)
                                            // rebuilds the rows for the new user, push is rebound,
                                            // the activity is notified, and the dialog list is
                                            // refreshed.
                                            getServerStudyNewMsg();
                                            initView(true);
                                            bindPush();
                                            callActivity(CommandEnum.ALL_NEW.getValue());
                                            callActivity(CommandEnum.REFRESH_NOTICE2.getValue());
                                            dialog.notiftData(getLoginedUser());
                                            ToastUtils.displayTextShort(getContext(), "切换身份成功！");
                                        }
                                    });
                                } else {
                                    // 跳转到登录页面
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    intent.putExtra("system.auto.login", "false");
                                    getContext().startActivity(intent);
                                    LoginUser currenUser = loginUserDaoAdapter
                                        .getLoginUsers(getLoginedUser().getWebsiteConfig().getRegionId()).get(0);
                                    currenUser.setAutoLogin(false);
                                    currenUser.setPassword("");
                                    loginUserDaoAdapter.modifyLoginUser(currenUser);
                                    // 销毁当前activity也就退出了
                                    getContext().finish();

                                }
                            }
                        });
                        autoLoginThread.setName("frame4Logout");
                        autoLoginThread.start();
                    }
                }, getLoginedUser());
            // The switch row is shown only once more than one identity has been found.
            changeArea.setVisibility(View.VISIBLE);
            changeArea.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    dialog.show();
                    // The window width is set after show() on every open, using
                    // DisplayUtils.getRealPx for 600.
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = DisplayUtils.getRealPx(getContext(), 600);
                    dialog.getWindow().setAttributes(layoutParams);
                }
            });
            // Rebuilt on every call. It keeps parent identities whose isSync is 1 and puts the
            // current user's entry first. For example, [A parent sync 1, me parent sync 1, T
            // teacher] becomes [me, A].
            newList = new ArrayList<>();
            for (SelectUserDto selectUserDto : selectedIdentityList) {
                // 账号合并只限家长使用,过滤非微课账号
                if (selectUserDto.getUserType() == UserType.PARENT && selectUserDto.getIsSync() == 1) {
                    if (selectUserDto.getUserId().equals(getLoginedUser().getUserId())) {
                        // 把自己放第一个
                        newList.add(0, selectUserDto);
                    } else {
                        newList.add(selectUserDto);
                    }

                }
            }
            LogUtils.info("Fragment4", "家长账号长度====" + newList.size());
            // The merge row needs a parent account, a map type other than 100, and at least two
            // entries in newList. With [me, A] the row is shown.
            if (getLoginedUser().getUserType() == UserType.PARENT && getLoginedUser().getMapType() != 100 && newList.size() > 1) {
                margeAccount.setVisibility(View.VISIBLE);
                margeAccount.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        // Stores the "accountMerge" flag, which setNewMergeFlag reads to keep the
                        // marker hidden, and hides the marker right away.
                        getNoticeDB().setBooleanValue("accountMerge", true);
                        newMarge.setVisibility(View.GONE);
                        Intent intent = new Intent(getContext(), AccountMergeActivity.class);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                margeAccount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from initView, so the user data and both markers are refreshed whenever the rows are
     * rebuilt.
     */
    private void setPageData() {
        // 设置用户数据
        setUserData();
        // 签到
        setSignFlag();
        setSignGraduateFlag();
    }

    private void setUserData() {
        // The default avatar is set first, so a user without a head icon, or one whose image is
        // still loading, shows the default.
        szUserIcon.setImageResource(R.drawable.avatar_default_round);
        if (!Validators.isEmpty(getLoginedUser().getHeadIcon())) {
            BitmapUtils.loadImg4Url(getContext(), szUserIcon, getLoginedUser().getHeadIcon(), ImageEnums.AVATAR_SMALL_5R);
        }
        integralLv.setText("Lv." + getLoginedUser().getLevel());
        integralLv.setIncludeFontPadding(false);
        // Adds 5 dp of padding on each side; with dp1 at 3 px, that is 15 px each.
        int padding = (int) (5 * dp1);
        integralLv.setPadding(padding, 0, padding, 0);
        // The name width depends on measured widths, which are 0 before layout, so the calculation
        // waits for a global layout pass.
        rightIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int levelWidth = integralLv.getWidth();
                // For example, on a 1080 px screen with a 100 px level label, 381 px for 127 dp at
                // density 3, and two 60 px icons, the name gets at most 479 px.
                int nameWidth = AppConstants.screenWidth - levelWidth
                    - (int) DisplayUtils.getPxByDp(getContext(), 127) - rightIcon.getWidth() - qrImg.getWidth();
                szUserName.setMaxWidth(nameWidth);
                szUserName.setText(getLoginedUser().getNickName());
                szUserName.setIncludeFontPadding(false);
                // The listener removes itself, so the width is calculated once per setUserData
                // call.
                rightIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Shows the app's short-number label, a full-width colon and the user's sequence.
        szUserWeikehao.setText(AreaPackageConfig.getAppShortNumber() + "：" + getLoginedUser().getSequence());
    }

    private void setSignFlag() {
        // The sign-in marker stays visible until isSignFlag() returns true.
        if (isSignFlag()) {
            signFlag.setVisibility(View.GONE);
        } else {
            signFlag.setVisibility(View.VISIBLE);
        }
    }

    private void setSignGraduateFlag() {
        // The preference file is per user ("graduate" plus the user id). A missing key reads as
        // true, which shows the marker and makes the row open the guide.
        isFirst = getContext().getSharedPreferences("graduate" + getLoginedUser().getUserId(), Context.MODE_PRIVATE).getBoolean("isFirst",
            true);
        if (isFirst) {
            signGraduate.setVisibility(View.VISIBLE);
        } else {
            signGraduate.setVisibility(View.GONE);
        }
    }

    private void setNewMergeFlag() {
        // The marker stays visible until "accountMerge" is stored as true, which the merge row's
        // click does.
        if (!getNoticeDB().getBooleanValue("accountMerge")) {
            newMarge.setVisibility(View.VISIBLE);
        } else {
            newMarge.setVisibility(View.GONE);
        }
    }

    /**
     * Until injection has run, frameHead is null, and commands go straight to super. Each command
     * refreshes only its own part of the page, and super's result is always returned.
     */
    @Override
    public boolean callByActivity(int command, Object... object) {
        LogUtils.debug(TAG, "command = " + command);
        if (frameHead == null) {
            return super.callByActivity(command, object);
        }
        if (CommandEnum.MY_INFO.getValue() == command) {
            setUserData();
            // MY_INFO also reruns changeUser, which rebuilds the switch dialog and the merge row
            // from the stored identity list.
            changeUser();
        } else if (CommandEnum.MY_INTEGRA.getValue() == command) {
            // Integral changes update only the level text and the sign-in marker. The name width
            // is not recalculated.
            integralLv.setText("Lv." + getLoginedUser().getLevel());
            setSignFlag();
        } else if (CommandEnum.REFRESH_SKIN.getValue() == command) {
            initHeader();
        } else if (CommandEnum.ALL_NEW.getValue() == command) {
            xxqInfo();
        } else if (CommandEnum.REFRESH_FUNCTION_MODULE_LIST.getValue() == command) {
            // Uses true, so the cached unread count is not reread while the rows and listeners are
            // rebuilt.
            initView(true);
        }
        return super.callByActivity(command, object);
    }
}
