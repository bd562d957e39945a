/*
 * An Android screen that lists one school's contacts, either as a department tree or as one
 * alphabetically indexed member list, and in add mode lets the user pick people. onCreate reads
 * the intent extras, then initWidgits wires the buttons and the selection callback, initData
 * chooses between the local database and a network load, and initSearch installs the live name
 * filter. Department rows come from loadSchoolData and setDeptIndexList. Letter rows come from
 * initLetterIndexList. In add mode, selectedIds, selectedUserList, photoMap and the chip strip
 * must stay in step: every path that adds or removes a person updates all of them, recomputes the
 * confirm count and scrolls the strip.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.adapter.AddressSchoolAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.HomeWatcher;
import com.selmelia.jalvilio.android.broadcastreceiver.HomeWatcher.OnHomePressedListener;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.ContactSchoolMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.ContactSchoolMember;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.RotateAnimationUtil;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.SyncHttpRequestUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.AutoListView.OnRefreshListener;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.LetterSearchBar;
import com.selmelia.jalvilio.android.view.LetterSearchBar.DismissLetterShow;
import com.selmelia.jalvilio.android.view.LetterSearchBar.OnLetterChange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 通讯录界面学校
 */
public class AddressBookSchoolActivity extends AddressChooseActivity {
    /**
     * Intent extra keys that callers use to open this screen; onCreate reads each of them back
     * under the same name.
     */
    public static final String ISFIRST     = "isFirst";
    public static final String SCHOOLID    = "schoolId";
    public static final String DEPTID      = "deptId";
    public static final String DEPTNAME    = "deptName";
    public static final String ISADD       = "isAdd";
    public static final String IS_CIRCLE_ADD = "is_circle_add";
    public static final String CIRCLE_ID   = "circleId";
    private boolean            isbadNetwork = false;                  // 网络标记
    private boolean            isFirst;                               // 是否是通讯录首页
    private String             schoolId; // 学校id
    private String             deptId; // 部门id
    private String deptName; // 部门名称
    /**
     * When true, this screen picks department receivers: the selection shows as name labels in the
     * receiver strip and the search bar is hidden.
     */
    private boolean            isDeptGo     = false;
    private boolean            isAdd; // 是否是群组添加联系人
    @InjectView(R.id.title)
    private TextView           title;
    @InjectView(R.id.no_msg_result)
    private RelativeLayout     noMsgResult;
    @InjectView(R.id.noticeImage)
    private ImageView          noticeImage1;
    @InjectView(R.id.noticeContent)
    private TextView           noticeContent1;
    @InjectView(R.id.badNetworkLayout)
    private RelativeLayout     badNetworkLayout;
    @InjectView(R.id.loadAginBtn)
    private Button             loadAginBtn;
    @InjectView(R.id.loadingLayout)
    private RelativeLayout     loadingLayout;
    @InjectView(R.id.loadingAnimIV)
    private ImageView          loadingAnimIV;
    @InjectView(R.id.returnBtn)
    private RelativeLayout     returnBtn;
    @InjectView(R.id.searchBtn)
    private ImageView          searchIv;
    private AddressSchoolAdapter ascAdapter;
    private LinearLayout       photoLinearLayout;
    private HorizontalScrollView hscrollView;
    @InjectView(R.id.line)
    private View               line;
    @InjectView(R.id.shadeLayer)
    private ImageView          shadeLayer;                            // 搜索黑色背景
    @InjectView(R.id.mainLayout)
    private RelativeLayout     mainLayout;
    private RotateAnimation    animation;
    private RotateAnimationUtil util;
    @InjectView(R.id.rightBtn2)
    private Button             rightBtn;
    private Button             addGroupBtn;
    @InjectView(R.id.tab3)
    private RelativeLayout     tab3;
    /**
     * Maps each letter-section header name to its row position in the letter list; the letter bar
     * uses it to jump the list. It stays null until the letter list is built.
     */
    private HashMap<String, Integer> indexMap         = null;
    @InjectView(R.id.addressLinearLayout)
    private RelativeLayout           addressLinearLayout;
    @InjectView(R.id.letterShow)
    private TextView                 letterShow;                               // (字母索引模式)点击滑动显示的字体
    private LetterSearchBar          letterSearchBar;
    private String                   LISTTYPE;                                 // 列表模式(字母模式/部门名称模式)的存储键
    /**
     * Every member of the school as read from the local database with type "0". Both the search
     * filter and the letter list read from it.
     */
    private List<ContactSchoolMember> allSchoolMember;
    /**
     * Finishes this screen when the UNIT_SELECT_USER broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver        userOkReceiver;
    // 默认为部门模式
    private boolean                  isLetterIndexList = false;
    @InjectView(R.id.nullLayout)
    private RelativeLayout     nullLayout;
    @InjectView(R.id.noResult)
    private TextView           noResult;
    @InjectView(R.id.addressListView)
    private AutoListView addressListView;
    @InjectView(R.id.nameLayout)
    private RelativeLayout nameLayout;
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    @InjectView(R.id.photoArea)
    private RelativeLayout photoArea;
    /**
     * Pixel sizes worked out in onCreate for the receiver name labels; addLabel uses them for
     * width, left margin and padding.
     */
    private int width;
    private int marginLeft;
    private int paddingLeft;
    private int paddingTop;
    private int dp10;
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    /**
     * Set only in add mode. The adapter invokes it with (user, "1" or "0" for add or remove,
     * selected count), and it updates the chip strip to match.
     */
    private Callback2             callback;
    /**
     * Maps a user id to the chip view (avatar or name label) now shown for that user in the strip,
     * so the chip can be found and removed on deselect.
     */
    private HashMap<String, View>   photoMap = new HashMap<String, View>();
    /**
     * Created on the UI thread, so runnables posted to it from the selection callback change views
     * on that thread.
     */
    private final Handler handler = new Handler();
    @InjectView(R.id.keySearch)
    private DelEditText  keySearch;
    @InjectView(R.id.noticTx)
    private TextView noticTx;
    @InjectView(R.id.noticeImage)
    private ImageView          noticeImage;
    @InjectView(R.id.noticeContent)
    private TextView           noticeContent;
	/**
	 * Local database access for school items; getOneSchoolTypeList and getAllSchoolMemberList read
	 * departments with type "1" and members with type "0".
	 */
	private ContactSchoolMemberDao contactSchoolMemberAdapter = DBManager.getContactSchoolMemberDaoAdapter();
	/**
	 * Sorted letter-mode rows, including section headers. The search code reuses them to put the
	 * full list back when the query is cleared.
	 */
	private List<BaseMenuDto> memberMenuDtoList=new ArrayList<BaseMenuDto>();
	/**
	 * Department-mode data (department rows plus member rows) for the current department. Like
	 * memberMenuDtoList, it lets the list be rebuilt after a search.
	 */
	private SchoolContactElement sce = new SchoolContactElement();
    @InjectView(R.id.searchBtnArea)
    private LinearLayout   searchBtnArea;
    private HomeWatcher mHomeWatcher;
    /**
     * Guards the home-key watcher so that the start in initWidgits and the start in onResume do
     * not register it twice.
     */
    private boolean isWatching = false;
    /**
     * Ids of the users picked so far, possibly including forced ones from initUser. Confirm counts
     * shown to the user subtract initUser.size() from its size.
     */
    private ArrayList<String> selectedIds;
    
    /**
     * Reads every extra before initWidgits, initData and initSearch run, because those methods
     * branch on isAdd, isDeptGo, isFirst and the selection lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_school);
        
        // Converts dp to px for this display; for example, at density 2 the label width is 158 px,
        // and both the margin and the horizontal padding are 12 px.
        width = (int) DisplayUtils.getPxByDp(this, 79);
        marginLeft = (int) DisplayUtils.getPxByDp(this, 6);
        paddingLeft = (int) DisplayUtils.getPxByDp(this, 6);
        paddingTop = (int) DisplayUtils.getPxByDp(this, 5);
        
        noticeImage.setBackgroundResource(R.drawable.not_found_linkman);
        noticeContent.setText("没有找到联系人");
        noticeImage1.setBackgroundResource(R.drawable.not_found_linkman);
        noticeContent1.setText("没有找到联系人");
        
        util = new RotateAnimationUtil();
        animation = util.getRotateAnimation(0, 360);
        loadingAnimIV.setAnimation(animation);
        // searchWord, when present, makes initData fetch from the network and then pre-fill the
        // search box with it.
        Intent intent = getIntent();
        schoolId = intent.getStringExtra(SCHOOLID);
        searchWord = intent.getStringExtra("search.key");
        // The preference key holding the last chosen list mode is built per school and per
        // logged-in user, so each user keeps a separate choice for each school.
        LISTTYPE = PreferenceConstants.getLastSchoolListType(schoolId, getLoginedUser().getUserId());
        isFirst = intent.getBooleanExtra(ISFIRST, false);
        isDeptGo=intent.getBooleanExtra("isDeptGo", false);
        // The two modes fill different strip containers and confirm buttons, so photoLinearLayout,
        // hscrollView and addGroupBtn must be assigned here, before initWidgits uses them.
        if(isDeptGo){
        	tab3.setBackgroundColor(Color.parseColor("#efefef"));
        	noticTx.setVisibility(View.VISIBLE);
        	line.setVisibility(View.GONE);
        	searchLayout.setVisibility(View.GONE);
        	shadeLayer.setVisibility(View.GONE);
        	photoLinearLayout =(LinearLayout) findViewById(R.id.receiverLayout);
        	hscrollView = (HorizontalScrollView) findViewById(R.id.receiverHscrollView);
        	addGroupBtn =(Button) findViewById(R.id.entryBtn);
        	nameLayout.setVisibility(View.VISIBLE);
        	findViewById(R.id.photoLinearLayout).setVisibility(View.GONE);
            findViewById(R.id.hscrollView).setVisibility(View.GONE);
            findViewById(R.id.addGroupBtn).setVisibility(View.GONE);
        }else{
	        noticTx.setVisibility(View.GONE);
	        line.setVisibility(View.VISIBLE);
	        searchLayout.setVisibility(View.VISIBLE);
	        photoLinearLayout = (LinearLayout) findViewById(R.id.photoLinearLayout);
	        hscrollView = (HorizontalScrollView) findViewById(R.id.hscrollView);
	        addGroupBtn =(Button) findViewById(R.id.addGroupBtn);
	        nameLayout.setVisibility(View.GONE);
        }
        // The entry page gets a fixed department id and shows the mode switch; sub-department
        // pages take the id from the intent and hide the switch.
        if (isFirst) {
            deptId = "00000000000000000000000000000000";
            searchBtnArea.setVisibility(View.VISIBLE);
        } else {
            deptId = intent.getStringExtra(DEPTID);
            searchBtnArea.setVisibility(View.GONE);
        }
        deptName = intent.getStringExtra(DEPTNAME);
        isAdd = intent.getBooleanExtra(ISADD, false);
        isCircleAdd=intent.getBooleanExtra(IS_CIRCLE_ADD, false);
        circleId=intent.getStringExtra(CIRCLE_ID);
        msgGroupId=intent.getStringExtra("msgGroupId");
        msgId=intent.getStringExtra("msgId");
        isForwordSingle=intent.getBooleanExtra(ForwordActivity.FORWORD_SINGLE, false);
        // 接收传送过来的selected参数
        selectedIds = intent.getStringArrayListExtra("selectedIds");
        // Missing lists become empty ones, so the later size(), contains() and remove() calls
        // never see null.
        if (selectedIds == null) {
            selectedIds = new ArrayList<String>();
        }
        // 强制勾选人员的id
        initUser = intent.getStringArrayListExtra("initIds");
        if (initUser == null) {
            initUser = new ArrayList<String>();
        }
        // Null here also becomes an empty list, because addPhotoArea and the confirm handlers
        // iterate it directly.
        selectedUserList = (ArrayList<EtohUser>) intent.getSerializableExtra("selectedUserList");
        if (selectedUserList == null) {
            selectedUserList = new ArrayList<EtohUser>();
        }
        // Only normal browsing uses the slide-in animation; the return button plays the matching
        // slide-out.
        if (!isAdd) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        dp10 = (int) DisplayUtils.getPxByDp(this, 10);
        // Widgets are set up before data loads, since initData can build adapters that take the
        // callback that initWidgits creates.
        initWidgits();
        initData(true);
        initSearch();
        // 关闭新建界面
        userOkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }

        };
        // The same action is sent by the department confirm button, so confirming also closes
        // every screen that listens for it, this one included.
        registerReceiver(userOkReceiver, new IntentFilter(Constants.UNIT_SELECT_USER));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 初始化组件
    private void initWidgits() {
        // Pull-to-refresh is offered only on the entry page outside add mode; there it reloads the
        // current department without the loading overlay.
        if(!isFirst||isAdd){
        	addressListView.setRefreshEnable(false);
        }else{
        	addressListView.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					loadSchoolData(schoolId,deptId,false, isLetterIndexList);
				}
				
			});
        }
        // Paging is turned off and the list is marked fully loaded, because each load returns the
        // whole department at once.
        addressListView.setLoadEnable(false);
        addressListView.setLoadFull(true);
        title.setText(deptName == null ? "" : deptName);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode the current selection is handed back through resultBack before
                // finishing, so the calling screen gets the changes made here.
                if (!isAdd) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    resultBack();
                    finish();
                }
                // The keyboard is hidden after finish so it does not stay up over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keySearch.getWindowToken(), 0);
            }
        });
        searchIv.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.change_selector));
        searchBtnArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled while the list is rebuilt, so repeated taps cannot start
                // overlapping rebuilds; the new mode is saved so initData restores it next time.
                searchBtnArea.setEnabled(false);
                isLetterIndexList = !isLetterIndexList;
                loadLocalDataList(isLetterIndexList);
                getPreferenceModel().saveSystemProperties(LISTTYPE, isLetterIndexList, Types.BOOLEAN);
                searchBtnArea.setEnabled(true);
            }
        });
     // 按home键的时候隐藏键盘
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keySearch.getWindowToken(), 0);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        // Starts listening for the home key at once; onPause and onResume stop and restart it
        // later.
        startWatcher();
        if (isAdd) {
            searchBtnArea.setVisibility(View.GONE);
            hscrollView.setSmoothScrollingEnabled(true);
            // The strip is cleared before addPhotoArea refills it from selectedUserList, so the
            // chips shown match the selection passed in.
            photoLinearLayout.removeAllViews();
            addPhotoArea();
            // Department confirm broadcasts the picked users with the DEPT notice type and owner
            // type "2", then broadcasts UNIT_SELECT_USER to close the picking screens. An empty
            // selection only shows a toast.
            if(isDeptGo){
            	addGroupBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断是否存在联系人
						if(selectedUserList.size()>0){
							Intent intent=new Intent(Constants.SCHOOL_SELECT_USER);
							intent.putExtra("selectUserList", selectedUserList);
							intent.putExtra("noticeObjectType", NoticeAuthEnum.DEPT.getValue());
							intent.putExtra("ownerTypes", "2");
							sendBroadcast(intent);
							// 关闭新建界面
							Intent intent2 = new Intent(Constants.UNIT_SELECT_USER);
							sendBroadcast(intent2);
							finish();
                        } else {
                            ToastUtils.displayTextShort(AddressBookSchoolActivity.this, "请选择接收人！");
                        }
					}
				});
            }else{
            	addGroupBtn.setOnClickListener(mulSelConfirmBtnListener);
            }
            photoArea.setVisibility(View.VISIBLE);
            // The count in o[2] includes forced users; subtracting initUser.size() gives the
            // number the user picked, e.g. 5 − 2 = 3.
            callback = new Callback2() {

                @Override
                public void callback(Object... o) {
                    final EtohUser etohUser = (EtohUser) o[0];
                    final String addFlag = (String) o[1];
                    final int nowNum = ((Integer) o[2]) - initUser.size();
                    
                    // View changes are posted to the handler, so they run on the UI thread
                    // whichever thread the adapter calls back from.
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // "1" adds a chip: an avatar in normal add mode, or a name label in
                            // department mode. Either way the chip is stored under the user id in
                            // photoMap.
                            if (addFlag.equals("1")) {
                                {
                                    if(!isDeptGo){
                                        ImageView image = new ImageView(AddressBookSchoolActivity.this);
                                        // Avatar side is 3.6 × dp10 with integer division, i.e. 36
                                        // dp; for example, dp10 = 30 gives 108 px. Each avatar
                                        // also gets a 10 dp left margin.
                                        int imageSize = dp10 * 36 / 10;
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                                        params.leftMargin = dp10;
                                        image.setLayoutParams(params);
                                        String headIconUrl = etohUser.getHeadIconUrl();
                                        if (Validators.isEmpty(headIconUrl)) {
                                            image.setImageResource(R.drawable.avatar_default_80);
                                        } else {
                                            BitmapUtils.loadImg4Url(AddressBookSchoolActivity.this, image, headIconUrl, ImageEnums.AVATAR_SMALL);
                                        }
                                        addClickEvent(image, etohUser);
                                        photoMap.put(etohUser.getUserId(), image);
                                        photoLinearLayout.addView(image);
                                    }else{
                                        TextView textView = addLabel(width, marginLeft, paddingLeft, 
                                        		paddingTop, paddingLeft, paddingTop, etohUser.getName());
                                        addClickNameEvent(textView,etohUser);
                                        photoMap.put(etohUser.getUserId(), textView);
                                        photoLinearLayout.addView(textView);
                                    }
                                }
                            } else if (addFlag.equals("0")) {
                            	// "0" looks up the chip by user id and removes it; the cast
                            	// matches the chip type that this mode creates.
                            	if(isDeptGo){
                            		TextView image = (TextView) photoMap.get(etohUser.getUserId());
                            		 photoLinearLayout.removeView(image);
                                     photoMap.remove(etohUser.getUserId());
                            	}else{
	                                ImageView image = (ImageView) photoMap.get(etohUser.getUserId());
	                                photoLinearLayout.removeView(image);
	                                photoMap.remove(etohUser.getUserId());
                            	}
                            }
                            // Department mode counts selectedUserList directly and drops the
                            // number at zero, while normal mode always shows the count minus
                            // forced users.
                            if(isDeptGo){
                            	if(selectedUserList.size()>0){
                            		addGroupBtn.setText("确定(" + selectedUserList.size() + ")");
                            	}else{
                            		addGroupBtn.setText("确定");
                            	}
                            	setBtnEnable(selectedUserList.size(), addGroupBtn);
                            }else{
                            	addGroupBtn.setText("确定(" + nowNum + ")");
                            	setBtnEnable(nowNum, addGroupBtn);
                            }
                        }
                    });
                    // Scrolls to the end of the strip 200 ms later, after the new chip has had
                    // time to lay out. Each avatar step is 46 dp (36 dp image plus 10 dp margin):
                    // with dp10 = 20 and nowNum = 3 the offset is 92 × 3 = 276 px.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                        	if(!isDeptGo){
                        		hscrollView.scrollTo(dp10 * 46 / 10 * nowNum, 0);
                        	} else {
                        		 hscrollView.scrollTo(dp10 * 158 / 10 * selectedUserList.size(), 0);
                        	}
                        }
                    }, 200);
                }
            };
        }
    }

    /**
     * Wires the search box: gaining focus loads all members, typing filters them, and clearing,
     * losing focus or tapping the shade puts the original list back.
     */
    private void initSearch(){
       clearSearch.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 //隐藏键盘
                 InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                 if (imm.isActive()){//   键盘是否已经打开
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                 }
                 noMsgResult.setVisibility(View.GONE);
                 // Clearing the text fires the TextWatcher, which sets the shade visible; hiding
                 // the shade on the lines after this is what leaves it hidden.
                 keySearch.setText("");
                 keySearch.clearFocus();
                 shadeLayer.setVisibility(View.GONE);
                 addressListView.setVisibility(View.VISIBLE);
                 // The adapter is refilled from the saved sce and memberMenuDtoList, so the list
                 // goes back to the mode that was active before the search.
                 if(ascAdapter!=null){
                	// 恢复原列表
    				ascAdapter.notifyDataSetChanged(sce,memberMenuDtoList,isLetterIndexList);
                 }
            }
        });
       keySearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              // Members are reloaded from the database each time the box gains focus, so the
              // filter sees the latest local data.
              if(hasFocus){
            	  searchBtnArea.setVisibility(View.GONE);
            	  allSchoolMember = contactSchoolMemberAdapter.getAllSchoolMemberList(getLoginedUser().getUserId(), schoolId,
	                          "0");
                  // 显示软键盘
                  InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.showSoftInput(keySearch, InputMethodManager.SHOW_FORCED);
                  if(Validators.isEmpty(keySearch.getText().toString().trim())){
                      shadeLayer.setVisibility(View.VISIBLE);
                  }else{
                      shadeLayer.setVisibility(View.GONE);
                  }
                  clearSearch.setVisibility(View.VISIBLE);
              }else{
                  // The mode switch returns only on the entry page outside add mode, the same case
                  // in which onCreate and initWidgits show it.
                  if(isFirst&&!isAdd){
                      searchBtnArea.setVisibility(View.VISIBLE);
                  }
                  shadeLayer.setVisibility(View.GONE);
                  clearSearch.setVisibility(View.GONE);
                  // Losing focus reuses the clear handler, so the text, shade and list are reset
                  // by the same steps as a tap on the clear button.
                  clearSearch.performClick();
              }
                
            }
        });
       shadeLayer.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // A tap on the dark shade over the list cancels the search, just like the clear
               // button.
               if(keySearch.isFocusable()){
                   clearSearch.performClick();
               }
            }
        });
       
       
       keySearch.addTextChangedListener(new TextWatcher() {
          
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Empty or whitespace-only text restores the full list and shows the shade, then
              // returns before any filtering.
              if(Validators.isEmpty(keySearch.getText().toString().trim())){
                 shadeLayer.setVisibility(View.VISIBLE);
                 addressListView.setVisibility(View.VISIBLE);
                 // 无成员时隐藏字母索引
                 if(Validators.isEmpty(allSchoolMember)){
                	 // No members are loaded, so the letter bar is hidden, since it would index
                	 // nothing.
                	 setLetterBarHidden();
                 }
                 if(ascAdapter!=null){
                	// 恢复原列表
             		ascAdapter.notifyDataSetChanged(sce,memberMenuDtoList,isLetterIndexList);
                 }
                 return;
              }else{
                 shadeLayer.setVisibility(View.GONE);
              }
              // The filter result always has an empty department list, so only matching people are
              // listed.
              SchoolContactElement sce1=new SchoolContactElement();
              ArrayList<Department> deptList1=new ArrayList<Department>();
              List<EtohUser> etohUserList=new ArrayList<EtohUser>();
              if(!Validators.isEmpty(allSchoolMember)&&!Validators.isEmpty(keySearch.getText().toString().trim())){
                     for(ContactSchoolMember member:allSchoolMember){
                         String userName=member.getShowName();
                         // Case-insensitive substring match on the show name against the trimmed
                         // query; for example, "li" matches "Li Ming". Members with an empty show
                         // name never match.
                         if(!Validators.isEmpty(userName)&&userName.toLowerCase().contains(s.toString().toLowerCase().trim())){
                             EtohUser user=new EtohUser();
                             user.setUserId(member.getItemId());
                             user.setName(member.getItemName());
                             user.setHeadIconUrl(member.getHeadUrl());
                             etohUserList.add(user);
                         }
                     }
              }else{
                  noMsgResult.setVisibility(View.GONE);
                  shadeLayer.setVisibility(View.GONE);
              }
              if(etohUserList.size()>0){
            	  // The letter bar is removed from the layout outright, because its positions
            	  // refer to the full list and not to these results.
            	  if(letterSearchBar!=null){
        			  letterSearchBar.setVisibility(View.GONE);
        			  addressLinearLayout.removeView(letterSearchBar);
        			  letterSearchBar=null;
                  }
                 // A member listed under several departments would appear more than once; the
                 // results are deduped by user id.
                 etohUserList=removeDuplicteUsers(etohUserList);
            	 addressListView.setVisibility(View.VISIBLE);
                 noMsgResult.setVisibility(View.GONE);
                 shadeLayer.setVisibility(View.GONE);
                 sce1.setSchoolId(schoolId);
                 sce1.setDeptList(deptList1);
                 sce1.setUserList(etohUserList);
                 if(ascAdapter!=null){
                	 // The filtered rows go in with letter mode off, so they appear as a plain
                	 // list.
                	 ascAdapter.notifyDataSetChanged(sce1,false);
                 }
              }else if(!Validators.isEmpty(keySearch.getText().toString().trim())){
                  // Nothing matched a non-empty query: the no-result panel replaces the list and
                  // the letter bar is hidden.
                  noMsgResult.setVisibility(View.VISIBLE);
                  setLetterBarHidden();
                  addressListView.setVisibility(View.GONE);
                  shadeLayer.setVisibility(View.GONE);
              }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
    }
    
    /**
     * Only hides the letter bar; it stays attached, so resetting the search can show it again.
     */
    private void setLetterBarHidden() {
		if(letterSearchBar!=null&&letterSearchBar.getVisibility()==View.VISIBLE){
			  letterSearchBar.setVisibility(View.GONE);
		  }
	}

	/**
	 * Drops users with the same userId and returns the rest sorted by userId. Every user must have
	 * a non-null id, because compareTo is called on it.
	 */
	public ArrayList<EtohUser> removeDuplicteUsers(List<EtohUser> etohUserList) {  
	        Set<EtohUser> set=new TreeSet<EtohUser>(new Comparator<EtohUser>(){  
	            public int compare(EtohUser u1, EtohUser u2) {  
	                //按对象的id排序，id相同则去重  
                    return u1.getUserId().compareTo(u2.getUserId());  
	            }  
	        });  
	        // TreeSet.add keeps the first user seen for an id; for ids "b", "a", "b" the result is
	        // users "a" and "b" in that order.
	        set.addAll(etohUserList);  
	        return new ArrayList<EtohUser>(set);  
	    }
    // 查询数据列表
    private void initData(boolean isSynLoadTask) {
    	// Any existing letter bar is removed first, so a rebuild never leaves two bars in the
    	// layout.
    	if(letterSearchBar!=null){
			  letterSearchBar.setVisibility(View.GONE);
			  addressLinearLayout.removeView(letterSearchBar);
			  letterSearchBar=null;
		}
    	// The saved mode defaults to false, meaning the department list.
    	isLetterIndexList =  (Boolean) getPreferenceModel().getSystemProperties(LISTTYPE, false, Types.BOOLEAN);
    	 LogUtils.debug("zhouf", "是否字母模式"+isLetterIndexList);
        // A search word triggers a synchronous network fetch on a worker thread, run after the
        // local list is shown and behind a wait dialog.
        if (isSynLoadTask&&!TextUtils.isEmpty(searchWord)) {
            loadLocalDataList(isLetterIndexList);
            ProgressDialogUtils.instance(this).show("请稍候");
            ThreadUtils.schedule(new Runnable() {

                @Override
                public void run() {
                    try {
                        SyncHttpRequestUtils.loadSchoolData(AddressBookSchoolActivity.this, getLoginedUser(), schoolId, deptId);
                        // The loaded flag is set only when the fetch throws no IOException; on
                        // failure the trace is printed and the steps below still run.
                        schoolDataTag();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                        // After the dialog is dismissed, members are reloaded from the database so
                        // the search that follows sees the fetched data.
                        ProgressDialogUtils.instance(AddressBookSchoolActivity.this).dismiss(handler, AddressBookSchoolActivity.this);
						allSchoolMember = contactSchoolMemberAdapter.getAllSchoolMemberList(getLoginedUser()
								.getUserId(), schoolId, "0");
						// Focus, text and cursor position are set on the view's own thread;
						// setting the text fires the TextWatcher, which filters the list by
						// searchWord.
						keySearch.post(new Runnable() {
						    
						    @Override
						    public void run() {
						         keySearch.setFocusable(true);
		                         keySearch.requestFocus();
		                         keySearch.setText(searchWord);
		                         keySearch.setSelection(searchWord.length());       
						    }
						});
						
                }
            });
            return;
        }
        // 检查是否加载过基本信息
        String schoolMemberTimeKey = PreferenceConstants.getLastLoadSchoolMemberTime(schoolId, deptId, getLoginedUser()
                .getUserId());
        // "000" is the stored default when no load time was saved under this school, department
        // and user key.
        String loadTime = (String) getPreferenceModel().getSystemProperties(schoolMemberTimeKey, "000", Types.STRING);
        // 加载过基本信息且是同一天
        if (!loadTime.equals("000") && getSchoolDataIfToday(loadTime)) {
            // Loaded earlier on the same calendar day: the list is built from the database and no
            // network request is sent.
            loadLocalDataList(isLetterIndexList);
            schoolDataTag();
        } else { // 没有则加载
            // In letter mode the stored members are shown at once, while loadSchoolData fetches
            // the department data.
            if (isLetterIndexList) {
                setLetterIndexList();
            }
            loadSchoolData(schoolId, deptId, true, isLetterIndexList); // 加载数据
        }
    }

    /**
     * Sets the school's loaded flag in the notice store, writing it only when it is not already
     * true.
     */
    private void schoolDataTag() {
        // 设置此学校的基本数据已加载标志
        String deptBasicDataLoadedKey = PreferenceConstants.getSchoolLocalDataLoaded(schoolId);
        if (!getNoticeDB().getBooleanValue(deptBasicDataLoadedKey)) {
            getNoticeDB().setBooleanValue(deptBasicDataLoadedKey, true);
        }
    }

    /**
     * true builds the alphabetical member list and false builds the department list for the
     * current department.
     */
    private void loadLocalDataList(boolean flag) {
        if (flag) {
            setLetterIndexList();
        } else {
            setDeptIndexList();
        }

    }

    /**
     * Builds the department view for deptId: its sub-departments from type "1" rows and its
     * members from type "0" rows, both in the order the database returns them.
     */
    private void setDeptIndexList() {
    	if(!isLetterIndexList&&letterSearchBar!=null){
    		  letterSearchBar.setVisibility(View.GONE);
    		  addressLinearLayout.removeView(letterSearchBar);
    		  letterSearchBar=null;
          }
        // Both reads are keyed by the logged-in user, the school and the current department.
        List<ContactSchoolMember> deptList1 = contactSchoolMemberAdapter.getOneSchoolTypeList(getLoginedUser()
                .getUserId(), schoolId, deptId, "1");
        List<ContactSchoolMember> memberList1 = contactSchoolMemberAdapter.getOneSchoolTypeList(getLoginedUser()
                .getUserId(), schoolId, deptId, "0");
        List<Department> deptList = new ArrayList<Department>();
        for (int i = 0; i < deptList1.size(); i++) {
            ContactSchoolMember contactSchoolMember = deptList1.get(i);
            Department department = new Department();
            department.setDeptId(contactSchoolMember.getItemId());
            department.setDeptName(contactSchoolMember.getItemName());
            deptList.add(department);
        }
        List<EtohUser> userList = new ArrayList<EtohUser>();
        for (int i = 0; i < memberList1.size(); i++) {
            ContactSchoolMember contactSchoolMember = memberList1.get(i);
            EtohUser etohUser = new EtohUser();
            etohUser.setUserId(contactSchoolMember.getItemId());
            etohUser.setName(contactSchoolMember.getItemName());
            etohUser.setHeadIconUrl(contactSchoolMember.getHeadUrl());
            userList.add(etohUser);
        }
        sce.setSchoolId(schoolId);
        sce.setDeptList(deptList);
        sce.setUserList(userList);
        // The add-mode adapter receives the selection lists and the chip callback; setting up the
        // select-all button comes first, so it appears when the department has members.
        if (isAdd) {
            chooseDeptUserAll(sce);
            ascAdapter = new AddressSchoolAdapter(this, isDeptGo, sce, selectedUserList, selectedIds, msgGroupId, msgId,
                    getLoginedUser().getUserId(), isCircleAdd, circleId,isForwordSingle);
            ascAdapter.setInitUser(initUser);
            ascAdapter.setPhotoAreaLister(callback);
        } else {
            ascAdapter = new AddressSchoolAdapter(this, sce, getLoginedUser().getUserId(),isForwordSingle);
        }
        
        // With no departments and no members, the null layout is shown and the adapter is not
        // attached.
        if (deptList.isEmpty() && userList.isEmpty()) {
            noResultShow();
        } else {
            addressListView.setAdapter(ascAdapter);
        }
    }
    
    /**
     * Reloads all members of the school from the database and builds the letter list from them.
     */
    private void setLetterIndexList(){
    	allSchoolMember = contactSchoolMemberAdapter.getAllSchoolMemberList(getLoginedUser().getUserId(), schoolId, "0");
    	initLetterIndexList(allSchoolMember);
    }
    

    /**
     * memberMenuDtoList is cleared first, so any earlier letter list or search restore does not
     * keep stale rows.
     */
    private void initLetterIndexList(List<ContactSchoolMember> allSchoolMember){
    	memberMenuDtoList.clear();
    	if(!Validators.isEmpty(allSchoolMember)){
	    	// Members are deduped by user id before indexing, so a person in several departments
	    	// gets a single row.
	    	List<EtohUser> etohUserList=removeDuplicteUsers(schoolMemberListToEtohUserList(allSchoolMember));
	    	for(EtohUser etohUser:etohUserList){
				Bundle bundle=new Bundle();
				// The display name goes through the remark-name lookup for the logged-in user;
				// pinyin is taken from that final name, so sorting follows what is shown.
				etohUser.setName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), etohUser.getUserId(), etohUser.getName()));
				etohUser.setPinyin(PingYinUtil.getFullPingYin(etohUser.getName()));
				etohUser.setFirstLetter(etohUser.getPinyin());
				bundle.putSerializable("userinfo", etohUser);
				memberMenuDtoList.add(new ActivityMenuDto(etohUser,UserInfoActivity.class,bundle)); 
			}
	    	// 排序
			memberMenuDtoList = new FriendModel().sortByFirstLetterList(memberMenuDtoList);
			// The letter bar gets only the SplitMenuDto entries found in the sorted list, in list
			// order.
			String[] schoolLetterList = getLetterList(memberMenuDtoList);
			letterSearchBar = new LetterSearchBar(this, schoolLetterList);
			// 设置字母索引显示效果
			int letterBarWith=dp10 * 50 / 2 / 10;
			// The bar is anchored to the right edge of the list container and is dp10 × 50 / 2 /
			// 10 px wide; dp10 = 30 gives 75 px.
			RelativeLayout.LayoutParams letterSearchBarParams =new RelativeLayout.LayoutParams(letterBarWith, ViewGroup.LayoutParams.WRAP_CONTENT);
			letterSearchBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			letterSearchBar.setLayoutParams(letterSearchBarParams);
			addressLinearLayout.addView(letterSearchBar);
			setLetterBar(letterSearchBar);
			letterSearchBar.setVisibility(View.VISIBLE);
			//获取拼音首字母对应适配器中位置的索引
			initLetterIndex(memberMenuDtoList);
			// isChooseAll comes out true whenever isAdd or isCircleAdd is set; for example, isAdd
			// = false with isCircleAdd = true still gives true and shows select-all.
			boolean isInitPhoto = isAdd && !isCircleAdd;
			final boolean isChooseAll = isInitPhoto || isCircleAdd;
			if (isChooseAll) {
			    chooseEtohUserAll(etohUserList);
			}
			// The letter adapter takes the full sorted row list; the final boolean flags from
			// isChooseAll control selection behaviour in the adapter.
			ascAdapter = new AddressSchoolAdapter(this, memberMenuDtoList, schoolId, getLoginedUser().getUserId(),
			        selectedIds, selectedUserList, true, isChooseAll,isForwordSingle);
			ascAdapter.setPhotoAreaLister(callback);
			ascAdapter.setInitUser(initUser);
			addressListView.setAdapter(ascAdapter);
        }else{
        	if(isLetterIndexList&&letterSearchBar!=null){
          		  letterSearchBar.setVisibility(View.GONE);
          		  addressLinearLayout.removeView(letterSearchBar);
          		  letterSearchBar=null;
        	}
		    noResultShow();
        }
    }
    
	/**
	 * Connects the bar to the floating letter preview and to list scrolling.
	 */
	private void setLetterBar(LetterSearchBar letterSearchBar) {
    	letterSearchBar.setOnLetterChange(new OnLetterChange() {
			
			@Override
			public void letterChange(String letter) {
				// 把字体显示出来
				letterShow.setVisibility(View.VISIBLE);
				letterShow.setText(letter);
				// Before the list is indexed the preview still shows, but the list does not move.
				if (indexMap == null) {
                    return;
                }
                Integer integer = indexMap.get(letter);
                // Jumps to the header row for the touched letter; letters with no entry in
                // indexMap leave the list where it is.
                if(integer!=null && integer.intValue()>=0){
                	int position=integer.intValue();
                	addressListView.setSelection(position);
                }
			}
		});
    	letterSearchBar.setDismissLetterShow(new DismissLetterShow() {
			
			@Override
			public void dismiss() {
				// 隐藏字体显示
				letterShow.setVisibility(View.GONE);
			}
		});
	}
	
    /**
     * Returns the SplitMenuDto names in list order; rows of any other type are skipped.
     */
    private String[] getLetterList(List<BaseMenuDto> memberMenuDtoList1) {
    	List<String> letterList = new ArrayList<String>();
		for (int i = 0; i < memberMenuDtoList1.size(); i++) {
			BaseMenuDto menuDto =memberMenuDtoList1.get(i);
			if (menuDto instanceof SplitMenuDto) {
				SplitMenuDto splitMenuDto = (SplitMenuDto) menuDto;
				String key = splitMenuDto.getName();
				letterList.add(key);
            }
		}
		return letterList.toArray(new String[letterList.size()]);
	}

	/**
	 * The isFirst and isLetterIndexList parameters shadow the fields of the same name. isFirst is
	 * true only for the request that drives the main views; the recursive requests for
	 * sub-departments pass false.
	 */
	private void loadSchoolData(final String schoolId, final String deptId, final boolean isFirst,final boolean isLetterIndexList) {
        if (isFirst) {
            // 显示加载loading
            setResultViewShow(loadingLayout);
        }
        // The result goes through three callbacks: dataCallback parses the JSON into a
        // SchoolContactElement, then successCallback or failCallback acts on it.
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (results != null) {
                    schoolDataTag();
                    final SchoolContactElement sce = (SchoolContactElement) results.getObject();
                    // An empty result hides the list only for the main request; empty
                    // sub-department results are ignored.
                    if (isNoData(sce) && isFirst) {
                        noResultShow(); // 显示无效结果
                    } else {
                        // 放入配置文件
                        getPreferenceModel().saveSystemProperties(
                                PreferenceConstants.getLastLoadSchoolMemberTime(schoolId, deptId, getLoginedUser().getUserId()),
                                DateUtils.date2StringByDay(new Date()), Types.STRING);
                        // Today's date is saved under the load-time key first, so initData reads
                        // this department from the database later on the same day.
                        if (isFirst) {
                            setDataViewShow();
                            // Only department mode gets a new adapter here; in letter mode the
                            // list built from the database stays, and only the refresh header is
                            // completed.
                            if (isAdd && !isLetterIndexList) {
                                chooseDeptUserAll(sce);
                                ascAdapter = new AddressSchoolAdapter(AddressBookSchoolActivity.this, isDeptGo, sce, selectedUserList,
                                        selectedIds, msgGroupId, msgId, getLoginedUser().getUserId(), isCircleAdd,circleId,isForwordSingle);
                                ascAdapter.setInitUser(initUser);
                                ascAdapter.setPhotoAreaLister(callback);
                            } else if(!isAdd&&isLetterIndexList){
                            	addressListView.onRefreshComplete();
                            }else if (!isAdd&&!isLetterIndexList) {
                                ascAdapter = new AddressSchoolAdapter(AddressBookSchoolActivity.this, sce, getLoginedUser().getUserId(),isForwordSingle);
                            }else if(isAdd&&isLetterIndexList){
                            	 addressListView.onRefreshComplete();
                            }
                            // The adapter is attached only in department mode, so a letter list
                            // already shown is not replaced.
                            if(!isLetterIndexList){
                                addressListView.setAdapter(ascAdapter);
                            }
                        } else {
                            // A refresh only updates the list when the department id equals the
                            // fixed id used on the entry page; other refreshes just end the
                            // spinner.
                            if (deptId.equals("00000000000000000000000000000000")&&!isLetterIndexList) { // 局部关系树刷新
                                ascAdapter.notifyDataSetChanged(sce);
                                addressListView.onRefreshComplete();
                            } else if(!isFirst&&isLetterIndexList){
                            	addressListView.onRefreshComplete();
                            }
                        }
                        // Each child department gets its own request with isFirst = false, so the
                        // whole tree below deptId is fetched, one request per department.
                        if (sce.getDeptList() != null && !sce.getDeptList().isEmpty()) { // 继续请求
                            final List<Department> deptList = sce.getDeptList();
                            for (int i = 0; i < deptList.size(); i++) {
                                final Department dept = deptList.get(i);
                                loadSchoolData(schoolId, dept.getDeptId(), false, isLetterIndexList);
                            }
                        }
                    }
                }
            }
        });
        // Only the main request switches to the bad-network panel; a failed refresh on the entry
        // page just ends the pull spinner.
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // 无网络
                if (isFirst) {
                    setResultViewShow(badNetworkLayout);
                    badNetworkLayout.setEnabled(true);
                    badNetworkLayout.setClickable(true);
                    loadAginBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry reruns the same request with the same arguments and disables
                            // the panel until the next failure enables it again.
                            loadSchoolData(schoolId, deptId, isFirst, isLetterIndexList);
                            badNetworkLayout.setEnabled(false);
                            badNetworkLayout.setClickable(false);
                        }
                    });
                } else if (deptId.equals("00000000000000000000000000000000")) {
                    addressListView.onRefreshComplete();
                }
            }
        });
        // Runs the JSON conversion for this school, user and department; the object it returns
        // reaches successCallback through results.getObject().
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                SchoolContactElement sce = JsonEntityUtils.getSchoolContact(data, schoolId, getLoginedUser().getUserId(), deptId);
                return sce;
            }
        });
        // Three parameters go to execute in this order: the session ticket, the department-list
        // URL built from the site config, then the deptId and schoolId form fields.
        Params params = new Params(getLoginedUser().getTicket());
        String deptUserUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/deptList.htm";
        Params params2 = new Params(deptUserUrl);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deptId", deptId);
        map.put("schoolId", schoolId);
        Params params3 = new Params(map);
        httpTask.execute(params, params2, params3);
    }

    // 设置结果界面显示
    private void setResultViewShow(View resultView) {
        // Makes the given status panel visible and hides whichever of loading and bad-network does
        // not apply.
        if (resultView != null)
            resultView.setVisibility(View.VISIBLE);
        // The views are compared by reference, so only these three fields are recognised.
        if (resultView == badNetworkLayout) {
            loadingLayout.setVisibility(View.GONE);
        } else if (resultView == loadingLayout) {
            badNetworkLayout.setVisibility(View.GONE);
        } else if(resultView == nullLayout){
            loadingLayout.setVisibility(View.GONE);
            badNetworkLayout.setVisibility(View.GONE);
        }
        // The list, the search bar and the mode switch are always hidden while a status panel is
        // showing.
        mainLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        searchBtnArea.setVisibility(View.GONE);
    }

    // 设置数据界面
    private void setDataViewShow() {
        // Reverses setResultViewShow: hides all status panels, shows the list, and sets the search
        // bar and mode switch for the current mode.
        nullLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        badNetworkLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // Department picking never shows the search bar, and add mode never shows the mode switch.
        if(isDeptGo){
        	searchLayout.setVisibility(View.GONE);
        }else{
        	searchLayout.setVisibility(View.VISIBLE);
        }
        if (isAdd) {
            searchBtnArea.setVisibility(View.GONE);
        } else {
            searchBtnArea.setVisibility(View.VISIBLE);
        }
    }
    
    // 无数据显示
    private void noResultShow() {
        // Uses the general panel switch with the null layout, which also hides the loading and
        // bad-network panels.
        setResultViewShow(nullLayout);
    }
   

    // 转化为ethoUser
    private List<EtohUser> schoolMemberListToEtohUserList(List<ContactSchoolMember> contactSchoolMemberList) {
        // A null input gives an empty list, so callers can pass the database result without
        // checking it.
        List<EtohUser> etohUserList=new ArrayList<EtohUser>();
        if(contactSchoolMemberList==null){
        	 return etohUserList;
        }
        for(int i=0;i<contactSchoolMemberList.size();i++){
        	ContactSchoolMember contactSchoolMember=contactSchoolMemberList.get(i);
        	 etohUserList.add(contactSchoolMember.toEtohUser());
        }
        return etohUserList;
    }

    /**
     * 判断是否是空数据
     */
    private Boolean isNoData(SchoolContactElement sce) {
        // A null element or a null department list counts as no data.
        if (sce == null || sce.getDeptList() == null) {
            return true;
        }
        // Empty only when the department list and the user list together hold zero items; for
        // example, 0 departments and 2 users is not empty.
        int size = sce.getDeptList().size() + sce.getUserList().size();
        if (size <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds chips for selected users that photoMap does not have yet, then sets the confirm text
     * and scroll. It runs on entry in add mode and after select-all adds users.
     */
    private void addPhotoArea() {
        // Forced users are excluded from the count; for example, 4 selected ids with 1 forced
        // shows "确定(3)".
        final int nowNum = selectedIds.size()-initUser.size();
        // 添加显示头像
        for (EtohUser etohUser : selectedUserList) {
        		// Department mode gives each selected user a name label, forced users included;
        		// the avatar branch skips forced users and anyone who already has a chip.
        		if(isDeptGo&&photoMap.get(etohUser.getUserId())==null){
        			TextView textView = addLabel(width, marginLeft, paddingLeft, paddingTop, paddingLeft, paddingTop, etohUser.getName());
        			addClickNameEvent(textView,etohUser);
                    photoMap.put(etohUser.getUserId(), textView);
                    photoLinearLayout.addView(textView);
        		}else if (!initUser.contains(etohUser.getUserId())) {
	                if (photoMap.get(etohUser.getUserId()) == null) {
	                    ImageView image = new ImageView(this);
	                    int imageSize = dp10 * 36 / 10;
	                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
	                    params.leftMargin = dp10;
	                    image.setLayoutParams(params);
	                    // 添加图片
	                    String headIconUrl=etohUser.getHeadIconUrl();
	                    if (Validators.isEmpty(headIconUrl)) {
	                        image.setImageResource(R.drawable.avatar_default_80);
	                    } else {
	                        BitmapUtils.loadImg4Url(AddressBookSchoolActivity.this, image, headIconUrl, ImageEnums.AVATAR_SMALL);
	                    }
	                    addClickEvent(image, etohUser);
	                    photoMap.put(etohUser.getUserId(), image);
	                    photoLinearLayout.addView(image);
	                }
        		}
        }
        // Department mode hides the number at zero; avatar mode always shows nowNum, even when it
        // is 0.
        if(isDeptGo){
        	if(selectedUserList.size()>0){
        		addGroupBtn.setText("确定(" + selectedUserList.size() + ")");
        	}else{
        		addGroupBtn.setText("确定");
        	}
        	setBtnEnable(selectedUserList.size(), addGroupBtn);
        }else{
        	addGroupBtn.setText("确定(" + nowNum + ")");
            setBtnEnable(nowNum, addGroupBtn);
        }
        // Scrolls to the end 5 ms later, once the added chips are queued for layout.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	if(!isDeptGo){
            		hscrollView.scrollTo(dp10 * 46 / 10 * nowNum, 0);
            	}else{
            		 hscrollView.scrollTo(dp10 * 158 / 10 * selectedUserList.size(), 0);
            	}
            }
        }, 5);
    }
    
    /**
     * 部门全选
     */
    private void chooseDeptUserAll(SchoolContactElement sce) {
        // Only the department's direct users are checked; without them the select-all button is
        // not set up.
        List<EtohUser> userList = sce.getUserList();
        if (userList == null) {
            return;
        }
        chooseEtohUserAll(userList);
    }

    /**
     * The list only decides whether the select-all button appears; on a tap the button acts on
     * whatever the adapter is showing at that moment.
     */
    private void chooseEtohUserAll(final List<EtohUser> userList) {
        if (userList == null || userList.size() == 0) {
            return;
        }
        // The text size in sp is converted to px, and the setter is told the unit is px.
        rightBtn.setText("全选");
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (DisplayUtils.getPxBySp(this, 16)));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled until the pass over the shown users ends, so repeated
                // taps cannot interleave.
                rightBtn.setEnabled(false);
                List<EtohUser> showUserList = Collections.<EtohUser> emptyList();
                if (ascAdapter != null) {
                    // 获取当前显示的内容
                    showUserList = ascAdapter.getShowUsers();
                }
                // isAll becomes true if any shown user other than the current user is unselected;
                // then everyone is selected. Otherwise the tap clears the selection, e.g. 3 shown
                // with 2 selected selects the third, and 3 of 3 selected deselects them.
                boolean isAll = false;
                for (EtohUser etohUser : showUserList) {
                    String userId = etohUser.getUserId();
                    if (userId.equals(getLoginedUser().getUserId())) {
                        continue;
                    }
                    if (!selectedIds.contains(userId)) {
                        isAll = true;
                    }
                }
                for (EtohUser etohUser : showUserList) {
                    String userId = etohUser.getUserId();
                    if (userId.equals(getLoginedUser().getUserId())) { //自己不可以加自己
                        continue;
                    }
                    if (isAll) {
                        if (!selectedIds.contains(userId)) {
                            selectedIds.add(userId);
                            selectedUserList.add(etohUser);
                        }
                    } else {
                        if (selectedIds.contains(userId)) {
                            // Forced users stay selected when everything is cleared; the others
                            // lose their chip and their photoMap entry as well.
                            if (initUser.contains(userId)) {
                                // 强制勾选不去掉勾选
                                continue;
                            }
                            selectedIds.remove(userId);
                            selectedUserList.remove(etohUser);
                            if(isDeptGo){
                            	// 删除区域
                                TextView textView = (TextView) photoMap.get(userId);
                                photoLinearLayout.removeView(textView);
                            }else{
                            	// 删除区域
	                            ImageView image = (ImageView) photoMap.get(userId);
	                            photoLinearLayout.removeView(image);
                            }
                            photoMap.remove(userId);
                        }
                    }
                }
                // The adapter gets the updated lists so its check marks match before the chips are
                // updated.
                ascAdapter.notifyDataSetChanged(selectedUserList, selectedIds);
                // When adding, addPhotoArea creates the missing chips; when removing, the chips
                // are already gone and only the count is updated.
                if (isAll) {
                    addPhotoArea();
                } else {
                    final int nowNum = selectedIds.size() - initUser.size();
                    if(isDeptGo){
                    	if(selectedUserList.size()>0){
                    		addGroupBtn.setText("确定(" + selectedUserList.size() + ")");
                    	}else{
                    		addGroupBtn.setText("确定");
                    	}
                    	setBtnEnable(selectedUserList.size(), addGroupBtn);
                    }else{
                    	addGroupBtn.setText("确定(" + nowNum + ")");
                        setBtnEnable(nowNum, addGroupBtn);
                    }
                }
                rightBtn.setEnabled(true);
            }
        });
    }

    /**
     * Puts the current selection into the result, under the same keys this screen reads from its
     * own intent.
     */
    public void resultBack() {
        Intent intent = new Intent();
        intent.putExtra("selectedUserList", selectedUserList);
        intent.putStringArrayListExtra("selectedIds", selectedIds);
        setResult(RESULT_OK, intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A FORWORD_BACK result is passed straight up and this screen closes, before requestCode
        // is checked.
        if(data!=null&&data.getBooleanExtra(ForwordActivity.FORWORD_BACK, false)){
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Returning from a child school screen replaces both selection lists with the child's
        // versions, then the adapter and the chip strip are refreshed.
        switch (requestCode) {
            case AddressBookActivity.SCHOOL_MEMBER_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> selectedIds = data.getStringArrayListExtra("selectedIds");
                    ArrayList<EtohUser> selectedUserList = (ArrayList<EtohUser>) data.getSerializableExtra("selectedUserList");
                    this.selectedIds = selectedIds;
                    this.selectedUserList = selectedUserList;
                    ascAdapter.notifyDataSetChanged(selectedUserList, selectedIds);
                    resultRefush();
                }
                break;
        }

    }

    // 刷新结果集
    private void resultRefush() {
        // Rebuilds the whole strip from selectedUserList: all views are removed first, then one
        // chip is made per user.
        final int nowNum = selectedIds.size()-initUser.size();
        photoLinearLayout.removeAllViews();
        for (EtohUser etohUser : selectedUserList) {
        	if(isDeptGo){
        		TextView textView = addLabel(width, marginLeft, paddingLeft, paddingTop, paddingLeft, paddingTop, etohUser.getName());
        		addClickNameEvent(textView,etohUser);
        		// put replaces any older chip stored under the same id, so photoMap points at the
        		// newly created views.
        		photoMap.put(etohUser.getUserId(), textView);
        		photoLinearLayout.addView(textView);
        	}else{
	        	if (!initUser.contains(etohUser.getUserId())) {
	                ImageView image = new ImageView(this);
	                int imageSize = dp10 * 36 / 10;
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
	                params.leftMargin = dp10;
	                image.setLayoutParams(params);
	                // 添加图片
	                String headIconUrl = etohUser.getHeadIconUrl();
	                if (Validators.isEmpty(headIconUrl)) {
	                    image.setImageResource(R.drawable.avatar_default_80);
	                } else {
	                    BitmapUtils.loadImg4Url(AddressBookSchoolActivity.this, image, headIconUrl, ImageEnums.AVATAR_SMALL);
	                }
	                addClickEvent(image, etohUser);
	                photoMap.put(etohUser.getUserId(), image);
	                photoLinearLayout.addView(image);
	            }
        	}
        }
        if(isDeptGo){
        	if(selectedUserList.size()>0){
        		addGroupBtn.setText("确定(" + selectedUserList.size() + ")");
        	}else{
        		addGroupBtn.setText("确定");
        	}
        	setBtnEnable(selectedUserList.size(), addGroupBtn);
        }else{
    		addGroupBtn.setText("确定(" + nowNum + ")");
    		setBtnEnable(nowNum, addGroupBtn);
    	}
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(!isDeptGo){
                    hscrollView.scrollTo(dp10 * 46 / 10 * nowNum, 0);
                } else {
                    hscrollView.scrollTo(dp10 * 158 / 10 * selectedUserList.size(), 0);
                }
            }
        }, 5);
    }
    
    /**
     * Builds a fixed-width white label on the yellow receiver background for department mode; the
     * width and spacing come from the values computed in onCreate.
     */
    private TextView addLabel(int width,int marginLeft,int paddingLeft,int paddingTop,int paddingRight,int paddingBottom,String text) {
    	TextView textView=new TextView(this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 0, 0, 0);
        textView.setLayoutParams(params);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        String text1=text;
        // Names whose getRealLength exceeds 8 go through cutOut with 12 and "..."; the single-line
        // end ellipsis handles any text that still overflows.
        if(StringUtil.getRealLength(text) > 8){
        	text1 = StringUtil.cutOut(text, 12, "...");
        }
        textView.setText(text1);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.receiver_yellow);
		return textView;
	}

	/**
	 * Tapping an avatar chip deselects that user: the id, the user object, the view and the map
	 * entry are all removed, then the count and the adapter are updated.
	 */
	private void addClickEvent(final ImageView image, final EtohUser etohUser) {
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedIds.remove(etohUser.getUserId());
                selectedUserList.remove(etohUser);
                photoLinearLayout.removeView(image);
                photoMap.remove(etohUser.getUserId());
                // 获取人数
                final int nowNum = selectedIds.size()-initUser.size();
                // The count leaves out forced users, the same rule the other avatar-mode paths
                // use.
                addGroupBtn.setText("确定(" + nowNum + ")");
                setBtnEnable(nowNum, addGroupBtn);
                ascAdapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Tapping a name label deselects that user in department mode; the count is the plain size of
     * selectedUserList.
     */
    private void addClickNameEvent(final TextView textView, final EtohUser etohUser) {
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedIds.remove(etohUser.getUserId());
                selectedUserList.remove(etohUser);
                photoLinearLayout.removeView(textView);
                photoMap.remove(etohUser.getUserId());
                // 获取人数
                final int nowNum = selectedUserList.size();
                if(nowNum>0){
            		addGroupBtn.setText("确定(" +nowNum+ ")");
            	}else{
            		addGroupBtn.setText("确定");
            	}
                // The user is also removed from initUser, so a label for a forced user can be
                // removed and is not restored by the forced-selection rule.
                if(initUser.contains(etohUser.getUserId())){
                    initUser.remove(etohUser.getUserId());
                }
                setBtnEnable(nowNum, addGroupBtn);
                ascAdapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Back behaves like the return button, so add mode hands back its selection in the same way.
     */
    @Override
	public void onBackPress() {
		returnBtn.performClick();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here to match the registration in onCreate.
        if (userOkReceiver != null) {
            unregisterReceiver(userOkReceiver);
        }
        stopWatcher();
    }
    
    /**
     * Restarts the home watcher; isWatching makes this a no-op if initWidgits already started it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startWatcher();
    }

    /**
     * The watcher is stopped while the screen is paused, so home presses are handled only while it
     * is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopWatcher();
    }
    
    /**
     * Starts only when the watcher exists and is not running; onCreate creates it before the first
     * start.
     */
    private void startWatcher() {
        if (mHomeWatcher != null && !isWatching) {
            mHomeWatcher.startWatch();
            isWatching = true;
        }
    }

    /**
     * The home watcher is stopped both on pause and on destroy; it is stopped only once for each
     * start.
     */
    private void stopWatcher() {
        if (mHomeWatcher != null && isWatching) {
            mHomeWatcher.stopWatch();
            isWatching = false;
        }
    }

    /**
     * 获取显示出来的汉字首字母对应的位置
     */
    private void initLetterIndex(List<BaseMenuDto> hzList) {
        // A new map is built on each call. Each header name points at its row; for example, rows
        // [A, Ann, Amy, B, Bob] give {A: 0, B: 3}.
        indexMap = new HashMap<String, Integer>();
        int hzSize = hzList.size();
        for (int position = 0; position < hzSize; position++) {
            BaseMenuDto hyhz = hzList.get(position);
            if (hyhz instanceof SplitMenuDto) { // 查找首字母对应的列表的位置
                SplitMenuDto splitMenuDto = (SplitMenuDto) hyhz;
                indexMap.put(splitMenuDto.getName(), position);
            }
        }
    }

    /**
     * 判断是否是当天
     */
    private boolean getSchoolDataIfToday(String time) {
        // Parses the stored day string and checks whether it falls on the same day as now.
        Date date2 = new Date();
        Date date1 = DateUtils.string2Date(time);
        return DateUtils.isInOneDay(date1, date2);
    }
}
