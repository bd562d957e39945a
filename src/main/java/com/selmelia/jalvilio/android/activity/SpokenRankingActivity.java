/*
 * Shows the ranking for one spoken homework, using the homework, group and user ids passed in the
 * launching Intent. onCreate builds the row adapter and calls initWedget, which reads the extras,
 * fills the header, optionally shows a challenge button and then calls updateRankingData. That
 * method posts the ids and the login ticket to a ranking endpoint; on success the parsed rows
 * replace reportRankingMapList, which the inner adapter reads on every call. Leaving through the
 * return button or back sends result code 20 with isModify. A code-20 result from the challenge
 * screen either finishes this screen as well or reloads the ranking.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.HomeworkTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语排行榜
 */
public class SpokenRankingActivity extends BaseActivity{     //排名信息
    
    @InjectView(com.selmelia.jalvilio.android.R.id.title)
    private TextView title;// 标题
    @InjectView(com.selmelia.jalvilio.android.R.id.returnBtn)
    private RelativeLayout returnBtn;// 返回按钮
    @InjectView(com.selmelia.jalvilio.android.R.id.scoreDetailName)
    private TextView examName;// 试卷名称
    @InjectView(com.selmelia.jalvilio.android.R.id.scoreDetailClassAndTime)
    private TextView classAndTime;//考试班级名称及考试时间
    @InjectView(com.selmelia.jalvilio.android.R.id.paimingList)
    private ListView paimingList;//排名列表
    @InjectView(com.selmelia.jalvilio.android.R.id.sendScoreBtn)
    private Button sendScoreBtn;//开始挑战
    @InjectView(com.selmelia.jalvilio.android.R.id.dingweiBottom)
    private RelativeLayout dingweiBottom;
    /**
     * Copied from the launching Intent in initWedget; forwarded unchanged to the ranking request
     * and to the challenge screen.
     */
    private String homeworkId;
    private String groupId;
    /**
     * Also used by the adapter to mark the current user's row; getView calls equals on it, so this
     * extra must be present whenever the list has rows.
     */
    private String userId;
    private String homeworkName;
    private String endTime;
    private SpoeknScoreRankingAdapter spoeknRankingAdapter;
    /**
     * Each row map carries the keys userId, rank, avatarUrl, name, finishedStatus and score that
     * getView reads; the whole list is replaced on each successful load, never appended to.
     */
    private List<HashMap<String, Object>> reportRankingMapList = new ArrayList<HashMap<String, Object>>();
    /**
     * Read from the extra of the same name with a default of false; decides whether the bottom bar
     * with the challenge button is shown.
     */
    private boolean isShowChallenger;
    /**
     * Starts false and changes only through a code-20 result from the challenge screen; it is
     * passed back to the caller whenever this screen finishes.
     */
    private boolean isModify = false;//true编辑再做一遍，提交了题目  

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_score_detail);
        // Created before initWedget because the request started there attaches this adapter once
        // data arrives.
        spoeknRankingAdapter  = new SpoeknScoreRankingAdapter(SpokenRankingActivity.this);
        initWedget();
    }

    @Override
    public void onBackPress(){
        Intent intent = new Intent();
        intent.putExtra("isModify", isModify);
        setResult(20, intent);

        SpokenRankingActivity.this.finish();
    }

    /**
     * 初始化控件
     */
    private void initWedget(){
        Intent intent = getIntent();
        homeworkId = intent.getStringExtra("homeworkId");
        groupId = intent.getStringExtra("groupId");
        userId = intent.getStringExtra("userId");
        homeworkName = intent.getStringExtra("homeworkName");
        endTime = intent.getStringExtra("endTime");
        isShowChallenger = intent.getBooleanExtra("isShowChallenger", false);

        title.setText("排行榜");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.putExtra("isModify", isModify);
                setResult(20, intent);

                SpokenRankingActivity.this.finish();
            }
        });

        examName.setText(homeworkName);
        // The end time extra is shown exactly as passed, with no formatting.
        classAndTime.setText(endTime);

        // Without the flag the whole bottom bar is GONE, so it takes no space.
        if(isShowChallenger){
            dingweiBottom.setVisibility(View.VISIBLE);
            sendScoreBtn.setText("开始挑战");
            sendScoreBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    //开始挑战
                    Intent intent = new Intent();
                    intent.setClass(SpokenRankingActivity.this, SpokenDetailActivity.class);
                    intent.putExtra("homeworkId", homeworkId);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("userId", userId);
                    // setFlags replaces any earlier flags; NO_USER_ACTION keeps this launch from
                    // counting as the user leaving, so onUserLeaveHint is not called for it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // onActivityResult does not check request code 100; only result code 20 is
                    // acted on there.
                    startActivityForResult(intent, 100);
                }
            });
        }else{
            dingweiBottom.setVisibility(View.GONE);
        }

        // 更新排名信息
        updateRankingData();
    }

    /**
     * 获取分数排行数据
     */
    private void updateRankingData(){
        // mode is set to SPOKEN_ONLINE and is used only to choose the URL path below.
        int mode = HomeworkTypeEnum.SPOKEN_ONLINE.getValue();

        final LoginedUser loginedUser = getLoginedUser();

        BaseHttpTask asyncTask = new BaseHttpTask(SpokenRankingActivity.this, false);
        asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

            @SuppressWarnings ("unchecked")
            @Override
            public void successCallback(Results result){

                // The unchecked cast expects a list of maps keyed as getView reads them, as
                // produced by the data callback.
                List<HashMap<String, Object>> mapList = (List<HashMap<String, Object>>) result.getObject();
                // The field is swapped for the new list, then the adapter is set again so the
                // ListView reads getCount afresh and rebuilds its rows from the new data.
                reportRankingMapList = mapList;
                // 排行榜数据更新
                paimingList.setAdapter(spoeknRankingAdapter);
            }
        });

        asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
            @Override
            public void failCallback(Results result){
                // On failure the previous rows stay on screen; only a short toast is shown.
                ToastUtils.displayTextShort(SpokenRankingActivity.this, "请求失败，请重试！");
            }
        });

        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException{
                // Turns the response JSON into the ranking list that the success callback then
                // casts.
                return JsonEntityUtils.getReportRanking(resultJson);
            }
        });

        // execute receives three Params in a fixed order: ticket, URL, then the form fields.
        Params args = new Params(getLoginedUser().getTicket());

        String  url_method="";
        if(mode==HomeworkTypeEnum.ONLINE.getValue()){//在线考试使用单独的排行URL
            url_method="/family/homework/ranking.htm";
        }else{
            url_method="/family/homework/getRank.htm";   //参数 homeworkId, userId, groupId
        }

        // The path is appended to the base URL from the logged-in user's website config.
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + url_method;
        Params httpurl = new Params(url);

        // The ticket is sent again as a form field; the ids come from the Intent extras and are
        // null if an extra was absent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ticket",loginedUser.getTicket());
        params.put("homeworkId",homeworkId);
        params.put("groupId",groupId);
        params.put("userId",userId);
        Params httpargs = new Params(params) ;
        asyncTask.execute(args, httpurl,httpargs);
    }

    // 适配器
    
    public class SpoeknScoreRankingAdapter extends BaseAdapter{
        private final List<View> viewList = new ArrayList<View>();// 已生成的视图集合
        private final Context context;

        /**
         * The activity is kept only for inflating rows; the row data is read from the outer
         * reportRankingMapList on each call.
         */
        public SpoeknScoreRankingAdapter(Activity context){
            this.context = context;
        }

        @Override
        public int getCount(){
            // Guarded so that a null list gives zero rows instead of a crash.
            if(reportRankingMapList != null){
                return reportRankingMapList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

       
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            Map<String, Object> rankingMap = reportRankingMapList.get(position);
            ViewHolder viewHolder = null;
            // A row layout is inflated only when no recycled view is offered; the holder kept in
            // the tag spares findViewById on reused views.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.spoken_paiming_item, null);

                viewHolder.studentImage = (ImageView) convertView.findViewById(R.id.studentImage);
                viewHolder.paiming_num = (Button) convertView.findViewById(R.id.paiming_num);
                viewHolder.paiming_name = (TextView) convertView.findViewById(R.id.paiming_name);// 学生名称
                viewHolder.paiming_score = (TextView) convertView.findViewById(R.id.paiming_score);// 学生分数

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // viewList keeps the last view bound for each position. It is appended when the
            // position equals its size and overwritten otherwise. Slots never bound are null.
            while(viewList.size() < position){
                viewList.add(null);
            }
            if(viewList.size() == position){// 集合中没有就添加
                viewList.add(convertView);
            }else{// 集合中有了之后重新设置
                viewList.set(position, convertView);
            }

            // 当前用户的排名用红色显示
            String userId = (String) rankingMap.get("userId");

            // Compares the activity's userId field, not the row's local userId; both branches set
            // the colors because a recycled view keeps the previous row's colors.
            if(SpokenRankingActivity.this.userId.equals(userId)){
                viewHolder.paiming_name.setTextColor(getResources().getColor(R.color.color_red));
                viewHolder.paiming_score.setTextColor(getResources().getColor(R.color.color_red));
            }else{
                viewHolder.paiming_name.setTextColor(getResources().getColor(R.color.color_font_black));
                viewHolder.paiming_score.setTextColor(getResources().getColor(R.color.color_font_black));
            }

            // Rank arrives as a string: "1" to "3" get a medal background with the text cleared,
            // and any other value is shown as text on the placeholder, e.g. "4" shows 4.
            String rank = (String) rankingMap.get("rank");
            //设置排名勋章
            if("1".equals(rank)){
                viewHolder.paiming_num.setText("");
                viewHolder.paiming_num.setBackgroundResource(R.drawable.icon_medal_gold);
            }else if("2".equals(rank)){
                viewHolder.paiming_num.setText("");
                viewHolder.paiming_num.setBackgroundResource(R.drawable.icon_medal_silver);
            }else if("3".equals(rank)){
                viewHolder.paiming_num.setText("");
                viewHolder.paiming_num.setBackgroundResource(R.drawable.icon_medal_copper);
            }else{
                viewHolder.paiming_num.setText(rank);
                viewHolder.paiming_num.setBackgroundResource(R.drawable.icon_medal_placeholder);
            }

            String avatarUrl = (String) rankingMap.get("avatarUrl");// 头像
            // Loads the row's avatar URL into its image view at the small avatar size.
            BitmapUtils.loadImg4Url(SpokenRankingActivity.this,viewHolder.studentImage, avatarUrl, ImageEnums.AVATAR_SMALL);

            String name = (String) rankingMap.get("name");// 姓名
            // Names over 8 characters are shortened by StringUtil.cutOut with a ".." marker; name
            // must be non-null here since length() is called on it.
            if(name.length() > 8){
                name = StringUtil.cutOut(name, 8, "..");// 名称过长时截断
            }
            viewHolder.paiming_name.setText(name);

            // A finishedStatus of "1" shows the unfinished label in place of a score; any other
            // value, including a missing one, shows the score string.
            if("1".equals(rankingMap.get("finishedStatus"))){
                viewHolder.paiming_score.setText("未完成");
            }else{
                viewHolder.paiming_score.setText((String) rankingMap.get("score"));// 分数
            }
           
            return convertView;
        }
    }

    /**
     * Caches one row's child views and is stored as that row view's tag.
     */
    private static class ViewHolder{
        ImageView studentImage;// 学生头像
        Button paiming_num;// 排名顺序
        TextView paiming_name;// 学生名称
        TextView paiming_score;// 学生分数
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only result code 20 is handled, whatever the request code; such a result must carry an
        // Intent with extras holding isModify.
        if(20 == resultCode){
            isModify = data.getExtras().getBoolean("isModify");
            // backToHomeWorkList makes this screen finish too, passing code 20 and isModify up to
            // its own caller.
            if(data.getExtras().getBoolean("backToHomeWorkList")){
                Intent intent = new Intent();
                intent.putExtra("isModify", isModify);
                setResult(20, intent);

                SpokenRankingActivity.this.finish();
                return;
            }else{
                // Otherwise the ranking is reloaded only when the challenge resubmitted work.
                if(isModify){//true编辑再做一遍，提交了题目  
                    updateRankingData();
                }

            }
        }

        // Reached for every result except the backToHomeWorkList case, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
