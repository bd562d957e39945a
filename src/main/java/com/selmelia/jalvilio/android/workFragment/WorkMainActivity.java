/*
 * Hosts a tabbed work screen whose footer tabs open up to five fragments, chosen from a list of
 * sub-app codes taken from the launching intent or, failing that, from a comma-joined copy saved
 * in the notice store. onCreate resolves the code list, picks a start tab, builds the tab host and
 * footer through initView, selects a tab with gotoMainTab and then asks the server for counts with
 * getDocNum. Those counts toggle four red-dot badges on the footer. currentTab is shared by every
 * styling method and must be set by gotoMainTab before clearSelectedTabStyle or
 * setSelectedTabStyle can run. Later intents and fragment commands are forwarded to fragments
 * found by the "Fragment_" plus index tag.
 */
package com.selmelia.jalvilio.android.workFragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.originalcopy.FragmentTabHost;

import java.util.HashMap;
import java.util.Map;

public class WorkMainActivity extends BaseFragmentActivity{
    
    /**
     * Tags are this prefix plus the fragment's index in the fragments array, so "Fragment_2"
     * always names WorkFragment3 whether one tab or all five were added.
     */
    private static final String FRAGMENT_TAG_PREFIX = "Fragment_";
    public static final String PARAM_CURRENT_TAB = "currentTab";
    
    @InjectView(R.id.tab_host)
    private FragmentTabHost tabHost;
    /**
     * Sub-app codes such as "W0501"; their presence decides which tabs and footer buttons appear
     * and which tab opens first.
     */
    private String[] subApps;
    
    private String singleSubApp ;
    /**
     * -1 means no tab has been selected yet, which gotoMainTab uses to skip clearing a previous
     * style.
     */
    private int currentTab = -1;
    private boolean isReleaseAll = false;
    
    @InjectView(R.id.footer_layout)
    private RelativeLayout footerLayout;
    @InjectView(R.id.footerLinear)
    private LinearLayout footerLinear;
    @InjectView(R.id.newDuBanImagePoint)
    private ImageView newDuBanImagePoint;
    @InjectView(R.id.newYueBanImagePoint)
    private ImageView newYueBanImagePoint;
    @InjectView(R.id.newQianShouImagePoint)
    private ImageView newQianShouImagePoint;
    @InjectView(R.id.newReadImagePoint)
    private ImageView newReadImagePoint;
    
    private RelativeLayout[] mainTabBtns;
    private ImageView[] mainTabImgs;
    private TextView[] mainTabTexts;
    
    private Drawable footerSelectedImage;
    private int footerUnselectedColor;
    
    private Drawable[] footerUnselectedImages;
    private Drawable[] footerSelectedImages;
    
    private int footerUnselectedTextColor;
    private int footerSelectedTextColor;
    
    /**
     * Index into fragments for the only tab added when exactly one sub-app code is present.
     */
    private int singleTabIndex;
    
    /**
     * Array order fixes the index used for tags, footer buttons, images and labels: position i
     * here pairs with mainTabBtns[i] and "Fragment_" plus i.
     */
    private Class<?>[] fragments = {WorkFragment1.class, WorkFragment2.class, WorkFragment3.class, WorkFragment4.class,WorkFragment5.class};
    /**
     * Read by fragments through getIsDeal; set from the intent and reset to false whenever the
     * user taps a footer button.
     */
    private boolean isDeal;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.work_fragment);
        
        // Default start tab, used only if the multi-app branch below leaves it unchanged and no
        // saved or intent value overrides it.
        int indexTab = 1;
        Intent newIntent = getIntent();
        boolean isGetSubAppsFromlocal = true;
        if(newIntent.hasExtra("subApps")){
            String[] subApps = newIntent.getStringArrayExtra("subApps");
            if(subApps!=null){
                isGetSubAppsFromlocal = false;
                this.subApps = subApps;
                // Saves the list so a later launch without the extra can rebuild it; e.g.
                // {"W0501","W0503"} is stored as "W0501,W0503".
                getNoticeDB().setStringValue("subapps.data", android.text.TextUtils.join(",", subApps));
            }
        }
        if(isGetSubAppsFromlocal){
            String str = getNoticeDB().getStringValue("subapps.data");
            // Splits the saved string back into codes; the stored order is kept.
            String[] arrStr = str.split(",");
            
            LogUtils.debug("TAG", "Str:"+getNoticeDB().getStringValue("subapps.data"));
            this.subApps = arrStr;
        }
       
        String subApp0501 = "";//督办
        String subApp0503 = "";//签收
        String subApp0502 = "";//阅办
        String subApp0504 = "";//转发
        
        // With no codes at all, the else branch hides the whole tab area and initView is never
        // called, so mainTabBtns stays null.
        if(!Validators.isEmpty(subApps)){
            if(subApps.length > 1){
                for (String str : subApps) {
                    if(str.equals("W0501")){
                        subApp0501 = "W0501";
                    }else if(str.equals("W0502")){
                        subApp0502 = "W0502";
                    }else if(str.equals("W0503")){
                        subApp0503 = "W0503";
                    }else if(str.equals("W0504")){
                        subApp0504 = "W0504";
                    }
                }
                
                // Picks the first present code by priority W0501, W0502, W0503, W0504, else 0;
                // e.g. codes {"W0504","W0503"} give indexTab 2 because W0503 outranks W0504
                // regardless of list order.
                if(Validators.isEmpty(subApp0501)){
                    if(Validators.isEmpty(subApp0502)){
                        if(!Validators.isEmpty(subApp0503)){
                            indexTab = 2;
                        }else if(!Validators.isEmpty(subApp0504)){
                            indexTab = 3;
                        }else{
                            indexTab = 0;
                        }
                    }else{
                        indexTab = 1;
                    }
                }else{
                    indexTab = 0;
                }
            }else{
                // Only one code: tab host and footer are hidden, and the start index is 0 because
                // initView adds just one tab, which sits at host position 0.
                singleSubApp = subApps[0];
                tabHost.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                indexTab = 0 ;
            }
            
            // Restored state wins over the computed default, and the intent extra read next wins
            // over both.
            if (arg0 != null) {
                indexTab = arg0.getInt("tabIndex", indexTab);
            }
            indexTab = getIntent().getIntExtra("tabIndex", indexTab);
            
            // initView must run before gotoMainTab, since gotoMainTab styles the footer arrays
            // that initView fills.
            initView();
            isDeal = getIntent().getBooleanExtra("isDeal", false);
            gotoMainTab(indexTab);
            getDocNum();
            
        }else{
            tabHost.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            footerLinear.setVisibility(View.GONE);
        }
    }
    public boolean getIsDeal(){
        return isDeal;
    }
    public String[] getSubApps() {
        return subApps;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // With no "tabIndex" extra the index defaults to currentTab, so gotoMainTab returns early
        // and only the fragment call and count refresh take effect.
        int indexTab = intent.getIntExtra("tabIndex", currentTab);
        isDeal = intent.getBooleanExtra("isDeal", false);
        String tag = FRAGMENT_TAG_PREFIX + indexTab;
        // Passes the new index and isDeal flag to the fragment under the matching tag through the
        // inherited callFragment.
        callFragment(tag, indexTab,isDeal);
        // mainTabBtns is null when onCreate found no sub-app codes, so tab switching is skipped in
        // that case.
        if (mainTabBtns != null) {
            gotoMainTab(indexTab);
        }
        getDocNum();
    }
    
    @Override
    protected void onBackPress() {
        super.onBackPress();
        finish();
    }
    
    /**
     * Builds the tabs and footer; callers must have set subApps, and singleSubApp too when there
     * is only one code.
     */
    private void initView(){
        if(!Validators.isEmpty(subApps)){
            tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
            // Clearing first keeps the host from holding tabs left over from an earlier setup
            // before new ones are added.
            tabHost.clearAllTabs();
            if(subApps.length>1){
                // All five fragments are added even if only some codes are present; resetFooter
                // later hides the buttons for absent codes, so those tabs stay unreachable by
                // tapping.
                for (int i = 0; i < fragments.length; i++) {
                    String tag = FRAGMENT_TAG_PREFIX + i;
                    TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(String.valueOf(i));
                    tabHost.addTab(tabSpec, fragments[i], null);
                }
            }else{
                // Maps the single code to its fragment index; e.g. "W0503" gives 2, so the tag is
                // "Fragment_2" and commands in callByFragment still reach it.
                if(singleSubApp.equals("W0501")){
                    singleTabIndex = 0;
                }else if(singleSubApp.equals("W0502")){
                    singleTabIndex = 1;
                }else if(singleSubApp.equals("W0503")){
                    singleTabIndex = 2;
                }else if(singleSubApp.equals("W0504")){
                    singleTabIndex = 3;
                }else if(singleSubApp.equals("W0505")){
                    singleTabIndex = 4;
                }
                String tag = FRAGMENT_TAG_PREFIX + singleTabIndex;
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(String.valueOf(singleTabIndex));
                tabHost.addTab(tabSpec, fragments[singleTabIndex], null);
            }
            
            // initFooter must run first because resetFooter reads the mainTabBtns array it
            // creates.
            initFooter();
            resetFooter();
        }
    }
    
    private void resetFooter(){
        // Hides every button first so only codes found below are shown; with a single code all
        // five stay hidden.
        mainTabBtns[0].setVisibility(View.GONE);
        mainTabBtns[1].setVisibility(View.GONE);
        mainTabBtns[2].setVisibility(View.GONE);
        mainTabBtns[3].setVisibility(View.GONE);
        mainTabBtns[4].setVisibility(View.GONE);
        if(subApps.length > 1){
            for (String str : subApps) {
                if(str.equals("W0501")){
                    mainTabBtns[0].setVisibility(View.VISIBLE);
                }else if(str.equals("W0502")){
                    mainTabBtns[1].setVisibility(View.VISIBLE);
                }else if(str.equals("W0503")){
                    mainTabBtns[2].setVisibility(View.VISIBLE);
                }else if(str.equals("W0504")){
                    mainTabBtns[3].setVisibility(View.VISIBLE);
                }else if(str.equals("W0505")){
                    mainTabBtns[4].setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * 初始化底部
     */
    private void initFooter(){
        
        // Button, image and label arrays share one index order with the fragments array and the
        // text labels below.
        mainTabBtns = new RelativeLayout[5];
        mainTabBtns[0] = (RelativeLayout) findViewById(R.id.messageBtn);
        mainTabBtns[1] = (RelativeLayout) findViewById(R.id.xueXiBaoBtn);
        mainTabBtns[2] = (RelativeLayout) findViewById(R.id.contactsBtn);
        mainTabBtns[3] = (RelativeLayout) findViewById(R.id.settingBtn);
        mainTabBtns[4] = (RelativeLayout) findViewById(R.id.readBtn);
        
        mainTabImgs = new ImageView[5];
        mainTabImgs[0] = (ImageView) findViewById(R.id.messageImg);
        mainTabImgs[1] = (ImageView) findViewById(R.id.xueXiBaoImg);
        mainTabImgs[2] = (ImageView) findViewById(R.id.contactsImg);
        mainTabImgs[3] = (ImageView) findViewById(R.id.settingImg);
        mainTabImgs[4] = (ImageView) findViewById(R.id.readImg);
        
        mainTabTexts = new TextView[5];
        String[] texts = {"督办","阅办","签收","转发","传阅"};
        mainTabTexts[0] = (TextView) findViewById(R.id.text1);
        mainTabTexts[1] = (TextView) findViewById(R.id.text2);
        mainTabTexts[2] = (TextView) findViewById(R.id.text3);
        mainTabTexts[3] = (TextView) findViewById(R.id.text4);
        mainTabTexts[4] = (TextView) findViewById(R.id.text5);
        for (int i = 0; i < mainTabTexts.length; i++) {
            mainTabTexts[i].setText(texts[i]);
        }
        
        // Each button clears isDeal before switching, so a tab opened by tapping never carries the
        // flag from an intent.
        mainTabBtns[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isDeal = false;
                gotoMainTab(0);
            }
        });
        
        mainTabBtns[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isDeal = false;
                gotoMainTab(1);
            }
        });
        
        mainTabBtns[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isDeal = false;
                gotoMainTab(2);
            }
        });
        
        mainTabBtns[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isDeal = false;
                gotoMainTab(3);
            }
        });
        mainTabBtns[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeal = false;
                gotoMainTab(4);
            }
        });
        
        // Runs last because it styles the button, image and text arrays filled above.
        initFooterSkin();
    }
    
    /**
     * 初始化底部栏皮肤
     */
    private void initFooterSkin(){
        // The user's skin type picks the asset folder; e.g. type 2 loads "skin/type2/dibu.png" and
        // "skin/type2/tab_sel.png".
        int type = getLoginedUser().getSetType();
        
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
        
        // The footer image is built to the screen width in pixels from the skin asset.
        Drawable footerImage = getSkinChooseUtil().createRepeater(dm.widthPixels, new StringBuilder().append("skin/type").append(type)
                .append("/dibu.png").toString());
        // If the asset could not be built, the layout's default background and height stay in
        // place.
        if (footerImage != null) {
            setViewBackgroundDrawable(footerLinear, footerImage);
            // Footer height follows the image, so the bar matches the skin art height.
            footerLayout.getLayoutParams().height = footerImage.getIntrinsicHeight();
        }
        
        // 底部未选中按钮牌上面颜色
        footerUnselectedColor = getResources().getColor(R.color.color_transparent);
        // 底部选中按钮牌上面颜色
        footerSelectedImage = getDrawable(new StringBuilder().append("skin/type").append(type).append("/tab_sel.png").toString());
        footerUnselectedImages = new Drawable[5];
        footerUnselectedImages[0] = getResources().getDrawable(R.drawable.icon_supervise_normal);
        footerUnselectedImages[1] = getResources().getDrawable(R.drawable.icon_read_normal);
        footerUnselectedImages[2] = getResources().getDrawable(R.drawable.icon_signup_normal);
        footerUnselectedImages[3] = getResources().getDrawable(R.drawable.icon_forwarding_normal);
        footerUnselectedImages[4] = getResources().getDrawable(R.drawable.icon_circulated_normal);
        footerSelectedImages = new Drawable[5];
        footerSelectedImages[0] = getResources().getDrawable(R.drawable.icon_supervise_sel);
        footerSelectedImages[1] = getResources().getDrawable(R.drawable.icon_read_sel);
        footerSelectedImages[2] = getResources().getDrawable(R.drawable.icon_signup_sel);
        footerSelectedImages[3] = getResources().getDrawable(R.drawable.icon_forwarding_sel);
        footerSelectedImages[4] = getResources().getDrawable(R.drawable.icon_circulated_sel);
        
        // 底部未选中字体颜色
        footerUnselectedTextColor = 0xff999999;
        // 底部选中字体颜色
        footerSelectedTextColor = 0xff1687f0;
        // Every tab starts unselected, so the first gotoMainTab only has to apply the selected
        // style to one tab.
        for (int i = 0; i < mainTabBtns.length; i++) {
            mainTabBtns[i].setBackgroundColor(footerUnselectedColor);
            mainTabImgs[i].setImageDrawable(footerUnselectedImages[i]);
            mainTabTexts[i].setTextColor(footerUnselectedTextColor);
        }
    }
    
    /**
     * 清除选中Tab的样式
     */
    private void clearSelectedTabStyle() {
        // Uses currentTab as it is before gotoMainTab changes it, so it must run before the new
        // index is assigned.
        mainTabBtns[currentTab].setBackgroundColor(footerUnselectedColor);
        mainTabImgs[currentTab].setImageDrawable(footerUnselectedImages[currentTab]);
        mainTabTexts[currentTab].setTextColor(footerUnselectedTextColor);
    }
    
    /**
     * 设置选中Tab的样式
     */
    private void setSelectedTabStyle() {
        setViewBackgroundDrawable(mainTabBtns[currentTab], footerSelectedImage);
        mainTabImgs[currentTab].setImageDrawable(footerSelectedImages[currentTab]);
        mainTabTexts[currentTab].setTextColor(footerSelectedTextColor);
    }
    
    /**
     * 跳到tab
     */
    private void gotoMainTab(int idx) {
        // Re-selecting the current tab does nothing, so tapping the active button or sending an
        // intent for it does not restyle it.
        if (currentTab == idx) {
            return;
        }
        
        // On the first call there is no previously selected tab whose style needs clearing.
        if (currentTab != -1) {
            clearSelectedTabStyle();
        }
        currentTab = idx;
        // Host position equals fragment index only when all five tabs were added; with one tab the
        // only valid position is 0.
        tabHost.setCurrentTab(currentTab);
        setSelectedTabStyle();
    }
    
    /**
     * Fetches per-user counts and shows a badge dot for each count above zero; e.g. receiveSign 3
     * shows the dot on the third button, 0 hides it.
     */
    public void getDocNum(){
       
        AsyncTaskSuccessCallback successCallBack = new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            public void successCallback(Results result) {
                // The map is whatever the data callback returned from
                // JsonEntityUtils.getOfficeHaveDoNum.
                Map<String, Object> map = (Map<String, Object>) result.getObject();
                if((Integer) map.get("receiveSuperviseHandle") > 0){
                    newDuBanImagePoint.setVisibility(View.VISIBLE);
                }else{
                    newDuBanImagePoint.setVisibility(View.GONE);
                }
                if((Integer) map.get("receiveUnSuperviseHandle") > 0){
                    newYueBanImagePoint.setVisibility(View.VISIBLE);
                }else{
                    newYueBanImagePoint.setVisibility(View.GONE);
                }
                if((Integer) map.get("receiveSign") > 0){
                    newQianShouImagePoint.setVisibility(View.VISIBLE);
                }else{
                    newQianShouImagePoint.setVisibility(View.GONE);
                }
                if((Integer) map.get("receiveReadSign") > 0){
                    newReadImagePoint.setVisibility(View.VISIBLE);
                }else{
                    newReadImagePoint.setVisibility(View.GONE);
                }
                
            };
        };
        // On failure no badge changes, so dots keep their previous visibility.
        AsyncTaskFailCallback failCallBack = new AsyncTaskFailCallback() {
            
            @Override
            public void failCallback(Results result) {
                
            }
        };
         BaseHttpTask baseHttpTask = new BaseHttpTask(this, false, true);
         baseHttpTask.setAsyncTaskSuccessCallback(successCallBack);
         baseHttpTask.setAsyncTaskFailCallback(failCallBack);
         baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getOfficeHaveDoNum(jsonObject);
            }
        });
         // The login ticket, the endpoint URL built from the user's OA domain, and a body holding
         // userId are passed to execute in this order.
         Params params = new Params(getLoginedUser().getTicket());
         String url = getLoginedUser().getOaApiDomain()+"/remote/openapi/office/remoteOfficedocHaveDoNumber";
         Params url1 = new Params(url);
         HashMap<String, String> haspmap1 = new HashMap<String, String>();
         haspmap1.put("userId", getLoginedUser().getSyncUserId());
         Params contentParams = new Params(haspmap1);
         baseHttpTask.execute(params,url1,contentParams);
    }
    
    /**
     * Routes four pending-count commands to the fragment tagged with the matching index 0 to 3;
     * any other code is only handled by the base class.
     */
    @Override
    public void callByFragment(int cmdCode, Object... values) {
        super.callByFragment(cmdCode, values);
        
        // tabHost is only used after this point, so no routing is done when it is absent.
        if (tabHost == null) {
            return;
        }
        
        String tag = null;
        if (CommandEnum.DUBAN_PENDING.getValue() == cmdCode) {
            tag = FRAGMENT_TAG_PREFIX + 0;
            callFragment(tag, cmdCode);
            
        } else if (CommandEnum.YUEBAN_PENDING.getValue() == cmdCode) {
            tag = FRAGMENT_TAG_PREFIX + 1;
            callFragment(tag, cmdCode);
            
        }else if (CommandEnum.SIGN_PENDING.getValue() == cmdCode) {
            tag = FRAGMENT_TAG_PREFIX + 2;
            callFragment(tag, cmdCode);
            
        }else if (CommandEnum.FORWORD_PENDING.getValue() == cmdCode) {
            tag = FRAGMENT_TAG_PREFIX + 3;
            callFragment(tag, cmdCode);
            
        }
    }
    
    @Override
    protected void onDestroy() {
        // Set before the base teardown so super.onDestroy sees the cleared value.
        isNeedUnBind = false;
        super.onDestroy();
        doDestory();
    }
    
    private void doDestory() {
        // The flag lets the release path past this guard run once even if called again.
        if (isReleaseAll) {
            return;
        }
        isReleaseAll = true;
    }
}
