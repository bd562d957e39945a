package com.selmelia.jalvilio.android.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.attendancefragment.AttendanceMainActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.StudyBaoFastDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.CustomScrollView;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.workFragment.WorkDispatchActivity;
import com.selmelia.jalvilio.android.workFragment.WorkMainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment5 extends BaseFragment{
    private final static String TAG = Fragment5.class.getSimpleName();
    
    @InjectView(R.id.frame_head_text)
    private TextView frameHeadText;

    protected WeakReference<View> mRootView;

    @InjectView(R.id.work_top_layout)
    private MyGridView gridTopLayout;
    @InjectView(R.id.work_app_layout)
    private MyGridView gridWorkLayout;
    @InjectView(R.id.office_tab)
    private LinearLayout officeTab;
    @InjectView(R.id.other_tab)
    private LinearLayout otherTab;
    @InjectView(R.id.other_app_layout)
    private MyGridView gridOtherLayout;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.frame_head_work)
    private RelativeLayout topView;
    @InjectView(R.id.scrollView)
    private CustomScrollView scrollView;
    
    private UserLogModel log = null;

    private AppGridOtherAdapter appGridOtherAdapter = null;
    private AppGridWorkAdapter appGridWorkAdapter = null;
    private AppGridTopAdapter appGridTopAdapter = null;
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private List<StudyBaoFast> appCounts = new ArrayList<>();

    
    private List<StudyBaoFast> fastList = new ArrayList<StudyBaoFast>();
    private StudyBaoFastDao studyBaoFastDao = DBManager.getStudyBaoFastDao();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean rebuild = false;
        if (mRootView == null || mRootView.get() == null) {
            View mView = inflater.inflate(R.layout.frame_work, container, false);
            mRootView = new WeakReference<View>(mView);
            rebuild = true;
            appGridOtherAdapter = null;
            appGridWorkAdapter = null;
            appGridTopAdapter = null;
        }else{
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }
        
        if(rebuild){
            LogUtils.debug(TAG, "onCreateView");
        }
        
        View view = mRootView.get();
        ViewUtils.inject(this, view);


        log = new UserLogModel(getLoginedUser().getWebsiteConfig());
        initView();
        
        if(rebuild){
            LogUtils.debug(TAG, "onCreateView end");
        }
        return view;
    }

    private void initView() {
        frameHeadText.setText(AreaPackageConfig.getTopName("工作"));
        loadServerworkApp();
        loadServerStudyOther();
        getHandler().post(new Runnable() {
            
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
                
            }
        });

    }

    private void showOtherApp() {
        LogUtils.debug(TAG, "工作页面--显示其他应用app展示");

        fastList.clear();

        Object aboveAppList = dataMap.get("aboveAppList");
        if (aboveAppList != null) {
            fastList.addAll((List<StudyBaoFast>) aboveAppList);
        }
        if (Validators.isEmpty(fastList)) {
            otherTab.setVisibility(View.GONE);
        } else {
            otherTab.setVisibility(View.VISIBLE);
        }
        if(appGridOtherAdapter == null) {
            appGridOtherAdapter = new AppGridOtherAdapter(getContext(), fastList);
            gridOtherLayout.setAdapter(appGridOtherAdapter);
        }else {
            appGridOtherAdapter.notifyDataSetChanged(fastList);
        }
    }

    private void loadServerStudyOther(){
        long lastoUpdate = getNoticeDB().getLongValue("work.other.last.update.time");
        Date lastUpdateDate = new Date(lastoUpdate);
        
        if (DateUtils.addMinute(lastUpdateDate, 6 * 60).before(new Date())) {
            // 需要更新数据
            LogUtils.debug(TAG, "工作页面--请求服务器推荐数据");
            
            BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                
                @Override
                public void successCallback(Results results) {
                    List<StudyBaoFast> otherAppList = (List<StudyBaoFast>) results.getObject();
                    Map<String, Object> otherMap = new HashMap<String, Object>();
                    otherMap.put("aboveAppList", otherAppList);
                    getNoticeDB().setLongValue("work.other.last.update.time", System.currentTimeMillis());
                    dataMap.putAll(otherMap);
                    showOtherApp();
                }
            });
            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                
                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    return JsonEntityUtils.getWorkOtherList(jsonObject, getLoginedUser().getUserId());
                }
            });
            
            Params httpJsonParams = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl()
                    + "/app/getMyAppList.json";
            Params executeParams = new Params(url);
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("mapType", getLoginedUser().getMapType()+"");
            postParams.put("userId", getLoginedUser().getUserId());
            postParams.put("ownerType", getLoginedUser().getUserType().getValue()+"");
            postParams.put("schoolId", getLoginedUser().getSchoolId());
            baseHttpTask.execute(httpJsonParams,executeParams,new Params(postParams));
        }else{
            LogUtils.debug(TAG, "工作页面--加载本地推荐数据");
            List<StudyBaoFast> fastList = studyBaoFastDao.findRecommendListByUserId(getLoginedUser().getUserId(),"");
            Map<String, Object> otherMap = new HashMap<String, Object>();
            otherMap.put("aboveAppList", fastList);
            dataMap.putAll(otherMap);
            showOtherApp();
        }
    }

    private void showTopApp(){
        List<StudyBaoFast> topsList = new ArrayList<StudyBaoFast>();

        Object topsApplist = dataMap.get("topAppList");
        if (topsApplist != null) {
            topsList.addAll((Collection<? extends StudyBaoFast>) topsApplist);
        }

        if (appGridTopAdapter == null) {
            // 首次加载工作首页
            appGridTopAdapter = new AppGridTopAdapter(getContext(), topsList);

            int showTopAppAmount = 4;

            if (topsList.size() < 4) {
                showTopAppAmount = topsList.size();
            }

            gridTopLayout.setNumColumns(showTopAppAmount);// 设置每行列数
            gridTopLayout.setAdapter(appGridTopAdapter);
        } else {
            int showTopAppAmount = 4;

            if (topsList.size() < 4) {
                showTopAppAmount = topsList.size();
            }

            gridTopLayout.setNumColumns(showTopAppAmount);// 设置每行列数
            appGridTopAdapter.notifyDataSetChanged(topsList);
        }
    }
    
    private void showWorkApp() {
        List<StudyBaoFast> officeList = new ArrayList<StudyBaoFast>();

        Object officeApplist = dataMap.get("officeAppList");
        if (officeApplist != null) {
            officeList.addAll((Collection<? extends StudyBaoFast>) officeApplist);
        }
        
        if (appGridWorkAdapter == null) {
            // 首次加载工作首页

            if (officeList.size() > 0) {
                officeTab.setVisibility(View.VISIBLE);
            } else {
                officeTab.setVisibility(View.GONE);
            }

            appGridWorkAdapter = new AppGridWorkAdapter(getContext(), officeList);
            gridWorkLayout.setAdapter(appGridWorkAdapter);
        } else {
            appGridWorkAdapter.notifyDataSetChanged(officeList);
        }
    }
    
    private void loadServerworkApp(){
        long lastUpdate = getNoticeDB().getLongValue("work.last.update.time");
        Date lastUpdateDate = new Date(lastUpdate);
        
        if (DateUtils.addMinute(lastUpdateDate, 6 * 60).before(new Date())) {
            // 需要更新数据
            
            BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false, true);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                
                @Override
                public void successCallback(Results results) {
                    
                    String resultString = (String) results.getObject();
                    if(Validators.isEmpty(resultString)){
                        resultString = "{}";
                    }
                    
                    getNoticeDB().setStringValue(
                            "work.data",
                            resultString);
                    getNoticeDB().setLongValue("work.last.update.time", System.currentTimeMillis());
                    
                    Map<String, Object> map = JsonEntityUtils.getWorkAppRecommendMap(resultString, getLoginedUser().getUserId());
                    dataMap.putAll(map);
                    
                    showTopApp();
                    showWorkApp();
                }
            });
            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                
                @Override
                public void failCallback(Results results) {

                }
            });
            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                
                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    return jsonObject.toJSONString();
                }
            });
            Params httpJsonParams = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getOaApiDomain()
                    + "/remote/openapi/office/officeAuth";
            Params executeParams = new Params(url);
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("userId", getLoginedUser().getSyncUserId());
            baseHttpTask.execute(httpJsonParams,executeParams,new Params(postParams));

        }else{
            // 直接加载本地缓存 
            Map<String, Object> map = JsonEntityUtils.getWorkAppRecommendMap(
                    getNoticeDB().getStringValue(
                            "work.data"), getLoginedUser().getUserId());
            dataMap.putAll(map);
            
            showTopApp();
            showWorkApp();
        }
    }
    
    private void loadRedNotice() {
        BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false, true);
        LogUtils.debug(TAG, "工作页面--调用未处理数接口前");
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                appCounts = (ArrayList<StudyBaoFast>)results.getObject();
                showTopApp();
                showWorkApp();
                int mStatCount = 0;
                for(int i = 0;i < appCounts.size(); i++){
                    mStatCount = mStatCount + appCounts.get(i).getNumber();
                }
                callActivity(CommandEnum.WORK_NEW.getValue(), mStatCount);
                LogUtils.debug(TAG, "工作页面--调用未处理数接口后:"+appCounts.size());
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG,"Fragment获取工作新消息数失败：" + results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getAppCount(jsonObject);
            }
        });
        Params httpJsonParams = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain()
                + "/remote/openapi/office/jalvilioOfficeCount";
        Params executeParams = new Params(url);
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("userId", getLoginedUser().getSyncUserId());
        baseHttpTask.execute(httpJsonParams,executeParams,new Params(postParams));
    }
    
    private class AppGridTopAdapter extends BaseAdapter {

        private final Context context;

        private List<StudyBaoFast> appList;

        public AppGridTopAdapter(Context context, List<StudyBaoFast> appList) {
            this.context = context;
            this.appList = appList;
        }
        
        public void notifyDataSetChanged(List<StudyBaoFast> appList) {
            this.appList = appList;
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            int showAppAmount = 4;

            if (appList.size() < 4) {
                showAppAmount = appList.size();
            }

            // an empty list has no columns to fill up
            if (showAppAmount == 0) {
                return 0;
            }

            if (showAppAmount - (appList.size() % showAppAmount) > 0
                    && showAppAmount - (appList.size() % showAppAmount) < showAppAmount) {
                return (appList.size() + (showAppAmount - appList.size() % showAppAmount));
            } else {
                return appList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder = null;
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_worktop_item, null);
                
                gridViewHolder.appLayout = (RelativeLayout) convertView.findViewById(R.id.appLayout);

                gridViewHolder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                gridViewHolder.newUnread = (Button) convertView.findViewById(R.id.newUnread);
                gridViewHolder.appName = (TextView) convertView.findViewById(R.id.appName);
                gridViewHolder.select = convertView.findViewById(R.id.select);

                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }

            // a cell that only fills up the row stays empty, also when the grid hands it an app's recycled cell
            convertView.setVisibility(position >= appList.size() ? View.INVISIBLE : View.VISIBLE);
            if (position >= appList.size()) {
                return convertView;
            }
            
            gridViewHolder.newUnread.setVisibility(View.GONE);

            final StudyBaoFast fast = appList.get(position);
            for(int j = 0;j < appCounts.size(); j++){
                StudyBaoFast appCount = appCounts.get(j);
                if(fast.getCode().equals(appCount.getCode()) && appCount.getNumber() != 0){
                    gridViewHolder.newUnread.setVisibility(View.VISIBLE);
                    gridViewHolder.newUnread.setText(appCount.getNumber()+"");
                }
            }

            BitmapUtils.loadImg4Url(getContext(), gridViewHolder.appIcon, fast.getAppLogo(), ImageEnums.AVATAR_SMALL);
            gridViewHolder.appName.setText(fast.getAppName());
            
            gridViewHolder.select.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("needCopyBtn", false);
                    String url = appendParam(fast.getAppUrl(), "syncUserId", getLoginedUser().getSyncUserId() );
                
                    CommonWebViewActivity.showWebViewPageByUrl( getContext(), url+"&wktc=1687f0", mBundle, true);
                    
                }
            });

            return convertView;
        }
    }

    private class AppGridWorkAdapter extends BaseAdapter {

        private final Context context;

        private List<StudyBaoFast> appList;

        public AppGridWorkAdapter(Context context, List<StudyBaoFast> appList) {
            this.context = context;
            this.appList = appList;
        }
        
        public void notifyDataSetChanged(List<StudyBaoFast> appList) {
            this.appList = appList;
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            int showAppAmount = 4;

            if (showAppAmount - (appList.size() % showAppAmount) > 0
                    && showAppAmount - (appList.size() % showAppAmount) < showAppAmount) {
                return (appList.size() + (showAppAmount - appList.size() % showAppAmount));
            } else {
                return appList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder = null;
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_work_item, null);
                
                gridViewHolder.appLayout = (RelativeLayout) convertView.findViewById(R.id.appLayout);

                gridViewHolder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                gridViewHolder.notWorkRed = (ImageView) convertView.findViewById(R.id.not_work_red);
                gridViewHolder.appName = (TextView) convertView.findViewById(R.id.appName);

                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }

            // a cell that only fills up the row stays empty, also when the grid hands it an app's recycled cell
            convertView.setVisibility(position >= appList.size() ? View.INVISIBLE : View.VISIBLE);
            if (position >= appList.size()) {
                return convertView;
            }
            
            gridViewHolder.notWorkRed.setVisibility(View.GONE);

            final StudyBaoFast fast = appList.get(position);
            for(int j = 0;j < appCounts.size(); j++){
                StudyBaoFast appCount = appCounts.get(j);
                if(fast.getCode().equals(appCount.getCode()) && appCount.getNumber() != 0){
                    gridViewHolder.notWorkRed.setVisibility(View.VISIBLE);
                }
            }
            BitmapUtils.loadImg4Url(getContext(), gridViewHolder.appIcon, fast.getAppLogo(), ImageEnums.AVATAR_SMALL);
            gridViewHolder.appName.setText(fast.getAppName());
            
            gridViewHolder.appLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(!Validators.isEmpty(fast.getAppUrl())) {
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("needCopyBtn", false);
                        String url = appendParam(fast.getAppUrl(), "syncUserId", getLoginedUser().getSyncUserId() );
                    
                        CommonWebViewActivity.showWebViewPageByUrl(getContext(), url+"&wktc=1687f0", mBundle, true);
                    }else {
                        if(fast.getCode().equals("W05")) {
                            Intent intent = new Intent(getContext(), WorkMainActivity.class);
                            intent.putExtra("subApps", fast.getSubApps());
                            startActivity(intent);
                        }else if(fast.getCode().equals("W04")) {
                            Intent intent = new Intent(getContext(), WorkDispatchActivity.class);
                            startActivity(intent);
                        }else if (fast.getCode().equals("70083")
                                || fast.getCode().equals("70583")) {//打卡
                            Intent intent = new Intent(getContext(), AttendanceMainActivity.class);
                            getContext().startActivity(intent);
                        }else {
                            ToastUtils.displayTextShort(getContext(), "请升级到最新版本");
                        }
                    }
                }
            });

            return convertView;
        }
    }

    private class AppGridOtherAdapter extends BaseAdapter {
        private final Context context;
        private List<StudyBaoFast> fastList;

        public AppGridOtherAdapter(Context context, List<StudyBaoFast> fastList) {
            this.context = context;
            this.fastList = fastList;
        }
        
        @Override
        public int getCount() {
            int showAppAmount = 4;
            if (showAppAmount - (fastList.size() % showAppAmount) > 0
                    && showAppAmount - (fastList.size() % showAppAmount) < showAppAmount) {
                return (fastList.size() + (showAppAmount - fastList.size() % showAppAmount));
            } else {
                return fastList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return fastList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder = null;
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_work_item, null);
                
                gridViewHolder.appLayout = (RelativeLayout) convertView.findViewById(R.id.appLayout);

                gridViewHolder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                gridViewHolder.appName = (TextView) convertView.findViewById(R.id.appName);
                gridViewHolder.select = convertView.findViewById(R.id.select);

                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }

            // a cell that only fills up the row stays empty, also when the grid hands it an app's recycled cell
            convertView.setVisibility(position >= fastList.size() ? View.INVISIBLE : View.VISIBLE);
            if (position >= fastList.size()) {
                return convertView;
            }

            final StudyBaoFast fast = fastList.get(position);
            if (Validators.isEmpty(fast.getAppLogo())) {
                    gridViewHolder.appIcon.setImageResource(R.drawable.avatar_default);
            } else {
                BitmapUtils.loadImg4Url( getContext(), gridViewHolder.appIcon, fast.getAppLogo(), ImageEnums.AVATAR_SMALL);
            }

            gridViewHolder.appName.setText(fast.getAppName());
            
            final String appCode = fast.getCode();

            gridViewHolder.select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!Validators.isEmpty(appCode)) {
                        PreferenceModel preferenceModel = getPreferenceModel();
                        preferenceModel.putString("xsyyUserId", getLoginedUser().getUserId());
                        preferenceModel.putInt("xsyyOwnerTyp", getLoginedUser().getUserType().getValue());
                        startLocalApp(appCode);
                    }else {
                        startOutApp(log, fast, false);
                    }
                }
            });

            return convertView;
        }
        
        public void notifyDataSetChanged(List<StudyBaoFast> fastList) {
            this.fastList = fastList;
            this.notifyDataSetChanged();
        }
    }

    private static class GridViewHolder {
        RelativeLayout appLayout;
        ImageView appIcon;
        Button newUnread;
        TextView appName;
        View select;
        ImageView notWorkRed;
    }

    @Override
    public void onResume(){
        super.onResume();
        loadRedNotice();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    public boolean callByActivity(int command, Object...data) {
        return super.callByActivity(command, data);
    }

}
