/*
 * Collects an audit comment on an office document, either as typed text or as handwritten glyph
 * images, with an optional stamp picture and an optional attachment, and submits it to the OA
 * server. The launching intent supplies an audit type and a submit DTO; the type picks the
 * endpoint and the extra request fields. HandTouchView hands finished glyph bitmaps through a
 * Handler to addWordPic, which files them in wordPics or namePics. On OK, text mode goes straight
 * to commitToServer. Write mode first merges the glyphs with combineHandCommentPic, saves and
 * uploads the merged image, and only then commits. A successful commit ends in
 * dealWithSubmitOption.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeAddStep;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeBack;
import com.selmelia.jalvilio.android.entity.officedoc.OfficedocSubmitDto;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileSize;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.RemoteCallUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommentPreviewDialogUtils;
import com.selmelia.jalvilio.android.util.okHttp.OkHttpClientManager;
import com.selmelia.jalvilio.android.util.okHttp.OkHttpClientManager.Param;
import com.selmelia.jalvilio.android.view.handwrite.HandTouchView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 公文签批页面
 */
public class OfficeDetailAuditActivity extends OfficeBaseActivity {
	private static final String TAG = "OfficeDetailAuditActivity";

	/**
	 * Intent extra key for the int audit type. The value 1 selects the add-step request, 2 selects
	 * the back request, and any other value selects the plain pass request.
	 */
	public static final String PARAM_AUDIT_TYPE = "audit_type";

	/**
	 * Intent extra key for the Serializable OfficedocSubmitDto. The DTO carries the task data and
	 * collects the comment fields that getParamsMap later reads.
	 */
	public static final String PARAM_SUBMIT = "submit_obj";

	@InjectView(R.id.activity_office_detail_audit)
	private LinearLayout rootView;

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.rightBtnArea)
	private LinearLayout rightBtnArea;

	@InjectView(R.id.rightBtn)
	private ImageView rightBtn;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.attachmentView)
	private LinearLayout attachmentView;

	@InjectView(R.id.attachment_layout)
	private RelativeLayout attachmentLayout;

	@InjectView(R.id.attachment_select)
	private RelativeLayout attachmentSelect;

	@InjectView(R.id.attachmentIcon)
	private ImageView attachmentIcon;

	@InjectView(R.id.picSign)
	private ImageView stamp;

	@InjectView(R.id.picSignSelect)
	private CheckBox stampSelect;

	@InjectView(R.id.titleView)
	private TextView titleView;

	@InjectView(R.id.sizeView)
	private TextView sizeView;

	@InjectView(R.id.deleteBtn)
	private ImageButton deleteBtn;

	@InjectView(R.id.deleteArea)
	private RelativeLayout deleteArea;

	@InjectView(R.id.signChange)
	private CheckBox singChange;

	@InjectView(R.id.audit_edit)
	private EditText editText;

	@InjectView(R.id.sendMsgCheckbox)
	private CheckBox sendMsgCheckbox;

	@InjectView(R.id.handwrite_area)
	private RelativeLayout handwriteArea;

	@InjectView(R.id.handwtire_sure)
	private Button handwtireSureBtn;

	@InjectView(R.id.office_audit_scroll)
	private HorizontalScrollView auditScroll;

	@InjectView(R.id.write_pic_area)
	private LinearLayout writePicArea;

	@InjectView(R.id.handtouch)
	private HandTouchView handTouchView;

	@InjectView(R.id.audit_ok_btn)
	private Button auditOkBtn;

	@InjectView(R.id.scrollView)
	private ScrollView scrollView;

	@InjectView(R.id.picSignLayout)
	private RelativeLayout stampAreaLayout;

	@InjectView(R.id.preview)
	private Button preview;

	/**
	 * Flipped by the right title button: true means handwriting mode, false means text mode. Read
	 * by the OK button, the preview button and viewShowControl.
	 */
	private boolean isInWriteMode = false;
	/**
	 * Mirrors stampSelect. Its listener is registered only when a stamp path exists, so without a
	 * stamp the flag stays false.
	 */
	private boolean isStampSelect;
	private boolean isSendMsgSelect;

	/**
	 * Number of glyph cells per row in the merged picture. It is also the multiplier for thumbnail
	 * sizes in addWordPic.
	 */
	public static final int oneLineNum = 6;
	/**
	 * Scale width restored on handTouchView after the preview has built its larger composite.
	 */
	public static final int wordWidth = 110;// 图片宽度
	/**
	 * Side length in pixels of each name glyph in the uploaded composite, when word glyphs are
	 * also present.
	 */
	public static final int nameWidth = 44;// 图片宽度
	/**
	 * Width of the uploaded composite; 300 / 6 gives 50 px per word cell.
	 */
	public static final int resultWidth = 300;

	/**
	 * Receives what == 1 messages whose data holds a "bitmap" parcelable. It is handed to
	 * handTouchView in initView.
	 */
	private Handler mbitmaphHandler;

	private int auditType = 0;

	private OfficedocSubmitDto officedocSubmitDto;

	/**
	 * Glyph bitmaps in the order they were written; the list order is the drawing order in
	 * combineHandCommentPic. A thumbnail's close button removes its bitmap from here.
	 */
	private List<Bitmap> wordPics = new ArrayList<Bitmap>();
	private List<Bitmap> namePics = new ArrayList<Bitmap>();

	/**
	 * Request code for the file picker started from attachmentLayout.
	 */
	private static final int FILE_SELECT_CODE = 1111;

	/**
	 * Attachment state, set by initAttachment and reset by the clear listener. fileSize is only
	 * shown in the UI; fileName is copied into the DTO by commitToServer.
	 */
	private File file = null;
	private String fileName = "";
	private long fileSize = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the current attachment untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case FILE_SELECT_CODE:
			// Get the Uri of the selected file
			Uri uri = data.getData();
			// Resolves the picked content Uri to a filesystem path. A null path means the file
			// can't be used, so the pick is dropped with a toast.
			String path = FileUtils.getPath(this, uri);
			if (path == null) {
				ToastUtils.displayTextShort(this, "文件不存在");
				return;
			}
			LogUtils.debug("zhouf", "--------->" + path);
			// This local shadows the field; initAttachment stores it into the field.
			File file = new File(path);
			LogUtils.debug("zhouf", "fileName------->" + file.getName() + " fileSize--------->"
					+ FileSize.format(FileUtils.getFileSize(file)));
			initAttachment(file);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_detail_audit);
		init();
	}

	private void init() {
		// initData must run before initView, because initView reads officedocSubmitDto and passes
		// mbitmaphHandler to the handwriting view.
		setNeedFinish(true);
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		auditType = intent.getIntExtra(PARAM_AUDIT_TYPE, 0);
		officedocSubmitDto = (OfficedocSubmitDto)intent.getSerializableExtra(PARAM_SUBMIT);
		if (officedocSubmitDto == null) {
			finish();
		}
		// Type 1 needs the add-step data and type 2 needs the back data, since getParamsMap reads
		// them without a null check.
		switch (auditType) {
		case 1:
			// 加签处理
			if (officedocSubmitDto.getAddStep() == null) {
				finish();
			}
			break;
		case 2:
			// 退回处理
			if (officedocSubmitDto.getOfficeBack() == null) {
				finish();
			}
			break;
		default:
			break;
		}
		// Glyph bitmaps come through this Handler rather than a direct call. addWordPic therefore
		// runs on the thread that owns the Handler and can add views.
		mbitmaphHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Bitmap bitmap = msg.getData().getParcelable("bitmap");
					addWordPic(bitmap);
				}
			}
		};
	}

	private void initView() {
		title.setText("批注");

		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setBackgroundResource(R.drawable.office_write_btn_bg);
		rightBtnArea.setVisibility(View.VISIBLE);
		// The icon is swapped before the flag flips. Write mode therefore shows the keyboard icon
		// and text mode shows the write icon; viewShowControl then swaps the input areas.
		rightBtnArea.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isInWriteMode) {
					rightBtn.setBackgroundResource(R.drawable.office_write_btn_bg);
				} else {
					rightBtn.setBackgroundResource(R.drawable.office_keyboard_bg);
				}
				isInWriteMode = !isInWriteMode;
				viewShowControl();
			}
		});
		// The attachment picker is offered only when the DTO has a remind id, which matches the
		// attachment branch in commitToServer.
		if (Validators.isEmpty(officedocSubmitDto.getRemindId())) {
			attachmentView.setVisibility(View.GONE);
		} else {
			attachmentView.setVisibility(View.VISIBLE);
		}

		final String stampPicPath = officedocSubmitDto.getSignPicturePath();
		if (!Validators.isEmpty(stampPicPath)) {
			stampAreaLayout.setVisibility(View.VISIBLE);
			// Glide loads into a SimpleTarget instead of the ImageView, so the view can be resized
			// to the image's aspect ratio before it is shown.
			Glide.with(this).load(stampPicPath).placeholder(R.color.color_white).dontAnimate().error(R.color.color_white)
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable glideDrawable,
								GlideAnimation<? super GlideDrawable> glideAnimation) {
							if (glideDrawable != null) {
								LogUtils.debug("zhouf", "glideDrawable:" + glideDrawable.getIntrinsicWidth() + ":"
										+ glideDrawable.getIntrinsicHeight());
								int width = glideDrawable.getIntrinsicWidth();
								int height = glideDrawable.getIntrinsicHeight();

								// Height is fixed at 45dp and width follows the aspect ratio. For
								// example, a 200x100 drawable with 45dp = 90 px gives width 200 *
								// 90 / 100 = 180 and height 90.
								float f = 45;
								float pixel = DisplayUtils.getPxByDp(OfficeDetailAuditActivity.this, f);

								LayoutParams layoutParams = stamp.getLayoutParams();
								layoutParams.width = (int)(width * pixel / (float)(height));
								layoutParams.height = (int)(pixel);
								stamp.setLayoutParams(layoutParams);

								stamp.setImageDrawable(glideDrawable);
							}
						}
					});

			stamp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					ActivityHelper.gotoViewImageActivity(OfficeDetailAuditActivity.this, 0, 0, stampPicPath);
				}
			});

			stampSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					isStampSelect = isChecked;
				}
			});
		} else {
			stampAreaLayout.setVisibility(View.GONE);
		}

		// Both the handwriting area and the edit text become square, with height equal to the
		// screen width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AppConstants.screenWidth);
		handwriteArea.setLayoutParams(layoutParams);
		editText.setLayoutParams(layoutParams);

		// While a stroke is in progress, the outer ScrollView is asked not to intercept touches,
		// so drawing doesn't scroll the page; ACTION_UP releases it. Returning false lets
		// HandTouchView still handle every event itself.
		handTouchView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		handTouchView.setMbitmaphHandler(mbitmaphHandler);
		// When the stored "hand.write.save" flag is set, the view is put into setStartTask(true)
		// mode, and a confirm button calls startTask on demand.
		if (getNoticeDB().getBooleanValue("hand.write.save")) {
			handTouchView.setStartTask(true);
			handwtireSureBtn.setVisibility(View.VISIBLE);
			handwtireSureBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handTouchView.startTask();
				}
			});
		}
		// Checked gives black ink, and addWordPic files new glyphs as name pictures. Unchecked
		// gives red ink, and new glyphs go into wordPics.
		singChange.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					handTouchView.changeStyle(Color.BLACK);
				} else {
					handTouchView.changeStyle(Color.RED);
				}
			}
		});
		sendMsgCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				isSendMsgSelect = isChecked;
			}
		});

		// 添加附件
		attachmentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				try {
					startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_SELECT_CODE);
				} catch (android.content.ActivityNotFoundException ex) {
					ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "请安装文件管理器");
				}
			}
		});
		// 清除已选附件
		OnClickListener clearListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				attachmentSelect.setVisibility(View.GONE);
				attachmentIcon.setImageResource(0);
				titleView.setText("");
				sizeView.setText("");

				file = null;
				fileName = "";
				fileSize = 0;
			}
		};
		deleteBtn.setOnClickListener(clearListener);
		deleteArea.setOnClickListener(clearListener);
		// 查看附件
		attachmentSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (file == null || Validators.isEmpty(file.getPath())) {
					ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "文件不存在");
				} else {
					Intent intent = FileUtils.openFile(file.getPath());
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "无法打开附件");
					}
				}
			}
		});
		auditOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Write mode blanks the text comment and hand comment path first. uploadPic fills
				// the path only once a composite exists; with no glyphs it stays empty, and
				// getParamsMap then sends commentType 1.
				if (isInWriteMode) {
					// 手写批注
					officedocSubmitDto.setCommentType(2);
					officedocSubmitDto.setHandCommentPath("");
					officedocSubmitDto.setTextComment("");
					wordPicMix();
				} else {
					officedocSubmitDto.setCommentType(1);
					officedocSubmitDto.setTextComment(editText.getEditableText().toString());
					commitToServer();
				}
			}
		});

		final String finalStampPicPath = stampPicPath;
		preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is empty for blank trimmed text in text mode, or for no glyphs in write
				// mode. Empty content may still be previewed if a stamp exists and is selected.
				boolean textEmpty = false;
				if (!isInWriteMode && Validators.isEmpty(editText.getEditableText().toString().trim())) {
					textEmpty = true;
				}
				boolean picEmpty = false;
				if (isInWriteMode
						&& (Validators.isEmpty(namePics) && Validators.isEmpty(wordPics))) {
					picEmpty = true;
				}
				if (textEmpty || picEmpty) {
					if (Validators.isEmpty(finalStampPicPath) || !isStampSelect) {
						ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "暂无内容预览");
						return;
					}
				}

				String commentText = "";
				Bitmap bitmap = null;
				String stampPath = isStampSelect ? finalStampPicPath : "";
				if (isInWriteMode) {
					int wordPicSize = wordPics.size();
					int namePicSize = namePics.size();
					if(wordPicSize > 0 || namePicSize > 0) {
						// The preview composite is larger than the uploaded one: 600 px wide gives
						// 100 px word cells and 88 px name cells. The scale width is restored to
						// wordWidth right after building it.
						handTouchView.setScaleWidth(220);
						bitmap = combineHandCommentPic(600, 88);
						handTouchView.setScaleWidth(wordWidth);
					}
				} else {
					commentText = editText.getEditableText().toString().trim();
				}
				CommentPreviewDialogUtils.show(OfficeDetailAuditActivity.this, true, commentText, bitmap, stampPath,
						true);
			}
		});
	}

	/**
	 * 手写、文字批注切换控制
	 */
	private void viewShowControl() {

		// Entering write mode hides the edit text and calls setSoftInputStatus on it with false.
		// Leaving write mode restores the edit text and hides both handwriting areas.
		if (isInWriteMode) {
			editText.setVisibility(View.GONE);
			writePicArea.setVisibility(View.VISIBLE);
			handwriteArea.setVisibility(View.VISIBLE);
			setSoftInputStatus(editText, false);
		} else {
			editText.setVisibility(View.VISIBLE);
			writePicArea.setVisibility(View.GONE);
			handwriteArea.setVisibility(View.GONE);
		}
	}

	/**
	 * With no glyphs, the comment is committed at once with an empty hand comment path. Otherwise
	 * the 300 px composite is saved to a fixed temp file name and uploaded. A failed save stops
	 * here, and nothing is submitted.
	 */
	private void wordPicMix() {
		int wordPicSize = wordPics.size();
		int namePicSize = namePics.size();
		if(wordPicSize == 0 && namePicSize == 0) {
			commitToServer();
			return;
		}
		Bitmap bitmap = combineHandCommentPic(resultWidth, nameWidth);
		String tempFilePath = FileUtils.getTempImageDir(OfficeDetailAuditActivity.this) + "handWrite.jpg";
		boolean isSaveSuccess = BitmapUtils.saveBitmap2FileName(bitmap, tempFilePath);
		if (isSaveSuccess) {
			uploadPic(tempFilePath);
		} else {
			ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "保存图片失败");
		}
	}

	private void uploadPic(String filePath) {

		// The remote path is the upload directory plus the task id with a .jpg suffix. It is
		// written into the DTO before the upload starts, so getParamsMap sends it once
		// commitToServer runs.
		String dirPath = DateUtils.getOAUploadPath(getLoginedUser().getSchoolId());
		String fileName = officedocSubmitDto.getTaskId() + ".jpg";
		officedocSubmitDto.setHandCommentPath(dirPath + fileName);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("dirPath", dirPath);
		paramMap.put("fileName", fileName);
		String json = BaseHttpTask.getOARequestJson(paramMap);
		// The JSON-wrapped dirPath/fileName pair travels as the "remoteParam" form field, next to
		// the file part "fileUpload".
		Param remoteParam = new Param("remoteParam", json);
		File file = new File(filePath);
		if (file.exists()) {
			String apiUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office"
					+ "/remoteFileUpload";
			try {
				OkHttpClientManager.postAsyn(apiUrl, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "图片上传失败");
						e.printStackTrace();
					}

					public void onResponse(String response) {

						LogUtils.debug(TAG, response);
						// The response is decoded and then parsed. Only result_status 1 continues
						// to commitToServer; any other status shows the server's result_str and
						// stops.
						String resultStr = RemoteCallUtils.decode(response);
						JSONObject jsonObject = JSON.parseObject(resultStr);
						if (jsonObject == null) {
							ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "上传结果错误");
							return;
						}
						int status = jsonObject.getIntValue("result_status");
						if (status == 1) {
							commitToServer();
						} else {
							ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, jsonObject.getString("result_str"));
						}
					}
				}, file, "fileUpload", remoteParam);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.displayTextShort(this, "上传图片失败");
			}
		} else {
			ToastUtils.displayTextShort(this, "本地图片不存在");
		}
	}

	/**
	 * 添加手写笔迹图片
	 */
	private void addWordPic(final Bitmap bitmap) {
		// A null bitmap is logged and ignored, so neither list nor the thumbnail strip changes.
		if (bitmap == null) {
			LogUtils.error(TAG, "addWordPic:bitmap is null");
			return;
		}

		LogUtils.debug(TAG, "w:" + bitmap.getWidth() + ";h:" + bitmap.getHeight());
		final int width = getResources().getDimensionPixelOffset(R.dimen.dimen11dp);

		if (singChange.isChecked()) {
			namePics.add(bitmap);
		} else {
			wordPics.add(bitmap);
		}
		final RelativeLayout layout = new RelativeLayout(this);

		// The container is 6 units square, the image 5 units aligned to the bottom, and the close
		// button 2 units at the top right, so it overlaps the image's corner. With dimen11dp = 30
		// px these are 180, 150 and 60 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * oneLineNum, width * oneLineNum);
		layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen5dp);
		layout.setLayoutParams(layoutParams);

		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(width * (oneLineNum - 1),
				width * (oneLineNum - 1));
		imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageView.setLayoutParams(imageViewLayoutParams);
		imageView.setBackgroundResource(R.color.color_white);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		layout.addView(imageView);

		ImageView closeView = new ImageView(this);
		RelativeLayout.LayoutParams closeViewLayoutParams = new RelativeLayout.LayoutParams(width * 2, width * 2);
		closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		closeView.setLayoutParams(closeViewLayoutParams);
		closeView.setImageResource(R.drawable.office_close_bg);
		layout.addView(closeView);
		// Removes from both lists because the bitmap sits in exactly one of them, depending on the
		// checkbox state when it arrived.
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				writePicArea.removeView(layout);
				wordPics.remove(bitmap);
				namePics.remove(bitmap);
			}
		});
		writePicArea.addView(layout);
		// Posted so the scroll runs after layout has measured the new child; otherwise the strip
		// would stop short of the newest thumbnail.
		auditScroll.post(new Runnable() {

			@Override
			public void run() {
				// 将横向的scrollView跳到最右边
				auditScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});

	}

	/**
	 * 将批注数据提交到服务器
	 */
	private void commitToServer() {
		// DTO fields are filled from the checkbox and attachment state first, because getParamsMap
		// builds the request from the DTO.
		officedocSubmitDto.setShowSignPicture(isStampSelect ? 1 : 0);
		officedocSubmitDto.setFileName(Validators.isEmpty(fileName) ? "" : fileName);
		officedocSubmitDto.setIsSendMsg(isSendMsgSelect ? 1 : 0);

		// Three paths: no remind id sends a BaseHttpTask request, a remind id with a picked
		// attachment sends a multipart upload, and a remind id without an attachment sends a
		// BaseHttpTask request again. Each success path calls dealWithSubmitOption with the DTO's
		// user type.
		if (Validators.isEmpty(officedocSubmitDto.getRemindId())) {
			BaseHttpTask baseHttpTask = new BaseHttpTask(this, true, true);
			// 回调
			baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
				@Override
				public void successCallback(Results result) {
					dealWithSubmitOption(officedocSubmitDto.getUserType());
				}
			});
			Params param1 = new Params(getLoginedUser().getTicket());
			String paramUrl = getLoginedUser().getOaApiDomain() + getRequestUrl();
			Params param2 = new Params(paramUrl);
			baseHttpTask.execute(param1, param2, new Params(getParamsMap()));
		} else {
			// Visibility of attachmentSelect stands for whether a file is picked: initAttachment
			// shows it and the clear listener hides it.
			if (attachmentSelect.getVisibility() == View.VISIBLE) {
				if (!ContextUtils.hasNetwork(this)) {
					ToastUtils.displayTextShort(this, "网络不可用，请检查网络设置");
					return;
				}

				String json = BaseHttpTask.getOARequestJson(getParamsMap());
				Param remoteParam = new Param("remoteParam", json);
				if (file == null || !file.exists()) {
					ToastUtils.displayTextShort(this, "文件不存在");
					return;
				}
				String apiUrl = getLoginedUser().getOaApiDomain() + getRequestUrl();
				// The dialog shown here is dismissed in every exit: onError, onResponse and the
				// IOException branch.
				ProgressDialogUtils.instance(OfficeDetailAuditActivity.this).show("请稍候...", true);
				try {
					OkHttpClientManager.postAsyn(apiUrl, new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							ProgressDialogUtils.instance(OfficeDetailAuditActivity.this).dismiss(handler,
									OfficeDetailAuditActivity.this);
							ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "上传附件失败");
							e.printStackTrace();
						}

						public void onResponse(String response) {

							LogUtils.debug(TAG, response);
							ProgressDialogUtils.instance(OfficeDetailAuditActivity.this).dismiss(handler,
									OfficeDetailAuditActivity.this);

							String resultStr = RemoteCallUtils.decode(response);
							JSONObject jsonObject = JSON.parseObject(resultStr);
							if (jsonObject == null) {
								ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "上传结果错误");
								return;
							}
							int status = jsonObject.getIntValue("result_status");
							// Status 1 finishes the flow; any other value keeps the user on this
							// page with the server's message.
							if (status == 1) {
								dealWithSubmitOption(officedocSubmitDto.getUserType());
							} else {
								ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, jsonObject.getString("result_str"));
							}
						}
					}, file, "fileUpload", remoteParam);
				} catch (IOException e) {
					e.printStackTrace();
					ProgressDialogUtils.instance(this).dismiss(handler, this);
					ToastUtils.displayTextShort(this, "上传附件失败");
				}
			} else {
				BaseHttpTask baseHttpTask = new BaseHttpTask(this, true, true);
				// 回调
				baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
					@Override
					public void successCallback(Results result) {
						dealWithSubmitOption(officedocSubmitDto.getUserType());
					}
				});
				Params param1 = new Params(getLoginedUser().getTicket());
				String paramUrl = getLoginedUser().getOaApiDomain() + getRequestUrl();
				Params param2 = new Params(paramUrl);
				baseHttpTask.execute(param1, param2, new Params(getParamsMap()));
			}
		}
	}

	/**
	 * The returned path is appended to the user's OA API domain. Type 1 gives the add-step pass, 2
	 * the back action, and anything else the plain pass.
	 */
	private String getRequestUrl() {
		switch (auditType) {
		case 1:
			// 加签处理
			return "/remote/openapi/office/remotePassWithAddStepOfficedoc";
		case 2:
			// 退回处理
			return "/remote/openapi/office/remoteBackOfficedoc";
		default:
			break;
		}
		return "/remote/openapi/office/remotePassOfficedoc";
	}

	private Map<String, String> getParamsMap() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", getLoginedUser().getSyncUserId());
		paramMap.put("unitId", getLoginedUser().getSchoolId());
		paramMap.put("archId", officedocSubmitDto.getArchId());
		paramMap.put("taskId", officedocSubmitDto.getTaskId());
		paramMap.put("officedocType", officedocSubmitDto.getOfficedocType());
		paramMap.put("commentType", officedocSubmitDto.getCommentType() + "");
		paramMap.put("textComment", officedocSubmitDto.getTextComment());
		String handCommentPath = officedocSubmitDto.getHandCommentPath();
		paramMap.put("handCommentPath", handCommentPath);
		// An empty hand comment path forces commentType to "1". For example, write mode with no
		// glyphs sends type 1 with an empty text comment, not type 2.
		if (TextUtils.isEmpty(handCommentPath)) {
			paramMap.put("commentType", "1");
		}

		// fileName and remindId are sent only when a remind id exists and a file is picked.
		if (!Validators.isEmpty(officedocSubmitDto.getRemindId()) && file != null) {
			paramMap.put("fileName", officedocSubmitDto.getFileName());
			paramMap.put("remindId", officedocSubmitDto.getRemindId());
		}
		paramMap.put("isSendMsg", String.valueOf(officedocSubmitDto.getIsSendMsg()));
		paramMap.put("showSignPicture", String.valueOf(officedocSubmitDto.getShowSignPicture()));

		switch (auditType) {
		case 1:
			// 加签处理
			OfficeAddStep addStep = officedocSubmitDto.getAddStep();
			paramMap.put("addStepId", addStep.getAddStepId());
			paramMap.put("addStepName", addStep.getAddStepName());
			paramMap.put("addStepUser", addStep.getAddStepUserIds());
			paramMap.put("permission", addStep.getPermission() + "");
			paramMap.put("flowStepType", addStep.getFlowStepType() + "");
			// remindTime is optional and left out when empty; the other add-step fields are always
			// put, even if null.
			if (!Validators.isEmpty(addStep.getRemindTime())) {
				paramMap.put("remindTime", addStep.getRemindTime());
			}
			break;
		case 2:
			// 退回处理
			OfficeBack officeBack = officedocSubmitDto.getOfficeBack();
			paramMap.put("assigneeId", officeBack.getAssigneeId());
			paramMap.put("taskDefinitionKey", officeBack.getTaskDefinitionKey());
			paramMap.put("taskName", officeBack.getTaskName());
			paramMap.put("backTaskId", officeBack.getBackTaskId());
			break;
		case 0:
			// For the plain pass, userType is sent only when it is 2.
			if (officedocSubmitDto.getUserType() == 2) {
				paramMap.put("userType", "2");
			}
			break;
		default:
			break;
		}
		return paramMap;
	}

	/**
	 * 对操作之后的情况进行处理
	 * 
	 * @param userType
	 */
	private void dealWithSubmitOption(int userType) {
		// User types 1 and 2 each show a toast, open the work list with a different boolean flag,
		// and broadcast ACTION_OFFICE_FINISH. Any other value does nothing, so the page stays open
		// after a successful submit.
		switch (userType) {
		case 1:
			ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "操作成功");
			goWorkList(this, officedocSubmitDto.getOfficedocType(), true);
			sendBroadcast(new Intent(Constants.ACTION_OFFICE_FINISH));
			break;
		case 2:
			ToastUtils.displayTextShort(OfficeDetailAuditActivity.this, "您已提交关联人继续处理");
			goWorkList(this, officedocSubmitDto.getOfficedocType(), false);
			sendBroadcast(new Intent(Constants.ACTION_OFFICE_FINISH));
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化附件
	 * 
	 * @param adjunct
	 */
	private void initAttachment(File adjunct) {
		// Stores the file and its name and size, then shows the attachment row. Focus moves to the
		// root away from the edit text, and the scroll view jumps down so the row is visible.
		file = adjunct;

		fileName = file.getName();
		fileSize = FileUtils.getFileSize(file);

		attachmentSelect.setVisibility(View.VISIBLE);
		rootView.requestFocus();
		rootView.requestFocusFromTouch();
		scrollView.fullScroll(View.FOCUS_DOWN);

		String extension = FileUtils.getExtension(fileName);
		String reExtName = FileUtils.getReExtName(extension);
		// The icon is looked up by resource name from the mapped extension. getIdentifier returns
		// 0 when no drawable matches, and that falls back to the generic icon.
		int iconId = getResources().getIdentifier("img_fj_" + reExtName, "drawable", getPackageName());
		if (iconId == 0) {
			iconId = R.drawable.img_fj_other;
		}
		attachmentIcon.setImageResource(iconId);
		titleView.setText(fileName);
		sizeView.setText(FileSize.format(fileSize));
	}

	/**
	 * 批注（手写）合成一张图片
	 * 
	 * @param width 结果图宽度
	 * @param height 姓名图片边长
	 */
	private Bitmap combineHandCommentPic(int width, int height) {
		int wordPicSize = wordPics.size();// 文字图片数量
		int namePicSize = namePics.size();// 姓名图片数量
		// Row counts round up, so 7 glyphs at 6 per row need 2 rows.
		int wordPicRawCount = (int)Math.ceil(wordPicSize / (double)oneLineNum);// 文字图片行标数
		int namePicRawCount = (int)Math.ceil(namePicSize / (double)oneLineNum);// 姓名图片行标数
		int oneWordWidth = width / oneLineNum;// 文字图片宽度
		int totalHeight = oneWordWidth * wordPicRawCount;// 文字图片总共高度
		// Word rows use square cells of width / 6. Name rows use the given height when word glyphs
		// exist, and the word cell size otherwise. For example, width 300, height 44, 8 words and
		// 3 names give cell 50, 2 word rows, 1 name row, and 100 + 44 = 144.
		int desHeight = (wordPicSize == 0 ? oneWordWidth : height) * namePicRawCount + totalHeight;// 合成图片总高度
		Bitmap wordPicBitmap = Bitmap.createBitmap(width, desHeight, Bitmap.Config.ARGB_8888);
		Canvas wordPicCanvas = new Canvas(wordPicBitmap);
		Paint paint = new Paint();
		// A new ARGB_8888 bitmap starts transparent; the white fill gives the composite a solid
		// background.
		wordPicCanvas.drawColor(getResources().getColor(R.color.color_white));
		for (int i = 0; i < wordPics.size(); i++) {
			Bitmap bitmap = wordPics.get(i);
			Rect desRect = null;
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			int left = oneWordWidth * (i % oneLineNum);
			int top = oneWordWidth * (i / oneLineNum);
			// A single partial row of words is centred: 4 words at width 300 shift by (300 - 200)
			// / 2 = 50. With 6 or more words, every row starts at x = 0, including a partial last
			// row.
			if (wordPicSize < oneLineNum) {
				int foreHeight = (width - wordPicSize * oneWordWidth) / 2;
				desRect = new Rect(foreHeight + left, top, foreHeight + left + oneWordWidth, top + oneWordWidth);
			} else {
				desRect = new Rect(left, top, left + oneWordWidth, top + oneWordWidth);
			}
			// The whole source bitmap is scaled into its destination cell, whatever its original
			// size.
			wordPicCanvas.drawBitmap(bitmap, src, desRect, paint);
		}

		for (int j = 0; j < namePics.size(); j++) {
			Bitmap bitmap = namePics.get(j);
			Rect desRect = null;
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// With no word glyphs, name glyphs use the same grid, cell size and centring as words
			// would.
			if (wordPics.size() == 0) {
				int left = oneWordWidth * (j % oneLineNum);
				int top = oneWordWidth * (j / oneLineNum);
				if (namePicSize < oneLineNum) {
					int foreHeight = (width - namePicSize * oneWordWidth) / 2;
					desRect = new Rect(foreHeight + left, top, foreHeight + left + oneWordWidth, top + oneWordWidth);
				} else {
					desRect = new Rect(left, top, left + oneWordWidth, top + oneWordWidth);
				}
			} else {
				// Next to word glyphs, name squares are right-aligned. A full row starts at width
				// - 6 * height, for example 300 - 264 = 36.
				int start = width - oneLineNum * height;
				// True only for indices in the last name row: with 8 names, rows = 2, so j + 1 > 6
				// selects j = 6 and 7.
				if (j + 1 > (namePicRawCount - 1) * oneLineNum) {
					// 最后一行
					int remainder = namePicSize % oneLineNum;
					if (remainder != 0) {
						// 最后一行不满时靠右排列
						start = width - remainder * height;
					}
				}
				int left = start + height * (j % oneLineNum);
				// Name rows begin right below the word rows and step down by the name side length.
				int top = wordPicRawCount * oneWordWidth + height * (j / oneLineNum);
				desRect = new Rect(left, top, left + height, top + height);
			}
			wordPicCanvas.drawBitmap(bitmap, src, desRect, paint);
		}
		return wordPicBitmap;
	}
}
