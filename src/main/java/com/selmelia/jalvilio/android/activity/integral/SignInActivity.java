/*
 * Shows the signed-in user's usable points, a ten-step level ladder, an animated progress bar and
 * up to three recent point records, and lets the user sign in once a day. The UserIntegral comes
 * from the launching intent or, if absent, from a myScore.htm request, and doAfterGetInfo renders
 * it either way. The sign-in button posts to signIn.htm, hands the JSON and the current
 * userIntegral to JsonEntityUtils.dealWithSignIn, then redraws from that same object on the main
 * handler. checkLevel and setSignProgress read userIntegral without a null check, so they run only
 * after it is set.
 */
package com.selmelia.jalvilio.android.activity.integral;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Integral;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserIntegral;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.roundcornerprogressbar.RoundCornerProgressBar;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 功能描述: 签到
 */
public class SignInActivity extends BaseActivity {
    @InjectView(value = R.id.returnBtn)
    private RelativeLayout              returnBtn;                                     // 返回
    @InjectView(value = R.id.scoreBtn)
    private ImageView                   rightBtn;                                      // 问题
    @InjectView(value = R.id.scoreBtnArea)
    private RelativeLayout              rightBtnArea;
    @InjectView(value = R.id.rankBtn)
    private ImageView                   rankBtn;                                       // 排行
    @InjectView(value = R.id.rankBtnArea)
    private RelativeLayout              rankBtnArea;
    @InjectView(value = R.id.title)
    private TextView                    title;

    @InjectView(value = R.id.jifen_integral)
    private TextView                    jifenIntegral;
    @InjectView(value = R.id.gotoJifenDetail)
    private TextView                    gotoJifenDetail;                               // 积分明细入口
    @InjectView(value = R.id.gotoJifenDetailArea)
    private LinearLayout                gotoJifenDetailArea;                           // 积分明细入口的区域
    @InjectView(value = R.id.addDetailArea)
    private LinearLayout                addDetailArea;
    @InjectView(value = R.id.jifen_Now)
    private LinearLayout                jifenNow;
    @InjectView(value = R.id.noDataFlag)
    private RelativeLayout              noDataFlag;
    @InjectView(value = R.id.area1)
    private RelativeLayout              area1;
    @InjectView(value = R.id.area2)
    private LinearLayout                area2;
    @InjectView(value = R.id.layout_LV)
    private LinearLayout                layoutLV;
    @InjectView(value = R.id.jifenTip)
    private TextView                    jifenTip;

    @InjectView(value = R.id.buttonQiandao)
    private Button                      qianDaoBtn;
    /**
     * Shared state for every render method; null until it is read from the intent or the myScore
     * request succeeds.
     */
    private UserIntegral                userIntegral;
    /**
     * 90 units converted by DisplayUtils.getRealPx once in onCreate; addItem uses it as the status
     * width and as the base of each row's height.
     */
    private int                         px90;
    @InjectView(value = R.id.jifenProgressBar)
    private RoundCornerProgressBar      progressBar;
    /**
     * Built during field initialisation of the activity, so its runnables run on the main thread;
     * it carries both the sign-in redraw and every step of the progress animation.
     */
    private Handler                     handler        = new Handler();

    /**
     * Lower score bound of each level, read at index level - 1, so level must be 1 to 10 for the
     * lookup in setSignProgress to stay in range.
     */
    private float levelMinScores[] = new float[] { 0, 100, 200, 400, 900, 2000, 7000, 17000, 50000, 100000 };

    /**
     * The progress bar spans MAXSCORE split into SECTION gaps between the ten level dots; MAXSCORE
     * / SECTION is integer division, 11111 per gap.
     */
    private final int   MAXSCORE = 100000;
    private final int   SECTION  = 9;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiandao);
        px90 = DisplayUtils.getRealPx(this, 90);

        // Null when the caller passed no UserIntegral; initViews then fetches it from the server.
        userIntegral = (UserIntegral) getIntent().getSerializableExtra("UserIntegral");

        inflater = LayoutInflater.from(this);
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        title.setText("领取积分");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the launching intent back unchanged with RESULT_OK before closing.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.question_selector));
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 积分规则页面
                String url = AreaPackageConfig.getStaticDomain() + "/appstore/static/scorerule/"
                        + getLoginedUser().getUserType().getValue() + ".html" + "?" + System.currentTimeMillis();
                CommonWebViewActivity.showWebViewPageByUrl(SignInActivity.this, url, null, true, false, false);
            }
        });

        // The rank entry is shown only when ScoreRankEnable is exactly 1; any other value hides
        // it.
        if (getLoginedUser().getScoreRankEnable() == 1) {
            rankBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.rank_selector));
            rankBtnArea.setVisibility(View.VISIBLE);
            rankBtnArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignInActivity.this,IntegralRankActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            rankBtnArea.setVisibility(View.GONE);
        }

        qianDaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send another request; only the fail
                // callback enables it again, and after success it stays disabled.
                qianDaoBtn.setEnabled(false);

                BaseHttpTask task = new BaseHttpTask(SignInActivity.this, true);

                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The result arrives after the request, so the activity may
                                // already be closing; its views are then left untouched.
                                if (SignInActivity.this.isFinishing()) {
                                    return;
                                }
                                // Records today's date under a key that includes the user id, so
                                // each user's last sign-in day is kept separately.
                                getPreferenceModel().saveSystemProperties("last_sign_date"+getLoginedUser().getUserId(), DateUtils.date2StringByDay(new Date()), Types.STRING);
                                checkLevel();
                                initScoreArea();
                                noDataFlag.setVisibility(View.GONE);
                                // The list holds at most three rows; when it is full the last row
                                // is removed before the new record is inserted at the top, e.g.
                                // count 3 drops index 2 and adds at index 0.
                                int count = addDetailArea.getChildCount();
                                if (!Validators.isEmpty(userIntegral.getScoreDetails())) {
                                    if (count == 3) {
                                        addDetailArea.removeViewAt(count - 1);
                                    }
                                    addItem(userIntegral.getScoreDetails().get(0), true);
                                }
                                // The link to the full detail page appears only when more than
                                // three records exist.
                                if (userIntegral.getScoreDetails().size() > 3) {
                                    gotoJifenDetailArea.setVisibility(View.VISIBLE);
                                }
                            }

                        });
                    }
                });

                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                    @Override
                    public void failCallback(Results results) {
                        qianDaoBtn.setEnabled(true);
                        ToastUtils.displayTextShort(SignInActivity.this, results.getMessage());
                    }
                });

                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                    @Override
                    public Object dataCallback(JSONObject json) throws JSONException {
                        // The parsed result is not read by the success callback; it redraws from
                        // the userIntegral passed here.
                        return JsonEntityUtils.dealWithSignIn(json, userIntegral);
                    }
                });

                // The task takes three Params in this order: login ticket, endpoint URL, and the
                // form map carrying userId; the info request below uses the same order.
                Params params = new Params(getLoginedUser().getTicket());
                String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/signIn.htm";
                Params params2 = new Params(url);
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", getLoginedUser().getUserId());
                Params applicationParams = new Params(map);
                task.execute(params, params2, applicationParams);
            }
        });

        if (userIntegral != null) {
            doAfterGetInfo();
        } else {
            BaseHttpTask task = new BaseHttpTask(this, true);

            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    // The object built by JsonEntityUtils.getUserIntegral in the data callback
                    // below.
                    userIntegral = (UserIntegral) results.getObject();
                    doAfterGetInfo();
                }
            });

            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject json) throws JSONException {
                    return JsonEntityUtils.getUserIntegral(json, getLoginedUser());
                }
            });

            Params params = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/score/myScore.htm";
            Params params2 = new Params(url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", getLoginedUser().getUserId());
            Params applicationParams = new Params(map);
            task.execute(params, params2, applicationParams);
        }

        gotoJifenDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, IntegralDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reveals the score areas, syncs the stored level, draws score and progress, then rebuilds the
     * record list from scratch with at most the first three records, or shows the empty marker.
     */
    private void doAfterGetInfo() {
        area1.setVisibility(View.VISIBLE);
        area2.setVisibility(View.VISIBLE);
        jifenNow.setVisibility(View.VISIBLE);
        qianDaoBtn.setVisibility(View.VISIBLE);

        checkLevel();

        initScoreArea();

        List<Integral> scoreDetails = userIntegral.getScoreDetails();
        // 列表
        if (!Validators.isEmpty(scoreDetails)) {
            if (userIntegral.getScoreDetails().size() > 3)
                gotoJifenDetailArea.setVisibility(View.VISIBLE);
            addDetailArea.removeAllViews();
            for (int i = 0; i < scoreDetails.size(); i++) {
                // Returning at the fourth record ends the whole method, which is harmless because
                // nothing follows the loop.
                if (i == 3) {
                    return;
                }
                addItem(scoreDetails.get(i), false);
            }
        } else {
            noDataFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the login model only when the server level differs, so an unchanged level causes no
     * write.
     */
    private void checkLevel() {
        // 如果赋予用户等级和服务器返回的积分等级不一致，则保存登陆模型，修改为服务器返回的等级
        if (getLoginedUser().getLevel() != userIntegral.getLevel()) {
            getLoginedUser().setLevel(userIntegral.getLevel());
            ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
        }
    }

    private void initScoreArea() {
        // Guards the first call path where the info request has not filled userIntegral yet.
        if (userIntegral == null) {
            return;
        }
        // 积分数值
        jifenIntegral.setText(userIntegral.getUseableScore() + "");
        LogUtils.info("TAG", "当前积分：" + userIntegral.getUseableScore());

        // ------ 积分等级 -----------
        int level = userIntegral.getLevel();

        // Expects layoutLV to have ten LinearLayout children, each with a TextView first; for
        // level 3, indexes 0 and 1 get the reached colours, 2 the current badge, 3 to 9 the grey
        // ones.
        for (int i = 0; i < 10; i++) {
            LinearLayout linearLayout = (LinearLayout) layoutLV.getChildAt(i);
            TextView textView = (TextView) linearLayout.getChildAt(0);

            if (i < level - 1) {
                // 已达到等级
                textView.setTextColor(Color.parseColor("#fcc329"));
                textView.setBackgroundColor(Color.parseColor("#ffffff"));

            } else if (i == level - 1) {
                // 自己的等级
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.jifen_lv);

            } else {
                // 未到积分
                textView.setTextColor(Color.parseColor("#9b9b9b"));
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }

        // 计算lv0和lv9的两个圆点的居中位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutLV.getLayoutParams();
        int widthPixels = DisplayUtils.getDisplayMetrics(this).widthPixels;
        float numW = 9;
        float numWSection = 10;// 1到10级
        float paddingLeftRight = getResources().getDimension(R.dimen.dimen30dp);

        float w = widthPixels - paddingLeftRight * 2 ;
        w = widthPixels - w / numW * numWSection;
        w = w / 2;
        float margin8dp = DisplayUtils.getPxByDp(this, 7.5f);

        // Applies the side margins plus a 7.5 dp bottom margin.
        params.setMargins((int) w, 0, (int) w, (int) margin8dp);

        // ------ 进度条------------
        if (userIntegral.getTotalScore() >= 100000) {
            jifenTip.setText(userIntegral.getTotalScore() + "");
        } else if (userIntegral.getTotalScore() < 100000) {
            jifenTip.setText(userIntegral.getTotalScore() + "/" + userIntegral.getLevelMaxScore());
        }

        // The bar animation starts 500 ms after the score area is drawn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSignProgress();
            }
        }, 500);

        // 今日已签到则禁用签到按钮
        if (userIntegral.isSignInToday()) {
            getPreferenceModel().saveSystemProperties("last_sign_date"+getLoginedUser().getUserId(), DateUtils.date2StringByDay(new Date()), Types.STRING);
            qianDaoBtn.setEnabled(false);
            qianDaoBtn.setText("已签" + userIntegral.getSignDays() + "天,明日续签+" + userIntegral.getSignScore());
        }
    }


    /**
     * Turns the score into a position on the ladder, f = fraction through the current level plus
     * level - 1, then scales it by 11111 per gap; level 3 with min 200, max 400 and total 300
     * gives f = 0.5 + 2 = 2.5 and a target of 27777.5.
     */
    public void setSignProgress() {

        float currentLevelMinScore = levelMinScores[userIntegral.getLevel() - 1];
        float currentLevelMaxScore = userIntegral.getLevelMaxScore();

        float f = 0;
        // A level maximum of 0 is treated as 100000 so the division has a nonzero span.
        if (userIntegral.getLevelMaxScore() == 0) {
            currentLevelMaxScore = 100000;
        }

        f = (userIntegral.getTotalScore() - currentLevelMinScore) / (currentLevelMaxScore - currentLevelMinScore)
                + userIntegral.getLevel() - 1;
        // Totals of 100000 or more pin the bar to the last dot, 11111 * 9 = 99999.
        if (userIntegral.getTotalScore() >= 100000) {
            f = SECTION;
        }
        final float lastData = MAXSCORE / SECTION * f;

        progressBar.setMax(100000);
        // The animation starts from whatever progress the bar already shows.
        f = 0 + progressBar.getProgress();

        // 分步推进进度条的动画
        int index = 0;
        // The runnables have not run while this loop executes on the main thread, so getProgress
        // stays at the start value p and steps are p, p + 2000, p + 4000 and so on, 25 ms apart;
        // from 0 to 27777.5 that is 14 steps up to 26000.
        while (f <= lastData) {
            final float temp = f;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(temp);
                }
            }, index * 25);
            index++;
            f = progressBar.getProgress() + index * 2000;
        }

        // Sets the exact target after the last step, at index * 25 ms (350 ms in the example); if
        // the target is below the current progress the loop never runs and this sets it at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(lastData);
            }
        }, index * 25);
    }

    /**
     * Inflates one record row, fills name, time and a plus-prefixed score, and adds it to the list
     * area.
     */
    private void addItem(Integral integral, boolean isScoreAction) {
        RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.listview_score_item_fa, null);
        TextView testName = (TextView) itemLayout.findViewById(R.id.testName);
        TextView testTime = (TextView) itemLayout.findViewById(R.id.testTime);
        TextView testStatus = (TextView) itemLayout.findViewById(R.id.testStatus);
        ImageView testMoney = (ImageView) itemLayout.findViewById(R.id.testMoney);

        View scoreDivierLine = itemLayout.findViewById(R.id.scoreDivierLine);
        scoreDivierLine.setVisibility(View.VISIBLE);

        testName.setText(integral.getName());
        // Records flagged as PC get an icon at the right of the name with 10 px spacing.
        if (integral.isPC()) {
            SkinChooseUtil.setDrawableRight(testName, R.drawable.jifen_pc);
            testName.setCompoundDrawablePadding(10);// 设置图片和text之间的间距
        }
        testTime.setText(DateUtils.date2String(integral.getTime(), "yyyy-MM-dd HH:mm"));
        testStatus.setWidth(px90);
        testStatus.setTextAppearance(this, R.style.plusScore1);
        testStatus.setText("+" + integral.getScore());
        // The height is four thirds of px90, using integer division, e.g. 270 → 360.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px90 / 3 * 4);
        itemLayout.setLayoutParams(params);

        // A fresh sign-in record goes to the top; initial records are appended in list order.
        if (isScoreAction) {
            addDetailArea.addView(itemLayout, 0);
        } else {
            addDetailArea.addView(itemLayout);
        }
    }
}
