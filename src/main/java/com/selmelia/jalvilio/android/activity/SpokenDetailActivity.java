/*
 * Shows a spoken-homework assignment one question at a time, plays each item's reference audio and
 * then records the learner through the scoring engine, showing and saving the score. initWidget
 * loads the questions from the server, and the prev, play and next buttons pass the chosen
 * question to commonPart. commonPart goes through getFileComm, getAudio and startPlay, whose
 * completion listener calls startRecord and startEngine; the engine's onResult leads to
 * showScoreResult, which either loops to the next sentence of a text question or finalizes the
 * score. Shared state is the 1-based currentIndex and count, the textScore accumulator, the
 * isRepeat mode and pausBtn's selected state, which startPlay reads as the "still wants to play"
 * flag. Recording needs isEngineReady, which only onReady sets, and resetStatus runs before each
 * new item so that playback, scoring and the timer don't overlap.
 */
package com.selmelia.jalvilio.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.asynctask.HttpGetAudio;
import com.selmelia.jalvilio.android.entity.HomeworkDto;
import com.selmelia.jalvilio.android.entity.HomeworkQlibRef;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Sentence;
import com.selmelia.jalvilio.android.enums.QuestionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.PracticeBar;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 口语作业详情
 */
public class SpokenDetailActivity extends BaseActivity implements BaseSingEngine.ResultListener {
    /** log debug, error, info 等定义的tag */
    private static final String TAG = SpokenDetailActivity.class.getSimpleName();

    /** 返回按钮 */
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    /** 右边更多按钮 */
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    /**
     * Clickable area around the right button; tapping it opens rightPopupWindow at the top right
     * of rootLayout.
     */
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;

    /** 标题显示框 */
    @InjectView(R.id.title)
    private TextView title;

    /** 主布局 */
    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;

    /** 当前题目序号，从1开始 */
    private int currentIndex = 1;

    /**
     * Homework id from the launching intent; sent with the detail request and with every score
     * save.
     */
    private String homeworkId;

    /**
     * Group id from the launching intent; sent with the detail request and the score save.
     */
    private String groupId;

    /**
     * User id from the launching intent; sent as a form field, while the ticket comes from the
     * logged-in user.
     */
    private String userId;
    /** 口语作业 */
    private HomeworkDto homeworkDto = new HomeworkDto();

    /**
     * Questions of this homework, read after getSpokenDetail has run; the current question is
     * always qlibRefList.get(currentIndex - 1).
     */
    private ArrayList<HomeworkQlibRef> qlibRefList = new ArrayList<HomeworkQlibRef>();

    /** 口语标题展示框 */
    @InjectView(R.id.spokenTitle)
    private TextView spokenTitle;

    /** 播放或者录音显示文本 */
    @InjectView(R.id.playOrRecord)
    private TextView playOrRecord;

    /** 展示句子的listView */
    @InjectView(R.id.textContent)
    private ListView textContent;

    /**
     * Shows the single word (DC) or single sentence (JZ) of the current question; turns green
     * while active and black again once scored.
     */
    @InjectView(R.id.wordOrSentence)
    private TextView wordOrSentence;

    /**
     * Container for wordOrSentence, shown in place of textContent for DC and JZ questions.
     */
    @InjectView(R.id.wordOrSentenceView)
    private ScrollView wordOrSentenceView;

    /** 实际展示的句子集合 */
    private List<Sentence> sentenceList = new ArrayList<Sentence>();

    /** 总分显示框 */
    @InjectView(R.id.finalScore)
    private TextView finalScore;

    /** 历史最高分 */
    @InjectView(R.id.highestScore)
    private TextView highestScore;

    /** 本题得分 */
    private float textScore = 0.0f;

    /**
     * 1-based index of the current sentence within a text (KW) question; TextAdapter highlights
     * row count - 1, and it goes back to 1 on every question change and after the last sentence is
     * scored.
     */
    private int count = 1;
    /**
     * Set by showScoreResult: true means the question is finished and textScore is final, false
     * means more sentences of the text remain.
     */
    private boolean flag = true;
    /**
     * Returned to the caller in backToHomeWorkList; it only ever turns true, when the final total
     * leaving the screen is higher than on entry.
     */
    private boolean isModify = false;

    /**
     * Adapter over sentenceList that reads count to decide which row is green.
     */
    private TextAdapter textAdapter;

    /**
     * Popup with one item that toggles isRepeat; built once in initPopupWindow.
     */
    private PopupWindow rightPopupWindow = null;
    /** 底部播放、录音按钮 */
    @InjectView(R.id.prevBtn)
    private TextView prevBtn;

    /**
     * Play/pause/record button; in repeat mode its selected state means playback is wanted,
     * commonPart flips it on each tap, and startPlay returns early when it is not selected.
     */
    @InjectView(R.id.pausBtn)
    private TextView pausBtn;

    /**
     * Moves to the next question, or on the last one offers to return or start over.
     */
    @InjectView(R.id.nextBtn)
    private TextView nextBtn;

    /**
     * Shows currentIndex, the 1-based position of the current question.
     */
    @InjectView(R.id.listIndex)
    private TextView listIndex;

    /**
     * Shows the number of questions in qlibRefList.
     */
    @InjectView(R.id.listSize)
    private TextView listSize;

    /** 评分引擎 */
    private SingEngine engine;
    /**
     * Set only in onReady; startRecord refuses to record and resetStatus skips cancelQuiet until
     * it is true.
     */
    private boolean isEngineReady;
    /**
     * Reference text of the current item; in word questions spaces are stored as %20 for the
     * word-URL request, and startRecord turns them back into spaces before scoring.
     */
    private String English;

    /** 作为homeWork的qlibId */
    private String questionLibId;
    /** 音频播放器 */
    private MediaPlayer player = null;
    /**
     * Timer that drives progressPlay; its finish callbacks end a recording or reset the replay
     * button.
     */
    private PracticeBar practiceBar;

    /**
     * Progress shown during playback, recording and replay; reset to 0 whenever the question
     * changes.
     */
    @InjectView(R.id.progressPlay)
    private ProgressBar progressPlay;

    /**
     * Plays back the learner's last recording; shown after a word or sentence recording, hidden
     * for text questions and on navigation.
     */
    @InjectView(R.id.replayBtn)
    private Button replayBtn;

    /** 保存的音频文件名 */
    private String audioSaveName;
    /** 音频文件路径 */
    private String audioUrl;
    /** 进入时的分数 */
    private double inScore;
    /** 点击返回按钮保存当前分数 */
    private double outScore;
    /**
     * Length of the last recording, taken from the score's wavetime plus 1, used as the timer
     * length when replaying it.
     */
    private int duration;
    /** 判断是跟读还是录音 */
    private boolean isRepeat = true;

    /**
     * 50dp converted to pixels; used as the popup item height and for the popup's vertical offset.
     */
    private int px;
    /** 是否处于后台 */
    private boolean isInBackground;
    /**
     * Type of the question last passed to commonPart; it selects the audio lookup, the scoring
     * core type and the per-sentence text handling.
     */
    private int questionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_detail);
        practiceBar = new PracticeBar(this);
        player = new MediaPlayer();
        textAdapter = new TextAdapter(this);
        initWidget();
        if (PermissionManager.recordPermission(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initEngine();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request code 1 and looks only at the first grant result: a grant starts the
        // engine, a refusal shows a toast, and any other code is ignored.
        if (permissions != null && permissions.length != 0) {
            // 请求录音授权结果
            if (requestCode == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权同意 初始化引擎
                    initEngine();
                } else {
                    ToastUtils.displayTextShort(this, "没有麦克风权限，无法录音");
                }
                return;
            }
        }
    }

    private void initEngine() {
        // Shows a modal progress dialog that onReady dismisses once the engine reports it is
        // ready, then builds the engine on a background thread through ThreadUtils.
        ProgressDialogUtils.instance(SpokenDetailActivity.this).show("正在初始化引擎", false);
        // 后台初始化
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // 获取引擎实例
                try {
                    // The activity registers itself as the ResultListener, so all engine callbacks
                    // below (onReady, onResult, onEnd and the rest) arrive here.
                    engine = SingEngine.newInstance(SpokenDetailActivity.this);
                    engine.setListener(SpokenDetailActivity.this);
                    // 设置引擎接入类型
                    engine.setServerType("cloud");
                    // 创建引擎配置实例，需要填入你的AppKey和secretKey
                    JSONObject cfg = engine.buildInitJson("APP_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER");
                    // The init config must be set before newEngine; readiness is reported later
                    // and asynchronously through onReady.
                    engine.setNewCfg(cfg);
                    // 这行代码是初始化引擎
                    engine.newEngine();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return to the foreground; the recording timer's finish callback stops the
        // engine only while this is false.
        isInBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops reference playback, cancels any scoring in progress and stops the timer, so
        // nothing keeps running while the screen is hidden. In repeat mode pausBtn is reset to
        // unselected so the next tap starts playback; it is re-enabled in every mode because
        // startRecord disables it during recording.
        resetStatus();
        isInBackground = true;
        if (isRepeat) {
            pausBtn.setSelected(false);
            pausBtn.setBackgroundResource(R.drawable.btn_player_pausing_150_txt_sel);
        }
        pausBtn.setClickable(true);
    }

    private void initWidget() {
        // Wires the header, popup and bottom buttons and sends the detail request; the bottom
        // buttons do nothing until qlibRefList is filled.
        px = (int) DisplayUtils.getPxByDp(this, 50);
        progressPlay.setProgress(0);
        Intent intent = getIntent();
        homeworkId = intent.getStringExtra("homeworkId");
        groupId = intent.getStringExtra("groupId");
        userId = intent.getStringExtra("userId");

        title.setText("答题");

        initPopupWindow();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.more_selector));
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtnArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vertical offset is 1.5 times px, e.g. px = 150 gives 225.
                rightPopupWindow.showAtLocation(rootLayout, Gravity.TOP + Gravity.RIGHT, 15, px / 2 * 3);
            }
        });
        returnBtn.setVisibility(View.VISIBLE);

        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // false tells the caller the user left early rather than after finishing every
                // question.
                backToHomeWorkList(false);
            }
        });
        playOrRecord.setVisibility(View.VISIBLE);
        replayBtn.setVisibility(View.GONE);

        LoginedUser loginedUser = getLoginedUser();

        BaseHttpTask detailTask = new BaseHttpTask(this, false);

        detailTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The result object is the total score as a string; it is shown in finalScore and
                // kept as inScore, the baseline that backToHomeWorkList compares with on exit.
                String highestScoreStr = (String) results.getObject();
                finalScore.setText(highestScoreStr);
                inScore = Double.parseDouble(highestScoreStr);
                spokenTitle.setText(homeworkDto.getTitle());
                textContent.setAdapter(textAdapter);
                // 第一题的情况 获取第一题问题集合
                HomeworkQlibRef homeworkQlibRef = new HomeworkQlibRef();
                if (!Validators.isEmpty(qlibRefList)) {
                    homeworkQlibRef = qlibRefList.get(currentIndex - 1);
                }
                if (homeworkQlibRef.getQuestionType() == QuestionTypeEnum.DC.getValue()) {
                    textContent.setVisibility(View.GONE);
                    wordOrSentenceView.setVisibility(View.VISIBLE);
                    wordOrSentence.setText(homeworkQlibRef.getWord());
                } else if (homeworkQlibRef.getQuestionType() == QuestionTypeEnum.JZ.getValue()) {
                    textContent.setVisibility(View.GONE);
                    wordOrSentenceView.setVisibility(View.VISIBLE);
                    wordOrSentence.setText(homeworkQlibRef.getSentence());
                } else {
                    wordOrSentenceView.setVisibility(View.GONE);
                    textContent.setVisibility(View.VISIBLE);
                    sentenceList = homeworkQlibRef.getSentenceList();
                    textAdapter.notifyDataSetChanged();
                }
                highestScore.setText(homeworkQlibRef.getScoreStr());
                listIndex.setText(currentIndex + "");
                listSize.setText(qlibRefList.size() + "");

            }
        });

        detailTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(SpokenDetailActivity.this,
                        "请求失败，请重试！");
            }
        });

        detailTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(com.alibaba.fastjson.JSONObject jsonData)
                    throws com.alibaba.fastjson.JSONException {

                // getSpokenDetail receives homeworkDto and qlibRefList, which the success callback
                // reads afterwards, and its return value is what the success callback casts to the
                // score string.
                return JsonEntityUtils.getSpokenDetail(jsonData, homeworkDto, qlibRefList);
            }
        });
        // Positional parameters for the task: the login ticket, then the URL, then the form
        // fields, passed to execute in that order.
        Params params = new Params(getLoginedUser().getTicket());

        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/spokenDetail.htm";

        Params urlParam = new Params(url);

        Map<String, String> operaterMap = new HashMap<String, String>();

        operaterMap.put("ticket", loginedUser.getTicket());
        operaterMap.put("userId", userId);
        operaterMap.put("homeworkId", homeworkId);
        operaterMap.put("groupId", groupId);

        Params paramsArr = new Params(operaterMap);

        detailTask.execute(params, urlParam, paramsArr);

        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until questions have loaded; on the first question only a toast is
                // shown.
                if (qlibRefList.size() == 0) {
                    return;
                }
                if (currentIndex == 1) {
                    ToastUtils.displayTextShort(SpokenDetailActivity.this, "当前已经是第一个！");
                    return;
                }
                // A new question starts, so the sentence index and the score accumulator are
                // cleared before resetStatus stops whatever is running.
                count = 1;
                textScore = 0.0f;

                resetStatus();
                progressPlay.setProgress(0);

                wordOrSentence.setTextColor(SpokenDetailActivity.this.getResources().getColor(R.color.color_font_black));
                playOrRecord.setVisibility(View.GONE);

                replayBtn.setVisibility(View.GONE);

                // Steps back one question; currentIndex is 1-based, so the list index is
                // currentIndex - 1.
                currentIndex = currentIndex - 1;
                HomeworkQlibRef homeworkQlibRef = qlibRefList.get(currentIndex - 1);

                highestScore.setText(homeworkQlibRef.getScoreStr());

                listIndex.setText(currentIndex + "");

                // Unselected before commonPart so that commonPart's toggle selects it and starts
                // playback rather than treating the tap as a pause.
                pausBtn.setSelected(false);
                if (isRepeat) {
                    pausBtn.setBackgroundResource(R.drawable.btn_player_pausing_150_txt);
                }
                commonPart(homeworkQlibRef);
            }
        });

        pausBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enters commonPart for the current question: in repeat mode it toggles between
                // playing and paused, and without repeat it records directly. A resumed text
                // question continues from sentence count.
                LogUtils.debug(TAG, "pausBtn:" + currentIndex);
                if (qlibRefList.size() == 0) {
                    return;
                } else {
                    HomeworkQlibRef homeworkQlibRef = qlibRefList.get(currentIndex - 1);

                    commonPart(homeworkQlibRef);
                }

            }
        });

        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Does nothing until questions have loaded.
                if (qlibRefList.size() == 0) {
                    return;
                }

                // On the last question a dialog appears: the confirm choice returns with
                // backToHomeWorkList(true), and the cancel choice starts again from question 1.
                if (currentIndex == qlibRefList.size()) {
                    AlterDialogUtils2.show(SpokenDetailActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            practiceBar.stopProgressBar();
                            progressPlay.setProgress(0);
                            backToHomeWorkList(true);
                            dialog.dismiss();
                        }
                    }, new AlterDialogUtils2.CancelOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            practiceBar.stopProgressBar();
                            progressPlay.setProgress(0);
                            resetStatus();
                            // Starting over clears the sentence index, the accumulator and pausBtn
                            // so that commonPart begins playback of question 1.
                            count = 1;
                            textScore = 0.0f;
                            pausBtn.setSelected(false);
                            currentIndex = 1;
                            HomeworkQlibRef homeworkQlibRef = qlibRefList.get(currentIndex - 1);
                            highestScore.setText(homeworkQlibRef.getScoreStr());
                            listIndex.setText(currentIndex + "");
                            commonPart(homeworkQlibRef);
                            dialog.dismiss();
                        }
                    }, "你真棒，全都读完了", "返回作业", "再读一遍");
                    return;
                }
                // 还原状态
                count = 1;
                textScore = 0.0f;
                resetStatus();
                progressPlay.setProgress(0);
                replayBtn.setVisibility(View.GONE);
                pausBtn.setSelected(false);
                currentIndex = currentIndex + 1;
                HomeworkQlibRef homeworkQlibRef = qlibRefList.get(currentIndex - 1);
                highestScore.setText(homeworkQlibRef.getScoreStr());
                listIndex.setText(currentIndex + "");
                commonPart(homeworkQlibRef);
            }
        });

        replayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state means the recording is being played back: a tap while playing
                // stops it, otherwise resetStatus stops other audio first and playback runs for
                // duration, with the timer's finish callback restoring the button.
                boolean isPlaying = replayBtn.isSelected();
                if (isPlaying) {
                    replayBtn.setSelected(!isPlaying);
                    replayBtn.setText(R.string.hui_fang_ly);
                    practiceBar.stopProgressBar();
                    // 停止回放
                    engine.stopPlayBack();
                } else {
                    resetStatus();
                    // 执行回放
                    replayBtn.setSelected(!isPlaying);
                    replayBtn.setText(R.string.zheng_zai_hf);
                    practiceBar.startProgressBar(duration, new PracticeBar.OnProgressFinish() {
                        @Override
                        public void onProgressFinish(Activity activity) {
                            replayBtn.setSelected(false);
                            replayBtn.setText(R.string.hui_fang_ly);
                        }
                    }, 3);
                    engine.playback();
                }
            }
        });
    }

    private void backToHomeWorkList(boolean isWrite) {
        // Stops audio and scoring, then compares the total shown now with inScore to decide
        // isModify; e.g. 80 on entry and 85 now sets it true. If the text isn't a number, outScore
        // keeps its previous value, which starts at 0.
        resetStatus();
        String endScore = finalScore.getText().toString();
        try {
            outScore = Double.parseDouble(endScore);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (outScore > inScore) {
            isModify = true;
        }

        Intent intent = new Intent();
        intent.putExtra("isModify", isModify);
        intent.putExtra("backToHomeWorkList", isWrite);
        // Result code 20 carries isModify and backToHomeWorkList, which is true only when the user
        // confirmed after the last question.
        setResult(20, intent);
        finish();
    }

    private void initPopupWindow() {
        // Builds the one-item popup whose item switches between repeat mode (play the reference,
        // then record) and direct recording.
        int padding = (int) DisplayUtils.getPxByDp(this, 10);
        RelativeLayout layout = new RelativeLayout(this);
        TextView addHomework = new TextView(this);
        layout.addView(addHomework);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        addHomework.setBackgroundColor(getResources().getColor(R.color.color_gray_f9606060));
        addHomework.setLayoutParams(params);
        addHomework.setText("关闭跟读");
        addHomework.setGravity(Gravity.CENTER_VERTICAL);
        addHomework.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addHomework.setTextColor(Color.WHITE);
        addHomework.setPadding(padding, 0, padding, 0);
        addHomework.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either way the status text and replay button are hidden, because the current
                // question's flow ends when the mode changes.
                playOrRecord.setVisibility(View.GONE);
                replayBtn.setVisibility(View.GONE);
                if (isRepeat) {
                    ((TextView) v).setText("打开跟读");
                    // Without repeat, pausBtn shows the record image and commonPart skips its
                    // play/pause toggle to record directly.
                    pausBtn.setBackgroundResource(R.drawable.btn_player_recoding_150_txt);
                    isRepeat = false;
                } else {
                    ((TextView) v).setText("关闭跟读");
                    // Re-enabled here because startRecord disables pausBtn during recording.
                    pausBtn.setClickable(true);
                    pausBtn.setBackgroundResource(R.drawable.btn_player_pausing_150_txt);
                    isRepeat = true;
                }
                rightPopupWindow.dismiss();
            }
        });
        // The popup is one third of the screen width.
        int width = getWindowManager().getDefaultDisplay().getWidth() / 3;

        // Focusable and outside-touchable with a background set, so a tap outside the popup
        // dismisses it.
        rightPopupWindow = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rightPopupWindow.setOutsideTouchable(true);
        rightPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.color_transparent));
    }

    /**
     * 获得单词或句子音频的共同部分提取方法 本地有音频文件则直接播放，否则先下载
     */
    private void getFileComm() {
        // The cache file is named by audioSaveName, the question id for words and sentences and
        // the sentence id for text sentences, so each item is downloaded at most once while its
        // file remains.
        final File file = FileUtils.getFile(this, audioSaveName);

        if (file.exists()) {
            LogUtils.debug(TAG, "找到音频文件:" + file.getAbsolutePath());
            startPlay(file);
        } else {
            // 单词需要先获取音频文件地址
            if (questionType == QuestionTypeEnum.DC.getValue()) {
                LoginedUser loginedUser = getLoginedUser();

                BaseHttpTask urlTask = new BaseHttpTask(this, false);

                urlTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {

                        audioUrl = (String) results.getObject();
                        getAudio(file);
                    }
                });

                urlTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                    @Override
                    public void failCallback(Results results) {
                        // On failure the button, status text and timer go back to the idle state
                        // so the user can try again.
                        pausBtn.setSelected(false);
                        pausBtn.setBackgroundResource(R.drawable.btn_player_pausing_150_txt);
                        playOrRecord.setVisibility(View.GONE);
                        practiceBar.stopProgressBar();
                        resetStatus();
                        ToastUtils.displayTextShort(SpokenDetailActivity.this, "获取单词地址失败：" + results.getMessage());
                    }
                });

                urlTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(com.alibaba.fastjson.JSONObject jsonData)
                            throws com.alibaba.fastjson.JSONException {

                        return JsonEntityUtils.getTrueWord(jsonData);
                    }
                });
                Params params = new Params(getLoginedUser().getTicket());

                String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/student/homework/getWordUrl.htm";

                Params urlParam = new Params(url);
                Map<String, String> operaterMap = new HashMap<String, String>();

                operaterMap.put("ticket", loginedUser.getTicket());
                operaterMap.put("word", English);
                operaterMap.put("wordType", audioUrl);

                Params paramsArr = new Params(operaterMap);
                urlTask.execute(params, urlParam, paramsArr);
            } else {
                // Sentence and text items already have their audio path in audioUrl and download
                // directly.
                getAudio(file);
            }
        }
    }

    /**
     * 通过url下载音频文件，保存后播放
     * 
     * @param file
     *            本地音频文件路径
     */
    private void getAudio(final File file) {
        // Downloads audioUrl, writes the bytes to the cache file and then plays it; when no bytes
        // arrive nothing further happens, so playback and recording don't start.
        HttpGetAudio httpGetAudio = new HttpGetAudio();
        httpGetAudio.setOnTaskExecute(new HttpGetAudio.OnTaskExecute() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(byte[] soundBt) {
                if (soundBt != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(soundBt);
                        fos.close();
                        LogUtils.debug(TAG, "下载成功音频文件:" + file.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startPlay(file);
                }
            }
        });
        httpGetAudio.execute(new String[] {audioUrl });
    }

    /**
     * 按题目类型展示内容，并开始播放或录音
     * 
     * @param homeworkQlibRef
     */
    private void commonPart(HomeworkQlibRef homeworkQlibRef) {
        // Stops any running item, then in repeat mode treats the call as a play/pause toggle on
        // pausBtn. It shows the question by type, sets English, audioSaveName and audioUrl for the
        // item to play, and then plays the reference audio or records directly depending on
        // isRepeat.
        LogUtils.debug(TAG, "commonPart:" + homeworkQlibRef.getQuestionType());
        resetStatus();
        if (isRepeat) {
            boolean isPlaying = pausBtn.isSelected();
            pausBtn.setSelected(!isPlaying);
            // Was playing, so this call pauses: the timer stops and the method returns before
            // anything new starts.
            if (isPlaying) {
                // 暂停状态
                pausBtn.setBackgroundResource(R.drawable.btn_player_pausing_150_txt);
                playOrRecord.setText("暂停...");
                practiceBar.stopProgressBar();
                return;
            } else {
                pausBtn.setBackgroundResource(R.drawable.btn_player_playing_150_txt);
            }
        }
        replayBtn.setVisibility(View.GONE);
        playOrRecord.setVisibility(View.VISIBLE);
        questionType = homeworkQlibRef.getQuestionType();
        if (questionType == QuestionTypeEnum.DC.getValue()) {
            textContent.setVisibility(View.GONE);
            wordOrSentenceView.setVisibility(View.VISIBLE);
            wordOrSentence.setText(homeworkQlibRef.getWord());
            wordOrSentence.setTextColor(getResources().getColor(R.color.color_name_green));
            playOrRecord.setText("正在播放单词...");

            questionLibId = homeworkQlibRef.getQuestionLibId();
            English = homeworkQlibRef.getWord();
            // Spaces become %20 because English goes into the word-URL request; startRecord turns
            // them back for scoring, e.g. "ice cream" is stored as "ice%20cream".
            if (English.indexOf(" ") != -1) {
                English = English.replace(" ", "%20");
            }
            String wordType = homeworkQlibRef.getWordType();

            // audioUrl briefly holds the word type; getFileComm sends it to the server and
            // replaces it with the real URL.
            audioSaveName = questionLibId;
            audioUrl = wordType;

            if (isRepeat) {
                getFileComm();
            } else {
                startRecord();
            }
        } else if (questionType == QuestionTypeEnum.JZ.getValue()) {
            textContent.setVisibility(View.GONE);
            wordOrSentenceView.setVisibility(View.VISIBLE);
            wordOrSentence.setText(homeworkQlibRef.getSentence());
            wordOrSentence.setTextColor(getResources().getColor(R.color.color_name_green));
            playOrRecord.setText("正在播放句子...");

            questionLibId = homeworkQlibRef.getQuestionLibId();
            English = homeworkQlibRef.getSentence();

            // Sentences carry their own audio path, which is used as the download URL.
            String path = homeworkQlibRef.getPath();

            audioSaveName = questionLibId;
            audioUrl = path;
            if (isRepeat) {
                getFileComm();
            } else {
                startRecord();
            }
        } else {
            // 课文类型
            textContent.setVisibility(View.VISIBLE);
            wordOrSentenceView.setVisibility(View.GONE);
            playOrRecord.setText("正在播放课文...");
            this.sentenceList = homeworkQlibRef.getSentenceList();
            textAdapter.notifyDataSetChanged();

            List<Sentence> sentenceList = homeworkQlibRef.getSentenceList();

            questionLibId = homeworkQlibRef.getQuestionLibId();
            // 获取当前句的播放url
            if (sentenceList != null && sentenceList.size() > 0) {
                English = sentenceList.get(count - 1).getSentence();
                audioSaveName = sentenceList.get(count - 1).getSentenceId();
                audioUrl = sentenceList.get(count - 1).getSentencePath();
                if (isRepeat) {
                    getFileComm();
                } else {
                    startRecord();
                }
            }
        }
    }

    private void resetStatus() {
        // Shared stop routine: halts reference playback, cancels the engine quietly only once it
        // is ready, and stops and zeroes the timer. Every navigation step, pause, replay and exit
        // calls it first.
        if (player.isPlaying()) {
            player.stop();
        }
        if (engine != null && isEngineReady) {
            try {
                engine.cancelQuiet();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        practiceBar.stopProgressBar();
        practiceBar.setProgressDuration(0);
    }

    /**
     * 开始播放音频，播放完成后开始录音
     * 
     * @param file
     */
    private void startPlay(File file) {
        LogUtils.debug(TAG, "startPlay:" + file.getAbsolutePath());
        if (player != null) {
            try {
                // reset returns the player to its idle state so a new data source can be set for
                // every item.
                player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {

            FileInputStream in = FileUtils.readFile(file);

            if (in != null) {
                // setDataSource takes the descriptor, and the stream is closed right after.
                player.setDataSource(in.getFD());
                in.close();
            }
            // If the user paused while the file was still downloading, pausBtn is no longer
            // selected and the audio is not played.
            if (!pausBtn.isSelected()) {
                return;
            }
            // Finishing the reference audio leads straight into recording, which is what chains
            // play then record in repeat mode.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    startRecord();
                }
            });
            // For text questions the current sentence is highlighted and scrolled to before
            // playback starts.
            if (questionType == QuestionTypeEnum.KW.getValue()) {
                changeKWTextColor();
            }
            player.prepare();
            player.start();

            // getDuration is in milliseconds; the bar runs 100 ms shorter than the clip, e.g. a
            // 3000 ms clip gives a 2900 ms bar.
            int totalTime = player.getDuration();
            practiceBar.startProgressBar(totalTime - 100, null, 1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.displayTextShort(this, "语音下载失败,请重试!");
            LogUtils.error("SpokenDetailActivity", e.getMessage());
        }

    }

    /**
     * 录音
     */
    private void startRecord() {
        LogUtils.debug(TAG, "startRecord:");
        // Recording needs both the microphone permission and a ready engine; either missing shows
        // a toast and nothing starts.
        if (!PermissionManager.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            ToastUtils.displayTextShort(this, "没有麦克风权限，无法录音");
            return;
        }
        if (!isEngineReady) {
            ToastUtils.displayTextShort(this, "评分引擎初始化未完成");
            return;
        }
        playOrRecord.setText("正在录音...");
        // pausBtn, prev and next are disabled for the length of the recording and re-enabled in
        // the timer's finish callback; onPause also re-enables pausBtn.
        pausBtn.setSelected(false);
        pausBtn.setClickable(false);
        // Without repeat no playback ran, so the text sentence is highlighted here instead.
        if (!isRepeat) {
            if (questionType == QuestionTypeEnum.KW.getValue()) {
                changeKWTextColor();
            }
        } else {
            pausBtn.setBackgroundResource(R.drawable.btn_player_pausing_150_txt);
        }

        prevBtn.setClickable(false);
        nextBtn.setClickable(false);

        // Quotes are dropped and %20 is turned back into spaces, e.g. "ice%20cream" becomes the
        // reference text "ice cream".
        String text = English.replaceAll("\"", "");
        String refText = text.replaceAll("%20", " ");
        final int startActivityTime = 2 * 1000;

        // 录音时长：基础2秒，每个单词加600毫秒
        int wordCount = 600 * StringUtil.getWordCount(refText);
        int durationTime = startActivityTime + wordCount;
        startEngine(refText);
        // When the timer ends, engine.stop() ends the recording and the score arrives later
        // through onResult; buttons are re-enabled here, not in the score handling.
        practiceBar.startProgressBar(durationTime, new PracticeBar.OnProgressFinish() {
            @Override
            public void onProgressFinish(Activity activity) {
                // 页面已关闭时不再处理
                if (isFinishing()) {
                    return;
                }
                // Skipped in the background because onPause has already cancelled the engine
                // through resetStatus.
                if (!SpokenDetailActivity.this.isInBackground) {
                    engine.stop();
                }

                // Text questions keep the status text because showScoreResult may move on to the
                // next sentence; other types offer replay of the recording.
                if (questionType == QuestionTypeEnum.KW.getValue()) {
                    playOrRecord.setVisibility(View.VISIBLE);
                    replayBtn.setVisibility(View.GONE);
                } else {
                    playOrRecord.setVisibility(View.GONE);
                    replayBtn.setVisibility(View.VISIBLE);
                }

                SpokenDetailActivity.this.practiceBar.stopProgressBar();

                // 设置底部按钮可点击
                prevBtn.setClickable(true);
                nextBtn.setClickable(true);

                pausBtn.setClickable(true);
            }
        }, 2);
    }

    /**
     * 课文颜色的变化
     */
    private void changeKWTextColor() {
        // Re-binding the rows makes getView colour row count - 1 green; the scroll is posted so it
        // runs after the list has laid out the new rows.
        if (textAdapter != null) {
            textAdapter.notifyDataSetChanged();
        }
        textContent.post(new Runnable() {
            @Override
            public void run() {
                textContent.setSelection(count - 1);
            }
        });
    }

    /**
     * 语音测评评分展示
     * 
     * @param json
     */
    private void showScoreResult(String json) {

        // Scores that arrive after the screen has started closing are ignored.
        if (isFinishing()) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
            com.alibaba.fastjson.JSONObject result = jsonObject.getJSONObject("result");

            // 本句总分
            float overall = result.getFloat("overall");
            // 录制短句的时长
            duration = result.getIntValue("wavetime") + 1;

            ToastUtils.displayTextShort(this, "本次得分：" + result.getDouble("overall"));

            // Text questions sum sentence scores in textScore and advance count; when sentences
            // remain, the next sentence's id, path and text are loaded and flag stays false so the
            // flow continues below.
            if (questionType == QuestionTypeEnum.KW.getValue()) {
                textScore += overall;
                count += 1;
                // 课文还有下一句
                if (count <= qlibRefList.get(currentIndex - 1).getSentenceList().size()) {
                    playOrRecord.setText("正在播放课文...");
                    if (isRepeat) {
                        pausBtn.setBackgroundResource(R.drawable.btn_player_playing_150_txt);
                        // Reselecting pausBtn lets startPlay's selected check pass for the next
                        // sentence.
                        pausBtn.setSelected(true);
                    }
                    audioSaveName = qlibRefList.get(currentIndex - 1).getSentenceList().get(count - 1).getSentenceId();
                    audioUrl = qlibRefList.get(currentIndex - 1).getSentenceList().get(count - 1).getSentencePath();
                    English = qlibRefList.get(currentIndex - 1).getSentenceList().get(count - 1).getSentence();
                    flag = false;
                } else {
                    // Last sentence scored: count returns to 1 for the next pass and flag marks
                    // the question finished.
                    count = 1;
                    playOrRecord.setVisibility(View.GONE);
                    replayBtn.setVisibility(View.GONE);
                    flag = true;
                }

            } else {
                wordOrSentence.setTextColor(getResources().getColor(R.color.color_font_black));
                textScore = overall;
                flag = true;
            }

            // For text questions the sum becomes an average, e.g. sentence scores 80, 90 and 70
            // give 240 / 3 = 80.
            if (flag) {
                if (questionType == QuestionTypeEnum.KW.getValue()) {
                    int size = qlibRefList.get(currentIndex - 1).getSentenceList().size();
                    textScore = textScore / size;
                }
                // Only a score above the best shown for this question is displayed and saved. The
                // display keeps two decimals, e.g. 85.456 gives Math.round(8545.6) = 8546, shown
                // as 85.46, while the stored string and the server value keep the unrounded score.
                float currentScore = Float.parseFloat(highestScore.getText().toString());
                if (textScore > currentScore) {
                    highestScore.setText(Math.round(textScore * 100) / 100.0f + "");
                    qlibRefList.get(currentIndex - 1).setScoreStr(textScore + "");
                    LoginedUser loginedUser = getLoginedUser();
                    BaseHttpTask saveDetailTask = new BaseHttpTask(this, false);

                    saveDetailTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            String highestScore = (String) results.getObject();
                            // The save response carries the new total, which backToHomeWorkList
                            // later compares with inScore.
                            finalScore.setText(highestScore);
                        }
                    });

                    saveDetailTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                        @Override
                        public void failCallback(Results results) {
                            ToastUtils.displayTextShort(SpokenDetailActivity.this, "请求失败，请重试！");
                        }
                    });

                    saveDetailTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(com.alibaba.fastjson.JSONObject jsonData)
                                throws com.alibaba.fastjson.JSONException {

                            return JsonEntityUtils.getAddDetail(jsonData);
                        }
                    });
                    Params params = new Params(getLoginedUser().getTicket());

                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/student/homework/saveDetail.htm";

                    Params urlParam = new Params(url);

                    Map<String, String> operaterMap = new HashMap<String, String>();

                    operaterMap.put("ticket", loginedUser.getTicket());
                    operaterMap.put("userId", userId);
                    operaterMap.put("homeworkId", homeworkId);
                    operaterMap.put("groupId", groupId);
                    operaterMap.put("qid", questionLibId);
                    operaterMap.put("score", textScore + "");

                    Params paramsArr = new Params(operaterMap);

                    saveDetailTask.execute(params, urlParam, paramsArr);
                }
                // The accumulator is cleared whether or not the score was saved, ready for the
                // next attempt.
                textScore = 0.0f;

            } else {
                // More text sentences remain: repeat mode plays the next reference sentence,
                // otherwise recording starts at once.
                if (isRepeat) {
                    getFileComm();
                } else {
                    startRecord();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param text
     */
    private void startEngine(String text) {

        // Builds the per-recording config with the core type from getCoreType, the reference text
        // and the logged-in user's id, then starts recording; a JSONException only logs, so
        // nothing is recorded for that attempt.
        try {
            JSONObject customCfg = new JSONObject();
            customCfg.put("coreType", getCoreType());
            customCfg.put("refText", text);
            customCfg.put("rank", 100);
            customCfg.put("typeThres", 2);
            customCfg.put("userId", getLoginedUser().getUserId());
            // 引擎拼接好的json
            JSONObject startCfg = engine.buildStartJson(getLoginedUser().getUserId(), customCfg);
            engine.setStartCfg(startCfg);
            // 这行代码是开启引擎，开启录音。最好在收到引擎就绪回调后进行操作。
            engine.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音测评类型：单词用单词评测，其余用句子评测
     * 
     * @return
     */
    private String getCoreType() {
        // Word questions use word scoring; sentence and text questions use sentence scoring.
        if (questionType == QuestionTypeEnum.DC.getValue()) {
            return "en.word.score";
        }
        return "en.sent.score";
    }

    @Override
    protected void onDestroy() {
        // Releases the player and deletes the engine before the activity goes away, so neither
        // outlives this screen.
        if (player != null) {
            player.release();
        }
        if (engine != null) {
            engine.deleteSafe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPress() {
        // The back key takes the same path as the return button, so the result intent is always
        // set before finishing.
        returnBtn.performClick();
    }

    @Override
    public void onBegin() {
        LogUtils.debug(TAG, "sing onBegin");
    }

    @Override
    public void onResult(final JSONObject json) {
        LogUtils.debug(TAG, "sing onResult" + json.toString());
        // showScoreResult updates views, so the result is handed to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 评分结果做相应展示即可
                showScoreResult(json.toString());
            }
        });
    }

    @Override
    public void onEnd(int result, String info) {
        LogUtils.debug(TAG, "sing onEnd");
        // Only a non-zero result is reported, as a toast and an error log showing the code and
        // info.
        if (result != 0) {
            ToastUtils.displayTextShort(this, "评分出错:" + result + "---" + info);
            LogUtils.error(TAG, "sing onEnd:" + result + "---" + info);
        }
    }

    @Override
    public void onRecordLengthOut() {
        LogUtils.debug(TAG, "sing onRecordLengthOut");
    }

    @Override
    public void onReady() {
        // Dismisses the dialog shown by initEngine on the UI thread, then allows recording through
        // isEngineReady.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ProgressDialogUtils.instance(SpokenDetailActivity.this).dismiss(SpokenDetailActivity.this);
            }
        });
        isEngineReady = true;
        LogUtils.debug(TAG, "sing onReady");
    }

    @Override
    public void onPlayCompeleted() {
        LogUtils.debug(TAG, "sing onPlayCompeleted");
    }

    @Override
    public void onBackVadTimeOut() {
    }

    @Override
    public void onFrontVadTimeOut() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onRecordingBuffer(byte[] data, int size) {
    }

    @Override
    public void onUpdateVolume(int volume) {
    }

    /**
     * 课文句子列表Adapter
     */
    private class TextAdapter extends BaseAdapter {
        /**
         * Lists the sentences of the current text question from the activity's sentenceList.
         */
        private final Context context;

        public TextAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty sentenceList shows no rows.
            return Validators.isEmpty(sentenceList) ? 0 : sentenceList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.text_view, null);
            TextView spokenTextView = (TextView) convertView.findViewById(R.id.text);
            spokenTextView.setText(sentenceList.get(position).getSentence());
            // Row count - 1 is the sentence being played or recorded and is shown green; all other
            // rows are black.
            if (position == count - 1) {
                spokenTextView.setTextColor(getResources().getColor(R.color.color_name_green));
            } else {
                spokenTextView.setTextColor(getResources().getColor(R.color.color_font_black));
            }
            return convertView;
        }
    }
}
