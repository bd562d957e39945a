/*
 * Runs a homework-answering screen: it loads a homework's questions from the server, shows one at
 * a time, and lets the student pick options or type an answer with an optional photo. Every move
 * between questions (previous, next, answer card, back) first passes the current input through
 * commonAddAnswer, which sends each changed answer to the server on its own and records that
 * question's submit state in statesMap. The answers array, statesMap and currentIndex are shared
 * by all the click handlers and by the QuestionCardAdapt grid, which colours each question by its
 * state. A one-second timer counts the time spent. saveWork sends that time with a status, either
 * to save progress or to hand the homework in, and on success closes the screen with result code
 * 20.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.HomeworkDto;
import com.selmelia.jalvilio.android.entity.HomeworkQlibRefDto;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.QuestionOption;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.FinishedStatusEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.OptionTypeEnum;
import com.selmelia.jalvilio.android.enums.QuestionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.view.RelativeLayout2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ExerciseActivity extends BaseActivity {
	/**
	 * Holds the question stem. reAddTitleTxt replaces this reference with a new WebView on every
	 * question change, so the injected view is only the first one shown.
	 */
	@InjectView(R.id.titleTxt)
	private WebView titleTxt;

	/**
	 * Free-text answer box for non-choice questions; its text plus tempImagePath forms the answer
	 * that gets stored and sent.
	 */
	@InjectView(R.id.daan)
	private EditText daan;

	/**
	 * Preview of the attached photo; nonXzt and hideQuesCard keep it visible only while the stored
	 * answer holds an image or reloadPhoto is shown.
	 */
	@InjectView(R.id.imagePhoto)
	private ImageView imagePhoto;

	@InjectView(R.id.uploadPhoto)
	private TextView uploadPhoto;

	/**
	 * Shown while a photo is attached; hideQuesCard reads its visibility as the sign that a photo
	 * exists.
	 */
	@InjectView(R.id.reloadPhoto)
	private TextView reloadPhoto;

	@InjectView(R.id.finishWork)
	private TextView finishWork;

	@InjectView(R.id.saveWork)
	private TextView saveWork;

	@InjectView(R.id.returnWork)
	private TextView returnWork;

	@InjectView(R.id.preQ)
	private TextView preQ;

	@InjectView(R.id.nextQ)
	private TextView nextQ;

	@InjectView(R.id.showPhoto)
	private TextView showPhoto;

	@InjectView(R.id.taskContent)
	private ScrollView taskContent;
	/**
	 * Answer-card grid. Its visibility tells the back handler whether to close the card or leave
	 * the screen.
	 */
	@InjectView(R.id.optionCard)
	private GridView optionCard;

	@InjectView(R.id.listSize)
	private TextView listSize;

	@InjectView(R.id.clock)
	private LinearLayout clock;

	@InjectView(R.id.linearlayout_content)
	private LinearLayout contentLayout;

	/**
	 * Container that optionCom empties and refills with one checkbox-plus-WebView row per option.
	 */
	@InjectView(R.id.optionLayout)
	private LinearLayout optionLayout;

	@InjectView(R.id.relativeLayout_exercise)
	private RelativeLayout2 exerciseLayout;

	@InjectView(R.id.questionBottom)
	private RelativeLayout questionBottom;

	@InjectView(R.id.midHead)
	private RelativeLayout midHead;

	@InjectView(R.id.buutonWork)
	private LinearLayout buutonWork;

	@InjectView(R.id.midBottom)
	private LinearLayout midBottom;
	@InjectView(R.id.noChooseItem)
	private LinearLayout noChooseItem;

	@InjectView(R.id.relative_photo)
	private RelativeLayout relative_photo;

	@InjectView(R.id.columView)
	private View columView;

	@InjectView(R.id.clockNum)
	private TextView clockNum;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.delBtn)
	private Button delBtn;

	@InjectView(R.id.childTitle)
	private TextView childTitle;
	@InjectView(R.id.listIndex)
	private TextView listIndex;
	@InjectView(R.id.homeworkTitle)
	private TextView homeworkTitle;
	@InjectView(R.id.voicePlayLayout)
	private LinearLayout voicePlayLayout;
	@InjectView(R.id.voiceLengthView)
	private TextView voiceLengthView;
	@InjectView(R.id.voicePlayButton)
	private ImageButton voicePlayButton;

	/**
	 * Filled by JsonEntityUtils.getExercise while the load response is parsed; supplies the title,
	 * the resume question number and the seconds already used.
	 */
	private HomeworkDto homeworkDto = new HomeworkDto();
	private ArrayList<HomeworkQlibRefDto> arrayList = new ArrayList<HomeworkQlibRefDto>();

	/**
	 * Question currently shown; the load callback and the preQ and nextQ handlers reassign it
	 * whenever they change currentIndex.
	 */
	private HomeworkQlibRefDto hDto;

	/**
	 * 1-based position of the shown question; every array and list lookup uses currentIndex - 1.
	 */
	private int currentIndex = 1;
	/**
	 * Question index restored from saved instance state; 0 means nothing was saved, and the
	 * server's resume number is used instead.
	 */
	private int saveIndex = 0;
	/**
	 * Posts the delayed clock start after loading; onDestroy clears its callbacks.
	 */
	private final Handler handler = new Handler();

	/**
	 * Working answer for the current question: set by a single-choice tap, rebuilt from checkboxes
	 * or text on commit, and reset to empty after each commonAddAnswer.
	 */
	private String answer = "";

	/**
	 * Checkboxes of the current choice question in option order; doCommit reads the checked ones
	 * and the single-choice listener unchecks the others.
	 */
	private CheckBox[] buttons;

	/**
	 * Last answer accepted per question, 0-based, and null until the load succeeds. An empty entry
	 * counts as unanswered for the save and hand-in checks and for the card colours.
	 */
	private String[] answers;

	/**
	 * HTML img tag of the uploaded photo, appended to the typed text on commit; empty while no
	 * upload has succeeded.
	 */
	private String tempImagePath = "";

	private String homeworkId;

	private String groupId;

	private String userId;

	private String title;

	/**
	 * Per-question submit states kept as statesMap values: not yet sent, request in flight,
	 * confirmed by the server, and failed.
	 */
	private static final int UN_COMMIT = -1;
	private static final int COMMIT_ING = 0;
	private static final int COMMIT_SUCCESS = 1;
	private static final int COMMIT_FAIL = -2;
	/**
	 * Name of the latest local image file; uploadHomeworkImage rebuilds the file path from it.
	 */
	private String id;
	/**
	 * Elapsed time shown on the clock; saveWork sends minute * 60 + second as the used time.
	 */
	private int minute = 0;
	private int second = 0;

	private QuestionCardAdapt questionCardAdapt;
	private String minuteStr;
	private String secondStr;
	private int px; // 按钮长宽

	private Timer mTimer = new Timer();
	/**
	 * Shared flag that the back, save, finish and card handlers all reuse; each one sets it before
	 * reading it.
	 */
	private boolean flag = true;
	/**
	 * Sent back to the caller as the status extra; it becomes true only after saveWork succeeds.
	 */
	private boolean status = false;
	/**
	 * Caller's list position from the intent, echoed back in every result intent.
	 */
	private int position;
	// 列表position&状态Map
	private Map<Integer, Integer> statesMap = new HashMap<Integer, Integer>();
	/**
	 * Set on the first photo-button tap, so that button asks for the camera permission at most
	 * once; later taps without the permission only show a toast.
	 */
	private boolean cameraClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved index is read before the layout and widgets are set up, so the load callback
		// in initWidget can prefer it.
		super.onCreate(savedInstanceState);
		loadIfdestroy(savedInstanceState);
		setContentView(R.layout.exercise);
		/**** 获取读写权限并初始化控件 ****/
		PermissionManager.readExternalPermission(this);
		initWidget();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty permissions array returns here, before grantResults[0] is read.
		if (permissions == null || permissions.length == 0) {
			return;
		}
		// For request code 4, a granted first result replays the camera button tap, so the user
		// need not tap again. Any other request code is ignored.
		if (requestCode == 4) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showPhoto.performClick();
			} else {
				ToastUtils.displayTextShort(ExerciseActivity.this, "没有相机权限，无法正常使用拍照");
			}
		}
	}

	private void loadIfdestroy(Bundle savedInstanceState) {
		// With no saved state, saveIndex stays 0.
		if (savedInstanceState != null) {
			saveIndex = savedInstanceState.getInt("saveIndex");
		}
	}

	private void saveIfdestroy(Bundle outState) {
		// Stores currentIndex under the same key that loadIfdestroy reads back.
		outState.putInt("saveIndex", this.currentIndex);
	}

	// activity销毁时的保存
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		saveIfdestroy(savedInstanceState);
	}

	// 初始化控件
	private void initWidget() {
		// 40 dp converted to pixels, used as the width and height of each option checkbox in
		// optionCom.
		px = (int) DisplayUtils.getPxByDp(ExerciseActivity.this, 40);
		Intent intent = getIntent();
		homeworkId = intent.getStringExtra("homeworkId");
		groupId = intent.getStringExtra("groupId");
		userId = intent.getStringExtra("userId");
		position = intent.getIntExtra("position", 0);

		// Stops the parent from intercepting touches that start in the answer box, so the box can
		// scroll its own text; returning false leaves the event to the EditText.
		daan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		returnBtn.setVisibility(View.VISIBLE);
		// Back handling. With the answer card open, it only closes the card. Otherwise the screen
		// finishes at once, with result code 20, only when nothing was typed, picked or
		// photographed here and no stored answer exists. In every other case the user is asked to
		// save and leave or to keep answering.
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = true;
				returnWork.setVisibility(View.GONE);
				// 检查状态，是否需要提交
				if (optionCard.getVisibility() == View.VISIBLE) {
					hideQuesCard();
				} else {
					// Nothing is entered on this question, so the stored answers are scanned; any
					// non-empty one means progress exists and the save prompt is needed.
					if (StringUtils.isEmpty(answer) && StringUtils.isEmpty(daan.getText().toString()) && StringUtils.isEmpty(tempImagePath)) {
						if (answers != null) {
							for (int i = 0; i < answers.length; i++) {
								if (!StringUtils.isEmpty(answers[i])) {
									flag = false;
									break;
								}
							}
						}
					} else {
						// Input on this question is submitted before the prompt appears, whichever
						// choice the user then makes.
						flag = false;
						commonAddAnswer(hDto);
					}
					// 没有任何作答可直接退出
					if (flag) {
						isPlaying();
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("status", status);
						setResult(20, intent);
						finish();
					}
					// 未完成作业离开确认
					else {
						AlterDialogUtils2.show(ExerciseActivity.this, new AlterDialogUtils2.OkOnclickListner() {
							@Override
							public void onClick(View v, DialogInterface dialog, int which) {
								// Saves as in progress (ZYZ) with the current question as the
								// resume point; on success saveWork finishes the screen.
								saveWork(FinishedStatusEnum.ZYZ.getValue(), currentIndex, "作业保存成功", dialog);
							}
						}, new AlterDialogUtils2.CancelOnclickListner() {
							@Override
							public void onClick(View v, DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, "当前正在作业中", "保存并离开", "继续答题");

					}
				}
			}
		});

		// Tapping empty parts of the layout hides the soft keyboard.
		exerciseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// 自定义 监听键盘弹出 收起状态变化事件
		exerciseLayout.setOnKeyBoardStateChangListener(new RelativeLayout2.OnKeyBoardStateChangListener() {
			@Override
			public void onKeyBoardStateChanged(boolean isOpen) {

				// The bottom navigation bar is hidden while the keyboard is open and shown again
				// 100 ms after it closes.
				if (isOpen) {
					questionBottom.setVisibility(View.GONE);

				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							questionBottom.setVisibility(View.VISIBLE);
						}
					}, 100l);
				}
			}
		});

		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		LoginedUser loginedUser = getLoginedUser();
		/**** 获取习题，数据回显 ****/
		BaseHttpTask baseHttpTask = new BaseHttpTask(ExerciseActivity.this, false);

		// On a successful load the parsed list becomes the question list. answers and statesMap
		// are seeded from each question's saved answer, where non-empty counts as already
		// confirmed, and the first question to show is chosen. A null or empty list shows a toast
		// and finishes.
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results results) {
				ArrayList<HomeworkQlibRefDto> listObject = (ArrayList<HomeworkQlibRefDto>) results.getObject();
				if (listObject == null || listObject.size() == 0) {
					ToastUtils.displayTextShort(ExerciseActivity.this, "作业为空或你已退出班级，不能答题");
					finish();
				} else {
					arrayList = listObject;
					answers = new String[arrayList.size()];
					for (int i = 0; i < arrayList.size(); i++) {
						answers[i] = arrayList.get(i).getAnswer();
						if (StringUtils.isNotEmpty(answers[i]))
							statesMap.put(i, COMMIT_SUCCESS);
						else
							statesMap.put(i, UN_COMMIT);
					}
					title = homeworkDto.getTitle();
					// A restored saveIndex takes priority over the server's resume number, and a
					// server value of 0 maps to question 1. Example: nothing saved and
					// getCurrentQuestionNum() returning 3 shows question 3, with hDto =
					// arrayList.get(2).
					if (saveIndex == 0) {
						// 从问题中取出回显状态索引
						currentIndex = (homeworkDto.getCurrentQuestionNum() == 0) ? 1 : homeworkDto.getCurrentQuestionNum();
					} else {
						currentIndex = saveIndex;
					}
					homeworkTitle.setText(title);
					listIndex.setText("" + currentIndex);
					listSize.setText("" + arrayList.size());
					titleTxt.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
					hDto = arrayList.get(currentIndex - 1);
					// The clock start and stem load run 500 ms later. loadStartTime runs in the
					// same UI-thread task right after timer(), so the first tick, which is posted
					// back to the UI thread, counts on from the restored time.
					handler.postDelayed(new Runnable() {
						public void run() {
							// 启动计时器
							timer();
							// 恢复计时
							loadStartTime(homeworkDto.getTotalUsedSecond());
							loadHtmlImageByHtml(titleTxt, hDto.getTitleTxt());
						}
					}, 500);

					// 语音区域展示
					voiceAreaShow(hDto.getSoundUrl(), hDto.getSoundTimeLength());

					// 数据回显 + 作答记录（用于提交）
					if (hDto.getQuestionType() == QuestionTypeEnum.XZT.getValue()) {
						// Choice question: the text and photo areas are hidden and buttons is
						// emptied before optionCom rebuilds it.
						noChooseItem.setVisibility(View.GONE);
						relative_photo.setVisibility(View.GONE);
						buttons = new CheckBox[0];
						optionCom(hDto);
					} else {
						nonXzt();
					}

				}
			}

		});

		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				ToastUtils.displayTextShort(ExerciseActivity.this, "请求失败，请重试！");
			}
		});

		// Parsing fills homeworkDto as a side effect, and the success callback reads it.
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObj) throws JSONException {
				return JsonEntityUtils.getExercise(jsonObj, homeworkDto);
			}
		});

		// The task is given the ticket, the endpoint URL and the form map, in that order.
		Params params = new Params(getLoginedUser().getTicket());
		String endUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/exercise.htm";
		Params url = new Params(endUrl);

		/**** 请求参数 ****/
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("ticket", loginedUser.getTicket());
		paramss.put("userId", userId);
		paramss.put("homeworkId", homeworkId);
		paramss.put("groupId", groupId);
		// 执行
		baseHttpTask.execute(params, url, new Params(paramss));

		delBtn.setVisibility(View.VISIBLE);
		delBtn.setText("答题卡");
		// Answer-card button: commits the current input, opens the card and stops any playing
		// voice. It does nothing until questions have loaded.
		delBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (arrayList.size() == 0) {
					return;
				}
				HomeworkQlibRefDto hDto = arrayList.get(currentIndex - 1);
				commonAddAnswer(hDto);
				showQuesCard();
				isPlaying();

			}
		});

		clock.setVisibility(View.VISIBLE);
		clockNum.setText("00:00");

		// Commits the current answer before moving, so leaving a question always submits changed
		// input. On question 1 it only shows a toast; otherwise it steps back, rebuilds the stem
		// WebView and sets up the inputs for that question's type.
		preQ.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (arrayList.size() == 0) {
					return;
				}
				hDto = arrayList.get(currentIndex - 1);
				commonAddAnswer(hDto);
				if (currentIndex == 1) {
					ToastUtils.displayTextShort(ExerciseActivity.this, "当前已经是第一题！");
				} else {
					isPlaying();
					currentIndex--;
					listIndex.setText("" + currentIndex);
					hDto = arrayList.get(currentIndex - 1);
					reAddTitleTxt();
					loadHtmlImageByHtml(titleTxt, hDto.getTitleTxt());
					voiceAreaShow(hDto.getSoundUrl(), hDto.getSoundTimeLength());
					if (hDto.getQuestionType() == QuestionTypeEnum.XZT.getValue()) {
						imagePhoto.setVisibility(View.GONE);
						noChooseItem.setVisibility(View.GONE);
						relative_photo.setVisibility(View.GONE);
						buttons = new CheckBox[0];
						optionCom(hDto);
					} else {
						nonXzt();
					}
				}

			}
		});

		// Same commit-then-move flow as preQ, but on the last question it opens the answer card
		// instead of advancing.
		nextQ.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (arrayList.size() == 0) {
					return;
				}
				hDto = arrayList.get(currentIndex - 1);
				commonAddAnswer(hDto);
				isPlaying();

				if (currentIndex == arrayList.size()) {
					showQuesCard();
				} else {
					currentIndex++;
					listIndex.setText("" + currentIndex);
					hDto = arrayList.get(currentIndex - 1);
					{
						reAddTitleTxt();
					}

					loadHtmlImageByHtml(titleTxt, hDto.getTitleTxt());
					voiceAreaShow(hDto.getSoundUrl(), hDto.getSoundTimeLength());
					if (hDto.getQuestionType() == QuestionTypeEnum.XZT.getValue()) {
						imagePhoto.setVisibility(View.GONE);
						noChooseItem.setVisibility(View.GONE);
						relative_photo.setVisibility(View.GONE);
						buttons = new CheckBox[0];
						optionCom(hDto);
					} else {
						nonXzt();
					}
				}

			}
		});

		uploadPhoto.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Picking from the gallery needs read-storage permission; onActivityResult handles
				// request code 1 by reading the picked image from data.
				if (!PermissionManager.checkPermission(ExerciseActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
					ToastUtils.displayTextShort(ExerciseActivity.this, "没有文件读写权限，无法正常使用相册");
					return;
				}
				// 直接从手机上传图片
				ImageContextUtils.getMediaStoreImage(ExerciseActivity.this, 1);
			}
		});

		reloadPhoto.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// tempImagePath is not cleared here, so the previous photo tag is still appended
				// on commit unless a new upload replaces it.
				uploadPhoto.setVisibility(View.VISIBLE);
				showPhoto.setVisibility(View.VISIBLE);
				reloadPhoto.setVisibility(View.GONE);
			}
		});

		showPhoto.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The first tap without camera permission requests it and returns, and a grant
				// replays this tap. Later taps without the permission only show a toast. With the
				// permission the camera opens, and its result comes back to onActivityResult as
				// request code 2.
				if (!PermissionManager.checkPermission(ExerciseActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
					ToastUtils.displayTextShort(ExerciseActivity.this, "没有文件读写权限，无法正常使用拍照");
					return;
				}
				boolean hasCamera = PermissionManager.checkPermission(ExerciseActivity.this, "android.permission.CAMERA");
				// 第一次点击打开
				if (!cameraClick && !hasCamera) {
					PermissionManager.cameraPermission(ExerciseActivity.this);
					cameraClick = true;
					return;
				} else if (!cameraClick) {
					// 设置已点击
					cameraClick = true;
				}
				if (!hasCamera) {
					ToastUtils.displayTextShort(ExerciseActivity.this, "没有相机权限，无法正常使用拍照");
					return;
				}
				result = ImageContextUtils.getImageFromCamera(ExerciseActivity.this, 2);
			}
		});

		saveWork.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// flag ends true if any stored answer is non-empty, and only then does the save
				// prompt appear.
				for (int i = 0; i < answers.length; i++) {
					if (!StringUtils.isEmpty(answers[i])) {
						flag = true;
						break;
					}
					flag = false;
				}
				if (!flag) {
					ToastUtils.displayTextShort(ExerciseActivity.this, "你还没有答题！");
				} else {

					AlterDialogUtils2.show(ExerciseActivity.this, new AlterDialogUtils2.OkOnclickListner() {
						@Override
						public void onClick(View v, DialogInterface dialog, int which) {
							saveWork(FinishedStatusEnum.ZYZ.getValue(), currentIndex, "作业保存成功", dialog);
						}
					}, new AlterDialogUtils2.CancelOnclickListner() {
						@Override
						public void onClick(View v, DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "答案将会保存,交作业之前你可以继续答题", "保存并离开", "继续答题");
				}
			}
		});

		finishWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = true;
				// Every stored answer must be non-empty before the hand-in prompt appears.
				for (int i = 0; i < answers.length; i++) {
					if (StringUtils.isEmpty(answers[i])) {
						flag = false;
						ToastUtils.displayTextShort(ExerciseActivity.this, "完成所有题目才能提交作业！");
						break;
					}
				}
				// 1、与本地状态Map对比、2、未确认成功的进行二次提交
				if (flag) {
					// 交作业
					AlterDialogUtils2.show(ExerciseActivity.this, new AlterDialogUtils2.OkOnclickListner() {
						@Override
						public void onClick(View v, DialogInterface dialog, int which) {
							// isNeedRecommit resends pending or failed answers and reports whether
							// every question is confirmed. Only then is the homework marked
							// finished (YWC), with 1 sent as the current number.
							if (isNeedRecommit()) {
								saveWork(FinishedStatusEnum.YWC.getValue(), 1, "作业提交成功", dialog);
							} else {
								ToastUtils.displayTextShort(ExerciseActivity.this, "未全部提交完成，请重试");
							}

						}
					}, new AlterDialogUtils2.CancelOnclickListner() {
						@Override
						public void onClick(View v, DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "确定要交作业吗？", "交作业", "不交了");

				}
			}

		});
	}

	// 二次提交校验
	private boolean isNeedRecommit() {
		// Resends each index whose state is failed or in flight. addAnswer marks each resent index
		// COMMIT_ING before sending it, so the closing isAllCommited counts it as unconfirmed
		// until its reply updates statesMap.
		if (!isAllCommited()) {
			for (int i = 0; i < statesMap.size(); i++) {
				int key = statesMap.get(i);
				String answer = answers[i];
				if (key == COMMIT_FAIL || key == COMMIT_ING)
					addAnswer(userId, homeworkId, groupId, arrayList.get(i).getQuestionLibId(), answer, i);
			}
		}
		return isAllCommited();

	}

	// 作业是否被全部提交
	private boolean isAllCommited() {
		// Keys are the 0-based indexes seeded for every question on load, so get(i) reaches each
		// one.
		for (int i = 0; i < statesMap.size(); i++) {
			if (statesMap.get(i) != COMMIT_SUCCESS)
				return false;
		}
		return true;
	}

	// 是否在播放
	private void isPlaying() {
		// Stops the inherited voice player if it is playing; called before each question change
		// and before each exit.
		if (mediaPlayer.isPlaying()) {
			ClosePlayer();
		}
	}

	// 处理非选择题
	private void nonXzt() {
		// Shows the text and photo inputs, then restores this question's stored answer into them.
		noChooseItem.setVisibility(View.VISIBLE);
		relative_photo.setVisibility(View.VISIBLE);
		uploadPhoto.setVisibility(View.VISIBLE);
		reloadPhoto.setVisibility(View.GONE);
		showPhoto.setVisibility(View.VISIBLE);
		optionLayout.setVisibility(View.GONE);

		if (!StringUtils.isEmpty(answers[currentIndex - 1])) {
			if (answers[currentIndex - 1].indexOf("<img") != -1) {
				uploadPhoto.setVisibility(View.GONE);
				showPhoto.setVisibility(View.GONE);
				reloadPhoto.setVisibility(View.VISIBLE);
				imagePhoto.setVisibility(View.VISIBLE);

				// A stored answer containing "<img" is split there: the text before it goes into
				// the box and the tag is kept in tempImagePath. Example: "x=2<img src='u' />"
				// gives the text "x=2" and tempImagePath "<img src='u' />"; an answer starting
				// with the tag gives empty text.
				String[] answerParts = answers[currentIndex - 1].split("<img");
				daan.setText(answerParts[0]);
				tempImagePath = "<img" + answerParts[1];
				Document doc = Jsoup.parse(tempImagePath);
				Element el = doc.select("img").first();
				if (el != null) {
					String imgUrl = el.attr("src");
					// The src is shown as a small thumbnail; a tap opens the "m" size returned by
					// ImageUtils.getImageForType.
					BitmapUtils.loadImg4Url(ExerciseActivity.this, imagePhoto, imgUrl, ImageEnums.IMAGE_S);
					final String url = imgUrl;
					imagePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityHelper.gotoViewImageActivity(ExerciseActivity.this, 2, 1,
									ImageUtils.getImageForType(url, "m"));
						}
					});
				}
			} else {
				// No image in the stored answer: the preview and its click handler are cleared so
				// an earlier question's photo does not carry over.
				imagePhoto.setVisibility(View.GONE);
				imagePhoto.setOnClickListener(null);
				tempImagePath = "";
				daan.setText(answers[currentIndex - 1]);
			}
		} else {
			imagePhoto.setVisibility(View.GONE);
			imagePhoto.setOnClickListener(null);
			tempImagePath = "";
			daan.setText("");
		}
	}

	// 处理选择题
	private void optionCom(final HomeworkQlibRefDto hDto) {
		// Builds one row per option, holding a checkbox labelled with the option name and a
		// WebView showing the option's HTML. Option type 2 uses the multi-select background; any
		// other type acts as single choice.
		optionLayout.setVisibility(View.VISIBLE);
		optionLayout.removeAllViews();
		final List<QuestionOption> options = hDto.getQuestionOptionList();
		buttons = new CheckBox[options.size()];
		for (int i = 0; i < options.size(); i++) {

			final String name = options.get(i).getName();
			LinearLayout linearLayout = new LinearLayout(ExerciseActivity.this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			CheckBox checkBox = new CheckBox(ExerciseActivity.this);
			WebView webView = new WebView(ExerciseActivity.this);

			checkBox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
			checkBox.setHeight(px);
			checkBox.setWidth(px);
			checkBox.setFocusable(false);
			checkBox.setGravity(Gravity.CENTER);
			checkBox.setTextColor(getResources().getColorStateList(R.color.btn_option_color));
			// 单选按钮
			if (hDto.getOptionType() != 2) {
				checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_option_single));
			} else {
				// 多选按钮
				checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_option_mul));
			}

			// Pre-checks by substring match against the stored answer. Example: a stored "A,C"
			// checks both A and C.
			if (answers[currentIndex - 1].contains(name)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			checkBox.setTextSize(20);
			checkBox.setText(name);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single choice: a tap unchecks every other box and sets answer to this name.
					// Multi-select stores nothing here, because doCommit reads the checked boxes
					// instead.
					if (hDto.getOptionType() != 2) {
						// 单选时取消其他选项的选中状态
						for (int j = 0; j < options.size(); j++) {
							if (!v.equals(buttons[j])) {
								buttons[j].setChecked(false);
							}
						}
						answer = name;
					}
				}
			});

			buttons[i] = checkBox;
			webView.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
			loadHtmlImageByHtml(webView, options.get(i).getValue());
			linearLayout.addView(checkBox);
			linearLayout.addView(webView);
			optionLayout.addView(linearLayout);
		}

	}

	// 单次选项提交答案
	private void addAnswer(String userId, String homeworkId, String groupId, String questionLibId, String answer, final int commitIndex) {
		// Sends one question's answer. The index is marked COMMIT_ING first; the reply turns it
		// into COMMIT_SUCCESS or COMMIT_FAIL and may refresh the card.
		LogUtils.debug("ExerciseActivity", "currentIndex" + currentIndex + " answer=" + answer);
		statesMap.put(commitIndex, COMMIT_ING);
		LoginedUser loginedUser = getLoginedUser();
		BaseHttpTask baseHttpTask = new BaseHttpTask(ExerciseActivity.this, false);

		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				statesMap.put(commitIndex, COMMIT_SUCCESS);
				notifyDataSetChanged(commitIndex + 1);
			}
		});

		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				statesMap.put(commitIndex, COMMIT_FAIL);
				notifyDataSetChanged(commitIndex + 1);
			}
		});

		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObj) throws JSONException {
				return JsonEntityUtils.getSaveAnswer(jsonObj);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		// 提交答案
		String endUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/student/homework/saveAnswer.htm";
		Params url = new Params(endUrl);

		/**** 请求参数 ****/
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("ticket", loginedUser.getTicket());
		paramss.put("userId", userId);
		paramss.put("wid", homeworkId);
		paramss.put("groupId", groupId);
		paramss.put("qid", questionLibId);
		paramss.put("answer", answer);

		// 执行
		baseHttpTask.execute(params, url, new Params(paramss));
	}

	/**
	 * 刷新卡片ui
	 */
	private void notifyDataSetChanged(int index) {
		// Refreshes the grid only when the 1-based index equals the question count, so only the
		// last question's reply triggers it. Example: with 5 questions only commitIndex 4 (index
		// 5) refreshes. Nothing happens if the card has never been opened.
		if (questionCardAdapt != null && index == arrayList.size())
			questionCardAdapt.notifyDataSetChanged();
	}

	// 答案暂存
	private void commonAddAnswer(HomeworkQlibRefDto hDto) {

		// Choice questions go through doCommit. For other questions the answer is the text plus
		// any uploaded image tag. It is sent when it is non-empty and either changed or never
		// sent; otherwise a failed or pending answer is resent from answers. answer and
		// tempImagePath are always cleared at the end, and nonXzt later restores them from
		// answers.
		if (hDto.getQuestionType() == QuestionTypeEnum.XZT.getValue()) {
			doCommit(hDto);
		} else {
			answer = daan.getText().toString();
			if (!StringUtils.isEmpty(tempImagePath)) {
				answer += tempImagePath;
			}

			int key = statesMap.get(currentIndex - 1);

			// 更新旧答案or答案为空就提交+用户修改答案 、
			if ((StringUtils.isNotEmpty(answer) && !answer.equals(answers[currentIndex - 1])) || (StringUtils.isNotEmpty(answer) && key == UN_COMMIT)) {
				answers[currentIndex - 1] = answer;
				addAnswer(userId, homeworkId, groupId, hDto.getQuestionLibId(), answer, currentIndex - 1);
			}
			// 再次提交
			else if (key == COMMIT_FAIL || key == COMMIT_ING) {
				if (StringUtils.isNotEmpty(answers[currentIndex - 1]))
					addAnswer(userId, homeworkId, groupId, hDto.getQuestionLibId(), answers[currentIndex - 1], currentIndex - 1);
			}

		}
		answer = "";
		tempImagePath = "";
	}

	private void doCommit(HomeworkQlibRefDto hDto) {
		// For the option type matching OptionTypeEnum.FX, answer is rebuilt from the checked
		// boxes, joined by commas in option order. Example: A and C checked gives "A,C", and none
		// checked gives "". Any other type keeps the name set by the single-choice listener, or ""
		// if no option was tapped.
		int key = statesMap.get(currentIndex - 1);
		// 多选处理
		if (hDto.getOptionType() == OptionTypeEnum.FX.getValue()) {
			StringBuilder sb = new StringBuilder();
			for (CheckBox checkBox : buttons) {
				if (checkBox.isChecked()) {
					sb.append(checkBox.getText());
					sb.append(",");
				}
			}
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			answer = sb.toString();
		}

		// 答题 或 未提交 或 提交失败retry
		boolean needCommit = (!StringUtils.isEmpty(answer)) && (!answer.equals(answers[currentIndex - 1])) || (!StringUtils.isEmpty(answer) && key == UN_COMMIT)
				|| key == COMMIT_FAIL || key == COMMIT_ING;

		// Since && binds tighter than ||, a commit is needed when the new answer is non-empty and
		// either differs from the stored one or was never sent, or when the question is failed or
		// pending. Failed or pending questions resend the stored answer, not the new one.
		if (needCommit) {
			// 重提交
			if (key == COMMIT_FAIL || key == COMMIT_ING) {
				addAnswer(userId, homeworkId, groupId, hDto.getQuestionLibId(), answers[currentIndex - 1], currentIndex - 1);
			} else {
				if ((!StringUtils.isEmpty(answer)) && (!answer.equals(answers[currentIndex - 1])) || (!StringUtils.isEmpty(answer)) && key == UN_COMMIT) {
					answers[currentIndex - 1] = answer;
					addAnswer(userId, homeworkId, groupId, hDto.getQuestionLibId(), answer, currentIndex - 1);
				}

			}
		}

	}

	// 显示答题卡
	public void showQuesCard() {
		// Switches to the answer-card grid with the hand-in and save buttons. A new adapter is
		// created each time, reading the current answers and statesMap.
		delBtn.setVisibility(View.GONE);
		childTitle.setVisibility(View.VISIBLE);
		childTitle.setText("答题卡");
		midHead.setVisibility(View.GONE);
		taskContent.setVisibility(View.GONE);
		optionCard.setVisibility(View.VISIBLE);
		imagePhoto.setVisibility(View.GONE);
		preQ.setVisibility(View.GONE);
		midBottom.setVisibility(View.GONE);
		nextQ.setVisibility(View.GONE);
		buutonWork.setVisibility(View.VISIBLE);
		finishWork.setText("交作业");
		saveWork.setText("先保存");
		columView.setVisibility(View.GONE);
		questionCardAdapt = new QuestionCardAdapt(this);
		optionCard.setAdapter(questionCardAdapt);

	}

	// 隐藏答题卡
	public void hideQuesCard() {
		delBtn.setVisibility(View.VISIBLE);
		childTitle.setVisibility(View.GONE);
		delBtn.setText("答题卡");
		midHead.setVisibility(View.VISIBLE);
		taskContent.setVisibility(View.VISIBLE);
		optionCard.setVisibility(View.GONE);
		// reloadPhoto is visible only while a photo is attached, so it decides whether the preview
		// comes back.
		if (reloadPhoto.getVisibility() == View.GONE) {
			imagePhoto.setVisibility(View.GONE);
		} else {
			imagePhoto.setVisibility(View.VISIBLE);
		}
		midBottom.setVisibility(View.VISIBLE);
		buutonWork.setVisibility(View.GONE);
		columView.setVisibility(View.VISIBLE);
		preQ.setVisibility(View.VISIBLE);
		nextQ.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues; any other result code returns without changes.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			return;
		}

		String url = null;
		if (requestCode == 2) {
			// Result 2 comes from the camera request. The shot is compressed into the image folder
			// as id + ".tmp", the file uploadHomeworkImage sends, and the temporary file is deleted.
			String tempUrlPath = getPreferenceModel().getString("take.pic.temp.url", null);
			if (Validators.isEmpty(tempUrlPath)) {
				LogUtils.error("error.out", "拍照返回的结果result是null");
				return;
			}
			id = UUIDUtils.createId();
			url = FileUtils.getImageRootDir(this) + id + ".tmp";
			try {
				if (ImageUtils.compressImage(this, tempUrlPath, url) == null) {
					return;
				}
				// The camera's temporary file is deleted only after compression succeeds; a null
				// result returns and leaves that file in place.
				com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(tempUrlPath);
			} catch (Throwable e) {
				LogUtils.error("error.out", e.getMessage(), e);
				return;
			}
			onActivityPath(url);
		}
		// Gallery result: ImageUtils.changeOppositeSize writes the picked image to a new .tmp file
		// under the image root, named by a new id.
		if (requestCode == 1 && data != null && resultCode == RESULT_OK) {
			id = UUIDUtils.createId();
			url = FileUtils.getImageRootDir(this) + id + ".tmp";
			try {
				ImageUtils.changeOppositeSize(this, data.getData(), url, 1000);
			} catch (IOException e) {
				LogUtils.error("jalvilio", "", e);
				return;
			}
			onActivityPath(url);
		}
		// Uploads the local file named by the current id.
		uploadHomeworkImage();
	}

	private void onActivityPath(final String imagePath) {
		// tempImagePath is cleared, so no tag is attached to the answer until uploadHomeworkImage
		// succeeds and sets it.
		tempImagePath = "";
		imagePhoto.setVisibility(View.VISIBLE);
		BitmapUtils.loadImg4Url(ExerciseActivity.this, imagePhoto, imagePath, ImageEnums.IMAGE_N);
		uploadPhoto.setVisibility(View.GONE);
		showPhoto.setVisibility(View.GONE);
		reloadPhoto.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(imagePath)) {// 查看大图
			imagePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityHelper.gotoViewImageActivity(ExerciseActivity.this, 2, 0, imagePath);
				}
			});
		}
	}

	// 上传好的照片
	protected void uploadHomeworkImage() {
		// Uploads the local .tmp image to a new remote path. On failure the photo buttons come
		// back and the preview is hidden.
		final String imagePath = FileUtils.getImageRootDir(ExerciseActivity.this) + id + ".tmp";
		String remotePath = "/upload/study/" + DateUtils.getIndexName() + UUIDUtils.createId() + "/l.jpg";
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/uploadImage.htm?ticket=" + getLoginedUser().getTicket();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", getLoginedUser().getUserId());
		parameters.put("full", "1");
		FileUploadModel.uploadFile(new WeakReference<>(ExerciseActivity.this), getLoginedUser(), imagePath, remotePath, parameters, url,
				new CommonCallback() {

					@Override
					public void onSuccess(Results results) {
						String uuid = (String) results.getObject();
						String path = AppConstants.FILE_DOMAIN + uuid;
						// The returned name n becomes an img tag with src FILE_DOMAIN + n.
						// commonAddAnswer appends this tag to the typed text, and nonXzt later
						// splits stored answers at "<img" to get it back.
						tempImagePath = "<img onclick=\"window.location.href='image:" + path + "'\" src='" + path + "' />";
						uploadPhoto.setVisibility(View.GONE);
						showPhoto.setVisibility(View.GONE);
						reloadPhoto.setVisibility(View.VISIBLE);
						ToastUtils.displayTextShort(ExerciseActivity.this, "图片已提交");
					}

					@Override
					public void onFailed(Results results) {
						uploadPhoto.setVisibility(View.VISIBLE);
						showPhoto.setVisibility(View.VISIBLE);
						reloadPhoto.setVisibility(View.GONE);
						imagePhoto.setVisibility(View.GONE);
						imagePhoto.setDrawingCacheEnabled(false);
						if (!Validators.isEmpty(results.getMessage())) {
							ToastUtils.displayTextShort(ExerciseActivity.this, "图片上传失败：" + results.getMessage());
						}
					}
				});
	}

	/**
	 * Grid adapter with one numbered circle per question, coloured from the stored answer and
	 * statesMap.
	 */
	private class QuestionCardAdapt extends BaseAdapter {
		private final Context context;

		public QuestionCardAdapt(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One cell per entry of answers, which was sized to the question list on load.
			return answers.length;
		}

		@Override
		public Object getItem(int position) {
			return answers[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int index, View v, ViewGroup arg2) {
			final ViewHolderTwo holder = new ViewHolderTwo();
			// A new view is inflated on every call, whether or not a view v is passed in.
			v = LayoutInflater.from(context).inflate(R.layout.question_card, null);
			holder.circleCard = (Button) v.findViewById(R.id.circleCard);
			v.setTag(holder);
			// This local hDto is used only when switching to another question; the activity's hDto
			// field is not updated here.
			final HomeworkQlibRefDto hDto = arrayList.get(index);
			holder.circleCard.setText("" + (index + 1));

			String anwser = answers[index];
			// Green means confirmed, yellow in flight, red failed, and grey unanswered and unsent;
			// any other combination keeps the layout's default look.
			int key = statesMap.get(index);
			// 已提交
			if (StringUtils.isNotEmpty(anwser) && key == COMMIT_SUCCESS) {
				holder.circleCard.setBackgroundResource(R.drawable.rounded_homework_circle_green);
				holder.circleCard.setTextColor(getResources().getColor(R.color.color_white));
			} else if (StringUtils.isNotEmpty(anwser) && key == COMMIT_ING) {
				// 提交中
				holder.circleCard.setBackgroundResource(R.drawable.rounded_homework_circle_yellow);
				holder.circleCard.setTextColor(getResources().getColor(R.color.color_white));
			} else if (StringUtils.isNotEmpty(anwser) && key == COMMIT_FAIL) {
				// 提交失败
				holder.circleCard.setBackgroundResource(R.drawable.rounded_homework_circle_red);
				holder.circleCard.setTextColor(getResources().getColor(R.color.color_white));
			} else if (StringUtils.isEmpty(anwser) && key == UN_COMMIT) {
				// unanswered
				holder.circleCard.setBackgroundResource(R.drawable.rounded_homework_circle);
				holder.circleCard.setTextColor(getResources().getColor(R.color.color_hint_gray));
			}

			// Tapping a circle closes the card. For the question already shown, tempImagePath is
			// restored from the stored answer, because the commit made when the card opened
			// cleared it. For another question the screen switches to it the way preQ and nextQ
			// do, but without committing again.
			holder.circleCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flag = true;
					delBtn.setVisibility(View.VISIBLE);
					childTitle.setVisibility(View.GONE);
					midHead.setVisibility(View.VISIBLE);
					taskContent.setVisibility(View.VISIBLE);
					optionCard.setVisibility(View.GONE);
					preQ.setVisibility(View.VISIBLE);
					midBottom.setVisibility(View.VISIBLE);
					nextQ.setVisibility(View.VISIBLE);
					buutonWork.setVisibility(View.GONE);
					columView.setVisibility(View.VISIBLE);

					if (currentIndex == index + 1) {
						if (!StringUtils.isEmpty(answers[currentIndex - 1])) {

							if (answers[currentIndex - 1].indexOf("<img") != -1) {
								imagePhoto.setVisibility(View.VISIBLE);
								String savedAnswer = answers[currentIndex - 1];
								String[] answerParts = savedAnswer.split("<img");
								tempImagePath = "<img" + answerParts[1];
							} else {
								imagePhoto.setVisibility(View.GONE);
								tempImagePath = "";
							}
						} else {
							imagePhoto.setVisibility(View.GONE);
							tempImagePath = "";
						}
					} else {
						currentIndex = index + 1;
						listIndex.setText("" + currentIndex);
						listSize.setText("" + arrayList.size());
						reAddTitleTxt();
						loadHtmlImageByHtml(titleTxt, hDto.getTitleTxt());
						voiceAreaShow(hDto.getSoundUrl(), hDto.getSoundTimeLength());
						if (hDto.getQuestionType() == QuestionTypeEnum.XZT.getValue()) {
							noChooseItem.setVisibility(View.GONE);
							relative_photo.setVisibility(View.GONE);
							buttons = new CheckBox[0];
							optionCom(hDto);
						} else {
							nonXzt();
						}
						answer = "";
					}
				}
			});
			return v;
		}
	}

	private class ViewHolderTwo {
		Button circleCard;
	}

	// 答题计时
	private void timer() {
		// Ticks every second on the Timer thread. The clock fields and the text are updated on the
		// UI thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: 09:59 plus one tick gives second 60, which rolls over to minute
						// 10 and second 0 and shows "10:00". Minutes have no upper cap.
						second++;
						if (second > 59) {
							minute++;
							second = 0;
						}
						if (second < 10) {
							secondStr = "0" + second;
						} else {
							secondStr = "" + second;
						}

						if (minute < 10) {
							minuteStr = "0" + minute;
						} else {
							minuteStr = "" + minute;
						}

						clockNum.setText(minuteStr + ":" + secondStr);
					}
				});
			}
		}, 0, 1000);
	}

	private void loadStartTime(int time) {
		// Example: 125 gives minute 2 and second 5; 45 gives minute 0 and second 45.
		if (time > 59) {
			minute = time / 60;
			second = time % 60;
		} else {
			minute = 0;
			second = time;
		}
	}

	private void reAddTitleTxt() {
		// Replaces the first child of contentLayout, which has to be the stem WebView, with a new
		// WebView. The new view gets margins of 2 × dp10 top and bottom and dp10 at the sides, and
		// titleTxt then points to it.
		contentLayout.removeViewAt(0);
		titleTxt = new WebView(ExerciseActivity.this);
		titleTxt.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = dp10 * 2;
		layoutParams.bottomMargin = dp10 * 2;
		layoutParams.leftMargin = dp10;
		layoutParams.rightMargin = dp10;
		contentLayout.addView(titleTxt, 0);
		titleTxt.setLayoutParams(layoutParams);
	}

	// 语音区域展示
	private void voiceAreaShow(final String soundUrl, long soundTime) {
		// Questions without sound hide the voice row. Otherwise the length in seconds is converted
		// to milliseconds for getTimeLength (90 becomes 90000), and a tap plays soundUrl.
		if (Validators.isEmpty(soundUrl)) {
			voicePlayLayout.setVisibility(View.GONE);
		} else {
			voicePlayLayout.setVisibility(View.VISIBLE);
			voiceLengthView.setText(getTimeLength(soundTime * 1000));
			voicePlayLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoiceAlter(soundUrl, voicePlayButton, voicePlayLayout);
				}
			});
		}
	}

	// 保存作业｜完成作业
	private void saveWork(final int finishedStatus, final int currentNum, final String msg, final DialogInterface dialogI) {
		// Example: 3 minutes 20 seconds gives usedTimeStr "200". Handing in (YWC) uses a task
		// built with true and set not cancellable; saving builds it with false.
		int totalUsedSecond = minute * 60 + second;
		String usedTimeStr = totalUsedSecond + "";
		LoginedUser loginedUser = getLoginedUser();
		BaseHttpTask baseHttpTask;
		if (finishedStatus == FinishedStatusEnum.YWC.getValue()) {
			baseHttpTask = new BaseHttpTask(ExerciseActivity.this, true);
			baseHttpTask.setCancelable(false);
		} else {
			baseHttpTask = new BaseHttpTask(ExerciseActivity.this, false);
		}

		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				// On success the result intent is set with status true and the screen finishes,
				// and msg is shown as a toast.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						isPlaying();
						status = true;
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("status", status);
						ExerciseActivity.this.setResult(20, intent);
						finish();
					}
				});
				thread.setName("exercise");
				thread.start();
				ToastUtils.displayTextShort(ExerciseActivity.this, msg);
			}
		});

		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// On failure the server message is shown, and the user can leave anyway with the
				// current status or stay.
				String msg = results.getMessage();
				ToastUtils.displayTextShort(ExerciseActivity.this, msg);
				dialogI.dismiss();
				AlterDialogUtils2.show(ExerciseActivity.this, new AlterDialogUtils2.OkOnclickListner() {
					@Override
					public void onClick(View v, DialogInterface dialog, int which) {
						isPlaying();
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("status", status);
						ExerciseActivity.this.setResult(20, intent);
						finish();
					}
				}, new AlterDialogUtils2.CancelOnclickListner() {
					@Override
					public void onClick(View v, DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, msg, "继续离开", "取消");
			}
		});

		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObj) throws JSONException {
				return JsonEntityUtils.getFinishHomework(jsonObj);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		// 提交作业
		String endUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/student/homework/finished.htm";
		Params url = new Params(endUrl);

		/**** 请求参数 ****/
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("ticket", loginedUser.getTicket());
		paramss.put("userId", userId);
		paramss.put("wid", homeworkId);
		paramss.put("groupId", groupId);
		paramss.put("usedTimeStr", usedTimeStr);
		paramss.put("status", finishedStatus + "");
		paramss.put("currentNum", currentNum + "");

		// 执行
		baseHttpTask.execute(params, url, new Params(paramss));
	}

	@Override
	protected void onDestroy() {
		// Clears the pending 500 ms start and stops the clock so neither runs after destruction.
		handler.removeCallbacksAndMessages(null);
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPress() {
		// The back key follows the same path as the on-screen return button.
		returnBtn.performClick();
	}

}
