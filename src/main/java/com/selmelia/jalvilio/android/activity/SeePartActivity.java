/*
 * Shows a homework one question at a time for review: the student's answer, the standard answer,
 * an explanation and teacher comments, with previous/next buttons, an answer-card grid and a
 * button to add or remove the question from the wrong-question book. onCreate restores any saved
 * question list, then initWedget reads the intent extras and requests the homework overview. Its
 * success callback renders the question at currentIndex and only then calls initListener to wire
 * navigation. Each render path (first load, preQ, nextQ, a card cell) repeats the same steps:
 * WebView content loaded through delayed Handler posts, the audio row, the choice or non-choice
 * layout, and the tip panel. hasProblemTask reports the wrong-question state to addOrQuit, which
 * binds the add button to addError or delProblem for the question at currentIndex.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.HomeworkDetail;
import com.selmelia.jalvilio.android.entity.HomeworkDto;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.QuestionOption;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.HomeworkStatusEnum;
import com.selmelia.jalvilio.android.enums.QuestionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Every render path shares the question list, the 1-based currentIndex and the visibility flags
 * below. Each network call is a BaseHttpTask given three Params in order: the ticket, the URL, and
 * a map of form parameters.
 */
public class SeePartActivity extends BaseActivity {

    /** 返回 */
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    /** 答题卡 */
    @InjectView(R.id.delBtn)
    private Button delBtn;
    /** 加入/取消加入错题本 */
    @InjectView(R.id.addBtn)
    private Button addBtn;

    /** 标题 */
    @InjectView(R.id.homeworkTitle)
    private TextView homeworkTitle;

    /** 内容区域 */
    @InjectView(R.id.taskContent)
    private ScrollView taskContent;

    /**
     * Header row. showCard hides it while the answer-card grid is shown, and a card cell click
     * shows it again.
     */
    @InjectView(R.id.midHead)
    private RelativeLayout midHead;
    // 当前的题目
    @InjectView(R.id.listIndex)
    private TextView listIndex;
    // 题目的总数
    @InjectView(R.id.listSize)
    private TextView listSize;

    // 图片题
    @InjectView(R.id.imagePhoto)
    private WebView imagePhoto;

    /** 标题 */
    @InjectView(R.id.titleTxt)
    private WebView titleTxt;

    /**
     * Shown only when the current question has a sound URL. Its click listener is replaced per
     * question and plays that URL through playVoiceAlter.
     */
    @InjectView(R.id.voicePlayLayout)
    private LinearLayout voicePlayLayout;

    /**
     * Passed to playVoiceAlter together with voicePlayLayout.
     */
    @InjectView(R.id.voicePlayButton)
    private ImageButton voicePlayButton;

    /**
     * Shows the sound duration as formatted by getTimeLength.
     */
    @InjectView(R.id.voiceLengthView)
    private TextView voiceLengthView;

    /**
     * Filled by optionCom with one row per option; hidden for non-choice questions.
     */
    @InjectView(R.id.optionLayout)
    private LinearLayout optionLayout;

    /**
     * Visible for non-choice questions and hidden for choice questions in every render path.
     */
    @InjectView(R.id.noChooseItem)
    private LinearLayout noChooseItem;

    // 问题详解
    @InjectView(R.id.tips)
    private WebView tips;
    /**
     * Parent of the title WebView. reAddTitleTxt relies on the title being its child at index 0.
     */
    @InjectView(R.id.linearlayout_content)
    private LinearLayout linearLayoutContent;

    // 标准答案
    @InjectView(R.id.correctAnswer)
    private WebView correctAnswer;

    /** 老师评语 */
    @InjectView(R.id.seeparComments)
    private WebView seeparComments;

    /** 老师评语 */
    @InjectView(R.id.seepar_ping_yu)
    private TextView seepar_ping_yu;

    /**
     * Panel for the standard answer, explanation and comments. Shown when showTips or
     * isShowTipsByAnswerType is true, hidden otherwise.
     */
    @InjectView(R.id.tipDaan)
    private LinearLayout tipDaan;

    // 答题卡(GridView)
    @InjectView(R.id.optionCard)
    private GridView optionCard;

    // 下一题
    @InjectView(R.id.nextQ)
    private TextView nextQ;

    // 底部栏
    @InjectView(R.id.questionBottom)
    private RelativeLayout questionBottom;

    // 前一题
    @InjectView(R.id.preQ)
    private TextView preQ;

    // 答题卡提示
    @InjectView(R.id.cardWord)
    private TextView cardWord;

    /**
     * A new adapter is created on every showCard call.
     */
    private CardAdapt cardAdapt;

    /**
     * All set from intent extras in initWedget. hStatus is compared with
     * HomeworkStatusEnum.HAS_MARKED as a decimal string: it picks SeeAllActivity or the local
     * grid, and decides whether the wrong-question button appears. fStatus and workTitle are only
     * forwarded to SeeAllActivity.
     */
    private String homeworkId, groupId, userId, hStatus, fStatus, workTitle;

    /**
     * 1-based question number from the intent. A value above 0 replaces the default currentIndex
     * of 1; 0 or an absent extra keeps 1.
     */
    private int index;

    /**
     * 40 dp converted to pixels. Used as both width and height of each option letter box in
     * optionCom.
     */
    private int px;

    /**
     * Handed to JsonEntityUtils.getSeeQuestion during the overview request. The success callback
     * then reads its title and seeAnswerType.
     */
    private HomeworkDto homeworkDto = new HomeworkDto();

    // 设置当前是第1题
    private int currentIndex = 1;

    /**
     * Questions in display order: list position p is question number p + 1. saveIfdestroy and
     * loadIfdestroy save and restore it, and the overview response replaces it.
     */
    private ArrayList<HomeworkDetail> arrayList = new ArrayList<HomeworkDetail>();

    /**
     * Homework title taken from homeworkDto. Applied on first load and again when a card cell is
     * opened.
     */
    private String title;

    /**
     * Constructed along with the activity on the main thread, so every postDelayed runnable runs
     * there and may touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Whether the current question is already in the wrong-question book, as last reported by
     * hasProblemTask. Chooses which label and listener addOrQuit installs.
     */
    private boolean flag;

    private boolean status = true;

    /**
     * True when the homework's seeAnswerType is 1. It forces the tip panel visible and swaps the
     * card hint text. For non-choice questions, it stops the teacher-comment views from being made
     * visible unless showTips is also true.
     */
    private boolean isShowTipsByAnswerType;

    /**
     * From the intent, defaulting to true. When true, the tip panel is always shown and non-choice
     * questions make the teacher comments visible.
     */
    private boolean showTips;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_clone);
        // The restore runs before initWedget starts the overview request, so a saved list is in
        // place first; the response later replaces it.
        loadIfdestroy(savedInstanceState);
        initWedget();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the question list so a recreated activity can rebuild it without waiting for the
        // request.
        saveIfdestroy(outState);
    }

    private void saveIfdestroy(Bundle outState)
    {
        if (arrayList != null)
        {
            // Stored as a JSON string under the key homeworkDetail, the same key loadIfdestroy
            // reads.
            String homeworkDetail = JSON.toJSONString(arrayList);
            outState.putString("homeworkDetail", homeworkDetail);
        }
    }

    private void loadIfdestroy(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Parses the JSON written by saveIfdestroy. Only a non-null parse result is appended
            // to the still-empty field list.
            String homeworkDetailStr = savedInstanceState.getString("homeworkDetail");
            List<HomeworkDetail> hDetaillist = JSON.parseArray(homeworkDetailStr, HomeworkDetail.class);
            if (hDetaillist != null)
            {
                arrayList.addAll(hDetaillist);
            }
        }
    }

    private void initWedget()
    {
        workTitle = "";
        // px is computed before any option rows can be built.
        px = (int)DisplayUtils.getPxByDp(this, 40f);
        Intent intent = getIntent();
        homeworkId = intent.getStringExtra("homeworkId");
        groupId = intent.getStringExtra("groupId");
        userId = intent.getStringExtra("userId");
        hStatus = intent.getStringExtra("hStatus");
        fStatus = intent.getStringExtra("fStatus");
        // A missing index extra gives 0, which keeps currentIndex at 1.
        index = intent.getIntExtra("index", 0);
        workTitle = intent.getStringExtra("homeworkTitle");
        // A caller that does not pass showTips gets the tip panel shown.
        showTips = intent.getBooleanExtra("showTips", true);

        // For example, an index of 3 opens the third question, arrayList.get(2).
        if (index > 0)
        {
            // 点击作业的某道习题，查看跳到哪一题
            currentIndex = index;
        }
        // 显示返回
        returnBtn.setVisibility(View.VISIBLE);
        // onBackPress calls performClick on this view, so the back key also goes through this
        // listener to stop audio and finish.
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (mediaPlayer.isPlaying())
                {// 页面销毁时，声音停止
                    ClosePlayer();
                }

                finish();
            }
        });

        // 查看作业详情
        final LoginedUser loginedUser = getLoginedUser();
        // Callbacks are set before execute. The object returned by the data callback is what the
        // success callback casts from result.getObject().
        BaseHttpTask getHomeworkOverview = new BaseHttpTask(this, false);
        getHomeworkOverview.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result)
            {
                HomeworkDetail detailForRun = null;
                @SuppressWarnings("unchecked")
                ArrayList<HomeworkDetail> arrayList = (ArrayList<HomeworkDetail>)result.getObject();
                // The response replaces the field, including any list restored from saved state. A
                // null response leaves the field null too.
                SeePartActivity.this.arrayList = arrayList;
                // With no list, nothing is rendered and initListener is never called, so the
                // navigation buttons stay without listeners.
                if (arrayList == null)
                {
                    return;
                }
                title = homeworkDto.getTitle();
                // seeAnswerType 1 sets isShowTipsByAnswerType; any other value clears it.
                isShowTipsByAnswerType = homeworkDto.getSeeAnswerType() == 1;
                homeworkTitle.setText(title); // 试卷标题
                listIndex.setText("" + currentIndex); // 当前的题目序号
                listSize.setText("" + arrayList.size());
                titleTxt.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                correctAnswer.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                tips.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                seeparComments.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                // currentIndex is 1-based. With 5 questions, index 5 reads get(4), while index 7
                // leaves detailForRun null and the method returns before listeners are wired.
                if (currentIndex - 1 >= 0 && currentIndex - 1 < SeePartActivity.this.arrayList.size())
                {
                    detailForRun = SeePartActivity.this.arrayList.get(currentIndex - 1);
                }

                if (detailForRun == null)
                {
                    return;
                }
                // Wiring only after a valid question exists lets preQ and nextQ assume a non-null
                // list and a currentIndex between 1 and the list size.
                initListener();
                // 加载习题的内容
                final HomeworkDetail detailForRun1 = detailForRun;
                // The title loads 1000 ms after this callback, later than the tip panel's 500 ms
                // post below. Each runnable keeps the question it was posted with.
                handler.postDelayed(new Runnable() {
                    public void run()
                    {
                        // 设置习题的标题
                        loadHtmlImageByHtml(titleTxt, detailForRun1.getTitle());
                    }
                }, 1000L);

                // Validators.isEmpty decides whether the sound row is shown at all.
                if (Validators.isEmpty(detailForRun.getSoundUrl()))
                {
                    voicePlayLayout.setVisibility(View.GONE);
                }
                else
                {
                    voicePlayLayout.setVisibility(View.VISIBLE);
                    // The length is multiplied by 1000 before formatting; a length of 12 passes
                    // 12000 to getTimeLength.
                    voiceLengthView.setText(getTimeLength(detailForRun.getSoundTimeLength() * 1000L));
                    // A new listener is set for each question so the row plays that question's
                    // URL.
                    voicePlayLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            playVoiceAlter(detailForRun1.getSoundUrl(), voicePlayButton, voicePlayLayout);
                        }
                    });
                }

                //判断当前题目是否为选择题
                if (detailForRun.getQuestionType() == QuestionTypeEnum.XZT.getValue())
                { // 选择题
                    // Choice questions list their options through optionCom and hide the answer
                    // image, the non-choice area and the teacher comments.
                    imagePhoto.setVisibility(View.GONE);
                    noChooseItem.setVisibility(View.GONE);
                    seepar_ping_yu.setVisibility(View.GONE);
                    seeparComments.setVisibility(View.GONE);
                    optionCom(detailForRun);
                }
                else
                {// 非选择题
                    // Non-choice questions hide the option list and show the non-choice area
                    // instead.
                    optionLayout.setVisibility(View.GONE);
                    noChooseItem.setVisibility(View.VISIBLE);

                    // Comments are made visible unless seeAnswerType is 1 while showTips is false.
                    // In that case this line leaves their visibility as it was.
                    if(!isShowTipsByAnswerType || showTips){
                        seepar_ping_yu.setVisibility(View.VISIBLE);
                        seeparComments.setVisibility(View.VISIBLE);
                    }

                    // A non-empty answer is shown as HTML in imagePhoto after 1000 ms. With no
                    // answer, imagePhoto keeps whatever visibility it already had.
                    if (detailForRun.getAnswer() != null && !"".equals(detailForRun.getAnswer()))
                    {// 答案不为空
                        imagePhoto.setVisibility(View.VISIBLE);
                        imagePhoto.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                        final HomeworkDetail detailForRun2 = detailForRun;
                        handler.postDelayed(new Runnable() {
                            public void run()
                            {
                                loadHtmlImageByHtml(imagePhoto, detailForRun2.getAnswer());
                            }
                        }, 1000L);
                    }
                }

                // Trace: showTips true shows the panel whatever seeAnswerType is. showTips false
                // with seeAnswerType 1 still shows it. showTips false with any other type hides
                // it.
                if(showTips || isShowTipsByAnswerType) {
                    tipDaan.setVisibility(View.VISIBLE);
                    final HomeworkDetail detailForRun3 = detailForRun;
                    // All three panels load 500 ms later, from the question captured when the
                    // runnable was posted.
                    handler.postDelayed(new Runnable() {
                        public void run()
                        {
                            // 标准答案
                            loadHtmlImageByHtml(correctAnswer, detailForRun3.getCorrectAnswer());
                            // 问题详解
                            loadHtmlImageByHtml(tips, detailForRun3.getTip());
                            // 老师评语
                            loadHtmlImageByHtml(seeparComments,
                                    detailForRun3.getSeeparComments());
                        }
                    }, 500L);
                }else{
                    tipDaan.setVisibility(View.GONE);
                }

                // 查询此问题是否已经在错题集里
                hasProblemTask(detailForRun.getQuestionLibId(), userId);
            }
        });

        // A failed overview request only shows a toast; the screen stays unrendered and navigation
        // stays unwired.
        getHomeworkOverview.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result)
            {
                ToastUtils.displayTextShort(SeePartActivity.this, "请求失败，请重试！");
            }
        });

        getHomeworkOverview.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {
                // homeworkDto is passed to the parser here; the success callback later reads its
                // title and seeAnswerType.
                return JsonEntityUtils.getSeeQuestion(data, homeworkDto, null);
            }

        });

        // The ticket travels twice: as the first Params and again as the ticket entry in the
        // business map.
        Params token = new Params(getLoginedUser().getTicket());

        // 请求地址
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/overview.htm";
        // The endpoint is built from the logged-in user's configured base URL plus a fixed path.
        Params urlParams = new Params(url);

        // 业务数据参数
        Map<String, String> businessParam = new HashMap<String, String>();

        businessParam.put("ticket", loginedUser.getTicket());
        businessParam.put("userId", userId);
        // The homework id is sent under the key wid.
        businessParam.put("wid", homeworkId);
        businessParam.put("groupId", groupId);

        // execute takes the ticket, the URL and the business map in that order; the same order is
        // used by every request in this class.
        Params params = new Params(businessParam);
        // 获取作业的详情的某一题
        getHomeworkOverview.execute(token, urlParams, params);

    }

    /**
     * 监听
     */
    private void initListener()
    {
        // 显示答题卡
        delBtn.setVisibility(View.VISIBLE);
        // The header's right button is reused as the answer-card button once a question is shown.
        delBtn.setText("答题卡");
        delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Audio is stopped before leaving the question view.
                if (mediaPlayer.isPlaying())
                {// 声音停止
                    ClosePlayer();
                }

                // Marked homework opens SeeAllActivity with the same ids, statuses and title. Any
                // other status shows the in-page grid through showCard.
                if (hStatus.equals("" + HomeworkStatusEnum.HAS_MARKED.getValue()))
                {
                    Intent intent = new Intent();
                    intent.setClass(SeePartActivity.this, SeeAllActivity.class);
                    intent.putExtra("homeworkId", homeworkId);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("hStatus", hStatus);
                    intent.putExtra("fStatus", fStatus);
                    intent.putExtra("homeworkTitle", workTitle);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SeeAllActivity in the task and
                    // closes the activities above it. FLAG_ACTIVITY_NO_USER_ACTION suppresses the
                    // user-leave hint callback on this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
                else
                {
                    showCard();
                }
            }
        });

        // 点击上一个问题
        preQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // At question 1 the click only shows a toast, through the app's own ToastUtils
                // rather than the imported library one.
                if (currentIndex == 1)
                {
                    com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(SeePartActivity.this, "当前已经是第一题！");
                }
                else
                {
                    if (mediaPlayer.isPlaying())
                    {// 声音停止
                        ClosePlayer();
                    }

                    // Decrements first: from 4 the display shows 3 and arrayList.get(2) is
                    // rendered.
                    currentIndex--;
                    listIndex.setText("" + currentIndex);
                    // Each question change scrolls the content back to the top.
                    taskContent.fullScroll(ScrollView.FOCUS_UP);
                    // An empty HomeworkDetail is the fallback if the list is empty or shorter than
                    // currentIndex.
                    HomeworkDetail detailForRun = new HomeworkDetail();
                    if (!Validators.isEmpty(arrayList) && currentIndex - 1 < arrayList.size())
                    {
                        detailForRun = arrayList.get(currentIndex - 1);
                    }

                    // The title WebView is rebuilt before the delayed load. The runnable reads the
                    // titleTxt field when it runs, so it fills the new view.
                    reAddTitleTxt();

                    final HomeworkDetail detailForRun1 = detailForRun;
                    // 设置题目的内容
                    handler.postDelayed(new Runnable() {
                        public void run()
                        {
                            loadHtmlImageByHtml(titleTxt, detailForRun1.getTitle());
                        }
                    }, 1000L);
                    if (Validators.isEmpty(detailForRun.getSoundUrl()))
                    {
                        voicePlayLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        voicePlayLayout.setVisibility(View.VISIBLE);
                        voiceLengthView.setText(getTimeLength(detailForRun.getSoundTimeLength() * 1000L));
                        // The listener is replaced so the row plays this question's URL rather
                        // than the previous one.
                        voicePlayLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v)
                            {
                                playVoiceAlter(detailForRun1.getSoundUrl(), voicePlayButton, voicePlayLayout);

                            }
                        });
                    }
                    // 查询此问题是否已经在错题集里
                    hasProblemTask(detailForRun.getQuestionLibId(), userId);

                    // Uses the same layout choice as the first load. Here hasProblemTask has
                    // already started before the layout changes.
                    if (detailForRun.getQuestionType() == QuestionTypeEnum.XZT.getValue())
                    { // 选择题
                        imagePhoto.setVisibility(View.GONE);
                        noChooseItem.setVisibility(View.GONE);
                        seepar_ping_yu.setVisibility(View.GONE);
                        seeparComments.setVisibility(View.GONE);
                        optionCom(detailForRun);
                    }
                    else
                    {// 非选择题
                        optionLayout.setVisibility(View.GONE);
                        noChooseItem.setVisibility(View.VISIBLE);
                        // Same comment-visibility rule as on first load.
                        if(!isShowTipsByAnswerType || showTips){
                            seepar_ping_yu.setVisibility(View.VISIBLE);
                            seeparComments.setVisibility(View.VISIBLE);
                        }
                        // Unlike the first load, the answer image's background colour is not reset
                        // here.
                        if (detailForRun.getAnswer() != null && !"".equals(detailForRun.getAnswer()))
                        { // 非选择题（显示答案图片）
                            imagePhoto.setVisibility(View.VISIBLE);

                            final HomeworkDetail detailForRun2 = detailForRun;
                            handler.postDelayed(new Runnable() {
                                public void run()
                                {
                                    loadHtmlImageByHtml(imagePhoto, detailForRun2.getAnswer());
                                }
                            }, 1000L);
                        }
                    }

                    // Same tip-panel rule as on first load, with the panels loading after 500 ms.
                    if(showTips || isShowTipsByAnswerType) {
                        tipDaan.setVisibility(View.VISIBLE);
                        final HomeworkDetail detailForRun3 = detailForRun;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // 标准答案
                                loadHtmlImageByHtml(correctAnswer, detailForRun3.getCorrectAnswer());
                                // 问题详解
                                loadHtmlImageByHtml(tips, detailForRun3.getTip());
                                // 老师评语
                                loadHtmlImageByHtml(seeparComments, detailForRun3.getSeeparComments());
                            }
                        }, 500L);
                    }else{
                        tipDaan.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 点击下一个问题
        nextQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Audio stops on every click, including the click at the last question that leaves
                // the view.
                if (mediaPlayer.isPlaying())
                {// 声音停止
                    ClosePlayer();
                }

                // At the last question, for example currentIndex 5 of 5, the click opens the
                // overview or the grid instead of advancing. This keeps currentIndex from ever
                // exceeding the list size.
                if (currentIndex == arrayList.size())
                {
                    if (hStatus.equals("" + HomeworkStatusEnum.HAS_MARKED.getValue()))
                    {
                        Intent intent = new Intent();
                        intent.setClass(SeePartActivity.this, SeeAllActivity.class);
                        intent.putExtra("homeworkId", homeworkId);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("hStatus", hStatus);
                        intent.putExtra("fStatus", fStatus);
                        intent.putExtra("homeworkTitle", workTitle);
                        // Only FLAG_ACTIVITY_NO_USER_ACTION is set here, unlike the card button,
                        // which also clears the top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                    else
                    {
                        showCard();
                    }
                    return;
                }
                // After the size check currentIndex is at most the list size, so get(currentIndex
                // - 1) below stays in range.
                currentIndex++;
                listIndex.setText("" + currentIndex);
                taskContent.fullScroll(ScrollView.FOCUS_UP);

                HomeworkDetail detailForRun = new HomeworkDetail();
                // Only emptiness is checked; the upper bound is already covered by the
                // last-question check above.
                if (!Validators.isEmpty(arrayList))
                    detailForRun = arrayList.get(currentIndex - 1);

                // Rebuilds the title view before its content is posted.
                reAddTitleTxt();

                final HomeworkDetail detailForRun1 = detailForRun;
                // 设置题目的内容
                handler.postDelayed(new Runnable() {
                    public void run()
                    {
                        loadHtmlImageByHtml(titleTxt, detailForRun1.getTitle());
                    }
                }, 1000L);
                if (Validators.isEmpty(detailForRun.getSoundUrl()))
                {
                    voicePlayLayout.setVisibility(View.GONE);
                }
                else
                {
                    voicePlayLayout.setVisibility(View.VISIBLE);
                    voiceLengthView.setText(getTimeLength(detailForRun.getSoundTimeLength() * 1000L));
                    voicePlayLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            playVoiceAlter(detailForRun1.getSoundUrl(), voicePlayButton, voicePlayLayout);
                        }
                    });

                }

                // Queries the wrong-question state again so the add button matches the new
                // question.
                hasProblemTask(detailForRun.getQuestionLibId(), userId);

                // Same choice/non-choice split as the other render paths.
                if (detailForRun.getQuestionType() == QuestionTypeEnum.XZT.getValue())
                { // 选择题
                    imagePhoto.setVisibility(View.GONE);
                    noChooseItem.setVisibility(View.GONE);
                    seepar_ping_yu.setVisibility(View.GONE);
                    seeparComments.setVisibility(View.GONE);
                    optionCom(detailForRun);
                }
                else
                {// 非选择题
                    optionLayout.setVisibility(View.GONE);
                    noChooseItem.setVisibility(View.VISIBLE);

                    // Same comment-visibility rule as on first load.
                    if(!isShowTipsByAnswerType || showTips) {
                        seepar_ping_yu.setVisibility(View.VISIBLE);
                        seeparComments.setVisibility(View.VISIBLE);
                    }

                    // The answer image loads 1000 ms later, only for a non-empty answer.
                    if (detailForRun.getAnswer() != null && !"".equals(detailForRun.getAnswer()))
                    { // 答案图片不为空
                        imagePhoto.setVisibility(View.VISIBLE);

                        final HomeworkDetail detailForRun2 = detailForRun;
                        handler.postDelayed(new Runnable() {
                            public void run()
                            {
                                loadHtmlImageByHtml(imagePhoto, detailForRun2.getAnswer());
                            }
                        }, 1000L);
                    }
                }

                // Same tip-panel rule as on first load.
                if(showTips || isShowTipsByAnswerType) {
                    tipDaan.setVisibility(View.VISIBLE);
                    final HomeworkDetail detailForRun3 = detailForRun;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // 标准答案
                            loadHtmlImageByHtml(correctAnswer, detailForRun3.getCorrectAnswer());
                            // 问题详解
                            loadHtmlImageByHtml(tips, detailForRun3.getTip());
                            // 老师评语
                            loadHtmlImageByHtml(seeparComments, detailForRun3.getSeeparComments());
                        }
                    }, 500L);
                }else{
                    tipDaan.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 选择题
     * 
     * @param homeworkDetail
     */
    private void optionCom(HomeworkDetail homeworkDetail)
    {
        // Clears the previous question's rows so options do not pile up across questions.
        optionLayout.setVisibility(View.VISIBLE);
        optionLayout.removeAllViews();
        // 选择题
        List<QuestionOption> questionOptionList = homeworkDetail.getQuestionOptionList();
        // Each option becomes a horizontal row: a letter box followed by a WebView holding the
        // option HTML.
        for (int i = 0; i < questionOptionList.size(); i++)
        {
            String optionName = questionOptionList.get(i).getName();
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            CheckBox checkbox = new CheckBox(this);
            WebView optionWeb = new WebView(this);
            // The check box is display only. It is disabled and not focusable, and its button
            // drawable is transparent, so only its background and letter show.
            checkbox.setEnabled(false);
            checkbox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            // A square of px pixels, i.e. 40 dp converted for this screen.
            checkbox.setHeight(px);
            checkbox.setWidth(px);
            checkbox.setFocusable(false);
            checkbox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            checkbox.setTextColor(getResources().getColorStateList(R.color.btn_option_color));
            // optionType 2 gets the multiple-choice background; every other value gets the
            // single-choice one.
            if (homeworkDetail.getOptionType() != 2)
            {
                checkbox.setBackgroundResource(R.drawable.bg_option_single);
            }
            else
            {
                checkbox.setBackgroundResource(R.drawable.bg_option_mul);
            }

            String answer = homeworkDetail.getAnswer();

            // Matching is by substring. For answer "AC", options "A" and "C" are checked and "B"
            // is not.
            if (!Validators.isEmpty(answer) && answer.contains(optionName))
            { // 选择
                checkbox.setChecked(true);
            }
            else
            {// 没有选择
                checkbox.setChecked(false);
            }

            checkbox.setTextSize(20f);
            checkbox.setText(optionName);

            optionWeb.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
            // Option HTML loads right away, with no delayed post.
            this.loadHtmlImageByHtml(optionWeb, questionOptionList.get(i).getValue());

            layout.addView(checkbox);
            layout.addView(optionWeb);
            optionLayout.addView(layout);
        }
    }

    /**
     * Asks whether questionId is in studentId's wrong-question book. On success, the answer sets
     * flag and addOrQuit rebuilds the add button.
     */
    private void hasProblemTask(String questionId, String studentId)
    {
        final LoginedUser loginedUser = getLoginedUser();
        // 查询题目是否已经加入错题本
        BaseHttpTask hasProblemTask = new BaseHttpTask(this, false);

        hasProblemTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result)
            {
                // Only the exact string "true" sets flag; any other object, including null, clears
                // it.
                flag = "true".equals(result.getObject());
                addOrQuit();
            }
        });

        hasProblemTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result)
            {
                ToastUtils.displayTextShort(SeePartActivity.this, "请求失败，请重试！");
            }
        });

        hasProblemTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {
                return JsonEntityUtils.getHasProblem(data);
            }

        });

        Params token = new Params(getLoginedUser().getTicket());

        // 请求地址
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/hasProblem.htm";
        Params urlParams = new Params(url);

        // 业务数据参数
        Map<String, String> businessParam = new HashMap<String, String>();

        businessParam.put("ticket", loginedUser.getTicket());
        // The question-library id is sent under the key qid.
        businessParam.put("userId", studentId);
        businessParam.put("qid", questionId);

        Params params = new Params(businessParam);

        hasProblemTask.execute(token, urlParams, params);
    }

    private void addOrQuit()
    {
        // The button is offered only for marked homework. For other statuses this method neither
        // shows it nor sets a listener.
        if (hStatus.equals("" + HomeworkStatusEnum.HAS_MARKED.getValue()))
        {
            addBtn.setVisibility(View.VISIBLE);
            // Reset per question, so the first click on the new listener does what the label
            // shows.
            status = true;

            if (flag)
            {
                // Label for a question already in the book; its listener removes first.
                addBtn.setText("取消加入");
                addBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // status is a field shared by both listeners and is reset to true when a
                        // question's state arrives. Each click flips it, so clicks alternate between
                        // removing and adding. When flag is true the first click removes; when
                        // flag is false the first click adds.
                        if (status)
                        {
                            delProblem();
                            status = false;
                        }
                        else
                        {
                            addError();
                            status = true;
                        }

                    }
                });
            }
            else
            {
                // Label for a question not in the book; its listener adds first.
                addBtn.setText("加入错题本");
                addBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        if (status)
                        {
                            addError();
                            status = false;
                        }
                        else
                        {
                            delProblem();
                            status = true;
                        }
                    }
                });
            }

        }
    }

    private void delProblem()
    {
        // Acts on whichever question is at currentIndex when called.
        final HomeworkDetail detailForRun = arrayList.get(currentIndex - 1);

        final LoginedUser loginedUser = getLoginedUser();

        BaseHttpTask delProblemTask = new BaseHttpTask(this, false);

        delProblemTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result)
            {
                // Success only changes the label; the click has already flipped status.
                addBtn.setText("加入错题本");
            }
        });

        delProblemTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result)
            {
                // On failure a toast appears and the label stays as it was.
                ToastUtils.displayTextShort(SeePartActivity.this, "请求失败，请重试！");
            }
        });

        delProblemTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {
                return JsonEntityUtils.getDelProblem(data);
            }
        });

        Params token = new Params(getLoginedUser().getTicket());

        // 请求地址
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/delProblem.htm";
        Params urlParams = new Params(url);

        // 业务数据参数
        Map<String, String> businessParam = new HashMap<String, String>();

        businessParam.put("ticket", loginedUser.getTicket());
        businessParam.put("userId", userId);
        // Removal is keyed by user and question-library id only.
        businessParam.put("qid", detailForRun.getQuestionLibId());

        Params params = new Params(businessParam);
        delProblemTask.execute(token, urlParams, params);

    }

    private void addError()
    {
        // Acts on the question at currentIndex when called.
        final HomeworkDetail detailForRun = arrayList.get(currentIndex - 1);
        final LoginedUser loginedUser = getLoginedUser();

        BaseHttpTask addProblemTask = new BaseHttpTask(this, false);

        addProblemTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result)
            {
                // Success switches the label to the removal text.
                addBtn.setText("取消加入");
            }
        });

        addProblemTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result)
            {
                ToastUtils.displayTextShort(SeePartActivity.this, "请求失败，请重试！");
            }
        });

        addProblemTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {
                return JsonEntityUtils.getAddError(data);
            }

        });

        Params token = new Params(getLoginedUser().getTicket());

        // 请求地址
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/student/homework/addError.htm";
        // Adding uses a student path, while the query and removal use family paths.
        Params urlParams = new Params(url);

        // 业务数据参数
        Map<String, String> businessParam = new HashMap<String, String>();

        businessParam.put("ticket", loginedUser.getTicket());
        businessParam.put("userId", userId);
        businessParam.put("qid", detailForRun.getQuestionLibId());
        // wid and subjectCode come from the question record, not from the intent's homeworkId.
        businessParam.put("wid", detailForRun.getHomeworkId());
        businessParam.put("subjectCode", detailForRun.getSubjectCode());

        Params params = new Params(businessParam);
        // 交互
        addProblemTask.execute(token, urlParams, params);
    }

    /**
     * 显示答题卡
     */
    private void showCard()
    {

        // Swaps the question view for the grid: grid and hint shown; header, bottom bar and
        // content hidden. A card cell click reverses this.
        optionCard.setVisibility(View.VISIBLE);
        cardWord.setVisibility(View.VISIBLE);
        if(isShowTipsByAnswerType) {
            // Only seeAnswerType 1 replaces the hint text; otherwise it keeps its layout text.
            cardWord.setText(getResources().getText(R.string.deng_dai_py_2));
        }
        midHead.setVisibility(View.GONE);
        questionBottom.setVisibility(View.GONE);
        taskContent.setVisibility(View.GONE);

        // Cells reflect the list as it is at this moment.
        cardAdapt = new CardAdapt(this);
        optionCard.setAdapter(cardAdapt);
    }

    /**
     * Holds the card button and is set as the cell's tag, though getView builds a new holder for
     * every cell.
     */
    private class ViewHolderTwo
    {
        Button circleCard;
    }

    /**
     * Grid adapter over arrayList. It shows one numbered cell per question, green when that
     * question has an answer, and a click leaves the grid and renders that question.
     */
    private class CardAdapt extends BaseAdapter
    {
        private final Context context;

        public CardAdapt(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // One cell per question in arrayList.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {

            // The recycled view is ignored; each call inflates a new cell.
            final ViewHolderTwo holder = new ViewHolderTwo();
            View v = LayoutInflater.from(context).inflate(R.layout.question_card, null);

            holder.circleCard = (Button)v.findViewById(R.id.circleCard);
            v.setTag(holder);
            // Cells are numbered 1 to size, matching the 1-based currentIndex.
            holder.circleCard.setText("" + (position + 1));

            // StringUtils.isEmpty covers both null and empty answers. Answered cells get a green
            // background and white text; unanswered cells keep the layout's look.
            if (arrayList.get(position).getAnswer() != "" && !StringUtils.isEmpty(arrayList.get(position).getAnswer()))
            {
                holder.circleCard.setBackgroundResource(R.drawable.rounded_homework_circle_green);
                holder.circleCard.setTextColor(getResources().getColor(R.color.color_white));
            }

            holder.circleCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked)
                {
                    optionCard.setVisibility(View.GONE);
                    cardWord.setVisibility(View.GONE);
                    midHead.setVisibility(View.VISIBLE);
                    questionBottom.setVisibility(View.VISIBLE);
                    taskContent.setVisibility(View.VISIBLE);
                    // Later preQ and nextQ clicks move from here; position 2 makes currentIndex 3.
                    currentIndex = position + 1;
                    homeworkTitle.setText(title); // 试卷标题
                    // Captured as final so the delayed runnables and the audio listener use this
                    // question.
                    final HomeworkDetail homeworkDetail = arrayList.get(position);
                    listIndex.setText("" + (position + 1)); // 当前的题目序号
                    listSize.setText("" + arrayList.size());
                    titleTxt.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                    correctAnswer.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                    tips.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                    seeparComments.setBackgroundColor(getResources().getColor(R.color.color_member_bg));

                    // 加载习题的内容
                    handler.postDelayed(new Runnable() {
                        public void run()
                        {
                            // 设置习题的标题
                            loadHtmlImageByHtml(titleTxt, homeworkDetail.getTitle());
                        }
                    }, 1000L);

                    if (Validators.isEmpty(homeworkDetail.getSoundUrl()))
                    {
                        voicePlayLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        voicePlayLayout.setVisibility(View.VISIBLE);
                        voiceLengthView.setText(getTimeLength(homeworkDetail.getSoundTimeLength() * 1000L));
                        voicePlayLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v)
                            {
                                playVoiceAlter(homeworkDetail.getSoundUrl(), voicePlayButton, voicePlayLayout);
                            }
                        });
                    }
                    // This path does not rebuild the title view or call hasProblemTask, so the add
                    // button keeps the state it had before the grid opened.
                    if (homeworkDetail.getQuestionType() == QuestionTypeEnum.XZT.getValue())
                    { // 选择题
                        imagePhoto.setVisibility(View.GONE);
                        noChooseItem.setVisibility(View.GONE);
                        seepar_ping_yu.setVisibility(View.GONE);
                        seeparComments.setVisibility(View.GONE);
                        optionCom(homeworkDetail);
                    }
                    else
                    {// 非选择题
                        optionLayout.setVisibility(View.GONE);
                        noChooseItem.setVisibility(View.VISIBLE);
                        // The answer image loads only for a non-empty answer.
                        if (homeworkDetail.getAnswer() != null && !"".equals(homeworkDetail.getAnswer())) // 答案图片不为空
                        {
                            imagePhoto.setVisibility(View.VISIBLE);
                            imagePhoto.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
                            handler.postDelayed(new Runnable() {
                                public void run()
                                {
                                    loadHtmlImageByHtml(imagePhoto, homeworkDetail.getAnswer());
                                }
                            }, 1000L);
                        }
                    }

                    // Same tip-panel rule as the other paths, with the panels loading after 500
                    // ms.
                    if(showTips || isShowTipsByAnswerType) {
                        tipDaan.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // 标准答案
                                loadHtmlImageByHtml(correctAnswer, homeworkDetail.getCorrectAnswer());
                                // 问题详解
                                loadHtmlImageByHtml(tips, homeworkDetail.getTip());
                                // 老师评语
                                loadHtmlImageByHtml(seeparComments, homeworkDetail.getSeeparComments());
                            }
                        }, 500L);
                    }else{
                        tipDaan.setVisibility(View.GONE);
                    }
                }
            });
            return v;
        }

    }

    @Override
    public void onBackPress()
    {
        // Goes through the return button's listener: audio stops, then the activity finishes.
        returnBtn.performClick();
    }

    /**
     * Replaces the title WebView at child index 0 of linearLayoutContent with a fresh one, so the
     * previous question's page is not carried over. It assumes child 0 is the title view.
     */
    private void reAddTitleTxt()
    {
        linearLayoutContent.removeViewAt(0);
        titleTxt = new WebView(this);
        titleTxt.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins are twice dp10 and the sides are dp10, where dp10 is an inherited
        // field.
        layoutParams.topMargin = dp10 * 2;
        layoutParams.bottomMargin = dp10 * 2;
        layoutParams.leftMargin = dp10;
        layoutParams.rightMargin = dp10;

        // The new view is inserted back at index 0 and then given its layout params.
        linearLayoutContent.addView(titleTxt, 0);
        titleTxt.setLayoutParams(layoutParams);
    }

}
