/*
 * Displays one image in a zoomable view: the URL is first fetched as a file through Glide, then
 * shown from that file, or from the network if the fetch failed. A tap closes the hosting
 * activity. A long press grabs the bitmap currently shown, builds option names with matching click
 * listeners, and starts a background QR decode of that bitmap; the option dialog appears only when
 * the decode reports back, with the save entry always present and a QR entry added on success.
 * Choosing the QR entry re-encodes the decoded text, hands it to the shared scan-result handler
 * and closes the activity.
 */
package com.velvotro.landing.activity.viewimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvotro.landing.R;
import com.velvotro.landing.adapter.ChooseListViewDialogAdapter;
import com.velvotro.landing.asynctask.DecodeQrAsyncTask;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.photoview.PhotoView;
import com.velvotro.landing.photoview.PhotoViewAttacher;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.BitmapUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.ChooseListViewDialog;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.glide.IImageLoader;
import com.selmelia.jyt.tool.utils.glide.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片的预览页面
 */
public class ViewImageFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	private static final String IMAGE_URL = "image.url";
	private static final String LOAD_TYPE = "load.type";

	private PhotoView imageView;
	/**
	 * Null until Glide delivers a downloaded file; once set, both display and saving use the file
	 * instead of the URL or the bitmap.
	 */
	private File filePic;

	private Activity context;
	private LoginedUser loginedUser;
	private String imageUrl;
	
	/**
	 * Names and listeners are added in matching order, so position n of each list belongs to the
	 * same option; both lists are cleared at the start of each long press.
	 */
	private List<String> itemNameList = new ArrayList<String>();
	private List<OnClickListener> itemClickList = new ArrayList<OnClickListener>();
	private ChooseListViewDialogAdapter adapter;
	/**
	 * Decoded QR text from the latest successful decode; it is reset to null on each long press
	 * and read by dealQRResult.
	 */
	private String result;
    private String imageDownloadDir;
	private String sdCardImageDir;		
	private int loadType;
	private Bitmap bitmapForSave;	
	
	/**
	 * Parameters travel in the argument Bundle, which the framework restores when it recreates the
	 * fragment, so onCreate can read them back.
	 */
	public static ViewImageFragment newInstance(String imageUrl, int loadType) {
		final ViewImageFragment f = new ViewImageFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		args.putInt(LOAD_TYPE, loadType);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
		imageDownloadDir = FileUtils.getDownloadImageDir(getContext());
		sdCardImageDir = Constants.IMAGE_DOWN_LOAD;
		imageUrl = getArguments().getString(IMAGE_URL);
		loadType = getArguments().getInt(LOAD_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewimage_fragment, container, false);
		imageView = (PhotoView) view.findViewById(R.id.imageView);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				context.finish();
			}
		});
		imageView.setOnLongClickListener(new OnLongClickListener() {// 长按保存图片

			@Override
			public boolean onLongClick(View v) {
				result = null;
				itemNameList.clear();
				itemClickList.clear();

				itemNameList.add("保存图片");

				// The bitmap is pulled from the view again on each press, so the loaded image
				// replaces the placeholder.
				bitmapForSave = null;
				if (bitmapForSave == null) {
					Drawable drawable = imageView.getDrawable();
					// Layer 1 of a transition is the drawable being faded in, so the bitmap is
					// taken from there rather than from the placeholder layer.
					if (drawable instanceof TransitionDrawable) {
						TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
						if (transitionDrawable.getNumberOfLayers() > 1) {
							Drawable layerDrawable = transitionDrawable.getDrawable(1);
							if (layerDrawable instanceof BitmapDrawable) {
								bitmapForSave = ((BitmapDrawable) layerDrawable).getBitmap();
							}
						}

					} else if (drawable instanceof GifDrawable) {	// 动态图取第一帧
						GifDrawable gifDrawable = (GifDrawable) drawable;
						bitmapForSave = gifDrawable.getFirstFrame();
					} else if (drawable instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						bitmapForSave = bitmapDrawable.getBitmap();
					}
				}
				
				OnClickListener click0 = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String dir = imageDownloadDir;
						if (PermissionManager.checkReadExternalPermission(context)) {
							//使用sd卡存储
							dir = sdCardImageDir;
						}
						// No separator is inserted, so the name is the directory string followed
						// directly by the current time in milliseconds and .jpg.
						String fileName = dir + new Date().getTime() + ".jpg";
						// A downloaded file is copied; without one, the in-memory bitmap is
						// compressed as PNG.
						if(filePic != null){
							if (BitmapUtils.savePicCache2FileName(filePic.getPath(), fileName)) {
								// Scanning registers the new file with the media store so gallery
								// apps can list it.
								MediaScannerConnection.scanFile(context, new String[]{fileName}, null, null);
								ToastUtils.displayTextShort(ToastUtils.SUCCESS, "成功保存到相册");
							} else {
								ToastUtils.displayTextShort(ToastUtils.ERROR, "图片保存失败");
							}
						}else {
							if (BitmapUtils.saveBitmap2FileName(bitmapForSave, fileName, CompressFormat.PNG)) {
								MediaScannerConnection.scanFile(context, new String[]{fileName}, null, null);
								ToastUtils.displayTextShort(ToastUtils.SUCCESS, "成功保存到相册");
							} else {
								ToastUtils.displayTextShort(ToastUtils.ERROR, "图片保存失败");
							}
						}
					}
				};
				itemClickList.add(click0);
				// The dialog is not shown here but from the decode callbacks, so its options wait
				// until the decode finishes.
				decodeImage(bitmapForSave);
				return false;
			
			}
		});
		return view;
	}

	/**
	 * 识别图片是否是二维码
	 * 
	 */
	private void decodeImage(Bitmap bitmap) {
		DecodeQrAsyncTask task = new DecodeQrAsyncTask();
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results r) {

				result = (String) r.getObject();
				LogUtils.debug(TAG, "是二维码图片");
				// The decode finishes asynchronously and the activity may already be closing; no
				// dialog is shown then.
				if(context.isFinishing()) {
					return;
				}
				// Added after the save entry, so it takes index 1 in both lists, together with
				// click01.
				itemNameList.add("识别图中二维码");
				OnClickListener click01 = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 识别图中二维码，进入二维码处理页面	
						dealQRResult();
					}
				};
				itemClickList.add(click01);
				initDialog();
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			@Override
			public void failCallback(Results r) {
				LogUtils.debug(TAG, "不是二维码图片");
				if(context.isFinishing()) {
					return;
				}
				// On failure the dialog holds only the save option.
				initDialog();
			}

		});
		task.execute(bitmap);
	}
	
	/**
	 * 显示长按选项对话框
	 */
	private void initDialog() {
		// A fresh adapter and dialog are built from the current lists on every call.
		adapter = new ChooseListViewDialogAdapter(context, itemNameList, itemClickList);
		ChooseListViewDialog.Builder builder = new ChooseListViewDialog.Builder(context);
		builder.setItems(adapter);
		Dialog dialog = builder.createNew();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) DisplayUtils.getRealPx(600);
		dialog.getWindow().setAttributes(params);
	}
	
	/**
	 * 识别二维码
	 */
	private void dealQRResult() {
		if (Validators.isEmpty(result)) {
			// Toasts need a Looper on the calling thread; when there is none, one is prepared and
			// run just for this message.
			boolean needLoop = Looper.myLooper() == null;
			if (needLoop) {
				Looper.prepare();
			}
			ToastUtils.displayTextShort(ToastUtils.WARNING, "未检测到二维码,请选择带二维码的图片!");
			if (needLoop) {
				Looper.loop();
			}
		} else {
			String recode = recode(result);
			if (recode != null) {
				// Hands the re-encoded text and the logged-in user to the shared QR handler, then
				// closes this viewer.
				BaseActivityUtils.dealQRScanResult(context, loginedUser, recode, false);
				context.finish();
			} else {
				ToastUtils.displayTextShort(ToastUtils.ERROR, "图片格式有误");
			}
		}
	}
	
	// 设置字符串编码格式避免乱码
	private String recode(String str) {
		String newStr = "";
		try {
			// 判断是否ISO-8859-1
			if (Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) { 
				newStr = new String(str.getBytes("ISO-8859-1"), "GB2312");
				LogUtils.debug(TAG, "ISO8859-1：" + newStr);
			} else {
				LogUtils.debug(TAG, "stringExtra：" + str);
				newStr = str;
			}
		} catch (UnsupportedEncodingException e) {
			// If an encoding is reported unsupported, the empty starting value is returned.
			e.printStackTrace();
		}
		return newStr;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The placeholder stays until a download callback replaces the image.
		imageView.setImageResource(R.drawable.loading_square);
		// Types 2 and 4 rewrite the URL through ImageUtils.getImageForType with "l" before
		// downloading; every other type, including the default 0, uses the URL as passed.
		if (loadType == ViewImageActivity.LOADTYPE_SHARE_CLASSCIRCLE_IMAGE
				|| loadType == ViewImageActivity.LOADTYPE_CHAT) {
			imageUrl = ImageUtils.getImageForType(imageUrl, "l");
			downLoad();
		} else {
			downLoad();
		}

		LogUtils.debug(TAG, "url：" + imageUrl);
	}

	/**
	 * Loads from disk when a downloaded file exists and otherwise from the network URL, with the
	 * same loading and error drawables either way.
	 */
	private void showPic() {
		if (filePic == null) {
			ImageLoader.getImageLoader().loadNet(imageView, imageUrl,
					new IImageLoader.Options(R.drawable.loading_square, R.drawable.icon_error));
		} else {
			ImageLoader.getImageLoader().loadStorage(imageView, filePic,
					new IImageLoader.Options(R.drawable.loading_square, R.drawable.icon_error));
		}
	}

	private void downLoad() {
		try {
			RequestOptions options = new RequestOptions()
					.placeholder(R.mipmap.jyt_loading_square)
					.error(R.mipmap.jyt_icon_error)
					.dontAnimate();

			// The image is fetched as a file rather than a bitmap so the file can be reused for
			// display and saving; both callbacks end in showPic, which picks the source.
			Glide.with(context).asFile().load(imageUrl).apply(options).into(new SimpleTarget<File>() {
				@Override
				public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
					LogUtils.error(TAG, "onResourceReady");
					filePic = resource;
					showPic();
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					LogUtils.error(TAG, "onLoadFailed--errorDrawable：" + errorDrawable);
					// With filePic still null, this falls back to loading the URL directly.
					showPic();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
