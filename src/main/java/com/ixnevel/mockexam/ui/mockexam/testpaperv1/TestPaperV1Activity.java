/*
 * Runs one mock exam session on screen. onCreate reads the PublishEntity, start position, total
 * time, latest submit time, H5 flag and result id from the launching Intent, registers one row
 * delegate per entity class on the RecyclerView adapter, then creates TPCorePresenter with itself
 * as ITPUIOptionView and starts the exam. The presenter drives the session through the drawUI*
 * callbacks, reads answers back from adapter rows with getAnswerOfQuestion, and locks fill-in rows
 * with disableEdit. drawUIWaitTime and drawUIAnswerTime sleep one second per tick on the calling
 * thread, so calling them on the main thread would freeze the UI. Leaving the exam always goes
 * through one of two confirmation dialogs.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.dialog.XSDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.TPAnswersEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTips;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmpty;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDesc;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginal;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEdit;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraph;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelect;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitle;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.DateUtils;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.core.NativeConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @desc 模考入口
 */
public class TestPaperV1Activity extends BaseActivity implements ITPUIOptionView {
  private static final String TAG = "TestPaperV1Activity";

  /**
   * 模考数据
   */
  private static final String EXTRA_PUBLISH_ENTITY
      = "com.example.moldiest.ui.mocker.publish.publish";
  /**
   * 当前位置
   */
  private static final String EXTRA_CURRENT_POS = "com.example.moldiest.ui.mocker.current_pos";
  /**
   * 模考的总时间
   */
  private static final String EXTRA_TP_TOTAL_TIME = "com.example.moldiest.ui.mocker.tp_total_time";
  /**
   * 模考的最晚提交时间
   */
  private static final String EXTRA_TP_START_TIME = "com.example.moldiest.ui.mocker.tp_start_time";
  /**
   * 任务id,如果是普通模考就没有
   */
  private static final String EXTRA_TP_TASK_ID = "com.example.moldiest.ui.mocker.task_id";
  /**
   * 是否使用h5
   */
  private static final String EXTRA_IS_H5 = "com.example.moldiest.ui.mocker.is_h5";
  /**
   * resultid
   */
  private static final String EXTRA_RESULT_ID = "com.example.moldiest.ui.mocker.result_id";
  /**
   * 调试按钮切换试卷用的位置
   */
  int index = 0;
  /**
   * 当前模考的位置
   */
  private int mCurrentQuestionPosition = 0;
  //************************************************* view  ***************************************
  /**
   * 这个是主要的显示部分
   */
  private RecyclerView mRvContent;
  /**
   * 承载不同的type
   */
  private TPMockAdapter mAdapter;
  /**
   * 最晚的提交时间
   */
  private String mTPResultEndTime;
  /**
   * 录音提示布局
   */
  private View mRecordingIconLayout;
  /**
   * 录音进度
   */
  private RecordProgress mRecordProgressView;
  //退出弹出框（有未上传的答案）
  private XSDialog mEvalQueueDialog;
  /**
   * 退出弹出框（提示最晚提交时间）
   */
  private XSDialog mExciteDialog;
  /**
   * 测评滑块信息
   */
  private TextView mTapTitle;
  /**
   * The tap title, icon and time views are looked up lazily and cached by setTapTitleView, so they
   * stay null until its first run.
   */
  private ImageView mTapPicView;
  private TextView mTapTimeView;
  /**
   * Created only after the PublishEntity check in onCreate passes, so it stays null when onCreate
   * finishes early; onDestroy checks for that case.
   */
  private TPCorePresenter mTpCorePresenter;
  /**
   * 队列个数动画
   */
  private TextView tvQueueSize;
  /**
   * true 用h5
   */
  private boolean mIsH5;
  /**
   * true 还没有因提交失败重新走过模考
   */
  private boolean isFirst = true;
  /**
   * 测评队列提示时间 （显示和隐藏时间）
   */
  private int timeAnim = 500;
  /**
   * Queue size captured when the submitting dialog is built, used as the baseline for progress:
   * with totalQueue 5 and a later size of 2, updateEvalQueueSize shows 3 as done.
   */
  private int totalQueue = 0;
  /**
   * Built in drawUIEvalQueueSubmitting, so it is null until the first call; within this class it
   * is dismissed only in onDestroy.
   */
  private XSDialog mEvalQueueSubmittingDialog;
  /**
   * Forced to false in onCreate, so testPaperBtn leaves the debug paging buttons hidden.
   */
  private boolean mIsDebug;

  /**
   * 开启模考入口
   *
   * @param currentPos 当前模考题
   * @param totalTime 模考的总时间
   * @param tpResultEndTime 模考最晚提交时间
   * @param taskId task Id。
   */
  public static void startActivity(Activity activity, PublishEntity item, int currentPos,
      long totalTime, String tpResultEndTime, String taskId, boolean isH5, String resultId) {
    // Each argument goes under its own extra key; tpResultEndTime is stored under
    // EXTRA_TP_START_TIME and read back from that same key in onCreate. The PublishEntity is read
    // back with getParcelableExtra.
    Intent intent = new Intent(activity, TestPaperV1Activity.class);
    intent.putExtra(EXTRA_PUBLISH_ENTITY, item);
    intent.putExtra(EXTRA_CURRENT_POS, currentPos);
    intent.putExtra(EXTRA_TP_TOTAL_TIME, totalTime);
    intent.putExtra(EXTRA_TP_START_TIME, tpResultEndTime);
    intent.putExtra(EXTRA_TP_TASK_ID, taskId);
    intent.putExtra(EXTRA_IS_H5, isH5);
    intent.putExtra(EXTRA_RESULT_ID, resultId);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the screen on for the whole session, so the display does not sleep during long
    // listening or answer countdowns.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_test_pager_v1);
    mIsDebug = false;

    //**************************************** get  *****************************************
    PublishEntity item = getIntent().getParcelableExtra(EXTRA_PUBLISH_ENTITY);
    // With no entity the activity toasts and finishes before the presenter and dialogs are
    // created, which leaves those fields null.
    if (item == null) {
      ToastUtils.showCenterToast(R.string.txt_mock_exam_error_restart);
      finish();
      return;
    }
    // Missing extras fall back to position 0, total time 0 and non-H5 mode.
    mCurrentQuestionPosition = getIntent().getIntExtra(EXTRA_CURRENT_POS, 0);
    long mTestTotalTime = getIntent().getLongExtra(EXTRA_TP_TOTAL_TIME, 0);
    mTPResultEndTime = getIntent().getStringExtra(EXTRA_TP_START_TIME);
    mIsH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);
    String resultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
    AnalyticsEventAgent.getInstance().EventMockExamStart();
    SToolBar toolBar = (SToolBar) fIb(R.id.id_mock_exam_test_tool_bar);
    toolBar.setCenterTxt(R.string.txt_mock_exam_running);
    mRvContent = (RecyclerView) fIb(R.id.id_mock_exam_test_rv);
    mRecordingIconLayout = findViewById(R.id.ic_lv_tp_recording_icon);
    mRecordProgressView = (RecordProgress) findViewById(R.id.btn_record_play);
    // The toolbar back arrow uses the same exit confirmation as the hardware keys in onKeyDown.
    toolBar.setLeftClickListener((view) -> {
      closeTPActivityDialog();
    });
    // The adapter is built before the presenter receives this view, so mAdapter is set before any
    // draw callback can reach it.
    initRvContent();
    mTpCorePresenter = new TPCorePresenter(item, mTestTotalTime, resultId, this, this);
    mTpCorePresenter.startExam(mCurrentQuestionPosition);
    setTapTitleView("请听提示...", R.drawable.ic_mock_play);
    testPaperBtn();
    tvQueueSize = (TextView) fIb(R.id.id_queue_tv_size);
    tvQueueSize.setText(XSResourceUtil.getString(R.string.txt_eval_queue_size));
    //退出
    mEvalQueueDialog = XSDialogHelper.createErrorDialog(this)
        .setCancelable(false)
        .setNegativeButtonText(R.string.txt_mock_exam_mine_decided)
        .setNegativeButtonClickListener((dialog, which) -> {
          dialog.dismiss();
          AnalyticsEventAgent.getInstance().EventMockExamExit();
          finish();
        })
        .setPositiveButtonText(R.string.txt_mock_exam_continue)
        .setPositiveButtonClickListener((dialog, which) -> {
          AnalyticsEventAgent.getInstance().EventMockExamContinue();
          dialog.dismiss();
        })
        .setMsgTitle("退出作答吗？")
        .setMsgDesc("有未上传成功答案，退出将丢失作答记录")
        .create();
    //退出，提示最晚提交时间
    mExciteDialog = XSDialogHelper.createErrorDialog(this)
        .setCancelable(false)
        .setNegativeButtonText(R.string.txt_mock_exam_exit)
        .setNegativeButtonClickListener((dialog, which) -> {
          dialog.dismiss();
          AnalyticsEventAgent.getInstance().EventMockExamExit();
          finish();
        })
        .setPositiveButtonText(R.string.txt_mock_exam_continue)
        .setPositiveButtonClickListener((dialog, which) -> {
          AnalyticsEventAgent.getInstance().EventMockExamContinue();
          dialog.dismiss();
        })
        .setMsgTitle("退出作答吗？")
        .setMsgDesc("请在" + mTPResultEndTime + "前提交试卷，时间到系统会自动收卷")
        .create();
  }

  /**
   * 隐藏测评用视图提示
   *
   * @param time 显示时间
   */
  private void hideEvalUploadTips(int time, int height) {
    // Slides the banner up by its own height. It is set GONE only when the animation ends, so the
    // slide stays visible before the view stops taking layout space.
    Animation animation = new TranslateAnimation(0, 0, 0, -height);
    animation.setDuration(time);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        tvQueueSize.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    tvQueueSize.startAnimation(animation);
  }

  /**
   * 显示测评队列提示
   *
   * @param time 时间
   */
  private void showEvalUploadTips(int time, int height) {
    // The view is made visible first so the slide down from -height to 0 can be seen.
    tvQueueSize.setVisibility(View.VISIBLE);
    Animation animation = new TranslateAnimation(0, 0, -height, 0);
    animation.setDuration(time);
    tvQueueSize.startAnimation(animation);
  }

  @Override
  public void updateEvalQueueSize(int size) {
    // The presenter may call this from any thread, so all view work is posted to the main thread.
    UIThreadUtil.ensureRunOnMainThread(() -> {
      //总数-剩余
      if (mEvalQueueSubmittingDialog != null && mEvalQueueSubmittingDialog.isShowing()) {
        String currentQueueSize = String.valueOf(totalQueue - size);
        String text = XSResourceUtil.getString(R.string.txt_mock_exam_eval_queue_process,
            currentQueueSize, String.valueOf(totalQueue));
        // The highlight covers the first place the done count appears in the formatted text. With
        // done 3 of 5, it covers the first "3".
        int start=text.indexOf(currentQueueSize);
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(XSResourceUtil.getColor(R.color.colorAccent)),
            start,start+currentQueueSize.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mEvalQueueSubmittingDialog.setTextTitle(str);
      }

      // The layout-params height is the slide distance for both the show and the hide animation.
      int height = tvQueueSize.getLayoutParams().height;
      // Zero remaining hides the banner. A non-zero size replays the slide-in only when the banner
      // is not already visible, so repeated updates do not restart it.
      if (size == 0) {
        hideEvalUploadTips(timeAnim, height);
      } else if (tvQueueSize.getVisibility() != View.VISIBLE) {
        showEvalUploadTips(timeAnim, height);
      }
    });
  }

  @Override
  public void drawUIEvalQueueSubmitting(int size) {
    UIThreadUtil.ensureRunOnMainThread(() -> {
      // Fixes the baseline that later updateEvalQueueSize calls subtract from.
      totalQueue = size;
      String text =
          XSResourceUtil.getString(R.string.txt_mock_exam_eval_queue_process, String.valueOf(0),
              String.valueOf(totalQueue));
      // Progress starts at 0 done, and the same first-occurrence rule picks the highlighted span.
      String currentQueueSize = String.valueOf(0);
      int start=text.indexOf(currentQueueSize);
      SpannableString str = new SpannableString(text);
      str.setSpan(new ForegroundColorSpan(XSResourceUtil.getColor(R.color.colorAccent)),
          start,start+currentQueueSize.length(),
          Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      // A new non-cancelable dialog with no buttons is built on each call and replaces the
      // reference to any earlier one.
      mEvalQueueSubmittingDialog = XSDialogHelper.createErrorDialog(this)
          .setCancelable(false)
          .setMsgTitle(str)
          .setMsgDesc("如一直不成功，请尝试切换到4G或者WIFI")
          .create();
      mEvalQueueSubmittingDialog.show();
    });
  }

  /**
   * Passes an empty time, which the three-argument overload treats as a signal to hide the time
   * view.
   */
  private void setTapTitleView(String str, int res) {
    setTapTitleView(str, "", res);
  }

  /**
   * 标题。
   */
  private void setTapTitleView(String title, String time, int iconRes) {
    // runOnUiThread runs the block at once when already on the main thread, so calls from the
    // other runOnUiThread blocks do not queue twice. The null checks let it cope with a layout
    // that lacks any of these ids.
    runOnUiThread(() -> {
      if (mTapTitle == null) {
        mTapTitle = (TextView) findViewById(R.id.tap_title);
      }
      if (mTapTitle != null) {
        mTapTitle.setText(title);
      }
      if (mTapPicView == null) {
        mTapPicView = (ImageView) findViewById(R.id.tap_pic);
      }
      if (mTapPicView != null) {
        mTapPicView.setImageResource(iconRes);
      }
      if (mTapTimeView == null) {
        mTapTimeView = (TextView) findViewById(R.id.tap_time);
      }
      if (mTapTimeView != null) {
        // INVISIBLE rather than GONE keeps the time view's space, so the title and icon do not
        // shift between phases.
        if (TextUtils.isEmpty(time)) {
          mTapTimeView.setVisibility(View.INVISIBLE);
        } else {
          mTapTimeView.setVisibility(View.VISIBLE);
          mTapTimeView.setText(time);
        }
      }
    });
  }

  private void initRvContent() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    mRvContent.setLayoutManager(manager);
    mAdapter = new TPMockAdapter();
    // Animations are turned off so clear/addAll swaps and range updates redraw in place.
    mRvContent.setItemAnimator(null);
    mRvContent.setAdapter(mAdapter);
    // The adapter picks a row delegate by the class of each data item. SSTypeEmptyEntity rows have
    // their own delegate, and getAnswerOfQuestion unwraps their tag.
    HashMap<Class, ItemDataDelegates> map = new HashMap<>();
    map.put(SSTypeTitleEntity.class, new SSTypeTitle());
    map.put(SSTypeDryTipsEntity.class, new SSTypeDryTips());
    map.put(SSTypeQuestionSelectEntity.class, new SSTypeQuestionSelect());
    map.put(SSTypeModuleDescEntity.class, new SSTypeModuleDesc());
    map.put(SSTypeQuestionParagraphEntity.class, new SSTypeQuestionParagraph());
    map.put(SSTypeOriginalEntity.class, new SSTypeOriginal());
    map.put(SSTypeQuestionEditEntity.class, new SSTypeQuestionEdit());
    map.put(SSTypeEmptyEntity.class, new SSTypeEmpty());
    mAdapter.addItemDelegate(map);
  }

  /**
   * 调试用：上一题，下一题
   */
  private void testPaperBtn() {
    // index mirrors the presenter's paper position only for these buttons; the adapter is cleared
    // before the presenter redraws.
    if (mIsDebug) {
      fIb(R.id.id_tp_exam_btn).setVisibility(View.VISIBLE);
      index = mCurrentQuestionPosition;
      ((Button) fIb(R.id.next_click)).setOnClickListener((view) -> {
        int size = mTpCorePresenter.getPaperSize();
        // Pre-increment then bound check. With size 3 and index 2, ++index gives 3, so it toasts,
        // resets index to 2 and skips nextPaper.
        if (++index == size) {
          ToastUtils.showCenterToast("别点了");
          index = size - 1;
          return;
        }
        mAdapter.clear();
        mTpCorePresenter.nextPaper();
      });
      ((Button) fIb(R.id.pre_click)).setOnClickListener((view) -> {
        // Below zero the index is reset to 0 and prePaper is skipped.
        if (--index == -1) {
          ToastUtils.showCenterToast("别点了");
          index = 0;
          return;
        }
        mAdapter.clear();
        mTpCorePresenter.prePaper();
      });
    }
  }

  @Override
  protected boolean isStateColor() {
    return false;
  }

  @Override
  protected View initSkinView() {
    return null;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate finished early on a missing entity.
    if (mTpCorePresenter != null) {
      mTpCorePresenter.deAttach();
    }
    if (mEvalQueueSubmittingDialog != null) {
      mEvalQueueSubmittingDialog.dismiss();
    }
    DialogUtils.closeLoadingDialog();
    // The record progress is stopped only while it is visible, which matches drawUIAnswerTime
    // showing it during recording.
    if (mRecordProgressView != null && mRecordProgressView.getVisibility() == View.VISIBLE) {
      mRecordProgressView.stopProgress();
    }
  }

  /**
   * Asks the presenter whether evaluation tasks remain, so the user is warned about losing answers
   * only when uploads are still pending.
   */
  private void closeTPActivityDialog() {
    //如果测评队列在执行。就弹第一个UI。反之弹第二个UI
    if (mTpCorePresenter.hasEvalTask()) {
      mEvalQueueDialog.show();
    } else {
      mExciteDialog.show();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.w(TAG, "keyCode: " + keyCode);
    // These keys are consumed and open the exit confirmation; all other keys go to the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK
        || keyCode == KeyEvent.KEYCODE_NOTIFICATION
        || keyCode == KeyEvent.KEYCODE_HOME) {
      closeTPActivityDialog();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 绘制试卷到UI
   *
   * @param entityList 打包数据
   */
  @Override
  public void drawOnePaperOnView(ArrayList<Object> entityList) {
    // Replaces the whole list with the presenter's packed rows for one paper, so the positions
    // passed later to getAnswerOfQuestion and disableEdit index into this list.
    runOnUiThread(() -> {
      mAdapter.clear();
      mAdapter.addAll(entityList);
    });
  }

  /**
   * 提示准备倾听
   */
  @Override
  public void drawUIListenTips() {
    runOnUiThread(
        () -> setTapTitleView("请听提示...",
            R.drawable.ic_mock_play));
  }

  /**
   * 这个是读题部分的
   */
  @Override
  public void drawUIListenQuestion() {
    runOnUiThread(
        () -> setTapTitleView("请听题",
            R.drawable.ic_mock_play));
  }

  /**
   * ready 秒数
   */
  @Override
  public void drawUIWaitTime(double waitTime) {
    // The fraction is truncated, e.g. 3.7 becomes 3. The loop then shows 2, 1, 0 and sleeps one
    // second after each. An interrupt is ignored and the countdown goes on.
    int time = (int) waitTime;
    while (time > 0) {
      time--;
      Log.e(TAG, "drawUIWaitTime: " + time);
      final int AA = time;
      runOnUiThread(() -> {
        Log.e(TAG, "run: " + AA);
        setTapTitleView("准备时间：",
            DateUtils.TPTime(AA), R.drawable.ic_mock_time);
      });
      try {
        Thread.sleep(1000);
      } catch (InterruptedException ignore) {

      }
    }
  }

  @Override
  public void drawUIAnswerTime(boolean isRecord, double millis) {
    // The value is counted down one unit per one-second sleep and multiplied by 1000 for the
    // progress view, so it is used as seconds. A value of 3 shows 2, 1, 0.
    double seconds = millis;
    while (seconds > 0) {
      // seconds equals millis only on the first pass, so the recording progress is started once
      // per call.
      if (isRecord && seconds == millis) {
        double finalMillis1 = millis;
        runOnUiThread(() -> {
          //开始录音进度
          mRecordingIconLayout.setVisibility(View.VISIBLE);
          mRecordProgressView.setContinuedTime((long) (finalMillis1 * 1000.0));
          mRecordProgressView.startRunning();
        });
      }
      seconds--;
      Log.e(TAG, "drawUIWaitTime: " + seconds);
      final double AA = seconds;
      runOnUiThread(() -> {
        setTapTitleView(
            isRecord ? "录音时间"
                : "作答时间：", DateUtils.TPTime(AA),
            R.drawable.ic_mock_time);
      });
      try {
        Thread.sleep(1000);
      } catch (Exception ignore) {
      }
    }
    // Runs after the countdown so the progress view and icon are removed only when recording time
    // is over.
    runOnUiThread(() -> {
      //结束录音进度
      if (isRecord && mRecordProgressView != null) {
        mRecordProgressView.stopProgress();
        mRecordingIconLayout.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void drawMoreThanZeroPlay(int index) {
    // index is zero-based, so 0 is shown as the first pass.
    runOnUiThread(() -> setTapTitleView("请听题 " + "第" + (index + 1) + "遍",R.drawable.ic_mock_play));
  }

  @Override
  public void drawUIPaperSubmitting() {
    // The analytics event depends on H5 mode. The loading dialog stays until
    // drawUIPaperSubmitCompleted calls closeDialog.
    runOnUiThread(() -> {
      if (mIsH5) {
        AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
      } else {
        AnalyticsEventAgent.getInstance().EventMockExamSubmit();
      }
      setTapTitleView("试题提交中...",
          R.drawable.ic_mock_time);
      DialogUtils.showLoadingDialog(this, "试题提交中...");
    });
  }

  @Override
  public void drawUIPaperSubmitCompleted() {
    runOnUiThread(this::closeDialog);
  }

  @Override
  public String getNativeCachePath() {
    return NativeConfigs.getMockExamRecordPath(this);
  }

  /**
   * 提交失败的弹框。withTag 为空时自建一个，并在非主线程上等待用户做出选择
   */
  @Override
  public void drawUIPaperSubmitFailed(CountDownLatchWithTag withTag, String prompt,
      boolean isChangeM) {
    // With no latch passed, it creates its own one-count latch and, when called off the main
    // thread, blocks the caller until a button is tapped. On the main thread it never waits,
    // because the dialog could not be shown while that thread is blocked. When a latch is passed,
    // the caller decides whether to wait.
    boolean isSync = withTag == null;
    CountDownLatchWithTag latchWithTag = isSync ? CountDownLatchWithTag.instance(1) : withTag;
    Runnable dialog = () -> XSDialogHelper.createErrorDialog(this)
        .setCancelable(false)
        .setNegativeButtonText(R.string.txt_mock_exam_exit)
        .setNegativeButtonClickListener((dialog1, which) -> {
          dialog1.dismiss();
          AnalyticsEventAgent.getInstance().EventMockExamExit();
          // The latch is released before finish so a waiting worker thread is let go even as the
          // activity closes.
          latchWithTag.countDown();
          finish();
        })
        .setPositiveButtonText(R.string.txt_mock_exam_repeat)
        .setPositiveButtonClickListener((dialog1, which) -> {
          dialog1.dismiss();
          AnalyticsEventAgent.getInstance().EventMockExamReContinue();
          // Closes the loading dialog and releases the waiter before restarting. Clearing isFirst
          // makes any later failure show the second message.
          closeDialog();
          latchWithTag.countDown();
          mTpCorePresenter.reStartExam();
          isFirst = false;
        })
        .setMsgTitle(isFirst ? "网络不稳定，请切换网络再试" : "网络不稳定，请稍后再试")
        .create()
        .show();
    // Shows the dialog directly when already on the main thread; otherwise it posts the dialog and
    // waits only in the self-made latch case.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      dialog.run();
    } else {
      runOnUiThread(dialog);
      if (isSync) {
        try {
          latchWithTag.await();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void drawUIAudioEvaluating() {
    // The loading dialog stays until drawUIAudioEvaluateComplete closes it.
    runOnUiThread(() -> {
      setTapTitleView("评测中...",
          R.drawable.ic_mock_time);
      DialogUtils.showLoadingDialog(this, "评测中...");
    });
  }

  @Override
  public void drawUIAudioEvaluateComplete() {
    runOnUiThread(this::closeDialog);
  }

  /**
   * Shown once the paper is complete. Confirming finishes this activity and posts event-bus
   * messages. H5 mode routes to the task record and removes AnswerHomeActivity from the activity
   * stack; otherwise it opens MockExamRecordsActivity.
   */
  private void testPaperCompleteDialog() {
    XSDialogHelper.createWaitDialog(this)
        .setCancelable(false)
        .setPositiveButtonText(R.string.txt_mock_exam_confirm)
        .setPositiveButtonClickListener((dialog, which) -> {
          dialog.dismiss();
          if (mIsH5) {
            AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
            finish();
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
            CoreRouter.getInstance().jumpToTaskRecord();
            ActivityManager.getInstance().removeTargetActivity(AnswerHomeActivity.class);
          } else {
            AnalyticsEventAgent.getInstance().EventMockExamSubmit();
            finish();
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
            MockExamRecordsActivity.startActivity(this, 1);
          }
        })
        .setMsgTitle("提交成功，评分需要几分钟时间，")
        .setMsgDesc(mIsH5 ? "前往“已完成作业”查看结果" : "前往模考记录查看结果")
        .create()
        .show();
  }

  @Override
  public void drawUICompletePaper() {
    runOnUiThread(() -> {
      setTapTitleView("完成试卷",
          R.drawable.ic_mock_time);
      testPaperCompleteDialog();
    });
  }

  @Override
  public Map<String, String> getAnswerOfQuestion(int startPosition, int endPosition) {
    // Walks adapter rows startPosition..endPosition inclusive. Empty rows are replaced by their
    // tag, and rows with no answer entity or no problem id are dropped.
    List<TPAnswersEntity> entities = new ArrayList<>();
    List<Object> items = mAdapter.getAllData();
    for (int index = startPosition; index <= endPosition; index++) {
      Object item = items.get(index);
      if (item instanceof SSTypeEmptyEntity) {
        item = ((SSTypeEmptyEntity) item).tag;
      }
      TPAnswersEntity entity = formatAnswerEntity(item);
      if (entity != null && !TextUtils.isEmpty(entity.problemId)) {
        entities.add(entity);
      }
    }
    //排序一下
    TreeMap<String, String> result = new TreeMap<>();
    int length = entities.size();
    for (int index = 0; index < length; index++) {
      TPAnswersEntity entity = entities.get(index);
      String problemId = entity.problemId;
      if (!TextUtils.isEmpty(problemId)) {
        result.put("answers[" + index + "][result]", entity.result);
        result.put("answers[" + index + "][problem_id]", problemId);
      }
    }
    return result;
  }

  /**
   * Maps one row to an answer. For a choice question the result is the answer of the first
   * selected item; with none selected the result keeps the value TPAnswersEntity starts with. An
   * edit row uses its numeric id as text, and a paragraph row gets an empty result. Any other row
   * type gives null.
   */
  private TPAnswersEntity formatAnswerEntity(Object item) {
    TPAnswersEntity entity = new TPAnswersEntity();
    if (item instanceof SSTypeQuestionSelectEntity) {
      ChoiceEntity world = ((SSTypeQuestionSelectEntity) item).mChoiceEntities;
      String problemId = world.id;
      List<ChoiceItemEntity> items = world.choiceItems;
      int length = items.size();
      entity.problemId = problemId;
      for (int index = 0; index < length; index++) {
        ChoiceItemEntity itemEntity = items.get(index);
        boolean isSelect = itemEntity.isSelect;
        if (isSelect) {
          entity.result = itemEntity.answer;
          break;
        }
      }
    } else if (item instanceof SSTypeQuestionEditEntity) {
      SSTypeQuestionEditEntity editEntity = (SSTypeQuestionEditEntity) item;
      entity.problemId = String.valueOf(editEntity.id);
      entity.result = editEntity.answer;
    } else if (item instanceof SSTypeQuestionParagraphEntity) {
      SSTypeQuestionParagraphEntity paragraphEntity = (SSTypeQuestionParagraphEntity) item;
      entity.problemId = paragraphEntity.problemId;
      entity.result = "";
    } else {
      return null;
    }
    return entity;
  }

  @Override
  public void disableEdit(int startPosition, int endPosition) {
    // Marks each fill-in row in the inclusive range as disabled. The whole range is refreshed
    // once, only if at least one row changed; for positions 4..7 that is 4 items.
    List<Object> items = mAdapter.getAllData();
    boolean needUpdate = false;
    for (int index = startPosition; index <= endPosition; index++) {
      Object item = items.get(index);
      if (item instanceof SSTypeQuestionEditEntity) {
        ((SSTypeQuestionEditEntity) item).enable = false;
        needUpdate = true;
      }
    }
    if (needUpdate) {
      mAdapter.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
    }
  }

  @Override
  public void drawUICurrentReading(int previousIndex, int currentIndex) {
    // Only logs the indexes; the reading position is not drawn.
    Log.e(TAG,
        "drawUICurrentReading() called with: preIndex = [" + previousIndex + "], currentIndex = ["
            + currentIndex + "]");
  }

  @Override
  public void drawUINoUserInfo(CountDownLatchWithTag latchWithTag, String errorMessage) {
    // After the user confirms, the presenter is asked to ensure the user info, with the same latch
    // it passed in.
    runOnUiThread(() -> {
      XSDialogHelper.createWaitDialog(this)
          .setMsgTitle(errorMessage)
          .setPositiveButtonText(R.string.txt_mock_exam_confirm)
          .setPositiveButtonClickListener((dialog, which) -> {
            dialog.dismiss();
            mTpCorePresenter.ensureUserInfoExist(latchWithTag);
          })
          .create()
          .show();
    });
  }

  @Override
  public boolean isNetConnected() {
    // Always reports connected, with no network check.
    return true;
  }

  @Override
  public void drawUIGettingPrepareInfo() {
    // Closed by drawUIGettingPrepareOver through closeDialog.
    runOnUiThread(() -> DialogUtils.showLoadingDialog(this, "正在获取准备信息"));
  }

  @Override
  public void drawUIGettingPrepareOver() {
    runOnUiThread(this::closeDialog);
  }

  /**
   * 关闭dialog
   */
  public void closeDialog() {
    // The loading dialog is closed only when canOptionUI returns true.
    if (canOptionUI()) {
      DialogUtils.closeLoadingDialog();
    }
  }
}
