/*
 * Shows one image full screen in a PhotoView and offers save, collect, forward and QR actions for
 * it. After the activity is created, Glide downloads the image into a cache file (filePic) and
 * then displays that file; a tap closes the host activity. A long press reads the current drawable
 * into bitmapForSave, fills two parallel lists of menu names and click listeners, and starts a QR
 * decode on that bitmap; the menu dialog opens only when the decode finishes, with a QR item added
 * if a code was found. Forwarding either hands an existing chat message id to the forward screen,
 * or compresses and cuts the downloaded file, uploads a large and then a medium copy, and then
 * opens the forward screen.
 */
package com.selmelia.jalvilio.android.activity.viewimage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.adapter.ChooseListViewDialogAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.asynctask.DecodeQrAsyncTask;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.photoview.PhotoView;
import com.selmelia.jalvilio.android.photoview.PhotoViewAttacher;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageCuttingUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.ChooseListViewDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.enums.MsgType;

/**
 * The host activity's intent may carry ISPARENTADD and CHILDID extras, and the host may register
 * an OnReadPermissionListener, because the fragment never requests storage permission itself.
 */
public class ViewImageFragment extends Fragment {

	/**
	 * Set in onCreate and used by every callback, so it is null before onCreate runs.
	 */
	private Activity context = null;
	private LoginedUser loginedUser;
	private String imageUrl;
	private PhotoView imageView;
	private String msgId;
	/**
	 * Values 2 and 4 rewrite the URL to its "l" variant before download; 4 together with a
	 * non-empty msgId also makes forward reuse the existing message.
	 */
	private int loadType;
	private boolean forwardEnable = true;

	private static final String IMAGE_URL = "image.url";

	private static final String MSG_ID = "msg.id";

	private static final String LOAD_TYPE = "load.type";

	/**
	 * Refilled on each long press from the shown drawable, and used as the save fallback, as the
	 * picTip size and as the QR decode input.
	 */
	private Bitmap bitmapForSave;

	/**
	 * QR text from the last successful decode; reset to null on each long press, so an old code is
	 * never reused.
	 */
	private String result;

	private CollectShare collectShare = null;

	/**
	 * Fetched once when the fragment is constructed, not per collect.
	 */
	private CollectShareDao collectShareDao = DBManager.getCollectShareDao();

	private final String TAG = getClass().getSimpleName();

	/**
	 * Reset in onCreateView; the first save tap without permission only asks the host for
	 * permission, and later taps without permission show a toast instead.
	 */
	private boolean isSavePicClick;

	private ChooseListViewDialogAdapter adapter;

	/**
	 * Parallel lists: the name at index i belongs to the listener at index i, so every add to one
	 * must be matched by an add to the other.
	 */
	private List<String> itemNameList = new ArrayList<String>();
	private List<DialogInterface.OnClickListener> itemClickList = new ArrayList<DialogInterface.OnClickListener>();

	/**
	 * Only read from the intent when isParentAdd is true; otherwise it stays empty and is passed
	 * on like that.
	 */
	private String childId = "";

	private boolean isParentAdd = false;
	public static final String FORWARD_ENABLE = "forward_enable";

	public static final String COLLECT_OBJ = "COLLECT_OBJ";

	public static final String ISPARENTADD = "is_parent_add";
	public static final String CHILDID = "child_id";
	/**
	 * Cache file from Glide's downloadOnly; null until the download succeeds, and forwarding does
	 * nothing visible while it is null.
	 */
	private File filePic;

	/**
	 * Arguments are read back in onCreate; a null collectShare hides the collect item and
	 * forwardEnable false hides the forward item.
	 */
	public static ViewImageFragment newInstance(String imageUrl, String msgId, int loadType, CollectShare collectShare, boolean forwardEnable) {
		final ViewImageFragment fragment = new ViewImageFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		args.putString(MSG_ID, msgId);
		args.putInt(LOAD_TYPE, loadType);
		args.putSerializable(COLLECT_OBJ, collectShare);
		args.putBoolean(FORWARD_ENABLE, forwardEnable);

		fragment.setArguments(args);
		return fragment;
	}

	public interface OnReadPermissionListener {
		void requestReadPermission();
	}

	private OnReadPermissionListener onReadPermissionListener;

	public void setOnReadPermissionListener(OnReadPermissionListener onReadPermissionListener) {
		this.onReadPermissionListener = onReadPermissionListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments carry per-image values, while the parent-add flags come from the host
		// activity's intent and so are shared by every page in that activity.
		context = getActivity();
		loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
		imageUrl = getArguments().getString(IMAGE_URL);
		msgId = getArguments().getString(MSG_ID);
		loadType = getArguments().getInt(LOAD_TYPE);
		collectShare = (CollectShare) getArguments().getSerializable(COLLECT_OBJ);

		isParentAdd = context.getIntent().getBooleanExtra(ISPARENTADD, false);
		if(isParentAdd) {
			childId = context.getIntent().getStringExtra(CHILDID);
		}
		// Defaults to true when the argument is absent.
		forwardEnable = getArguments().getBoolean(FORWARD_ENABLE, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each new view starts the permission flow over.
		isSavePicClick = false;
		View v = inflater.inflate(R.layout.viewimage_fragment, container, false);
		imageView = (PhotoView) v.findViewById(R.id.imageView);

		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				context.finish();
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// Rebuild the menu from scratch so items from an earlier long press or an earlier
				// QR result are not kept.
				result = null;
				itemNameList.clear();
				itemClickList.clear();

				itemNameList.add("保存图片");
				// Glide bitmaps and plain bitmaps give their bitmap and a GIF gives its first
				// frame; any other drawable leaves the previous value in place.
				Drawable drawable = imageView.getDrawable();
				if(drawable instanceof GlideBitmapDrawable) {
					bitmapForSave = ((GlideBitmapDrawable) drawable).getBitmap();
				} else if(drawable instanceof GifDrawable) {
					bitmapForSave = ((GifDrawable) drawable).getFirstFrame();
				} else if(drawable instanceof BitmapDrawable) {
					bitmapForSave = ((BitmapDrawable) drawable).getBitmap();
				}
				DialogInterface.OnClickListener saveClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// Trace: first tap without permission asks the host and returns; a second
						// tap still without permission shows a toast; any tap with permission
						// saves.
						boolean hasPermission = PermissionManager.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
						//还没有点击过保存图片,并且没有读写权限
						if(!isSavePicClick && !hasPermission) {
							//申请读写权限
							if(onReadPermissionListener != null) {
								onReadPermissionListener.requestReadPermission();
							}
							isSavePicClick = true;
							return;
						} else if(!isSavePicClick) {
							isSavePicClick = true;
						}
						//保存的实现
						if(!hasPermission) {
							ToastUtils.displayTextShort(getActivity(), "没有文件读写权限，无法保存图片");
							LogUtils.debug(TAG, "没有文件读写权限，无法保存图片");
						} else {
							savePic();
						}

					}
				};
				itemClickList.add(saveClick);
				// Collect posts the ticket, the etohUrl endpoint and the form map, with resType 2
				// and the image URL as content, and stores the record locally on success.
				if(collectShare != null) {// 有收藏内容
					itemNameList.add("收藏");

					DialogInterface.OnClickListener collectClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							BaseHttpTask task = new BaseHttpTask(context, false);
							task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
								public void successCallback(Results results) {

									ToastUtils.displayImageToastShort(context, R.drawable.collect_success);
									collectDoSuccess(results, collectShare, 2, imageUrl);
								}
							});

							task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
								public void failCallback(Results results) {
									ToastUtils.displayImageToastShort(context, R.drawable.collect_fail);
								}
							});

							task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
								public Object dataCallback(JSONObject jsonObject) throws JSONException {
									return JsonEntityUtils.getCollectShareAdd(jsonObject);
								}
							});

							// Passed to the task in this order: ticket, endpoint, form fields.
							Params params = new Params(loginedUser.getTicket());
							Params url = new Params(loginedUser.getWebsiteConfig().getEtohUrl() + "/collect/add.json");

							Map<String, String> map = getCollectParamsMap(collectShare, 2, imageUrl);

							task.execute(params, url, new Params(map));
						}
					};
					itemClickList.add(collectClick);
				}

				if(forwardEnable) {
					itemNameList.add("转发");

					DialogInterface.OnClickListener forwardClick = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Chat images that already have a message id are forwarded by id
							// without uploading; anything else is re-uploaded first.
							if(loadType == 4 && !TextUtils.isEmpty(msgId))
								forwardToChat(null, msgId);
							else
								uploadPic();
						}
					};
					itemClickList.add(forwardClick);
				}

				// The dialog is shown by the decode callbacks, not here, so the menu appears only
				// after the QR check; returning false leaves the long click unconsumed.
				decodeImage(bitmapForSave);
				return false;
			}
		});
		return v;
	}

	/**
	 * 保存图片
	 */
	public void savePic() {
		// Name is the download dir plus the current time in milliseconds plus ".jpg", so two saves
		// in the same millisecond would share a name.
		String picName = FileUtils.getDownloadImageDir(getContext()) + new Date().getTime() + ".jpg";
		boolean saved = false;
		// The downloaded file is preferred because bitmapForSave may only be a GIF's first frame.
		if(filePic != null) {
			saved = BitmapUtils.savePicCache2FileName(filePic.getPath(), picName);
		} else {
			saved = BitmapUtils.saveBitmap2FileName(bitmapForSave, picName);
		}

		if(saved) {
			// Scanning the new file makes it show up in the gallery.
			MediaScannerConnection.scanFile(context, new String[]{picName}, null, null);
			ToastUtils.displayTextShort(context, "成功保存到相册");
		} else {
			ToastUtils.displayTextShort(context, "图片保存失败");
		}
	}

	@SuppressWarnings("unchecked")
	private void collectDoSuccess(Results results, CollectShare collectShare, int resType, String content) {
		Map<String, Object> map = (Map<String, Object>) results.getObject();
		String id = (String) map.get("id");
		long creationTime = (Long) map.get("createTime");

		collectShare.setId(id);
		collectShare.setCreationTime(creationTime);
		collectShare.setContent(content);
		// A 800x600 bitmap gives "800,600"; with no bitmap the tip is empty.
		collectShare.setPicTip(bitmapForSave != null ? (bitmapForSave.getWidth() + "," + bitmapForSave.getHeight()) : "");
		collectShareDao.addOneCollectShare(collectShare);
	}

	/**
	 * Builds the collect form fields; fromType is always "1" and ext holds the JSON from
	 * getExtParam.
	 */
	private Map<String, String> getCollectParamsMap(CollectShare collectShare, int resType, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", loginedUser.getUserId());
		map.put("avatarUrl", collectShare.getAvatarUrl());
		map.put("fromType", "1");
		map.put("sourceId", collectShare.getSourceId());
		map.put("sourceName", this.collectShare.getSourceName());
		map.put("resType", resType + "");
		map.put("content", content);
		map.put("ext", getExtParam());
		return map;
	}

	private String getExtParam() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Serialised as a one-key JSON object, e.g. {"picTip":"800,600"}.
		map.put("picTip", bitmapForSave != null ? (bitmapForSave.getWidth() + "," + bitmapForSave.getHeight()) : "");
		String content = JSON.toJSONString(map);
		LogUtils.info("collect add json", content);
		return content;
	}

	/**
	 * Success means a QR code was found: its text is stored and a QR menu item is added before the
	 * dialog opens; failure opens the dialog without that item. Both skip the dialog if the
	 * activity is finishing.
	 */
	private void decodeImage(Bitmap bitmapForSave) {
		DecodeQrAsyncTask decodeQrAsyncTask = new DecodeQrAsyncTask();
		decodeQrAsyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {

				result = (String) results.getObject();
				LogUtils.debug(TAG, "是二维码图片");
				if(context.isFinishing()) {
					return;
				}

				// Added last, so the QR item always follows save, collect and forward.
				itemNameList.add("识别图中二维码");

				DialogInterface.OnClickListener dealClick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dealQRResult();
					}
				};
				itemClickList.add(dealClick);

				initDialog();
			}
		});
		decodeQrAsyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {

				LogUtils.debug(TAG, "不是二维码图片");
				if(context.isFinishing()) {
					return;
				}

				initDialog();
			}
		});
		decodeQrAsyncTask.execute(bitmapForSave);
	}

	private void initDialog() {
		// The adapter gets the same list instances that the long press filled.
		adapter = new ChooseListViewDialogAdapter(context, itemNameList, itemClickList);

		final ChooseListViewDialog.Builder builder = new ChooseListViewDialog.Builder(context);

		builder.setItems(adapter);//弹出的dislog中的列表是动态生成的

		Dialog normalDialog = builder.createNew();
		normalDialog.show();

		WindowManager.LayoutParams params = normalDialog.getWindow().getAttributes();
		// Width is set after show(), from 600 converted by DisplayUtils.getRealPx.
		params.width = DisplayUtils.getRealPx(context, 600);
		normalDialog.getWindow().setAttributes(params);
	}

	private void dealQRResult() {
		if(Validators.isEmpty(result)) {
			// Toast needs a looper, so one is prepared when the calling thread has none.
			boolean noLooper = Looper.myLooper() == null;
			if(noLooper) Looper.prepare();
			ToastUtils.displayTextShort(context, "未检测到二维码,请选择带二维码的图片!");
			if(noLooper) Looper.loop();
		} else {
			// 获取二维码的字符串返回，根据内容进行跳转

			String re = recode(result);
			if(re != null) {
				// The decoded text is handed on with the parent-add flag and child id, and the
				// viewer then closes.
				BaseActivityUtils.dealQRScanResult(context, loginedUser, re, false, isParentAdd, childId, false);
				context.finish();
			} else {
				ToastUtils.displayTextShort(context, "图片格式有误!");
			}
		}
	}

	/**
	 * 判断字符串编码格式
	 */
	private String recode(String str) {
		String formart = "";

		try {
			boolean ISO = Charset.forName("ISO-8859-1").newEncoder().canEncode(str);
			if(ISO) {
				formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
				LogUtils.debug(TAG, "ISO8859-1：" + formart);
			} else {
				formart = str;
				LogUtils.debug(TAG, "stringExtra：" + formart);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formart;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Placeholder shown until the download completes or fails.
		imageView.setImageResource(R.drawable.loading_square);

		// Types 2 and 4 request the "l" size from ImageUtils.getImageForType; the logged URL is
		// the one after this rewrite.
		switch (loadType) {
			case 2:
				imageUrl = ImageUtils.getImageForType(imageUrl, "l");
				downLoad();
				break;
			case 4://聊天记录的所有图片都是由大图发起下载的
				imageUrl = ImageUtils.getImageForType(imageUrl, "l");
				downLoad();
				break;
			default:
				downLoad();
				break;
		}
		LogUtils.debug(TAG, "url：" + imageUrl);

	}

	/**
	 * Without a file, the URL is loaded at IMAGE_L size; with a file, Glide loads it with SOURCE
	 * caching and sets the drawable on the PhotoView directly in the target.
	 */
	private void showPic() {
		if(filePic == null) {
			BitmapUtils.loadImg4Url(context, imageView, imageUrl, ImageEnums.IMAGE_L);
		} else {
			Glide.with(context).load(filePic)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.loading_square)
					.dontAnimate()
					.error(R.drawable.icon_error)
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
							imageView.setImageDrawable(glideDrawable);
						}
					});
		}

	}

	/**
	 * downloadOnly fetches the bytes into Glide's cache and returns the file; success records it
	 * and displays it, failure shows the error icon.
	 */
	private void downLoad() {
		try {
			Glide.with(context)
					.load(imageUrl)
					.downloadOnly(new SimpleTarget<File>() {
						@Override
						public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
							filePic = resource;
							showPic();
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							imageView.setImageResource(R.drawable.icon_error);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early once detached, because starting an activity needs an attached fragment. A
	 * given message is stored as a temp detail before ForwordActivity starts with its id.
	 */
	private void forwardToChat(MsgDetail md, String msgId) {
		if(!isAdded()) return;

		if(md != null) {
			DBManager.getMsgDetailDaoAdapter().addTempDetail(md);
		}

		Intent intent = new Intent(context, ForwordActivity.class);
		intent.putExtra(ForwordActivity.PARAM_MSGID, msgId);
		startActivity(intent);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, and used to post upload
	 * failure toasts.
	 */
	private Handler handler = new Handler();

	/**
	 * A fresh id names the "m" and "l" output folders and becomes the message content; the
	 * download is compressed to a temp file, cut into both sizes, wrapped in a sending IMAGE
	 * message, and uploaded in two stages starting with the large copy.
	 */
	private void uploadPic() {
		try {
			String content = "";
			String drawableTempFileName = "";

			Map<String, String> imageProfilesDest;
			String md5;
			md5 = UUIDUtils.createId();

			imageProfilesDest = new HashMap<String, String>();
			imageProfilesDest.put("m", FileUtils.getChatImageDir(getContext()) + md5 + "/m");
			imageProfilesDest.put("l", FileUtils.getChatImageDir(getContext()) + md5 + "/l");

			if(filePic != null && filePic.exists()) {
				LogUtils.debug("debug:ViewImageFragment", "大图图片地址：" + filePic.getPath());
				//图片压缩
				String newPicPath = FileUtils.getTempImageDir(getContext()) + UUIDUtils.createId() + ".tmp";
				// This local shadows the field; null means compression failed, so forwarding stops
				// here with a toast.
				String filePic = ImageUtils.compressImage(context, this.filePic.getPath(), newPicPath);
				if(filePic == null) {
					ToastUtils.displayTextShort(context, "图片不正常，请重试");
					return;
				}

				content = ImageCuttingUtils.cutingChatImage(context, Uri.parse("file://" + newPicPath), imageProfilesDest);


				String receiver = loginedUser.getUserId();
				int type = MsgType.IMAGE.getValue();
				Date sendTime = new Date();
				VoiceMsgType readType = VoiceMsgType.READED;
				int isSend = ChatSendEnum.SENDING.getValue();
				Date createTime = new Date();

				MsgDetail detail = new MsgDetail("99999999999999999999999999999999", receiver, "", 0, "99999999999999999999999999999999", true, type, md5, sendTime, readType, isSend, 0, createTime);

				// contentExtOne keeps the local cut paths, while contentExt holds the server path
				// of the current upload stage.
				detail.setContentExtOne(content);//保存本地路径

				//上传到远端时，显示大图的话就提供原图
				drawableTempFileName = FileUtils.getDrawableFileName(md5 + "/l");
				// Server path is "/upload/chat/" plus the DateUtils index name plus the id plus
				// "/l.jpg".
				detail.setContentExt("/upload/chat/" + DateUtils.getIndexName() + md5 + "/l.jpg");

				doUploadTask(detail, drawableTempFileName, 1);

			} else {
				// Without a downloaded file this only logs, and the user gets no feedback.
				LogUtils.error("error.out", "大图不存在");
			}

		} catch (IOException e) {
			ToastUtils.displayTextShort(context, "图片转发失败！");
			e.printStackTrace();
		} catch (Exception e) {
			LogUtils.error("error.out", "", e);
		}
	}

	/**
	 * Stage 1 uploads the large copy; on success contentExt is switched to the medium path and
	 * stage 2 runs; when stage 2 succeeds, the message is forwarded by its id. A failed stage
	 * shows the server message once and is not retried.
	 */
	private void doUploadTask(final MsgDetail msgDetail, final String drawableTempFileName, final int status) {
		LogUtils.debug("uploadTask", "Task begin:" + status);
		FileUploadModel.uploadFile(new WeakReference<>(context), loginedUser, drawableTempFileName, msgDetail.getContentExt(),
				null, null, new CommonCallback() {

					@Override
					public void onSuccess(Results results) {
						LogUtils.debug("uploadTask", "Task success:" + status);
						String contentExt = (String) results.getObject();

						StringUtil.getBytes(contentExt, "utf-8");
						if(status == 1) {

							String md5 = msgDetail.getContent();
							// 真实存放路径
							String drawableTempFileNameNew = FileUtils.getDrawableFileName(md5 + "/m");
							// 服务器路径
							String contentExtNew = "/upload/chat/" + DateUtils.getIndexName() + md5 + "/m.jpg";
							msgDetail.setContentExt(contentExtNew);

							doUploadTask(msgDetail, drawableTempFileNameNew, 2);
						} else {
							forwardToChat(msgDetail, msgDetail.getId());
						}

					}

					@Override
					public void onFailed(Results results) {
						LogUtils.debug("uploadTask", "Task failed:" + status);
						if(!Validators.isEmpty(results.getMessage())) {

							// Posted through the fragment's handler rather than shown directly
							// from the callback.
							ToastUtils.displayTextShort2Handler(context, results.getMessage(), handler);
						}
					}

				});
	}


}
