/*
 * Shows one user's profile page and drives the friend actions on it. onCreate works out which user
 * to show, from a passed EtohUser, a passed id, or the logged-in user for self. It prefers the
 * locally stored EtohUser, reads the class and school entry flags, and checks the local friend and
 * request tables. init then wires the listeners, draws from the stored UserInfo and starts
 * getServerInfo, whose result replaces userInfo, updates the local tables and redraws. The
 * suggested-remark, child, parent and subject rows come from further HTTP tasks whose callbacks
 * write into the shared fields, while friend requests and approvals go over the socket on worker
 * threads through sendForResp.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.addressbook.TextListDataShowActivity;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningUserActivity;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.adapter.UserInfoAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.db.FriendRequestDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.NewFriendDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.UserInfoDao;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.entity.FriendRequest;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.RecentPic;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.SexEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameCache;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.FriendRequestStateType;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromHandleFriendRequestMessage;
import net.quatenex.weixinserver.message.FromRequestFriendMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.FromHandleFriendRequestRespMessage;
import net.quatenex.weixinserver.message.resp.FromRequestFriendRespMessage;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 微课用户信息
 * 
 */
public class UserInfoActivity extends SocketServiceActivity {
	
	/**
	 * Intent extra key: true when the page was opened from a class member list; it enables the
	 * class-scoped rows (children in this class, subjects in this class).
	 */
	public final static String IS_CONTACT_CLASS_IN = "is_contact_class_in";
    /**
     * Intent extra key holding a bare user id, read only when no EtohUser extra was passed.
     */
    public static final String PARAM_USERID = "param_userid";
    /** 是否为班级，联系人进入 */
    private boolean isClassIn = false;
    /** 班级，联系人进入获取班级id */
    private String inClassId = "";

    // 是否为本校老师
    public static final String SCHOOL_ID = "schoolId";
    /**
     * True when opened from a school phone book (PARAM_FROM_SCHOOL_TELBOOK); together with
     * inSchoolId it narrows a teacher's subject list to one school.
     */
    private boolean isSchoolIn;
    private String inSchoolId = "";
    private static final String TAG = "UserInfoActivity";
    /** 添加好友标识 */
    private boolean isFriend = false;
    /**
     * Intent extra key for the class id that in-class filtering compares against in
     * getInClassChild and getInClassSubject.
     */
    public static final String CLASS_IN_ID = "class_in_id";
    /**
     * Request code for the settings page; onActivityResult closes this page when that page returns
     * RESULT_OK.
     */
    public static final int USER_SETTING = 1324;

    /**
     * Created with the activity on the main thread, so worker threads pass it to the toast helper
     * and the send button uses it for its delayed start.
     */
    private final Handler handler = new Handler();

    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;

    @InjectView(R.id.portraitImageView)
    private ImageView headIcon;

    @InjectView(R.id.userinfo_realname)
    private TextView realName;

    @InjectView(R.id.sendMessageBtn)
    private Button sendBtn;
    
    @InjectView(R.id.circlesPerson)
    private RelativeLayout circlesPerson;

    @InjectView(R.id.quickNameTV)
    private TextView quickNameTV;
    
    @InjectView(R.id.showNameTipTV)
    private TextView showNameTipTV;
    
    @InjectView(R.id.setShowNameLayout)
    private RelativeLayout setShowNameLayout;
    
    @InjectView(R.id.setShowNameTipLayout)
    private RelativeLayout setShowNameTipLayout;
    
    @InjectView(R.id.tv_circles)
    private TextView tvCircles;
    
    @InjectView(R.id.contactSubjectTVArrow)
    private ImageView arrowIcon;
    /** 最近分享图片*/
    @InjectView(R.id.learningCenterPics)
    private LinearLayout learningCenterPics;

    

    // 学科信息
    @InjectView(R.id.contactSubjectLayout)
    private RelativeLayout contactSubjectLayout;
    @InjectView(R.id.contactSubjectTV)
    private TextView contactSubjectTV;

    // 其他身份
    @InjectView(R.id.contactOtherInfo)
    private LinearLayout contactOtherInfo;
    @InjectView(R.id.contactOtherTipArea)
    private RelativeLayout contactOtherTipArea;
    @InjectView(R.id.contactOtherTipTV)
    private TextView contactOtherTipTV;
    @InjectView(R.id.contactOtherInfoLV)
    private MyListView contactOtherInfoLV;

    // 对方用户信息
    private UserInfoAdapter userInfoAdapter;
    /**
     * Teacher subject entries parsed from subInfos; getInClassSubject and setNotParentExtInfo
     * overwrite it, and filterOnSchoolData may replace it with a narrowed copy.
     */
    private List<UserInfo> userInfos;

    @InjectView(R.id.userinfo_weikehao)
    private TextView jalvilioIdView;

    @InjectView(R.id.userinfo_name)
    private TextView subName;

    @InjectView(R.id.useBtn)
    private Button useBtn;

    @InjectView(R.id.userinfo_phoneArea)
    private RelativeLayout phoneArea;
    @InjectView(R.id.userinfo_phone)
    private TextView phoneView;

    @InjectView(R.id.friendRequestBtn)
    private LinearLayout frButton;
    @InjectView(R.id.agreeForFriendRequest)
    private Button agreeBtn;
    @InjectView(R.id.requestBtn)
    private Button requestBtn;
    
    /**
     * Per-user key-value store opened in onCreate for the logged-in id; requestModifyRemark writes
     * the server's remark modify time into it.
     */
    private NoticeDB noticeDB ;

    private UserInfo userInfo;
    private EtohUser etohUser;
    /**
     * Set from the intent and also forced true in onCreate when the shown user's id equals the
     * logged-in id; it hides the add and send buttons and switches request ids to the logged-in
     * user.
     */
    private boolean isSelf;

    private View.OnClickListener rightBtnClickListener;
    private View.OnClickListener onBtnClickListener;

    public static final String PARAM_USER = "userinfo";
    public static final String PARAM_SELF = "self";
    public static final String PARAM_FROM_SCHOOL_TELBOOK = "schoolTelBook";

    /**
     * Local tables are fetched once per page instance; the friend and request tables decide
     * isFriend and isRequest, and the others are written after a friend request is accepted.
     */
    private FriendRequestDaoAdapter requestDaoAdapter = DBManager.getFriendRequestDaoAdapter();
    private NewFriendDao newFriendDaoAdapter = DBManager.getNewFriendDao();
    private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
    private EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter(); // 首页消息列表
    private UserInfoDao userInfoDao = DBManager.getUserInfoDao();

    /**
     * True when the shown user has a local pending friend request toward the logged-in user; it
     * turns the bottom button into an accept button.
     */
    private boolean isRequest = false;
    /**
     * Verification text from that pending request, appended to the request banner when not empty.
     */
    private String requestWord;
    
    /**
     * Cache key under which the logged-in parent's children list is kept between visits, so the
     * teacher remark suggestion needs no request once filled.
     */
    private static final String CH_NAME = "children";

    /**
     * A graduated class forces isClassIn back to false, so class-scoped rows are not shown for it.
     */
    private boolean isGraduated = false; // 是否是毕业年级班级
    
    /**
     * Id of the shown user; it stays empty if neither an EtohUser nor PARAM_USERID was passed and
     * the page is not for self.
     */
    private String userId = "";

    /**
     * Order matters: the user id and flags must be settled before init, because init reads isSelf,
     * isFriend, isRequest and the entry flags to choose what to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);

        Intent intent = getIntent();
        // The EtohUser extra, when present, gives the id; otherwise the PARAM_USERID extra is
        // used.
        etohUser = (EtohUser) intent.getSerializableExtra(PARAM_USER);
        isSelf = intent.getBooleanExtra(PARAM_SELF, false);
        if (null != etohUser) {
        	userId = etohUser.getUserId();
		} else {
			if(intent.hasExtra(PARAM_USERID)){
				userId =  intent.getStringExtra(PARAM_USERID);
			}
		}
		// Self pages always use the logged-in id, whatever id was passed.
		if(isSelf){
			userId = getLoginedUser().getUserId();
		}
		//优先从数据库取用户数据
		EtohUser dbEtohUser = etohUserDaoAdapter.getEtohUser(userId);
		if(null != dbEtohUser){
			etohUser = dbEtohUser ;
		}
        if (intent.hasExtra(IS_CONTACT_CLASS_IN)) {
        	isClassIn = intent.getBooleanExtra(IS_CONTACT_CLASS_IN, false);
		}
        if (intent.hasExtra(CLASS_IN_ID)) {
            inClassId = intent.getStringExtra(CLASS_IN_ID);
        }
        if (intent.hasExtra(SCHOOL_ID)) {
            inSchoolId = intent.getStringExtra(SCHOOL_ID);
        }
        isSchoolIn = intent.getBooleanExtra(PARAM_FROM_SCHOOL_TELBOOK, false);
        isGraduated = intent.getBooleanExtra("is_graduated", false);

        // Graduated-class entries are treated as ordinary entries, which drops the child, parent
        // and in-class subject rows.
        if (isGraduated) {
            isClassIn = false;
        }

        // Covers callers that pass the logged-in user without setting PARAM_SELF.
        if (etohUser != null && getLoginedUser().getUserId().equals(etohUser.getUserId())) {
            isSelf = true;
        }

        // The friend status is only checked for another user with a known EtohUser; otherwise
        // isFriend and isRequest stay false and the add-friend path is shown.
        if (!isSelf && null != etohUser) {
            isFriend = friendDaoAdapter.isFriendByUserIdAndFriendUserId(getLoginedUser().getUserId(), etohUser.getUserId());
            if (!isFriend) {
                // A request row is only looked for when the two users are not already friends;
                // finding one switches the page to the accept-request layout.
                FriendRequest fr  = requestDaoAdapter.getFriendRequestByUserIdAndFriendUserId(getLoginedUser().getUserId(), etohUser.getUserId(), false);
                if(null != fr) {
                    isRequest = true;
                    requestWord = fr.getVerifyMessage();
                }
            }
        }
        // Opened before init because the remark success callback writes into it.
        noticeDB = new NoticeDB(UserInfoActivity.this, getLoginedUser().getUserId());
        init();
    }

    /**
     * Builds the page. rightBtnClickListener and onBtnClickListener must be assigned before
     * setTopRightBtnArea and setAddBtnSendBtnCircle, which attach them; the page is drawn first
     * from the local UserInfo, and then getServerInfo redraws it when the server answers.
     */
    private void init() {
        title.setText("详细资料");

        // 学习空间
        OnClickListener circlesClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, LearningUserActivity.class);
                // Without a known user there is nothing to pass to the learning page, so the tap
                // is ignored.
                if (null == etohUser) {
                	return;
				}
                UserInfo info = new UserInfo();
                info.setUserId(etohUser.getUserId());
                info.setHeadIconUrl(etohUser.getHeadIconUrl());
                info.setName(getUserName());
                intent.putExtra("user_info", info);
                startActivity(intent);
            }
        };
        circlesPerson.setOnClickListener(circlesClickListener);

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The more button image comes from the skin library so it follows the active theme.
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.more_selector));
        // Opens the per-user settings page for a result; a RESULT_OK reply closes this page in
        // onActivityResult.
        rightBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == etohUser) {
                	return;
				}
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this, UserInfoSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("userId", etohUser.getUserId());
                intent.putExtra("param_is_friend", isFriend);
                intent.putExtra("remark.name", getUserName());
                startActivityForResult(intent, USER_SETTING);
            }
        };
        // Runs after rightBtnClickListener is set, since it attaches that listener to the
        // top-right area.
        setTopRightBtnArea();

        // Stored profile first. For self with no row, a UserInfo built from the logged-in user
        // fills the header. For another user with no row, the header stays empty until
        // getServerInfo succeeds.
        userInfo = userInfoDao.getUserInfoById(userId);
        if (null == userInfo) {
            if (isSelf) {
                userInfo = new UserInfo(getLoginedUser());
                setIconSexPhoneArea(userInfo);
            }
        } else {
            // 显示快速备注
            setShowNameTip(userInfo);

            setIconSexPhoneArea(userInfo);
            setExtInfo(userInfo);
        }

        // Asynchronous: its success callback overwrites userInfo and repeats the header and remark
        // rendering with server data.
        getServerInfo();

        // Add-friend action. It first rechecks the local friend table in case the other side
        // already accepted; if so, it marks the new-friend row as agreed and read and hides the
        // button. Otherwise it opens the verification dialog.
        onBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-id fallback only keeps this lookup from failing when etohUser is null;
                // the null case then returns below without a dialog.
                Friend fr = friendDaoAdapter.getFriendByUserIdAndFriendUserId(getLoginedUser().getUserId(), null == etohUser ? "" : etohUser.getUserId());
                if (null != fr) {
                    ToastUtils.displayTextShort(UserInfoActivity.this, "对方已接受了您的申请，现在已经是好友了");
                    newFriendDaoAdapter.updateState(getLoginedUser().getUserId(), etohUser.getUserId(), FriendRequestStateType.AGREE.getValue());
                    newFriendDaoAdapter.updateOneReaded(getLoginedUser().getUserId(), etohUser.getUserId());
                    agreeBtn.setVisibility(View.GONE);
                    return;
                }
                
                if (null == etohUser) {
                	return;
				}
                
                // The OK handler reads the verification text from the dialog's own view; the
                // cancel handler only dismisses.
                AlterDialogUtils.show(UserInfoActivity.this, "验证申请", "确定", new AlterDialogUtils.OkOnclickListner() {
                    @Override
                    public void onClick(View view, final DialogInterface dialog, int which) {
                        final String verifyMessage = ((EditText) view.findViewById(R.id.verifyMessage)).getText().toString();
                        // The limit uses StringUtil.getRealLength, not String.length; returning
                        // here leaves the dialog open so the text can be shortened.
                        if (StringUtil.getRealLength(verifyMessage) > 100) {
                            ToastUtils.displayTextShort(UserInfoActivity.this, "验证信息不能超过100个字符");
                            return;
                        }

                        // The socket round trip blocks, so it runs on a worker thread; the toasts
                        // are given the main-thread handler because this thread is not the UI
                        // thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FromRequestFriendMessage request = new FromRequestFriendMessage();
                                request.setToUserId(etohUser.getUserId());
                                request.setFromUserId(getLoginedUser().getUserId());
                                request.setVerifyMessage(verifyMessage);
                                try {
                                    // Waits for the matching response with 6000 as the limit; a
                                    // TimeoutException leads to the retry toast below.
                                    AbstractMessage obj = sendForResp(null, UUIDUtils.createId(), request, 6000);
                                    if (obj instanceof FromRequestFriendRespMessage) {
                                        // Type 1 counts as accepted by the server, and only then
                                        // is the new-friend row marked as waiting; a response of
                                        // another class shows nothing.
                                        if (((FromRequestFriendRespMessage) obj).getType() == 1) {
                                            ToastUtils.displayTextShort2Handler(UserInfoActivity.this, "请求已发出", handler);
                                            newFriendDaoAdapter.updateState(getLoginedUser().getUserId(), etohUser.getUserId(), FriendRequestStateType.WAIT4HANDLE.getValue());
                                        } else {
                                            ToastUtils.displayTextShort2Handler(UserInfoActivity.this, "请求失败", handler);
                                        }
                                    }
                                } catch (TimeoutException e) {
                                    ToastUtils.displayTextShort2Handler(UserInfoActivity.this, "处理超时，请稍后重试", handler);
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.setName("userInfoInit");
                        thread.start();
                        // The dialog closes at once while the request is still in flight; the
                        // outcome arrives later as a toast.
                        dialog.dismiss();
                    }
                }, "取消", new AlterDialogUtils.CancelOnclickListner() {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        };
        // Runs after onBtnClickListener is assigned, because the add-friend branch attaches it to
        // agreeBtn.
        setAddBtnSendBtnCircle();
        // Called when a remark name is changed elsewhere. If no remark is stored for this user,
        // newName is shown as the main name, the quick label is cleared and the suggestion row is
        // worked out again. Otherwise the real name moves to the subtitle and newName becomes the
        // title.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String oldName, String newName) {
                // With no userInfo yet the quick name counts as empty, so the first branch is
                // taken.
                String quickName = (userInfo!=null)?(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), userInfo.getUserId(), "")):"";
                if (Validators.isEmpty(quickName)) {
                    realName.setText(newName);
                    quickNameTV.setText("");
                    setShowNameTip(userInfo);
                    subName.setVisibility(View.GONE);
                } else {
                    setHasShowName( userInfo.getName(),   newName);
                    setShowNameTipLayout.setVisibility(View.GONE);
                    quickNameTV.setText(newName);
                }
            }
        });
        // Broadcasts FINISH_CHATACTIVITY first and starts the chat 500 later on the handler,
        // giving receivers of that broadcast time to act before the new chat page opens.
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Constants.FINISH_CHATACTIVITY);
                sendBroadcast(intent);
                // The chat target is always etohUser's id with the user destination type.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(UserInfoActivity.this, ChatActivity.class);
                        intent.putExtra("toType", ToType.USER.getValue());
                        intent.putExtra("toId", etohUser.getUserId());
                        startActivity(intent);
                    }
                }, 500);
            }
        });
    }
    
    /**
     * 设置显示快速备注
     * @param userInfo
     */
    private void setShowNameTip(UserInfo userInfo){
        // Decides the suggested-remark row. A stored remark wins and hides the suggestion. A
        // parent viewing a teacher goes through setShowNameParentType, which labels the teacher by
        // child and subject. A teacher viewing a parent gets a label for a child who shares a
        // class with that teacher.
        if(userInfo == null) {
        	return;
		}
        // The empty third argument is the fallback, so an empty result means no remark is stored
        // for this pair.
        String quickName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), userInfo.getUserId(), "");
        if(!Validators.isEmpty(quickName)){
            setShowNameTipLayout.setVisibility(View.GONE);
            quickNameTV.setText(quickName);
            return;
        }
    	LoginedUser user =getLoginedUser();
    	String quickName2="";
    	// A parent viewing a teacher: the parent's own children are needed, taken from the cache
    	// or fetched with ifLoginUser set to true.
    	if(userInfo.getOwnerType()==UserType.TEACHER.getValue()){
    		if(user.getUserType()==UserType.PARENT){
    			// The cached children list is only filled by getServerChild, so on the first visit
    			// the else branch fetches it and caches it for later visits.
    			@SuppressWarnings("unchecked")
				List<Student> childList = (List<Student>)CacheUtils.getObjectFromCache(CH_NAME);
    			if(childList!=null){
    				setShowNameParentType( userInfo, childList, quickName2);
    			}else{
    				getServerChild( true,  quickName2);
    			}
    		}
    	}else if(userInfo.getOwnerType()==UserType.PARENT.getValue()){
    		if(user.getUserType()==UserType.TEACHER){
    			// The parent's extInfos is parsed for their children; when it is null or cannot be
    			// read as an object, the suggestion row is hidden.
    			JSONObject  jo= JSON.parseObject(userInfo.getExtInfos());
    			if(jo!=null){
    				List<Student> childrenList = JsonEntityUtils.getChildrenInfo(jo);
    				// From a class list, the first child of this parent who is in inClassId names
    				// the parent, for example a child Li gives Li的家长.
    				if(isClassIn){
    				    List<UserInfo> parentInfo = getInClassChild(childrenList);
    				    if(parentInfo != null && !parentInfo.isEmpty()) {
    				        setShowNameTipLayout.setVisibility(View.VISIBLE);
    				        quickName2 = parentInfo.get(0).getName() + "的家长";
    				    }else{
    				        setShowNameTipLayout.setVisibility(View.GONE);
    				    }

    				}else{
    					// Outside a class, it looks for the first child of this parent who shares
    					// any class with the logged-in teacher; ifSet stops all three loops at the
    					// first match.
    					List<Clazz> clazzList =user.getClassList();
    					boolean ifSet=false;
    					if(clazzList!=null){
    						for(Clazz clazz1 :clazzList){
    							if(ifSet){break;}
    							for(Student student :childrenList){
    								if(ifSet){break;}
    								List<Clazz> clazzList2 =student.getClazzs();
    								if(clazzList2!=null){
    									for(Clazz clazz2:clazzList2){
    										if(clazz1.getId().equals(clazz2.getId())){
    											quickName2 =student.getName()+"的家长";
    											ifSet =true;
    											break;
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}else{
    				setShowNameTipLayout.setVisibility(View.GONE);
    			}
    		}
    		// Only the parent-target branch ends here; the teacher-target branch shows its
    		// suggestion inside setShowNameParentType.
    		if(!TextUtils.isEmpty(quickName2)){
    			setShowNameTipLayout.setVisibility(View.VISIBLE);
    			showNameTipTV.setText("备注为"+ quickName2);
    			final String name= quickName2;
        		useBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    // 更新备注名
					    requestModifyRemark(userInfo.getUserId(), name);
					}
				});
    		}else{
    			setShowNameTipLayout.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Saves the suggested remark on the server. Each HTTP task in this page passes the ticket, the
     * URL and the form map as three Params in that order; the data callback's return value is what
     * the success callback reads from results.getObject.
     */
    private void requestModifyRemark(final String toId, final String quickName2) {
        LoginedUser loginedUser = getLoginedUser();
        // 更新备注名
        BaseHttpTask task = new BaseHttpTask(this, false);
        // 成功回调
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                setShowNameTipLayout.setVisibility(View.GONE);
                quickNameTV.setText(quickName2);
                
                // The Long comes from the data callback's modifyTime field and is stored under
                // remark_modify_time.
                Long modifyTime= (Long) results.getObject();
                noticeDB.setLongValue("remark_modify_time", modifyTime);
                DBManager.getNameRemarkDao().updateOrAddOneRemaek(quickName2, loginedUser.getUserId(), toId);
                // 需要清除缓存信息
                RemarkNameCache.setFriendRemarkMapNull();

                realName.setText(quickName2);
                subName.setVisibility(View.VISIBLE);
                subName.setText(getString(R.string.userinfo_sub_name) + userInfo.getName());
                // Receivers get the target id and new remark; the success callback has already
                // updated this page's labels directly.
                sendBroadcast(new Intent(Constants.ACTION_FRIEND_NAME_MODIFY).putExtra("param.to.id", toId).putExtra("param.remark.name", quickName2));
            }
        });
        // 失败回调
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(UserInfoActivity.this, results.getMessage());
            }
        });
        // 数据回调
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // Only modifyTime is kept from the response; getLongValue yields 0 when the field
                // is absent.
                return jsonObject.getLongValue("modifyTime");
            }
        });

        // Sends the logged-in user as the owner, toId as the target and quickName2 as the remark
        // text.
        Params params = new Params(getLoginedUser().getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/remark/updateRemark.json";
        Params urlparams = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", loginedUser.getUserId());
        paramMap.put("targetId", toId);
        paramMap.put("remark", quickName2);
        task.execute(params, urlparams, new Params(paramMap));
    }
    
    /**
     * For a parent viewing a teacher, builds a label such as Li的数学老师 from a child and the
     * teacher's subject; the use button then saves it through requestModifyRemark. quickName2
     * comes in empty from setShowNameTip and is filled here.
     */
    private void setShowNameParentType(final UserInfo userInfo, List<Student> childList, String quickName2){
    	// Outside a class, it scans the teacher's subject entries for the first whose class id
    	// matches any class of the parent's children, and stops after the first hit.
    	if(!isClassIn){
			List<String> subjectList = new ArrayList<String>();
			List<UserInfo> xueKeList = JsonEntityUtils.getUserInfoGroupList(userInfo
					.getSubInfos());
			boolean ifSet1 = false;
			for (UserInfo xuekeInfo : xueKeList) {
				if (ifSet1) {
					break;
				}
				if (childList != null) {
					for (Student student : childList) {
						if (ifSet1) {
							break;
						}
						List<Clazz> clazzList = student.getClazzs();
						if (clazzList != null) {
							for (Clazz clazz : clazzList) {
								// Matching is by class id; the entry's subject must be non-empty,
								// otherwise the search goes on to the next class.
								if (xuekeInfo.getClassId().equals(clazz.getId())) {
									String xueke = xuekeInfo.getSubject();
									if(xueke!=null && !xueke.isEmpty()){
									    // Only the first part of a slash-joined subject is used,
									    // for example Math/Physics with child Li gives Li的Math老师.
									    if(xueke.indexOf("/") != -1){
									        String[] subS = xueke.split("/");
									        quickName2 = student.getName() + "的" + subS[0] + "老师";
									    }else {
                                            quickName2 = student.getName() + "的" + xueke + "老师";
                                        }
										subjectList.add("备注为" + quickName2);
										ifSet1 = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}else{
			// From a class list, the first of the parent's children in inClassId is paired with
			// the teacher's subjects for that class.
			List<UserInfo> childrenList =getInClassChild(childList);
			if(childrenList!=null&&!childrenList.isEmpty()){
				String xueKeInfo =getInClassSubject(userInfo).toString();
				if(xueKeInfo!=null&& !xueKeInfo.isEmpty()){
					setShowNameTipLayout.setVisibility(View.VISIBLE);
					if(xueKeInfo.indexOf("/")!=-1){
						String[] ss = xueKeInfo.split("/");
						quickName2 =childrenList.get(0).getName()+"的"+ss[0]+"老师";
					}else{
						quickName2 =childrenList.get(0).getName()+"的"+xueKeInfo+"老师";
					}
					String text ="备注为" + quickName2;
					showNameTipTV.setText(text);
				}else{
					setShowNameTipLayout.setVisibility(View.GONE);
				}
			}else{
				setShowNameTipLayout.setVisibility(View.GONE);
			}
		}
		// Shared tail: a non-empty label shows the tip row and binds the use button to this label;
		// an empty one hides the row.
		if(!TextUtils.isEmpty(quickName2)){
			setShowNameTipLayout.setVisibility(View.VISIBLE);
			showNameTipTV.setText("备注为"+ quickName2);
			final String name= quickName2;
    		useBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    // 更新备注名
                    requestModifyRemark(userInfo.getUserId(), name);
				}
			});
		}else{
			setShowNameTipLayout.setVisibility(View.GONE);
		}
    }
    
    /**
     * 获取服务器信息
     */
    private void getServerInfo() {
        // Loads the full profile for the shown user. The success callback replaces userInfo,
        // broadcasts the real name for circle pages, stores the merged EtohUser locally and
        // redraws; on class or school entries it then loads children, parents or subject rows
        // depending on the user's type.
        BaseHttpTask task = new BaseHttpTask(this, false);
        // 成功回调
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // From here on userInfo holds the parsed server profile, which later helpers and
                // callbacks read.
                userInfo = (UserInfo) results.getObject();
                Intent intent = new Intent(Constants.CIRCLE_REALNAME_CHANGE);
                intent.putExtra("targetId", userInfo.getUserId());
                intent.putExtra("realName", userInfo.getName());
                UserInfoActivity.this.sendBroadcast(intent);
                if (null == etohUser) {
                	etohUser = new EtohUser();
				}
                List<EtohUser> etohUserList = new ArrayList<EtohUser>();
                etohUserList.add(etohUser);
                // A missing EtohUser is created empty and filled from the server profile, so later
                // taps have a user to act on.
                etohUser.setNewEtohUser(userInfo);
                etohUserDaoAdapter.addOrModifyEtohUsers(etohUserList);
                
                // 显示快速备注
                setShowNameTip(userInfo);

                setIconSexPhoneArea(userInfo);

                // Ordinary entries skip the relation rows; parents fetch their children, students
                // fetch their parents, and other types go to setNotParentExtInfo for subjects.
                if (isSchoolIn || isClassIn) {
                    if (userInfo.getOwnerType() == UserType.PARENT.getValue()) {// 此人是家长
                        getServerChild(false, null);
                    } else if (userInfo.getOwnerType() == UserType.STUDENT.getValue()) {// 此人是学生
                        getServerParent(userInfo);
                    } else {
                        setNotParentExtInfo(userInfo);
                    }
                }
            }
        });
        // 失败回调
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Without a network connection a fixed message is shown; otherwise the server
                // message is shown only when it is not empty.
                if (!ContextUtils.hasNetwork(UserInfoActivity.this)) {
                    ToastUtils.displayTextLong(UserInfoActivity.this, "请确保网络连接正常");
                } else {
                    if(!TextUtils.isEmpty(results.getMessage())){
                        ToastUtils.displayTextLong(UserInfoActivity.this, results.getMessage());
                    }
                }
            }
        });
        // 数据回调
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The parser also receives userInfoDao, the same table init read the cached
                // profile from.
                return JsonEntityUtils.getUserInfo(jsonObject, userInfoDao);
            }
        });

        // selfId always carries the logged-in id, so the server can answer relative to the viewer.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/2/detail.json";
        Params urlparams = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        // A known EtohUser's id wins over the id from the intent.
        String userId = etohUser != null ? etohUser.getUserId() : this.userId;
        // Self always queries the logged-in id. An unknown user sends the id passed to the page.
        paramMap.put("userId", isSelf ? getLoginedUser().getUserId() : userId);
        paramMap.put("selfId", getLoginedUser().getUserId());
        task.execute(params, urlparams, new Params(paramMap));

    }

    /**
     * 获取最近上传照片
     */
    private void getLearningCirclePic() {
        // Fetches the recent shared pictures for the learning space row; no fail callback is set,
        // so an error leaves the row as it is.
        BaseHttpTask task = new BaseHttpTask(UserInfoActivity.this, false);
        // 成功回调
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                List<RecentPic> recentPics = (List<RecentPic>)results.getObject();
                injectLearningPic(recentPics);
            }
        });
        // 数据回调
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getRecentPics(jsonObject);
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/listRecentPics.json";
        Params urlparams = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        // For another user with no EtohUser the id sent is empty.
        String userId = etohUser != null ? etohUser.getUserId() : "";
        paramMap.put("userId", isSelf ? getLoginedUser().getUserId() : userId); // 或者当前登录者
        task.execute(params, urlparams, new Params(paramMap));

    }

    /**
     * Fills the recent picture strip. Videos sit in a RelativeLayout with the thumbnail, a
     * translucent cover and a video icon at the bottom left; pictures are added directly with a
     * left margin.
     */
    private void injectLearningPic(List<RecentPic> list){
        // An empty or null list returns before removeAllViews, so the strip keeps whatever it
        // showed before.
        if( Validators.isEmpty(list)  ) {
            return ;
        }

        // Cleared first so that repeated loads replace the strip rather than appending to it.
        learningCenterPics.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.dimen47dp);
        int sizeD5 = getResources().getDimensionPixelSize(R.dimen.dimen3dp);
        LinearLayout.LayoutParams  ll = new LinearLayout.LayoutParams(size, size);
        // Every tile is size by size pixels from dimen47dp, and its image is cropped to fill it.
        for (RecentPic recentPic : list) {
            ImageView imageView = new ImageView(this);
            // The video wrapper holds three views in this order: thumbnail, translucent cover,
            // icon, so the icon is drawn on top.
            if (recentPic.getType() == ShareTypeEnum.VIDEO.getValue()) {
            	RelativeLayout re = new RelativeLayout(this);
            	learningCenterPics.addView(re);
            	re.setLayoutParams(ll);

            	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);

            	RelativeLayout.LayoutParams parameter = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT,
            			RelativeLayout.LayoutParams.WRAP_CONTENT);
            	parameter.leftMargin = sizeD5;
            	parameter.bottomMargin = sizeD5;
            	//源图居下
            	parameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            	ImageView backView = new ImageView(this);
            	backView.setBackgroundColor(getResources().getColor(R.color.color_translucent_20p));
            	ImageView imageView2 = new ImageView(this);
            	imageView2.setImageResource(R.drawable.icon_video);
            	re.addView(imageView);
            	re.addView(backView);
            	re.addView(imageView2);

            	imageView.setLayoutParams(layoutParams);
            	backView.setLayoutParams(layoutParams);
            	imageView2.setLayoutParams(parameter);
            }else {
				learningCenterPics.addView(imageView);
				// The margin is set on the shared ll object, which is also used as the layout
				// params of later video wrappers.
				ll.leftMargin = (int) getResources().getDimension(R.dimen.dimen5dp);
				imageView.setLayoutParams(ll);
			}
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapUtils.loadImg4Url(this, imageView, recentPic.getPicUrl(), ImageEnums.IMAGE_S);
        }
    }

    /**
     * Shows the settings button and the remark row only for another user; both are hidden when
     * userId is empty or equals the logged-in id.
     */
    private void setTopRightBtnArea() {
        // Uses the userId field rather than isSelf, so an unresolved user hides the menu too.
        if (TextUtils.isEmpty(userId) || getLoginedUser().getUserId().equals(userId)) {   //自己
            rightBtnArea.setVisibility(View.GONE);
            setShowNameLayout.setVisibility(View.GONE);
        } else {
            rightBtnArea.setVisibility(View.VISIBLE);
            rightBtnArea.setOnClickListener(rightBtnClickListener);
            setShowNameLayout.setVisibility(View.VISIBLE);
            setShowNameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserInfoActivity.this, FriendRemarkNameActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("remark.name", getUserName());
                    startActivity(intent);
                }
            });
        }
    }
    
    /**
     * Fetches children data through one endpoint for two purposes. With ifLoginUser false it loads
     * the shown parent's children, saves them into userInfo and redraws. With ifLoginUser true it
     * loads the logged-in parent's children, caches them under CH_NAME and builds the teacher
     * suggestion.
     */
    private void getServerChild(final boolean ifLoginUser,final String quickName2) {
    	BaseHttpTask task = new BaseHttpTask(this,false);
		
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				String userExtInfo = (String) results.getObject();		
				
				// The shown parent's children are written to extInfos and stored, then
				// setShowNameTip runs again with them; the child list is drawn only for class
				// entries or self.
				if(!ifLoginUser){
					userInfo.setExtInfos(userExtInfo);
					userInfoDao.updateOrInsertOneInfo(userInfo);
					setShowNameTip(userInfo);
					if(isClassIn || isSelf){
						setParentExtInfo(userExtInfo);
					}
				}else{
					// If the response cannot be parsed into an object, nothing is cached and no
					// suggestion is shown.
					JSONObject  jo= JSON.parseObject(userExtInfo);
					if(jo!=null){
						List<Student> childrenList = JsonEntityUtils.getChildrenInfo(jo);
						CacheUtils.setObjectToCache(CH_NAME, childrenList);
						setShowNameParentType( userInfo, childrenList, quickName2);
					}
				}
			}
		});
		
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.userInfoGetChildrenParentInfoStr(jsonObject);
			}
		});
		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl()
				+ "/user/getChildListByUserId.htm";
		Params urlparams = new Params(url);
		Map<String, String> paramMap = new HashMap<String, String>();
		
		// The request id follows the same choice: the shown user or the logged-in user.
		if(!ifLoginUser){
			paramMap.put("userId", userInfo.getUserId());
		}else{
			paramMap.put("userId", getLoginedUser().getUserId());
		}
		
		task.execute(params, urlparams, new Params(paramMap));
    }

    /**
     * 学生身份时获取家长信息
     * 
     * @param info
     */
    private void getServerParent(final UserInfo info) {
        // Fetches a student's parents by childId, stores them in the student's extInfos and draws
        // the parent list.
        BaseHttpTask task = new BaseHttpTask(this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                String userExtInfo = (String) results.getObject();
                info.setExtInfos(userExtInfo);
                userInfoDao.updateOrInsertOneInfo(info);
                setStudentParentInfo(userExtInfo);
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.userInfoGetChildrenParentInfoStr(jsonObject);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/2/getParentListByUserId.json";
        Params urlparams = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        // The shown student's id is sent as childId.
        paramMap.put("childId", info.getUserId());
        task.execute(params, urlparams, new Params(paramMap));
    }
    
    /**
     * 学生身份 时设置家长信息
     * @param extInfo
     */
    private void setStudentParentInfo(String extInfo) {
        // Switches the relation area to a parent list and hides the subject row; the list itself
        // appears only when parsing yields at least one parent.
        contactOtherTipArea.setVisibility(View.VISIBLE);
        contactOtherTipTV.setText("家长信息");
        contactSubjectLayout.setVisibility(View.GONE);
        // Unparseable or empty extInfo leaves only the heading visible.
        JSONObject jo = JSON.parseObject(extInfo);
        if (jo != null) {
            List<UserInfo> infoList = JsonEntityUtils.getParentInfo(jo);
            if (null != infoList && !infoList.isEmpty()) {
                userInfoAdapter = new UserInfoAdapter(this, UserType.STUDENT, infoList, getLoginedUser(),inClassId);
                contactOtherInfo.setVisibility(View.VISIBLE);
                contactOtherInfoLV.setAdapter(userInfoAdapter);
            }
        }
    }
    
	/**
     * 获得额外信息并显示
	 * 
     * @param info
	 */
	private void setExtInfo(UserInfo info) {
		// Used when drawing from the local profile: parents get the child list, and every other
		// type goes to setNotParentExtInfo.
		if (info.getOwnerType() == UserType.PARENT.getValue()) {// 此人是家长
			setParentExtInfo(info.getExtInfos());
		} else {
			setNotParentExtInfo(info);
		}
	}
    
    /**
     * 非家长时设置额外信息
     * @param info
     */
    private void setNotParentExtInfo(UserInfo info) {
        // Students never show a subject row; from a class list they also show their parents from
        // the stored extInfos.
        if (info.getOwnerType() == UserType.STUDENT.getValue()) {
            contactSubjectLayout.setVisibility(View.GONE);
            if (isClassIn) {
                contactOtherTipArea.setVisibility(View.VISIBLE);
                setStudentParentInfo(info.getExtInfos());
            }
        } else if (info.getOwnerType() == UserType.TEACHER.getValue()) {// 此人是老师
            UserType.valueOf(info.getOwnerType());
            contactOtherTipArea.setVisibility(View.GONE);
            // 班级进入只包含本班科目
            if (isClassIn) {
                // From a class list a teacher shows only the subjects for inClassId, with 未设置 when
                // none match.
                contactSubjectLayout.setVisibility(View.VISIBLE);
                String emptyStrValidate = emptyStrValidate(getInClassSubject(info).toString());
                contactSubjectTV.setText(emptyStrValidate);
            } else if (isSchoolIn && getLoginedUser().getUnitType() != 1) {
                // From a school phone book (unless the logged-in unit type is 1), the teacher's
                // class/subject entries are narrowed to inSchoolId and offered as a tappable list
                // on a separate page.
                contactSubjectLayout.setVisibility(View.VISIBLE);
             // 过滤出本校数据
                userInfos = JsonEntityUtils.getUserInfoGroupList(info.getSubInfos());
                // Each entry becomes a line of class names and subject, for example an entry for
                // Class 3 with no subject gives Class 3：未设置.
                if (null != userInfos && !userInfos.isEmpty()) {
                    filterOnSchoolData();
                    final List<String> data = new ArrayList<String>();
                    for (final UserInfo ui : userInfos) {
                        String subject = ui.getSubject();
                        if(TextUtils.isEmpty(subject)) {
                            data.add(ui.getClassNames() + "：" + "未设置");
                        } else {
                            data.add(ui.getClassNames() + "：" + subject);
                        }
                    }
                    // Checked again because filterOnSchoolData may have removed every entry; the
                    // row is only tappable when entries remain.
                    if (!Validators.isEmpty(userInfos)) {
                        arrowIcon.setVisibility(View.VISIBLE);
                        contactSubjectLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(UserInfoActivity.this, TextListDataShowActivity.class);
                                intent.putExtra("title", "任教信息");
                                intent.putExtra("list_data", (ArrayList<String>)data);
                                startActivity(intent);
                            }
                        });
                    } else {
                        contactSubjectTV.setText("未设置");
                    }
                } else {
                    contactSubjectTV.setText("未设置");
                }
            }
        }
    }
    
    /**
     * 获得班级内科目
     * @param info
     * @return
     */
    private StringBuilder getInClassSubject(UserInfo info){
    	// Also overwrites the shared userInfos field with the full, unfiltered list.
    	userInfos = JsonEntityUtils.getUserInfoGroupList(info.getSubInfos());
		StringBuilder sb =new StringBuilder("");
		// All matching subjects are appended with no separator, so two entries for inClassId with
		// A and B give AB; no match gives an empty builder.
		for(UserInfo ui:userInfos){
			if(ui.getClassId().equals(inClassId)){
				sb.append(ui.getSubject());
			}
		}
		return sb;
    }
    
    /**
     * 家长身份时 设置孩子信息
     * @param extInfo
     */
    private void setParentExtInfo(String extInfo) { // 此人是家长
        // Only class entries show children, and only those enrolled in inClassId; when none match,
        // the list stays hidden while the heading shows.
        if (isClassIn) {
            contactOtherTipArea.setVisibility(View.VISIBLE);
            contactOtherTipTV.setText("孩子信息");
            contactSubjectLayout.setVisibility(View.GONE);
            JSONObject jo = JSON.parseObject(extInfo);
            if (jo != null) {
                List<Student> stuInfo = JsonEntityUtils.getChildrenInfo(jo);
                List<UserInfo> infoList = getInClassChild(stuInfo);
                if (null != infoList && !infoList.isEmpty()) {
                   userInfoAdapter = new UserInfoAdapter(UserInfoActivity.this, UserType.PARENT,infoList, getLoginedUser(),inClassId);
                    contactOtherInfo.setVisibility(View.VISIBLE);
                    contactOtherInfoLV.setAdapter(userInfoAdapter);
                }
            }
        }
    }
    
    /**
     * 获得班级内的孩子
     * @param stuInfo
     * @return
     */
    private List<UserInfo> getInClassChild(List<Student> stuInfo){
    	// Turns students into list rows for inClassId, then fills their avatars from the local
    	// user table with one lookup for all ids.
    	List<UserInfo> infoList = new ArrayList<UserInfo>();
        List<String> childIdList = new ArrayList<String>();
        if (null != stuInfo && !stuInfo.isEmpty()) {
            for (Student stu : stuInfo) {
                List<Clazz> classList = stu.getClazzs();
    		    if (null != classList) {
    			    for (Clazz cls : classList) {
    				    // A student whose class list holds inClassId twice is added twice.
    				    if (cls.getId().equals(inClassId)) {
                            UserInfo ui = new UserInfo();
                            ui.setUserId(stu.getId());
                            ui.setName(stu.getName());
                            infoList.add(ui);
                            childIdList.add(stu.getId());
                        }
                    }
                }
            }
        }
        // Each row's avatar comes from the map by user id; the lookup runs even when the id list
        // is empty.
        Map<String, String> headIconMap = DBManager.getEtohUserDaoAdapter().getHeadIconMap(childIdList);
        for (UserInfo userInfo : infoList) {
            userInfo.setHeadIconUrl(headIconMap.get(userInfo.getUserId()));
        }
        return infoList;
    }
	
	/**
	 * 设置头像性别电话
	 * @param userInfo
	 */
	private void setIconSexPhoneArea(final UserInfo userInfo){
		// Guards async callbacks that return after the page began closing, so no view or image
		// work is done then.
		if(isFinishing()){
	             return;
		}
		BitmapUtils.loadImg4Url(UserInfoActivity.this, headIcon, userInfo.getHeadIconUrl(), ImageEnums.AVATAR_SMALL_5R);
        if (!StringUtils.isEmpty(userInfo.getHeadIconUrl())) {
            
            headIcon.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ActivityHelper.gotoViewImageActivity(UserInfoActivity.this, 2, 0, userInfo.getHeadIconUrl());
                }
            });
        }
        // A stored remark becomes the title with the real name as subtitle; otherwise the real
        // name is the title.
        String quickName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), userInfo.getUserId(), "");
        if (Validators.isEmpty(quickName)) {
            realName.setText(userInfo.getName());
        } else {
            setHasShowName(userInfo.getName(), quickName);
        }

        // Shown as the app's short number label, a full-width colon, then the user's id, for
        // example label：12345.
        jalvilioIdView.setText(AreaPackageConfig.getAppShortNumber() + "：" + userInfo.getJalvilioId());

        // 性别电话
        initSexAndPhoneView(userInfo);
	}
	
	/**
	 * Puts showName in the title and the sub-name prefix plus the real name in the subtitle,
	 * making the subtitle visible.
	 */
	private void setHasShowName(String realName1, String showName){
	    realName.setText(showName);
        subName.setVisibility(View.VISIBLE);
        subName.setText(getString(R.string.userinfo_sub_name) + realName1);
	}
	
	/**
	 * 初始化性别和手机显示
	 * @param uInfo
	 */
	private void initSexAndPhoneView( final UserInfo uInfo){
		// A 0 resource id means no gender icon, and the name keeps its current drawables.
		int resourceId = SexEnum.getDrawable(uInfo.getSex());
		if(resourceId != 0){
			Drawable drawable = getResources().getDrawable(resourceId);
			// setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic
			// size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			realName.setCompoundDrawables(null, null, drawable, null);
		}
		initPhoneArea(phoneView, uInfo);
	}
	
	/**
	 * 字符串为空处理
	 * @param str
	 * @return
	 */
	private String emptyStrValidate(String str){
		// Maps null or empty to 未设置; any other text is returned unchanged.
		if(str == null || str.isEmpty()){
			str = "未设置";
		}
		return str;
	}
	/**
	 * 初始化电话
	 * @param tv
	 * @param userInfo
	 */
	private void initPhoneArea( final TextView tv , UserInfo userInfo){
		// An empty phone hides the whole row. A number that BaseActivityUtils.matchPhone accepts
		// becomes tappable to dial; other text is shown without its trailing icon.
		if(StringUtils.isEmpty(userInfo.getPhone())){
			phoneArea.setVisibility(View.GONE);
		}else{
			phoneArea.setVisibility(View.VISIBLE);
			tv.setText(userInfo.getPhone());
			// The tap handler reads the number back from the TextView at tap time and refuses an
			// empty one.
			if (BaseActivityUtils.matchPhone(userInfo.getPhone())) {
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Validators.isEmpty("" + tv.getText())){
							ToastUtils.displayTextShort(UserInfoActivity.this, "号码为空");
							return;
						}
						
						// ACTION_DIAL only opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv.getText()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			} else {
				// Non-dialable text loses its compound drawables, and the right padding of
				// dimen19dp keeps it aligned with the other rows.
				tv.setCompoundDrawables(null, null, null, null);
				tv.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dimen19dp), 0);
			}
		}
		
	}
    
    /**
     * 设置加号按钮或发送按钮和学习空间按钮是否显示
     */
    private void setAddBtnSendBtnCircle() {
        // Friends see the learning space row and the picture strip according to the area config,
        // and the send button only when chat is allowed.
        if (isFriend) {
            if(!AreaPackageConfig.isShowLearningCircle(getLoginedUser())){
            	circlesPerson.setVisibility(View.GONE);
            }else{
            	circlesPerson.setVisibility(View.VISIBLE);
            }
            getLearningCirclePic();
            if(AreaPackageConfig.canChat(getLoginedUser())){
            	sendBtn.setVisibility(View.VISIBLE);
            }else{
            	sendBtn.setVisibility(View.GONE);
            }
        } else {
            // Not a friend: the learning space is hidden and agreeBtn becomes accept, hidden or
            // add depending on the state below.
            agreeBtn.setVisibility(View.VISIBLE);
            circlesPerson.setVisibility(View.GONE);
            // A pending request needs a non-empty etohUser name; the banner reads the name plus
            // :请求加你为好友, with the verification text on a second line when present.
            if (isRequest) {
                if (!Validators.isEmpty(etohUser.getName())) {
                    String text = etohUser.getName() + ":请求加你为好友";
                    if(!Validators.isEmpty(requestWord)){
                        text = text + "\n验证信息：" + requestWord;
                    }
                    requestBtn.setText(text);
                    frButton.setVisibility(View.VISIBLE);
                    agreeBtn.setText(R.string.userinfo_agree);
                    agreeBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting hides the button at once. If the local friend table
                            // already has this user, the row is only marked as agreed and read;
                            // otherwise startFriendThread asks the server.
                            agreeBtn.setVisibility(View.GONE);
                            if(AreaPackageConfig.canChat(getLoginedUser())){
                            	sendBtn.setVisibility(View.VISIBLE);
                            }else{
                            	sendBtn.setVisibility(View.GONE);
                            }
                            
                            // Same recheck as the add flow, so a friendship already stored locally
                            // is not sent for approval again.
                            Friend fr = friendDaoAdapter.getFriendByUserIdAndFriendUserId(getLoginedUser().getUserId(), etohUser.getUserId());
                            if (null != fr) {
                                ToastUtils.displayTextShort(UserInfoActivity.this, "对方已接受了您的申请，现在已经是好友了");
                                newFriendDaoAdapter.updateState(getLoginedUser().getUserId(), etohUser.getUserId(), FriendRequestStateType.AGREE.getValue());
                                newFriendDaoAdapter.updateOneReaded(getLoginedUser().getUserId(), etohUser.getUserId());
                                return;
                            }
                            // 请求服务器->本地刷新->发送数据给好友列表和消息列表
                            startFriendThread();
                        }
                    });
                }
            } else if (!AreaPackageConfig.canAddFriend(getLoginedUser())) {
                // With adding disabled by the area config, non-friends without a pending request
                // get no action button.
                agreeBtn.setVisibility(View.GONE);
            } else {
                agreeBtn.setVisibility(View.VISIBLE);
                // Ordinary entries get a green add button; class and school entries get a white
                // one whose text depends on whether the learning space is shown.
                if (!isClassIn && !isSchoolIn) {
                    agreeBtn.setText(R.string.userinfo_addFriend);
                    agreeBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.userinfo_window_green));
                    agreeBtn.setTextColor(Color.WHITE);
                } else {
                    if (AreaPackageConfig.isShowLearningCircle(getLoginedUser())) {
                        agreeBtn.setText(R.string.user_info_add_friend);
                    } else {
                        agreeBtn.setText(R.string.userinfo_addFriend);
                    }
                    agreeBtn.setTextColor(Color.BLACK);
                    agreeBtn.setBackgroundResource(R.drawable.add_white);
                }
                
                agreeBtn.setOnClickListener(onBtnClickListener);
            }
        }
        
        // Class and school entries may message non-friends as well, subject only to canChat.
        if (isClassIn || isSchoolIn) {
        	if(AreaPackageConfig.canChat(getLoginedUser())){
            	sendBtn.setVisibility(View.VISIBLE);
            }else{
            	sendBtn.setVisibility(View.GONE);
            }
        }

        // Applied last so that self always hides both action buttons, whatever the branches above
        // chose.
        if (isSelf) {
            agreeBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
        	if(!AreaPackageConfig.isShowLearningCircle(getLoginedUser())){
            	circlesPerson.setVisibility(View.GONE);
            }else{
            	circlesPerson.setVisibility(View.VISIBLE);
            }
            getLearningCirclePic();
        }
    }

    /**
     * Accepts the pending request over the socket on a worker thread. On a type 1 reply it updates
     * the request and new-friend rows to agreed, adds the friend row, inserts a greeting chat
     * message and a home list entry, and broadcasts ACTION_FRIEND_CHANGE.
     */
    private void startFriendThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FromHandleFriendRequestMessage request = new FromHandleFriendRequestMessage();
                // The handle code carries AGREE, the logged-in user is the handler and the shown
                // user is the requester.
                request.setHandleCode(FriendRequestStateType.AGREE.getValue());
                request.setUserId(getLoginedUser().getUserId());
                request.setFromUserId(etohUser.getUserId());
                try {
                    AbstractMessage resp = sendForResp(null, UUIDUtils.createId(), request, 6000);
                    if (resp instanceof FromHandleFriendRequestRespMessage) {
                        // Any reply other than type 1 changes nothing and shows no message.
                        if (((FromHandleFriendRequestRespMessage) resp).getType() == 1) {
                            requestDaoAdapter.updateFriendRequestStateByUserIdAndFromUserId(FriendRequestStateType.AGREE.getValue(), getLoginedUser().getUserId(), etohUser.getUserId());
                            ToastUtils.displayTextShort2Handler(UserInfoActivity.this, "同意请求", handler);
                            newFriendDaoAdapter.updateState(getLoginedUser().getUserId(), etohUser.getUserId(), FriendRequestStateType.AGREE.getValue());

                            // The friend row and the greeting are written only after the server
                            // confirms, so the local tables match the server state.
                            Friend friend = new Friend(getLoginedUser().getUserId(), etohUser.getUserId());
                            friendDaoAdapter.addFriend(friend);
                            // The greeting is stored as a text message to this user, sent by the
                            // logged-in user, with read send state; it then appears in the chat
                            // with this user.
                            DBManager.getMsgDetailDaoAdapter().addDetails(
                                    new MsgDetail(UUIDUtils.createId(), getLoginedUser().getUserId(), etohUser.getUserId(), ToType.USER.getValue(), etohUser.getUserId(), false,
                                            MsgType.TEXT.getValue(), "我们已经是好友了，现在开始对话吧！", new Date(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), 0, new Date()));
                            homePageMsgListDaoAdapter.addHomePageMsgList(new HomePageMsg(getLoginedUser().getUserId(), NewMsgTypeEnum.get(ToType.USER.getValue()), etohUser.getUserId(),
                                    new Date()));
                            sendBroadcast(new Intent(Constants.ACTION_FRIEND_CHANGE));
                        }
                    }
                } catch (TimeoutException e) {
                    ToastUtils.displayTextShort2Handler(UserInfoActivity.this, "处理超时，请稍后重试", handler);
                    e.printStackTrace();
                }
            }
        });
        thread.setName("userInfoAdd");
        thread.start();
    }


    /**
     * Keeps only the entries whose schoolId equals inSchoolId; an empty school id or list leaves
     * userInfos unchanged.
     */
    private void filterOnSchoolData() {
        if (Validators.isEmpty(inSchoolId) || Validators.isEmpty(userInfos)) {
            return;
        }
        List<UserInfo> us = new ArrayList<UserInfo>();
        for (UserInfo ui : userInfos) {
            if (inSchoolId.equals(ui.getSchoolId())) {
                us.add(ui);
            }
        }
        userInfos = us;
    }

    /**
     * Returns the name currently shown in the title (a remark or the real name), falling back to
     * etohUser's name while the title is still empty.
     */
    private String getUserName() {
        String name = realName.getText().toString();
        if (Validators.isEmpty(name) && null != etohUser && !Validators.isEmpty(etohUser.getName())) {
            name = etohUser.getName();
        }
        return name;
    }
    
    /**
     * Only the settings request with RESULT_OK closes the page; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USER_SETTING && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
