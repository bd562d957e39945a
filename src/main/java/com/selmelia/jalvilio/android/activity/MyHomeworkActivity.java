/*
 * Shows one user's homework as a paged, pull-to-refresh list fetched from the
 * "/family/homework/myHomework.htm" endpoint, with a bar of subject tabs and a top-right menu.
 * Intent extras set the mode: a parent picks among children in a popup, while a student sees their
 * own nickname. Five paths build the same request: the first load in onCreate, refresh and
 * load-more on the list, a subject tab click, a child pick, and a return from ExerciseActivity
 * with result code 20. Each sends userId, subjectCode and ticket, read from the fields userId and
 * subjectId at the moment the request is built. Resetting the list replaces myHomeworkMapList with
 * a new object instead of clearing it. Each success callback compares the list it captured with
 * the current field and drops its data if they differ, so a late reply for an old child or subject
 * cannot mix into the new list.
 */
package com.selmelia.jalvilio.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.FinishedStatusEnum;
import com.selmelia.jalvilio.android.enums.HomeWorkSubjectEnum;
import com.selmelia.jalvilio.android.enums.HomeworkStatusEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.AutoListView.OnLoadListener;
import com.selmelia.jalvilio.android.view.AutoListView.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 我的作业
 *
 */
public class MyHomeworkActivity extends BaseActivity implements Handler.Callback{
    
    /**
     * Both popups are shown at a position relative to this root layout through showAtLocation.
     */
    @InjectView(R.id.root_homework)
    private RelativeLayout rootLayout;
    
    /**
     * Built only in initPopuWindow, so it exists only for a parent with more than one child; the
     * child-row callbacks call notifyDataSetChanged on it.
     */
    private OptionsAdapter optionsAdapter=null;
    
    /**
     * Created in onCreate before initWidgits, because common() attaches it to the list during
     * initWidgits.
     */
    private MyHomeworkListAdapter myHomeworkListAdapter;
    
    /**
     * Written by initPopuWindow (2/5 of the screen width), by initPopuWindowSeting (1/3) and by
     * OptionsAdapter.getView; each PopupWindow takes the value at the moment it is built.
     */
    private int popupWidth;
    
    /**
     * The child picker; it is created only when a parent has more than one child, and dismiss()
     * relies on it existing.
     */
    private PopupWindow selectPopupWindow=null;
    //右侧弹框
    private PopupWindow rightPopupWindow=null;
    
    /**
     * Children passed in the intent for a parent; their order sets the positions in OptionsAdapter
     * and the indexes in isClickList.
     */
    private ArrayList<Student> students;
    
    /**
     * Both popups use px/2*3 as their y offset, with integer division: px = 150 gives 75*3 = 225,
     * while px = 131 gives 65*3 = 195 rather than 196.5.
     */
    private int px;//50dp 对应的像素值，用于弹框定位
    
    /**
     * Compared with UserType.PARENT and UserType.STUDENT in initWidgits; it is 0 when the intent
     * has no "userType" extra.
     */
    private int userType;
    
    /**
     * The user whose homework is requested. It starts from the intent, is replaced when a parent
     * picks another child, and is forwarded to every screen this activity opens.
     */
    private String userId;
    
    private int newWork;
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    
    @InjectView(R.id.edittext)
    private TextView editText;
    
    @InjectView(R.id.childTitle)
    private TextView childTitle;
    
    @InjectView(R.id.childArea)
    private LinearLayout childArea;
    
    @InjectView(R.id.imageArea)
    private ImageView imageArea;
    
    @InjectView(R.id.tabArea)
    private LinearLayout tabArea;
    
    @InjectView(R.id.subjectLayout)
    private HorizontalScrollView subjectLayout;
    
    @InjectView(R.id.contentArea)
    private AutoListView contentArea;
    
    @InjectView(R.id.subjectListView)
    private LinearLayout subjectListView;
    
    @InjectView(R.id.reportLayout)
    private RelativeLayout reportLayout;
    
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    
    /**
     * Each entry is one homework row whose keys are read in getView; "creationTime" from the first
     * or last entry becomes the paging "salt". It is replaced by a new list, never cleared, so
     * stale callbacks can detect the reset.
     */
    private List<HashMap<String, Object>> myHomeworkMapList = new ArrayList<HashMap<String, Object>>();
    
    /**
     * One label per HomeWorkSubjectEnum value, in enum order, so setSelector can index it with the
     * same position as the enum array.
     */
    private final ArrayList<TextView> textViews = new ArrayList<TextView>();
    
    /**
     * Code of the selected subject. It stays "" until setSelector runs, which happens in common()
     * before the first fetch, but not for a parent with no children.
     */
    private String subjectId = "";
    
    /**
     * Last "status" flag returned through onActivityResult; true triggers a full reload.
     */
    private boolean status=false;
    /**
     * One single-entry map per child, keyed by the child's index as a string. The value turns true
     * after a fetch for that child succeeds, which hides the child's notice badge in the picker.
     */
    private ArrayList<Map<String, Boolean>> isClickList=new ArrayList<Map<String, Boolean>>();
    /**
     * Lets only the first successful refresh switch the list's load-full flag off, which onCreate
     * had set to true.
     */
    private boolean isFirst=true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields are only usable after the layout is set, so every view access below
        // must come after this call.
        setContentView(R.layout.my_homework);
        
        // The notice image and text belong to the report layout, which is shown only when a parent
        // has no children.
        noticeImage.setVisibility(View.INVISIBLE);
        ((RelativeLayout.LayoutParams) noticeImage.getLayoutParams()).setMargins(0, (int) DisplayUtils.getPxByDp(85), 0, 0);// 中心文案居中时调整图片的y
        noticeContent.setText("没有添加孩子账号，无法接收作业。");
        noticeContent.setPadding((int) DisplayUtils.getPxByDp(30), 0, (int) DisplayUtils.getPxByDp(30), 0);
        
        // The list starts in a refreshing, load-full state; updateMyHomeworkList ends the refresh
        // and clears the load-full flag on its first success.
        contentArea.setNoDataHomeWorkImage("暂无作业");
        contentArea.setLoadFull(true);
        contentArea.setRefreshing(true);
        myHomeworkListAdapter = new MyHomeworkListAdapter(this);
        
        initWidgits();
        // The list is still empty here, so this first request carries no "salt" or "eventType" and
        // asks for the newest page.
        updateMyHomeworkList(EventTypeEnum.PAGE_DOWN.getValue());
        
    }
    
    /**
     * Reads the intent extras and sets up either the parent or the student view. It must run
     * before any fetch, because it sets userId and, through common(), subjectId.
     */
    public void initWidgits() {
        isFirst=true;
        px = (int) DisplayUtils.getPxByDp(this,50);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        Intent data = this.getIntent();
        // Any userType other than the parent or student value skips both branches, leaving the
        // list, tabs and menu unconfigured.
        userType = data.getIntExtra("userType", 0);
        newWork=data.getIntExtra("newWork", 0);
        userId=data.getStringExtra("userId");
        
        if(UserType.PARENT.getValue() == userType){   
            students = (ArrayList<Student>) data.getSerializableExtra("students");           
            // Builds one unclicked flag per child, with indexes that match OptionsAdapter row
            // positions.
            for (int i = 0; i < students.size(); i++) {
                 Map<String, Boolean> map = new HashMap<String, Boolean>();
                 map.put(String.valueOf(i), false);// 默认状态都为未点击
                 isClickList.add(map);
             }
            if(!Validators.isEmpty(students)){
                for (Student st : students) {
                    // Shows the name of the child whose id equals the incoming userId; if none
                    // matches, the text field keeps its layout text.
                    if(userId.equals(st.getId())){
                        editText.setText(st.getName());
                        break;
                    }
                }
                
                childArea.setVisibility(View.VISIBLE);
                // The picker is wired only for two or more children; with one child, the dropdown
                // arrow is hidden and the area is not clickable.
                if(students.size()>1 ){
                    childArea.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                                popupWindwShowing();
                        }
                    });
                    initPopuWindow();                    
                } else {
                    imageArea.setVisibility(View.GONE);
                }
                
                //家长
                common();
            }else{
                // With no children, the list and subject bar are hidden and the report layout with
                // the notice is shown. No list listeners or tabs are set, yet the fetch in
                // onCreate still runs with an empty subjectId.
                childArea.setVisibility(View.GONE);
                contentArea.setVisibility(View.GONE);
                subjectLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.VISIBLE);
            }
        }else if(UserType.STUDENT.getValue() == userType){                                           
            childTitle.setVisibility(View.VISIBLE);
            // A student sees their own nickname, and userId comes unchanged from the intent.
            childTitle.setText(getLoginedUser().getNickName());//学生
            common();
        }
        
    }
    
    /**
     * Shared setup for parents and students: the right menu, list listeners, subject tabs and the
     * menu button.
     */
    private void common (){        
        // The right popup must exist before the tabArea click at the end of this method can show
        // it.
        initPopuWindowSeting();        
        contentArea.setVisibility(View.VISIBLE);
        contentArea.setAdapter(myHomeworkListAdapter);
        contentArea.setDividerHeight(0);
        // Pull-down asks for items newer than the first row (PAGE_DOWN); scrolling to the end asks
        // for items older than the last row (PAGE_UP).
        contentArea.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateMyHomeworkList(EventTypeEnum.PAGE_DOWN.getValue());              
            }
        });

        contentArea.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                updateMyHomeworkList(EventTypeEnum.PAGE_UP.getValue());              
            }
        });
        
        subjectLayout.setVisibility(View.VISIBLE);
        // Creates the tabs and selects the first one, which sets subjectId before onCreate issues
        // the first request.
        setSubject();
        
        tabArea.setVisibility(View.VISIBLE);
        tabArea.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindwShowSeting();
            }
        });
        
    }
    
    /**
     * Order matters here, because setSelector indexes textViews, which getTab fills.
     */
    private void setSubject() {
        getTab();
        setSelector(0);// 默认选中第一个学科
        
    }
    
    /**
     * Adds one tab per HomeWorkSubjectEnum value. A tab click selects that subject, empties the
     * list and fetches the newest page for it with the current userId.
     */
    private void getTab() {
        HomeWorkSubjectEnum[] subjects = HomeWorkSubjectEnum.values();

        for (int i = 0; i < subjects.length; i++) {
            LinearLayout tabItemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            final TextView tv = (TextView) tabItemView.findViewById(R.id.tabTextView);
            tv.setText(subjects[i].getNameValue());
            // A final copy of the loop index, so each click listener keeps its own tab position.
            final int id = i;
            tabItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {      
                    setSelector(id);
                    Params myHomeworkParams = new Params(getLoginedUser());
                    // Replacing the list, rather than clearing it, makes any reply still pending
                    // for the previous subject fail the reference check in its callback and be
                    // ignored.
                    myHomeworkMapList = new ArrayList<HashMap<String, Object>>();
                    myHomeworkListAdapter.notifyDataSetChanged();
                    // Captures this request's list so its reply can check that no later reset has
                    // replaced it.
                    final List<HashMap<String, Object>> requestList = myHomeworkMapList;
                    final LoginedUser loginedUser = getLoginedUser();
                    // Fixed to PAGE_DOWN. The list was just emptied, so the check at 320 is false
                    // and the request carries only userId, subjectCode and ticket.
                    int eventType= EventTypeEnum.PAGE_DOWN.getValue();
                    BaseHttpTask task = new BaseHttpTask(MyHomeworkActivity.this, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void successCallback(Results results) {
                            List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) results.getObject();                           
                            // A newer reset has replaced the list, so this reply belongs to an
                            // older subject and is dropped.
                            if (requestList != myHomeworkMapList) {
                                return;
                            }
                            // The list is empty at this point, so prepending simply makes the
                            // reply the whole list.
                            myHomeworkMapList.addAll(0, dataList);
                            contentArea.onRefreshComplete();
                            contentArea.setResultSize(myHomeworkMapList.size());
                            myHomeworkListAdapter.notifyDataSetChanged();                         
                        }
                    });
                    
                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                        
                        @Override
                        public void failCallback(Results results) {
                                // A failure only stops the refresh indicator; the emptied list
                                // stays empty.
                                contentArea.onRefreshComplete();    
                        }                       
                    });
                    
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            // Turns the JSON reply into the list of row maps that the success
                            // callback receives through results.getObject().
                            return JsonEntityUtils.getMyHomework(jsonObject);
                        }
                    });
                    
                    // execute receives three Params in this order: the ticket, the URL and the
                    // request parameter map.
                    Params params = new Params(getLoginedUser().getTicket());
                    
                    String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/myHomework.htm";
                    
                    Params taskPrams = new Params(url);
                    Map<String, Object> myHomeworkParamMap = new HashMap<String, Object>();
                    
                    myHomeworkParamMap.put("userId", userId);
                    myHomeworkParamMap.put("subjectCode", subjectId);
                    myHomeworkParamMap.put("ticket", loginedUser.getTicket());
                    if (myHomeworkMapList != null && !myHomeworkMapList.isEmpty()) {
                        if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                            myHomeworkParamMap.put("salt", myHomeworkMapList.get(0).get("creationTime") + "");
                            myHomeworkParamMap.put("eventType", eventType + "");
                        } else {
                            myHomeworkParamMap.put("salt", myHomeworkMapList.get(myHomeworkMapList.size() - 1).get("creationTime") + "");
                            myHomeworkParamMap.put("eventType", eventType + "");
                        }
                    }
                    Params param = new Params(myHomeworkParamMap);

                    task.execute(params, taskPrams, param);                  
                }
            });
            // Tabs are appended in enum order, so the tab at position i in the bar matches
            // textViews.get(i) and subjects[i].
            subjectListView.addView(tabItemView);
            textViews.add(tv);
        }
    }

    // 设置学科选中
    public void setSelector(int id) {
        HomeWorkSubjectEnum[] subjects = HomeWorkSubjectEnum.values();
        for (int i = 0; i < subjects.length; i++) {
            if (id == i) {
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
                subjectId = subjects[i].getValue();
            } else {
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
            }
        }
    }
    
    //选择弹框
    private void initPopuWindow(){        
             ListView popView = (ListView) this.getLayoutInflater().inflate(R.layout.option, null).findViewById(R.id.listOption);
             popView.setBackgroundColor(getResources().getColor(R.color.color_gray_f9606060));
             popView.setDivider(getResources().getDrawable(R.drawable.head_line));
             optionsAdapter = new OptionsAdapter(this);
             popView.setAdapter(optionsAdapter);            
             popupWidth=getWindowManager().getDefaultDisplay().getWidth() * 2 / 5;
             selectPopupWindow = new PopupWindow(popView,popupWidth , LayoutParams.WRAP_CONTENT, true);
             // A background drawable is set so that touches outside the popup dismiss it; older
             // Android versions need one for this.
             selectPopupWindow.setOutsideTouchable(true);
             selectPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
         }
    
    /**
     * Shows the child picker centered at the top of the root layout, shifted 20 px left and px/2*3
     * px down.
     */
    public void popupWindwShowing(){
            LogUtils.debug("homework", px+"123");
            selectPopupWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL,-20,px/2*3);           
        }
    //右侧菜单
    private void initPopuWindowSeting(){
        
        ListView popView = (ListView) this.getLayoutInflater().inflate(R.layout.right_option, null).findViewById(R.id.rightOption);
        popView.setBackgroundColor(getResources().getColor(R.color.color_gray_f9606060));
        popView.setDivider(getResources().getDrawable(R.drawable.head_line));
        OptionSetAdapter optionSetAdapter = new OptionSetAdapter(this);
        popupWidth=getWindowManager().getDefaultDisplay().getWidth() / 3;
        popView.setAdapter(optionSetAdapter);
        rightPopupWindow = new PopupWindow(popView,popupWidth , LayoutParams.WRAP_CONTENT, true);
        rightPopupWindow.setOutsideTouchable(true);
        rightPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
    }
    /**
     * Opens the menu at the top right, 15 px in from the edge and at the same vertical offset as
     * the child picker.
     */
    public void popupWindwShowSeting(){
        rightPopupWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.RIGHT,15,px/2*3);           
    }    
    
    /**
     * 右侧弹框
     */
    private class OptionSetAdapter extends BaseAdapter{
        private final Context context;
        
        public OptionSetAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // Must stay in step with the two position branches in getView and in its click
            // listener.
            return 2;
        }

        @Override
        public Object getItem(int position) {        
            // There is no backing data; each row depends only on its position.
            return null;
        }

        @Override
        public long getItemId(int position) {  
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            ViewHolderRightOption holder=null;
            // Reuses the holder stored on a recycled row, so findViewById runs only when a row is
            // first inflated.
            if(convertView==null){
                holder=new ViewHolderRightOption();
                convertView=LayoutInflater.from(context).inflate(R.layout.right_option_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.right_item_text);
                convertView.setTag(holder);
                
            }else{
                holder=(ViewHolderRightOption) convertView.getTag();
            }
            
            if(position==0){
                holder.textView.setText(getResources().getString(R.string.cheng_ji_dan));
            }else if(position==1){
                holder.textView.setText(getResources().getString(R.string.cuo_ti_ben));
            }
            // The listener is set again on every call, because a recycled view may have held the
            // other position.
            holder.textView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Closes the menu before opening the next screen so it does not stay on top
                    // when the user comes back.
                    rightPopupWindow.dismiss();
                    Intent intent=new Intent();
                    if(position==0){
                        intent.setClass(MyHomeworkActivity.this, MyHomeworkReportActivity.class);
                        intent.putExtra("userId", userId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else if(position==1){
                        intent.setClass(MyHomeworkActivity.this, ErrorQuestionActivity.class);
                        intent.putExtra("userId", userId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                   
                }
            });
            return convertView;
        }
        
    }
    
    
    /**
         * 我的作业适配器
         *
         */
        private class MyHomeworkListAdapter extends BaseAdapter {
            private final Context context;
            
            public MyHomeworkListAdapter(Context context) {
                this.context = context;
            }
            
            @Override
            public int getCount() {
                
                // Returns 0 when the list is null, which gives an empty list view instead of an
                // exception.
                if (myHomeworkMapList != null) {
                    return myHomeworkMapList.size();
                } else {
                    return 0;
                }
            }
            
            @Override
            public Object getItem(int position) {
                
                return myHomeworkMapList.get(position);
            }
            
            @Override
            public long getItemId(int position) {
                
                return 0;
            }
            
            @SuppressLint("SimpleDateFormat")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.inbox_my_homework, null);
                    holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
                    holder.teacherImage = (ImageView) convertView.findViewById(R.id.teacherImage);
                    holder.teacherName = (TextView) convertView.findViewById(R.id.teacherName);
                    holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
                    holder.comStatus = (TextView) convertView.findViewById(R.id.comStatus);
                    holder.workTitle = (TextView) convertView.findViewById(R.id.workTitle);
                    holder.imagePic = (ImageView) convertView.findViewById(R.id.imagePic);
                    holder.workDec = (TextView) convertView.findViewById(R.id.workDec);
                    holder.seeBtn = (Button) convertView.findViewById(R.id.seeBtn);
                    holder.workBtn = (Button) convertView.findViewById(R.id.workBtn);
                    convertView.setTag(holder);
                    
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Values are cast to String. A missing "teacherSrartTime" would be null and fail
                // at the substring call below.
                Map<String, Object> mapHomeWork = myHomeworkMapList.get(position);              
                final String homeworkId = (String) mapHomeWork.get("homeworkId");// 作业id
                final String groupId = (String) mapHomeWork.get("groupId");//小组ID
                // 时间1
                String dateTime = (String) mapHomeWork.get("teacherSrartTime");// 布置时间
                // Drops the last three characters, so a value ending in HH:mm:ss shows as HH:mm;
                // the value needs at least three characters.
                holder.startTime.setText(dateTime.substring(0, dateTime.length() - 3));
                BitmapUtils.loadImg4Url(MyHomeworkActivity.this, holder.teacherImage,(String) mapHomeWork.get("avatarUrl"), ImageEnums.AVATAR_SMALL);              
                // 老师姓名
                holder.teacherName.setText((String) mapHomeWork.get("teacherName"));
                // 组名称
                holder.groupName.setText("布置给" + mapHomeWork.get("groupName"));
                // 完成状态
                Date date=new Date();
                try {
                     date=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((String) mapHomeWork.get("teacherEndTime")); 
                    } catch (ParseException e) {
                      e.printStackTrace();
                    }
                final String fStatus = (String) mapHomeWork.get("fStatus");// 完成状态fStatus
                final String hStatus = (String) mapHomeWork.get("hStatus");// 作业状态hStatus
                // Visibility is reset first, because a recycled row may carry a state set by
                // another item.
                holder.comStatus.setVisibility(View.VISIBLE);
                holder.seeBtn.setVisibility(View.VISIBLE);
                holder.workBtn.setVisibility(View.VISIBLE);
                // Finished items get the complete badge. Unfinished items past the end time get
                // the not-complete badge. All others hide the badge.
                if((FinishedStatusEnum.YWC.getValue() + "").equals(fStatus)){
                    holder.comStatus.setVisibility(View.VISIBLE);
                    holder.comStatus.setBackgroundResource(R.drawable.bandage_complete);
                } else if(date.before(new Date())){
                    holder.comStatus.setVisibility(View.VISIBLE);
                    holder.comStatus.setBackgroundResource(R.drawable.bandage_complete_no);
                }else{
                    holder.comStatus.setVisibility(View.GONE);
                }
                
                // 标题名称
                final String   homeworkTitle=(String) mapHomeWork.get("homeworkName");
                holder.workTitle.setText(homeworkTitle);
                // 截至时间或者正在批阅   //hStatus
                if ((HomeworkStatusEnum.TASK_NOW.getValue() + "").equals(hStatus)&& !date.before(new Date())) {//进行中
                    String endTime = (String) mapHomeWork.get("endTime");// 截止时间
                    holder.imagePic.setVisibility(View.VISIBLE);
                    holder.imagePic.setBackgroundResource(R.drawable.icon_watch);
                    holder.workDec.setText("截止到" + endTime);
                    holder.workDec.setTextColor(getResources().getColor(R.color.color_main_text1));
                } else if ((HomeworkStatusEnum.HAS_MARKED.getValue() + "").equals(hStatus)) {//已批阅
                    holder.imagePic.setVisibility(View.GONE);
                    holder.workDec.setTextColor(getResources().getColor(R.color.color_login_green));
                    holder.workDec.setText((String)mapHomeWork.get("totalScore") + "分");
                } else {
                    holder.imagePic.setVisibility(View.VISIBLE);
                    holder.imagePic.setBackgroundResource(R.drawable.icon_sandclock);
                    holder.workDec.setText("批阅中");
                    holder.workDec.setTextColor(getResources().getColor(R.color.color_main_text1));
                }
                // 按钮
                if ((FinishedStatusEnum.ZYZ.getValue() + "").equals(fStatus)&& ((HomeworkStatusEnum.TASK_NOW.getValue() + "").equals(hStatus))&&(!date.before(new Date()))) {//作业中并且进行中的
                    holder.workBtn.setVisibility(View.VISIBLE);
                    holder.seeBtn.setVisibility(View.INVISIBLE);
                    holder.workBtn.setText("继续答题");
                    holder.workBtn.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MyHomeworkActivity.this, ExerciseActivity.class);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("position", position);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("userId", userId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Opens the exercise with request code 100; onActivityResult checks
                            // only the result code 20, not this request code.
                            startActivityForResult(intent, 100);
                            
                        }
                    });                
                }else if((FinishedStatusEnum.WWC.getValue() + "").equals(fStatus)&& ((HomeworkStatusEnum.TASK_NOW.getValue() + "").equals(hStatus)) && (!date.before(new Date()))){//未完成且进行中
                    holder.workBtn.setVisibility(View.VISIBLE);
                    holder.seeBtn.setVisibility(View.INVISIBLE);
                    holder.workBtn.setText("开始答题");
                    holder.workBtn.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MyHomeworkActivity.this, ExerciseActivity.class);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("position", position);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("userId", userId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, 100);
                            
                        }
                    });                
                }else {
                    holder.seeBtn.setVisibility(View.VISIBLE);
                    holder.workBtn.setVisibility(View.INVISIBLE);
                    holder.seeBtn.setText("查看作业");
                    // After the deadline, the view button opens SeeAllActivity with the title and
                    // showTips true; before it, the button opens SeePartActivity with showTips
                    // false and no title.
                    if(date.before(new Date())){
                      holder.seeBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MyHomeworkActivity.this, SeeAllActivity.class);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("homeworkTitle", homeworkTitle);
                            intent.putExtra("fStatus", fStatus);
                            intent.putExtra("hStatus", hStatus);
                            intent.putExtra("showTips", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            MyHomeworkActivity.this.startActivity(intent);
                        }
                       });
                    }else{
                        holder.seeBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(MyHomeworkActivity.this, SeePartActivity.class);
                                intent.putExtra("homeworkId", homeworkId);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("userId", userId);
                                intent.putExtra("hStatus", hStatus);
                                intent.putExtra("fStatus", fStatus);
                                intent.putExtra("showTips", false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                MyHomeworkActivity.this.startActivity(intent);
                            }
                           });
                        
                    }                               
                }
                return convertView;
            }
        }
        
        /**
         * Caches a row's child views on the row through setTag, so recycled rows skip the lookups.
         */
        private class ViewHolder {
            TextView startTime;// 时间
            ImageView teacherImage;// 老师头像
            TextView teacherName;// 老师姓名
            TextView groupName;// 组名
            TextView comStatus;// 完成状态
            TextView workTitle;// 作业标题
            ImageView imagePic;// 状态图标
            TextView workDec;// 作业描述
            Button workBtn;// 完成按钮
            Button seeBtn;// 查看按钮
        }
        
        /**
         * Holder for a child-picker row; countImg shows the child's notice count.
         */
        private static class ViewHolderOption {
            TextView textView;
            Button countImg;//消息条数
        }
        
        private static class ViewHolderRightOption {
            TextView textView;
        }
            /**
             * Backs the child picker with students. Positions line up with isClickList, and a row
             * click switches userId and reloads the list for the current subject.
             */
            private class OptionsAdapter extends BaseAdapter{
                private final Context context;
                
                public OptionsAdapter(Context context) {
                    super();
                    this.context = context;
                }
                
                @Override
            public int getCount() {
                return students.size();
            }

            @Override
            public Object getItem(int position) {
                return students.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * popupwindow适配器
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
               ViewHolderOption holder=null;
                if(convertView==null){
                    holder=new ViewHolderOption();
                    convertView=LayoutInflater.from(context).inflate(R.layout.option_item, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.item_text);
                    holder.countImg=(Button)convertView.findViewById(R.id.countImg);
                    convertView.setTag(holder);                  
                }else{
                    holder=(ViewHolderOption) convertView.getTag();
                }
               
                    // Shows the child's name at this position, whether or not a notice badge
                    // follows.
                    holder.textView.setText((students.get(position).getName()));
                // The badge shows only when noticeNum is non-empty, its number is above 0 and this
                // child has not yet been loaded. Counts above 99 are capped, so 150 shows "99+"
                // and 7 shows "7".
                if(!StringUtils.isEmpty(students.get(position).getNoticeNum())){
                    int num=Integer.parseInt(students.get(position).getNoticeNum());
                    if (num > 0 && !isClickList.get(position).get(String.valueOf(position))) {                        
                        holder.countImg.setVisibility(View.VISIBLE);
                        if (num > 99) {
                            holder.countImg.setText("99+");
                        } else {
                            holder.countImg.setText(num + "");
                        }
                      }else{
                          holder.countImg.setVisibility(View.GONE);
                      }
                  }else{
                      holder.countImg.setVisibility(View.GONE);
                  }
                    
                // Row click: closes the picker, shows the child's name, switches userId, empties
                // the list and fetches the newest page for the current subject.
                convertView.setOnClickListener(new OnClickListener() {
                    
                            @Override
                            public void onClick(View v) {
                             dismiss();
                             editText.setText((students.get(position).getName()));
                             userId=students.get(position).getId();//获取家长切换时的UserId
                             // Replacing the list makes a reply still pending for the previous
                             // child fail the reference check and be dropped.
                             myHomeworkMapList = new ArrayList<HashMap<String, Object>>();
                             myHomeworkListAdapter.notifyDataSetChanged();
                             final List<HashMap<String, Object>> requestList = myHomeworkMapList;
                             final LoginedUser loginedUser = getLoginedUser();
                             // Always PAGE_DOWN. The list was just emptied, so the salt branch
                             // below is skipped and the request carries only userId, subjectCode
                             // and ticket.
                             int eventType=EventTypeEnum.PAGE_DOWN.getValue();
                             BaseHttpTask task = new BaseHttpTask(MyHomeworkActivity.this, false);
                             task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                                 @SuppressWarnings("unchecked")
                                 @Override
                                 public void successCallback(Results results) {
                                     if (requestList != myHomeworkMapList) {
                                         return;
                                     }
                                     // The child counts as clicked only after a current,
                                     // successful load. That hides its badge when the picker
                                     // redraws at 756.
                                     isClickList.get(position).put(String.valueOf(position), true);
                                     List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) results.getObject();
                                     myHomeworkMapList.addAll(0, dataList);
                                     // The list and subject bar are made visible again in case an
                                     // earlier state hid them.
                                     contentArea.setVisibility(View.VISIBLE);
                                     subjectLayout.setVisibility(View.VISIBLE);
                                     contentArea.onRefreshComplete();
                                     contentArea.setResultSize(myHomeworkMapList.size());
                                     myHomeworkListAdapter.notifyDataSetChanged();
                                     optionsAdapter.notifyDataSetChanged();
                                }
                             });
                                     
                             task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                                     
                                 @Override
                                 public void failCallback(Results results) {
                                     contentArea.onRefreshComplete();
                                     // Redraws the picker after a failure; the child's badge
                                     // stays, because its flag was not set.
                                     optionsAdapter.notifyDataSetChanged();
                                 }
                             });
                                     
                             task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                                     @Override
                                     public Object dataCallback(JSONObject jsonObject) throws JSONException {
                                         return JsonEntityUtils.getMyHomework(jsonObject);
                                     }
                                 });
                                 
                             Params params = new Params(getLoginedUser().getTicket());
                                 
                             String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/myHomework.htm";
                                 
                             Params taskPrams = new Params(url);                            
                             Map<String, Object> myHomeworkParamMap = new HashMap<String, Object>();
                             myHomeworkParamMap.put("userId", userId);
                             myHomeworkParamMap.put("subjectCode", subjectId);
                             myHomeworkParamMap.put("ticket", loginedUser.getTicket());
                             if (myHomeworkMapList != null && !myHomeworkMapList.isEmpty()) {
                                 if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                                     myHomeworkParamMap.put("salt", myHomeworkMapList.get(0).get("creationTime") + "");
                                     myHomeworkParamMap.put("eventType", eventType + "");
                                 } else {
                                     myHomeworkParamMap.put("salt", myHomeworkMapList.get(myHomeworkMapList.size() - 1).get("creationTime") + "");
                                     myHomeworkParamMap.put("eventType", eventType + "");
                                 }
                             }
                             Params param = new Params(myHomeworkParamMap);
                                 
                             task.execute(params, taskPrams, param);                         
                        }
                      });
                popupWidth=convertView.getWidth();
                return convertView;
            }
        }


        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 1) {
                //更新主界面显示
                int selIndex = data.getInt("selIndex");
                // selIndex must be a valid index into students.
                editText.setText((students.get(selIndex).getName()));
                dismiss(); 
                
            }
            
            return false;
        }        
    
    /**
     * Closes the child picker; it is only called when selectPopupWindow was built, which needs
     * more than one child.
     */
    public void dismiss() {
        selectPopupWindow.dismiss();
    }
    
    /**
     * Fetches one page. PAGE_DOWN prepends newer items before the first row; PAGE_UP appends older
     * items after the last row. For a list of 3 rows, PAGE_UP sends the "creationTime" of row 2 as
     * "salt". With an empty list, neither "salt" nor "eventType" is sent.
     */
    private void updateMyHomeworkList(final int eventType) {
        
        final LoginedUser loginedUser = getLoginedUser();
        // Captures the list this request belongs to, so a reply that arrives after a reset can be
        // told apart.
        final List<HashMap<String, Object>> requestList = myHomeworkMapList;
        BaseHttpTask task = new BaseHttpTask(MyHomeworkActivity.this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) results.getObject();
                // The reply is stale, but the matching indicator is still stopped so the list does
                // not stay in its refreshing or loading state.
                if (requestList != myHomeworkMapList) {
                    if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                        contentArea.onRefreshComplete();
                    } else {
                        contentArea.onLoadComplete();
                    }
                    return;
                }
                if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                    // Newer items go to the front. setResultSize then gets the full list size,
                    // while load-more (853) passes only this batch's count.
                    myHomeworkMapList.addAll(0, dataList);
                    contentArea.onRefreshComplete();
                    // Only the first successful refresh clears the load-full flag set in onCreate.
                    if(isFirst){
                        isFirst=false;
                        contentArea.setLoadFull(false);
                    } 
                    contentArea.setResultSize(myHomeworkMapList.size());
                } else {
                    // 即使下拉刷新位置被改变,上拉依然做添加操作;
                    myHomeworkMapList.addAll(dataList);
                    contentArea.onLoadComplete();
                    contentArea.setResultSize(dataList.size());
                }
                myHomeworkListAdapter.notifyDataSetChanged();
                
            }
        });
        
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            
            @Override
            public void failCallback(Results results) {
                if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                    contentArea.onRefreshComplete();
                } else {
                    contentArea.onLoadComplete();
                    // Only load-more failures mark the list with a load error; a failed refresh
                    // just stops its indicator.
                    contentArea.setLoadError();
                }
            }
            
        });
        
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getMyHomework(jsonObject);
            }
        });
        
        Params params = new Params(getLoginedUser().getTicket());
        
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/myHomework.htm";
        
        Params taskPrams = new Params(url);
        
        Map<String, Object> myHomeworkParamMap = new HashMap<String, Object>();
        
        myHomeworkParamMap.put("userId", userId);
        myHomeworkParamMap.put("subjectCode", subjectId);
        
       

        myHomeworkParamMap.put("ticket", loginedUser.getTicket());
        // The salt is the first row's creationTime for PAGE_DOWN and the last row's for PAGE_UP,
        // and it is sent together with the event type value.
        if (myHomeworkMapList != null && !myHomeworkMapList.isEmpty()) {
            if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                myHomeworkParamMap.put("salt", myHomeworkMapList.get(0).get("creationTime") + "");
                myHomeworkParamMap.put("eventType", eventType + "");
            } else {
                myHomeworkParamMap.put("salt", myHomeworkMapList.get(myHomeworkMapList.size() - 1).get("creationTime") + "");
                myHomeworkParamMap.put("eventType", eventType + "");
            }
        }
        Params param = new Params(myHomeworkParamMap);
        
        task.execute(params, taskPrams, param);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据返回的结果码来区别
        Bundle bundle;
         if (20 == resultCode) {
            // With result code 20, data and its extras must be non-null here.
            bundle=data.getExtras();
            status=bundle.getBoolean("status");
            if(status){
                
                    Params myHomeworkParams = new Params(getLoginedUser());
                    // A new list makes any reply still in flight fail its reference check and be
                    // ignored.
                    myHomeworkMapList = new ArrayList<HashMap<String, Object>>();
                    final List<HashMap<String, Object>> requestList = myHomeworkMapList;
                    final LoginedUser loginedUser = getLoginedUser();
                    int eventType= EventTypeEnum.PAGE_DOWN.getValue();
                    BaseHttpTask task = new BaseHttpTask(MyHomeworkActivity.this, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void successCallback(Results results) {
                            List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) results.getObject();                           
                            if (requestList != myHomeworkMapList) {
                                return;
                            }
                            myHomeworkMapList.addAll(0, dataList);
                            contentArea.onRefreshComplete();
                            contentArea.setResultSize(myHomeworkMapList.size());
                            myHomeworkListAdapter.notifyDataSetChanged();                         
                        }
                    });
                    
                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                        
                        @Override
                        public void failCallback(Results results) {
                                contentArea.onRefreshComplete();    
                        }                       
                    });
                    
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            return JsonEntityUtils.getMyHomework(jsonObject);
                        }
                    });
                    
                    Params params = new Params(getLoginedUser().getTicket());
                    
                    String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/myHomework.htm";
                    
                    Params taskPrams = new Params(url);
                    Map<String, Object> myHomeworkParamMap = new HashMap<String, Object>();
                    
                    myHomeworkParamMap.put("userId", userId);
                    myHomeworkParamMap.put("subjectCode", subjectId);
                    myHomeworkParamMap.put("ticket", loginedUser.getTicket());
                    // Clears the rows on screen right away, because the field now points to the
                    // empty list.
                    myHomeworkListAdapter.notifyDataSetChanged();
                    // The list was just replaced, so this check is false and the request carries
                    // no salt or event type.
                    if (myHomeworkMapList != null && !myHomeworkMapList.isEmpty()) {
                        if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                            myHomeworkParamMap.put("salt", myHomeworkMapList.get(0).get("creationTime") + "");
                            myHomeworkParamMap.put("eventType", eventType + "");
                        } else {
                            myHomeworkParamMap.put("salt", myHomeworkMapList.get(myHomeworkMapList.size() - 1).get("creationTime") + "");
                            myHomeworkParamMap.put("eventType", eventType + "");
                        }
                    }
                    Params param = new Params(myHomeworkParamMap);
                    task.execute(params, taskPrams, param);   
            }
        }
        // The superclass is called whatever the result code is, after any reload has started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
