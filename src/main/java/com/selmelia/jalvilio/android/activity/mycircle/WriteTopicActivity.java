/*
 * Lets the user compose a text-and-photo post for one circle or space and hands the finished post
 * to TopicService for upload. onCreate restores any saved image paths, reads the circle id and
 * space flag from the intent, and registers a receiver that refreshes the send-permission flag. It
 * then sets up the title bar and binds the photo grid. Camera shots (request 2) and album picks
 * (request 1) are compressed into new files whose paths go into selectedImageUrlList, which the
 * grid adapter, the send path and saved instance state all share. Sending checks content, length
 * and network, runs a forbidden-word check on a worker thread for non-empty text, then builds a
 * CircleShare, starts the service and finishes with RESULT_OK.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.activity.viewimage.ViewImageActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.mycircle.TopicService;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WriteTopicActivity extends BaseActivity{

	/**
	 * Intent extra key holding the circle id that the post is bound to.
	 */
	public static final String CIRCLE_ID = "circleId";

	/**
	 * Set from the "is_space" extra; it switches the title and tip texts and which DAO the
	 * receiver reads the permission from.
	 */
	private boolean isSpace = false;

	@InjectView(R.id.title)
	private CanDoubleClickTextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;

	@InjectView(R.id.sendNoticeRoot)
	private RelativeLayout sendNoticeRoot;
	@InjectView(R.id.content)
	private EmotionEditText content;
	@InjectView(R.id.albumDisplayView)
	private GridView albumDisplayView;

	@InjectView(R.id.readCountTip)
	private TextView readCountTip;

	@InjectView(R.id.signSwitch)
	private CheckBox signSwitch;

	private AlbumAdapter albumAdapter;

	private String circleId;

	/**
	 * Pixel sizes for the delete button (30), the thumbnail (150) and the grid cell (160),
	 * converted once in initData and applied on every grid bind.
	 */
	private int px30;
	private int px150;
	private int px160;

	/**
	 * Registered in initBroadCast during onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver allowTopicReceiver;

	/**
	 * Compressed image paths in display order. The add slot appears only below nine entries, and
	 * the album request asks for at most the remaining count, which keeps the list at nine or
	 * fewer.
	 */
	private ArrayList<String> selectedImageUrlList = new ArrayList<String>();

	/**
	 * A value of 1 allows sending. It starts allowed, and only the broadcast receiver changes it:
	 * to the stored circle value, or to 0 when no record is found.
	 */
	private int allowSendTopic = 1;
	/**
	 * Becomes true after the first tap on the camera option. The first tap without camera
	 * permission requests it, and later taps without it only show a toast.
	 */
	private boolean cameraClick = false;

	/**
	 * The image-source dialog is kept so that takePhoto can dismiss it after launching the camera.
	 */
	private Dialog dialog;

	/**
	 * Appends the paths saved by saveIfdestroy under the same key. The list is still empty here
	 * because this runs at the start of onCreate.
	 */
	private void loadIfdestroy(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ArrayList<String> values = savedInstanceState.getStringArrayList("selectedImageUrlList");
			if (!Validators.isEmpty(values)) {
				selectedImageUrlList.addAll(values);
			}
		}
	}

	private void saveIfdestroy(Bundle outState) {
		outState.putStringArrayList("selectedImageUrlList", selectedImageUrlList);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveIfdestroy(outState);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the adapter is created, so the grid shows restored images on its first
		// layout.
		loadIfdestroy(savedInstanceState);
		setContentView(R.layout.write_topic);
		PermissionManager.readExternalPermission(this);
		initData();
		initBroadCast();
		initTitle();
		initWidgits();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// A cancelled request can arrive with empty arrays; returning early keeps grantResults[0]
		// from being read out of range.
		if (permissions == null || permissions.length == 0) {
			return;
		}
		// 4: camera permission request
		if (requestCode == 4) {
			// Only the first result is checked, because the camera request is handled as a single
			// permission.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
			}
		}
	}

	private void initData() {
		px30 = DisplayUtils.getRealPx(this, 30);
		px150 = DisplayUtils.getRealPx(this, 150);
		px160 = DisplayUtils.getRealPx(this, 160);

		Intent intent = getIntent();
		if (intent != null) {
			circleId = intent.getStringExtra(CIRCLE_ID);
			isSpace = intent.getBooleanExtra("is_space", false);
		}

	}

	private void initBroadCast() {
		allowTopicReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// In space mode, only broadcasts whose "param.group.id" matches this circle are
				// acted on. In circle mode, every broadcast re-reads this circle's flag.
				if (isSpace) {
					String groupId = intent.getStringExtra("param.group.id");
					if (groupId == null || !groupId.equals(circleId)) {
						return;
					}
					MsgGroup circle = DBManager.getMsgGroupDaoAdapter().getGroup(circleId,
							getLoginedUser().getUserId());
					// A missing group record yields 0, which blocks sending.
					allowSendTopic = circle != null ? circle.getAllowTopic() : 0;
				} else {
					MyCircle circle = DBManager.getCircleListDao().getSingleCircle(circleId,
							getLoginedUser().getUserId());
					allowSendTopic = circle != null ? circle.getAllowSendTopic() : 0;
				}
			}
		};
		registerReceiver(allowTopicReceiver, new IntentFilter(Constants.CIRCLE_ALLOW_TOPIC_UPDATE));
	}

	private void initTitle() {
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping the selection before finishing keeps the image paths out of any saved
				// state.
				selectedImageUrlList.clear();
				finish();
			}
		});

		if (isSpace) {
			title.setText("写动态");
			readCountTip.setText("动态阅读统计");
		} else {
			title.setText("写话题");
		}

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("发送");
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allowSendTopic == 1) {
					// The button is disabled to stop repeated sends. Every rejection in sendNotice
					// and every failed word check re-enables it; a successful upload finishes the
					// activity instead.
					rightBtn.setEnabled(false);
					setSoftInputStatus(content, false);

					sendNotice();
				} else {
					ToastUtils.displayTextShort(WriteTopicActivity.this, "圈主已禁止您在该圈子发话题");
					setSoftInputStatus(content, false);
				}
			}
		});
	}

	private void initWidgits() {
		content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.content) {
					// Stops the parent from intercepting touches while the text box is being
					// touched, so the box can scroll its own text; ACTION_UP hands scrolling back.
					// Returning false lets the EditText still handle the event.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch(event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

		albumAdapter = new AlbumAdapter();
		albumDisplayView.setAdapter(albumAdapter);
	}

	/**
	 * Validates in order: something to send (text or at least one image), text length under the
	 * StringUtil.getRealLength limit of 2000, and a network connection. Each rejection shows a
	 * toast and re-enables the send button.
	 */
	private void sendNotice() {
		String contentEditStr = content.getEditableText().toString().trim();

		// 内容和图片都为空
		if (Validators.isEmpty(contentEditStr) && Validators.isEmpty(selectedImageUrlList)) {
			showToastShort("请填写话题内容");
			rightBtn.setEnabled(true);
			return;
		}

		// 验证内容长度
		if (StringUtil.getRealLength(contentEditStr) > 2000) {
			showToastShort("文字内容不能超过1000个汉字");
			rightBtn.setEnabled(true);
			return;
		}

		// 验证网络
		if (!ContextUtils.hasNetwork(this)) {
			showToastShort("请先连接Wifi或蜂窝网络");
			rightBtn.setEnabled(true);
			return;
		}

		// 验证敏感词
		if (!Validators.isEmpty(contentEditStr)) {
			// Text goes through the server-side word check before upload. An image-only post has
			// no text to check and uploads at once on the main thread.
			checkForbiddenWords(contentEditStr);
		} else {
			uploadNotice();
		}
	}

	private void checkForbiddenWords(final String str) {
		Thread th = new Thread() {

			public void run() {
				Results result = ForbiddenWordsHttpUtils.queryForbiddenWords(WriteTopicActivity.this,
						getLoginedUser(), str);

				// On success, uploadNotice runs on this worker thread, including reading the text
				// box and switch and calling finish.
				if (result.isSuccess()) {
					uploadNotice();
				} else if (result.isForbidden()) {
					ToastUtils.displayTextShort2Ui(WriteTopicActivity.this, "文字中含有敏感词，不能发送");
					// The empty message makes the handler re-enable the send button on the main
					// thread, where the view was created.
					handler.sendEmptyMessage(0);
				} else {
					ToastUtils.displayTextShort2Ui(WriteTopicActivity.this, result.getMessage());
					handler.sendEmptyMessage(0);
				}
			}
		};
		th.setName("writeTopic");
		th.start();
	}

	private void uploadNotice() {
		// 交给TopicService上传
		CircleShare circleShare = new CircleShare();

		// A fresh UUID identifies the pending post locally before the service uploads it.
		String id = UUIDUtils.createId();
		circleShare.setId(id);
		circleShare.setCircleId(circleId);
		circleShare.setUserId(getLoginedUser().getUserId());
		circleShare.setRealName(getLoginedUser().getNickName());
		circleShare.setHeadIconUrl(getLoginedUser().getHeadIcon());
		// The author is also recorded as the owner of the share.
		circleShare.setOwnerUserId(getLoginedUser().getUserId());

		circleShare.setWords(content.getEditableText().toString().trim());

		if (signSwitch.isChecked()) {
			circleShare.setSignSwitch(1);
		} else {
			circleShare.setSignSwitch(0);
		}
		circleShare.setSignCount(0);

		// Paths are joined with commas; an empty selection produces an empty string.
		circleShare.setPics(StringUtils.join(selectedImageUrlList, ","));
		circleShare.setPicsTip("");
		circleShare.setTimeLength(0L);
		circleShare.setDocId("");
		circleShare.setDocName("");
		circleShare.setDocPath("");
		circleShare.setDocSize("");
		circleShare.setDocType(0);
		circleShare.setShareType(ShareTypeEnum.SHARE.getValue());
		circleShare.setCreationTime(new Date().getTime());
		// The post starts in the in-progress status and is marked local data, so it counts as not
		// yet confirmed by the server.
		circleShare.setStatus(ShareStatusEnum.ING.getValue());
		// 初始化评论，赞数据
		circleShare.setCommentData("[]");
		circleShare.setPraiseData("[]");
		circleShare.setCommentList(null);
		circleShare.setPraiseList(null);
		circleShare.setPraise(0);
		circleShare.setPraiseNum(0);
		circleShare.setCommentNum(0);
		circleShare.setLocalData(true);

		circleShare.setShareSource("");

		// The share and the logged-in user travel as extras. The activity returns RESULT_OK right
		// after starting the service, without waiting for the upload.
		Intent intent = new Intent(this, TopicService.class);
		intent.putExtra("share", circleShare);
		intent.putExtra("loginedUser", getLoginedUser());
		startService(intent);

		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Created with the activity on the main thread. It re-enables the send button on an empty
	 * message and also runs the list and adapter updates posted from the album worker thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			rightBtn.setEnabled(true);
		};
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled camera or album results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Camera result: the captured file's path is read from the "take.pic.temp.url" preference
		// and compressed into a new UUID-named file. The path is added only when compressImage
		// returns non-null.
		if (2 == requestCode) {
			String takePicTempPath = getPreferenceModel().getString("take.pic.temp.url", null);

			if (Validators.isEmpty(takePicTempPath)) {
				LogUtils.error("error.out", "拍照返回的结果result是null");
				return;
			}

			try {
				// 图片临时存放位置
				String imagePath = FileUtils.getImageFileName(this, UUIDUtils.createId());
				if (ImageUtils.compressImage(this, takePicTempPath, imagePath) != null) {
					selectedImageUrlList.add(imagePath);
				}

				albumAdapter.notifyDataSetChanged();
			} catch (Throwable ex) {
				LogUtils.error("error.out", ex.getMessage(), ex);
			}
		} else if (1 == requestCode) {// 图片接口
			// Album result: compression runs off the main thread behind a progress dialog. Each
			// successful path is appended through handler.post, so selectedImageUrlList is changed
			// only on the main thread, where the adapter reads it.
			final NewProgressDialog newProgressDialog = new NewProgressDialog(this);
			newProgressDialog.show();

			Thread pth = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<ImageItem> selectedImageItems = TempAlbumResource.getAllImageItemAndSortAndClear();
						Iterator<ImageItem> itemIterators = selectedImageItems.iterator();
						while (itemIterators.hasNext()) {
							ImageItem item = itemIterators.next();

							// 图片临时存放位置
							String imagePath = FileUtils.getImageFileName(WriteTopicActivity.this,
									UUIDUtils.createId());
							// 判断图片能否被处理
							if (ImageUtils.compressImage(WriteTopicActivity.this, item.imagePath,
									imagePath) != null) {
								final String compressedPath = imagePath;
								handler.post(new Runnable() {

									@Override
									public void run() {
										selectedImageUrlList.add(compressedPath);
									}
								});
							} else {
								// A failed image is removed from the picked-items list and
								// reported by its original path; it never reaches
								// selectedImageUrlList.
								itemIterators.remove();
								ToastUtils.displayTextShort2Ui(WriteTopicActivity.this,
										"图片地址[" + item.imagePath + "]选择失败");
							}
							handler.post(new Runnable() {

								@Override
								public void run() {
									albumAdapter.notifyDataSetChanged();
								}
							});
						}
					} catch (Throwable ex) {
						LogUtils.error("error.out", ex.getMessage(), ex);
						ToastUtils.displayTextShort2Ui(WriteTopicActivity.this, "图片处理失败，请重新尝试");
					} finally {
						// The finally block dismisses the progress dialog on the main thread, even
						// after an exception ends the loop early.
						handler.post(new Runnable() {

							@Override
							public void run() {
								newProgressDialog.dismiss();
							}
						});
					}
				}
			});
			pth.setName("writeTopicPic");
			pth.start();
		}
	}

	/**
	 * Shows the selected images as thumbnails with delete buttons, followed by one add-picture
	 * slot while fewer than nine are selected.
	 */
	private class AlbumAdapter extends MBaseAdapter {

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(WriteTopicActivity.this).inflate(
						R.layout.write_topic_photo_item, null);
				holder = new ViewHolder();

				holder.albumItemLayout = (RelativeLayout) convertView.findViewById(R.id.album_item_Layout);
				holder.image = (ImageView) convertView.findViewById(R.id.album_item_photo);
				holder.delete = (ImageButton) convertView.findViewById(R.id.album_item_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Sizes are reapplied on every bind, because recycled views may come from either the
			// add slot or an image cell.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px160, px160);
			holder.albumItemLayout.setLayoutParams(params);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			layoutParams.width = px150;
			layoutParams.height = px150;
			holder.image.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) holder.delete.getLayoutParams();
			deleteParams.width = px30;
			deleteParams.height = px30;
			holder.delete.setLayoutParams(deleteParams);

			int size = selectedImageUrlList.size();
			// For example, with 3 images getCount is 4: positions 0–2 show images and position 3
			// is the add button. With 0 images the grid drops to one column for the lone button;
			// binding any image sets four columns.
			if (size < 9 && position == size) {
				if (size == 0) {
					albumDisplayView.setNumColumns(1);
				}
				holder.delete.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.btn_add_picture);
				holder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setSoftInputStatus(content, false);

						dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {

							@Override
							public void onNoDoubleClick(View v) {
								if (!PermissionManager.checkPermission(WriteTopicActivity.this,
										"android.permission.READ_EXTERNAL_STORAGE")) {
									ToastUtils.displayTextShort(WriteTopicActivity.this, "没有文件读写权限，无法正常使用拍照");
									return;
								}
								boolean bol = PermissionManager.checkPermission(WriteTopicActivity.this,
										"android.permission.CAMERA");
								// The first tap without camera permission only asks for it. A
								// later tap without it shows the toast, and a tap with permission
								// opens the camera.
								if (cameraClick == false && !bol) {
									PermissionManager.cameraPermission(WriteTopicActivity.this);
									cameraClick = true;
									return;
								} else if (cameraClick == false) {
									cameraClick = true;
								}
								if (!bol) {
									ToastUtils.displayTextShort(WriteTopicActivity.this, "没有相机权限，无法正常使用拍照");
									return;
								}
								takePhoto();
							}
						}, new NoDoubleClickListener() {

							@Override
							public void onNoDoubleClick(View v) {
								if (!PermissionManager.checkPermission(WriteTopicActivity.this,
										"android.permission.READ_EXTERNAL_STORAGE")) {
									ToastUtils.displayTextShort(WriteTopicActivity.this, "没有文件读写权限，无法正常使用相册");
									return;
								}
								// Only the remaining capacity is offered: with 6 images selected,
								// up to 3 more can be picked. The picks come back through request
								// code 1 in onActivityResult.
								int maxSize = 9 - selectedImageUrlList.size();
								ImageContextUtils.getMediaStoreImageForMulti(WriteTopicActivity.this,
										1, maxSize);
							}
						});
						dialog.show();
					}
				});
			} else {
				albumDisplayView.setNumColumns(4);

				final String imagePath = selectedImageUrlList.get(position);
				holder.image.setOnClickListener(new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						Intent intent = new Intent();
						intent.setClass(WriteTopicActivity.this, ViewImageActivity.class);
						// The whole list and the tapped index are passed, so the viewer opens on
						// this image among all selected ones.
						intent.putExtra("image_urls", selectedImageUrlList.toArray(new String[selectedImageUrlList
								.size()]));
						intent.putExtra("image_index", position);
						intent.putExtra("param.loadtype", 1);
						startActivity(intent);
					}
				});

				LocalImageLoaderFace.display80ForDegree(WriteTopicActivity.this, holder.image, imagePath,
						imagePath);

				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setOnClickListener(new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						// The position was captured at bind time. notifyDataSetChanged rebinds
						// every cell, so the later cells, which shifted down, get fresh positions.
						selectedImageUrlList.remove(position);
						AlbumAdapter.this.notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

		/**
		 * One extra cell for the add slot until nine images are selected; at nine only the images
		 * are shown.
		 */
		public int getCount() {
			int size = selectedImageUrlList.size();
			if (size < 9) {
				return size + 1;
			} else {
				return 9;
			}
		}

		class ViewHolder {
			RelativeLayout albumItemLayout;
			ImageView image;
			ImageButton delete;
		}
	}

	private void takePhoto() {
		// Request code 2 matches the camera branch of onActivityResult.
		ImageContextUtils.getImageFromCamera(WriteTopicActivity.this, 2);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Guards against a receiver that was never registered.
		if (allowTopicReceiver != null) {
			unregisterReceiver(allowTopicReceiver);
		}
	}
}
