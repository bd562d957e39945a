/*
 * Shows and edits the logged-in user's profile as a list of rows: avatar, name, an optional QR
 * code, sex and phone, plus a separate password row. Name, sex and password edits go to
 * sub-screens started for a result, and onActivityResult copies what comes back into both the
 * logged-in user and the local account copy. A new avatar goes through pick or camera, then crop,
 * then local resizing, then upload. The upload either goes straight to the server or first goes to
 * cloud storage, depending on the stored "yunMode" value. After a successful upload, the saved
 * user info, the cached identity list and the bitmap cache are updated.
 */
package com.selmelia.jalvilio.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.bitmap.AfterClearCacheListener;
import com.selmelia.andframe.bigapple.http.client.RequestCallBack;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.qr.QRInfoActivity;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Account;
import com.selmelia.jalvilio.android.entity.QRInfo;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {
	/**
	 * Request codes for the avatar flow. Each pick (album or camera) has its own crop code, so
	 * onActivityResult can tell whether to delete the raw camera file afterwards.
	 */
	private static final int LOAD_IMAGE_FROM_ALBUM = 1;
	private static final int REQUEST_CUT_IMAGE_4_ALBUM = 2;
	private static final int LOAD_IMAGE_FROM_CAMERA = 3;
	private static final int REQUEST_CUT_IMAGE_4_CAMERA = 4;

	/**
	 * Request codes for the sub-screens whose returned "content" extra is handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_SEX = 11;
	private static final int REQUEST_NAME = 12;
	public static final int MODIFY_NAME = 1;
	public static final int MODIFY_SEX = 2;
	public static final int MODIFY_SUBEJCT = 3;
	public static final int MODIFY_PHONE = 4;
	public static final int MODIFY_PWD = 5;
	public static final int SET_PWD = 6;
	private static final int REQUEST_PHONE = 16;
	private static final int REQUEST_PWD = 17;
	/**
	 * Store keyed by the user id. It keeps the camera output Uri as a string between takePhoto and
	 * the later camera and crop results.
	 */
	private NoticeDB noticeDb;
	/**
	 * Shared store under the fixed name "upYun", read only for its "yunMode" integer: 0 selects a
	 * direct server upload, anything else the cloud upload chain.
	 */
	private NoticeDB yunNoticeDb;
	private ProfileAdapter profileAdapter;
	private Dialog dialog;

	/**
	 * Static, so it stays set after this screen closes. It is set to true after a successful
	 * avatar upload and never cleared in this class.
	 */
	public static boolean updatePortraitFlag = false;
	private NewProgressDialog progressDialog;
	private Account account = new Account();
	/**
	 * Starts at 160 but is always replaced in initData with the pixel size of 80dp. The avatar row
	 * uses it as its button height.
	 */
	private int dp80 = 160;
	/**
	 * Taken from the logged-in user: 0 means a password exists and can be changed, any other value
	 * means none is set yet.
	 */
	private int passwordSet;
	/**
	 * Marks that the camera permission has already been requested once, so later camera taps
	 * without the permission show a toast instead of asking again.
	 */
	private boolean cameraClick = false;
	/**
	 * Makes the avatar row ask for storage read permission only on its first tap.
	 */
	private boolean nameRlClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		// initData must run first, because initWidgets reads passwordSet and account, and the
		// adapter reads dp80 and noticeDb.
		initData();
		initWidgets();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Stops before grantResults[0] is read when the request came back with no permissions.
		if (permissions == null || permissions.length == 0) {
			return;
		}

		switch (requestCode) {
		// Only request code 4 is handled. On a grant, the photo that was blocked by the missing
		// permission is taken right away.
		case 4:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
				takePhoto();
			}
			else {
				ToastUtils.displayTextShort(ProfileActivity.this, "没有相机权限，无法正常使用拍照");
			}
			break;
		}
	}

	private void initData() {
		// Converts 80dp to pixels, so the avatar row is the same physical height on any screen
		// density.
		dp80 = (int)DisplayUtils.getPxByDp(80);
		noticeDb = new NoticeDB(this, getLoginedUser().getUserId());//取出数据库
		yunNoticeDb = new NoticeDB(this, "upYun");
		progressDialog = new NewProgressDialog(ProfileActivity.this);
		passwordSet = getLoginedUser().getPasswordSet();
		// account is a working copy of the logged-in user. It is passed to sub-screens and
		// compared against the values they return.
		account.initAccount(getLoginedUser());//基础数据
	}

	private void initWidgets() {
		initTitle();
		setAdapter();
		initPopupWindow();
	}

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	private void initTitle() {
		title.setText("个人信息");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			public void onNoDoubleClick(View v) {
				// Returns RESULT_OK with the incoming intent on the way back, whether or not
				// anything was edited.
				setResult(RESULT_OK, getIntent());
				ProfileActivity.this.finish();
			}
		});
	}

	@InjectView(R.id.profileListView)
	private ListView profileListView;
	@InjectView(R.id.profileLayout)
	private RelativeLayout profileLayout;
	@InjectView(R.id.itemPassword)
	private RelativeLayout itemPassword;
	@InjectView(R.id.divider_item2)
	private View divider_item2;

	private void setAdapter() {
		profileAdapter = new ProfileAdapter();
		profileListView.setAdapter(profileAdapter);

		// When the area config turns password changes off, the password row and its divider are
		// hidden and get no click handler.
		if (AreaPackageConfig.modifyPwdControl()) {
			divider_item2.setVisibility(View.GONE);
			itemPassword.setVisibility(View.GONE);
		}
		else {
			//修改或设置密码
			divider_item2.setVisibility(View.VISIBLE);
			itemPassword.setVisibility(View.VISIBLE);
			initModifyStatus(passwordSet);
			itemPassword.setOnClickListener(new NoDoubleClickListener() {
				public void onNoDoubleClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ProfileActivity.this, SubContentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					Bundle bundle = new Bundle();

					// The title depends on passwordSet at click time. Example: 0 opens "修改密码"
					// (change), and 1 opens "设置密码" (set).
					if (passwordSet == 0) {
						bundle.putString("title", "修改密码");
					}
					else {
						bundle.putString("title", "设置密码");
					}

					bundle.putSerializable("account_str", account);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_PWD);
				}
			});
		}
	}

	@InjectView(R.id.t2_item_password)
	private TextView t12_item_password;

	/**
	 * 0修改密码 1设置密码
	 * 
	 * @param passwordSet
	 */
	private void initModifyStatus(int passwordSet) {
		// Shows "修改" in grey when a password exists and "未设置" in blue otherwise. It runs again
		// after REQUEST_PWD returns, so the label follows the user's new state.
		if (passwordSet == 0) {
			t12_item_password.setText("修改");
			t12_item_password.setTextColor(Color.parseColor("#999999"));
		}
		else {
			t12_item_password.setText("未设置");
			t12_item_password.setTextColor(Color.parseColor("#3F51B5"));
		}
	}

	private void initPopupWindow() {
		// The first listener handles the camera choice and the second the album choice. Both need
		// storage read permission before they do anything.
		dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				if (!PermissionManager.checkPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					ToastUtils.displayTextShort(ProfileActivity.this, "没有文件读写权限，无法正常使用拍照");
					return;
				}

				boolean hasCameraPermission = PermissionManager.checkPermission(ProfileActivity.this, Manifest.permission.CAMERA);

				// On the first tap without camera permission, it only asks for the permission. If
				// the permission is granted, onRequestPermissionsResult goes on to takePhoto.
				if (!cameraClick && !hasCameraPermission) {
					PermissionManager.cameraPermission(ProfileActivity.this);
					cameraClick = true;
					return;
				}
				else if (!cameraClick) {
					cameraClick = true;
				}

				// A later tap that still lacks the permission only shows a toast, because
				// cameraClick blocks a second request.
				if (!hasCameraPermission) {
					ToastUtils.displayTextShort(ProfileActivity.this, "没有相机权限，无法正常使用拍照");
					return;
				}

				takePhoto();
			}
		}, new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				if (!PermissionManager.checkPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					ToastUtils.displayTextShort(ProfileActivity.this, "没有文件读写权限，无法正常使用相册");
					return;
				}

				ImageContextUtils.getMediaStoreImageForSingle(ProfileActivity.this, LOAD_IMAGE_FROM_ALBUM);
			}
		});
	}

	private void takePhoto() {
		// The camera target Uri is saved in noticeDb rather than in a field, so it is still there
		// when the camera result comes back in onActivityResult.
		com.selmelia.andframe.bigapple.asynctask.helper.Result<Uri> result = ImageContextUtils.getImageFromCamera(ProfileActivity.this, LOAD_IMAGE_FROM_CAMERA);
		noticeDb.setPhotoUrl(result.getValue().toString());

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		// Read for every OK result, including name and sex results. The camera and camera-crop
		// branches depend on the Uri saved by takePhoto.
		Uri cameraUri = Uri.parse(noticeDb.getPhotoUrl());

		// A cancelled or failed result returned above, before super.onActivityResult. The album,
		// camera and crop branches also return before reaching super.
		if (LOAD_IMAGE_FROM_ALBUM == requestCode) {

			// The picked image is cropped into the user's big profile path. The crop result then
			// comes back under REQUEST_CUT_IMAGE_4_ALBUM.
			ImageContextUtils.getCutImage(this, data.getData(), REQUEST_CUT_IMAGE_4_ALBUM,
					ImageUtils.getProfilePathBig(this, getLoginedUser().getUserId()));
			dialog.dismiss();
			return;
		}
		else if (LOAD_IMAGE_FROM_CAMERA == requestCode) {
			ImageContextUtils.getCutImage(this, cameraUri, REQUEST_CUT_IMAGE_4_CAMERA,
					ImageUtils.getProfilePathBig(this, getLoginedUser().getUserId()));
			return;
		}
		else if ((REQUEST_CUT_IMAGE_4_ALBUM == requestCode) || (REQUEST_CUT_IMAGE_4_CAMERA == requestCode)) {
			// Both crop codes end in the same file: the big profile path written by getCutImage.
			Bitmap photo = null;

			try {
				photo = BitmapFactory.decodeFile(ImageUtils.getProfilePathBig(this, getLoginedUser().getUserId()));

				if (photo != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("s", ImageUtils.getProfilePathSmall(this, getLoginedUser().getUserId()));
					map.put("l", ImageUtils.getProfilePathBig(this, getLoginedUser().getUserId()));
					// One cropped bitmap is written twice, as a 160x160 small file and a 640x640
					// large file. The large file overwrites the crop file it was decoded from.
					BitmapUtils.saveBitmap2FileName(photo, map.get("s"), 160, 160);
					BitmapUtils.saveBitmap2FileName(photo, map.get("l"), 640, 640);
				}
			}
			catch (Exception e) {
				LogUtils.error("error.out", e);
			}

			// If the decode failed or threw an exception, photo stays null, so nothing is
			// uploaded. Only the camera file cleanup below still runs.
			if (photo != null) {
				if (profileAdapter != null) {
					profileAdapter.notifyDataSetChanged();
				}

				ProgressDialogUtils.show("正在更换头像", progressDialog);
				int mode = yunNoticeDb.getIntegerValue("yunMode");

				//又拍云
				if (mode != 0) {
					String indexName = DateUtils.getIndexName();
					String uuid = UUIDUtils.createId();
					String url = "/upload/photo/" + indexName + uuid + "";
					upyUpload(ImageUtils.getProfilePathBig(this, getLoginedUser().getUserId()), url, true);
				}
				else {
					uploadHead(false, "");
				}
			}

			// Only the camera flow leaves a raw capture file behind. An album pick points at the
			// user's own image, which is not deleted.
			if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
				File file = new File(cameraUri.getPath());
				file.delete();
			}
			return;
		}
		else if (REQUEST_NAME == requestCode) {
			if (data != null) {
				String name = data.getStringExtra("content");

				// A returned name equal to the current one changes nothing. A different one is
				// written to the logged-in user, saved as the last login info, and mirrored into
				// account.
				if (!StringUtils.equals(name, account.getNickname())) {
					getLoginedUser().setNickName(name);
					ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
					account.setNickname(name);

					profileAdapter.notifyDataSetChanged();
				}
			}
		}
		else if (REQUEST_SEX == requestCode) {
			if (data != null) {
				String sex = data.getStringExtra("content");

				if (!StringUtils.equals(sex, account.getSexStr())) {
					getLoginedUser().setSexName(sex);
					ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());

					// The text sex is mapped to account codes: "男" to 1 and "女" to 2. Any other
					// text updates the user's sex name but leaves account's code as it was.
					if ("男".equals(sex)) {
						account.setSex(1);
					}
					else if ("女".equals(sex)) {
						account.setSex(2);
					}

					profileAdapter.notifyDataSetChanged();
				}
			}
		}
		else if (REQUEST_PHONE == requestCode) {
			if (data != null) {
				String phone = data.getStringExtra("content");

				if (!StringUtils.equals(phone, account.getPhone())) {
					getLoginedUser().setPhone(phone);
					ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
					account.setPhone(phone);

					profileAdapter.notifyDataSetChanged();
				}
			}
		}
		else if (REQUEST_PWD == requestCode) {
			// The password sub-screen returns no content. The new state is read again from the
			// logged-in user, which that screen is expected to have updated.
			passwordSet = getLoginedUser().getPasswordSet();
			initModifyStatus(passwordSet);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// figure 文件名
	// url 分布式文件系统的url
	private void upyUpload(String figure, final String url, final boolean big) {
		// Runs as a two-step chain. A call with big=true uploads the large file as url+"/l.jpg".
		// Its success uploads the small file as url+"/s.jpg" to the same folder. Only that second
		// success calls uploadHead, passing the small file's returned URL.
		String key = "";

		if (big) {
			key = url + "/l.jpg";// 上传文件名
		}
		else {
			key = url + "/s.jpg";// 上传文件名
		}

		FileUploadModel.uploadFile(new WeakReference<>(ProfileActivity.this), getLoginedUser(), figure, key, null, null,
				new CommonCallback() {
					@Override
					public void onFailed(Results results) {
						ProgressDialogUtils.dismiss(handler, progressDialog, ProfileActivity.this);
						// A failure at either step closes the progress dialog. A toast appears
						// only when the result carries a non-empty message.
						if (!Validators.isEmpty(results.getMessage())) {
							ToastUtils.displayTextShort(ProfileActivity.this, results.getMessage());
						}
					}

					public void onSuccess(Results results) {
						String fileUrl = (String)results.getObject();

						if (!big) {
							uploadHead(true, fileUrl);
						}
						else {
							upyUpload(ImageUtils.getProfilePathSmall(ProfileActivity.this, getLoginedUser().getUserId()),
									url, false);
						}
					};

				});
	}

	/**
	 * flag is true when pic holds a cloud URL from upyUpload, and false for the direct upload,
	 * where pic is empty. The local big file is attached in both cases, and the inverted flag is
	 * passed to HttpUtils.uploadFile.
	 */
	private void uploadHead(final boolean flag, final String pic) {
		String userId = getLoginedUser().getUserId();
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/modifyPhoto.htm";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pic", pic);
		//0：本地  1：又拍云
		int storeType = yunNoticeDb.getIntegerValue("yunMode");
		// storeType is read again from yunNoticeDb rather than derived from flag. It tells the
		// server whether pic refers to local or cloud storage.
		map.put("storeType", String.valueOf(storeType));

		HttpUtils.uploadFile(url, map, !flag, new File(ImageUtils.getProfilePathBig(ProfileActivity.this, userId)),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						LogUtils.debug("debug.out", response);

						boolean successFlag = false;
						String picUrl = "";

						try {
							JSONObject res = new JSONObject(response);

							// The server signals success with the string "1" in "success" and puts
							// the new avatar URL in "message". A response that cannot be parsed
							// leaves successFlag false and shows the failure toast.
							successFlag = "1".equals(res.getString("success"));
							picUrl = JsonUtils.getString(res, "message");
						}
						catch (Exception e) {
							LogUtils.error("error.out", e);
						}

						if (successFlag) {
							updatePortraitFlag = true;
							ToastUtils.displayTextShort(ProfileActivity.this, "头像已上传");

							// The old URL and local path are captured before setHeadIcon, so their
							// cached bitmaps can be cleared afterwards.
							String oldSmallPicUrl = getLoginedUser().getHeadIcon();
							String oldLargePicUrl = ImageUtils.getProfilePathBig(ProfileActivity.this, getLoginedUser().getUserId());

							getLoginedUser().setHeadIcon(picUrl);
							//更换头像
							String jsonString = (String)getPreferenceModel().getSystemProperties("jalvilio.selectedIdentity", "",
									Types.STRING);

							// The saved identity list is a JSON array of SelectUserDto. Only the
							// entry whose user id matches the logged-in user gets the new icon
							// URL.
							if (!Validators.isEmpty(jsonString)) {
								ArrayList<SelectUserDto> selectUserDtos = JSON.parseObject(jsonString,
										new TypeReference<ArrayList<SelectUserDto>>() {
										});

								if (!Validators.isEmpty(selectUserDtos)) {
									boolean selectUser = false;

									for (SelectUserDto selectUserDto : selectUserDtos) {
										if (selectUserDto == null) {
											continue;
										}

										if (getLoginedUser().getUserId().equals(selectUserDto.getUserId())) {
											selectUserDto.setIconUrl(picUrl);
											selectUser = true;
											break;
										}
									}

									// The preference is rewritten only when a matching entry was
									// found. Circular reference detection is turned off so each
									// entry is written out in full.
									if (selectUser) {
										String newJsonString = JSON.toJSONString(selectUserDtos, SerializerFeature.DisableCircularReferenceDetect);
										getPreferenceModel().saveSystemProperties("jalvilio.selectedIdentity", newJsonString, Types.STRING);
									}
								}
							}
							ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
							// Clears four cache keys: the old small URL, its "/l.jpg" twin, the
							// new icon URL, and the local big file path. Only the last one
							// refreshes the list after clearing, so the avatar row then shows the
							// new picture.
							BitmapUtils.clearByKey(oldSmallPicUrl, null);
							BitmapUtils.clearByKey(oldSmallPicUrl.replace("/s.jpg", "/l.jpg"), null);
							BitmapUtils.clearByKey(getLoginedUser().getHeadIcon(), null);
							BitmapUtils.clearByKey(oldLargePicUrl, new AfterClearCacheListener() {

								@Override
								public void afterClearCache(int objType) {
									profileAdapter.notifyDataSetChanged();
								}

							});
						}
						else {
							ToastUtils.displayTextShort(ProfileActivity.this, "头像上传失败，请检查网络是否稳定");
						}

						// The progress dialog is closed on both the success and failure branches
						// of a parsed response.
						ProgressDialogUtils.dismiss(handler, progressDialog, ProfileActivity.this);
					}

					@Override
					public void onFailure(Throwable error, int errorNo, String strMsg) {
						ProgressDialogUtils.dismiss(handler, progressDialog, ProfileActivity.this);
						ToastUtils.displayTextShort(ProfileActivity.this, "头像上传失败");
					}
				});
	}

	/**
	 * A fixed-row list with no data items, so getItem and getItemId return placeholders. Each row
	 * is filled and wired by one of the deal methods below, based on its position.
	 */
	private class ProfileAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Five rows when the area config shows the personal QR code, otherwise four.
			return AreaPackageConfig.isShowPersonQrCode(getLoginedUser()) ? 5 : 4;
		}

		/**
		 * A new row view is inflated on every call. One SubContentActivity intent is built per row
		 * and used only by the name and sex rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.listview_item_profile, null);
			Button button = (Button)view.findViewById(R.id.btn);
			TextView t1 = (TextView)view.findViewById(R.id.t1);
			TextView t2 = (TextView)view.findViewById(R.id.t2);

			Intent intent = new Intent();
			intent.setClass(ProfileActivity.this, SubContentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

			// With the QR row, positions run head, name, QR, sex, phone. Without it, sex and phone
			// move up to positions 2 and 3.
			if (AreaPackageConfig.isShowPersonQrCode(getLoginedUser())) {
				switch (position) {
				case 0:
					dealHeadIcon(view, button, t1, t2);
					break;
				case 1:
					dealName(button, t1, t2, intent);
					break;
				case 2:
					dealQrCode(view, button, t1);
					break;
				case 3:
					dealSex(button, t1, t2, intent);
					break;
				case 4:
					dealPhone(button, t1, t2);
					break;
				default:
					break;
				}
			}
			else {
				switch (position) {
				case 0:
					dealHeadIcon(view, button, t1, t2);
					break;
				case 1:
					dealName(button, t1, t2, intent);
					break;
				case 2:
					dealSex(button, t1, t2, intent);
					break;
				case 3:
					dealPhone(button, t1, t2);
					break;
				default:
					break;
				}
			}
			return view;
		}

		private void dealHeadIcon(View view, Button button, TextView t1, TextView t2) {
			t1.setText("头像");
			t2.setVisibility(View.GONE);
			button.setHeight(dp80);

			ImageView rightIcon2 = (ImageView)view.findViewById(R.id.rightIcon2);
			rightIcon2.setVisibility(View.VISIBLE);
			LogUtils.debug("profile:userIcon", getLoginedUser().getHeadIcon());

			// The avatar is loaded only when the head icon URL is not empty. Otherwise the image
			// view keeps its layout default.
			if (!StringUtils.isEmpty(getLoginedUser().getHeadIcon())) {
				BitmapUtils.loadImg4Url(ProfileActivity.this, rightIcon2, getLoginedUser().getHeadIcon(), ImageEnums.AVATAR_SMALL_5R);
			}

			button.setOnClickListener(new NoDoubleClickListener() {
				public void onNoDoubleClick(View v) {
					// Checks network, then SD card, before the picture source dialog opens.
					// Example: with no network, the tap only shows a toast and no permission is
					// requested.
					if (!ContextUtils.hasNetwork(ProfileActivity.this)) {
						ToastUtils.displayTextShort(ProfileActivity.this, "请先连接Wifi或蜂窝网络");
						return;
					}

					if (!ContextUtils.hasSdCard()) {
						ToastUtils.displayTextShort(ProfileActivity.this
								, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
						return;
					}

					if(!nameRlClick){
						PermissionManager.readExternalPermission(ProfileActivity.this);
						nameRlClick=true;
					}
					dialog.show();
				}
			});

			// Tapping the avatar image opens the image viewer, but only when a head icon URL
			// exists.
			if (!StringUtils.isEmpty(getLoginedUser().getHeadIcon())) {
				rightIcon2.setOnClickListener(new NoDoubleClickListener() {
					public void onNoDoubleClick(View v) {
						ActivityHelper.gotoViewImageActivity(ProfileActivity.this, 2, 0,
								getLoginedUser().getHeadIcon());
					}
				});
			}
		}

		private void dealName(Button button, TextView t1, TextView t2, final Intent intent) {
			t1.setText("名字");
			t2.setText(getLoginedUser().getNickName());

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only users whose map type is 100 can edit their name here. Everyone else is
					// told to ask the school.
					if (getLoginedUser().getMapType() != 100) {
						ToastUtils.displayTextShort(ProfileActivity.this, "请联系学校修改您的名字");
					}
					else {
						Bundle bundle = new Bundle();
						bundle.putString("title", "名字");
						bundle.putString("content", getLoginedUser().getNickName());
						bundle.putSerializable("account_str", account);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_NAME);
					}
				}
			});
		}

		private void dealQrCode(View view, Button button, TextView t1) {
			t1.setText("二维码");
			final ImageView iconView = (ImageView)view.findViewById(R.id.qr_img);
			iconView.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProfileActivity.this, QRInfoActivity.class);
					QRInfo qrInfo = new QRInfo();
					qrInfo.setIconUrl(getLoginedUser().getHeadIcon());
					qrInfo.setName(getLoginedUser().getNickName());
					qrInfo.setQrCodeEnum(QRCodeEnum.USER);
					qrInfo.setTitle("我的二维码");
					qrInfo.setUrl(BaseActivityUtils.getQRUrl(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/qrCode.htm",
							getLoginedUser().getUserId(), QRCodeEnum.USER.getValue() + "", getLoginedUser().getMapType()));
					qrInfo.setTip(getResources().getString(R.string.qr_pic_info) + "加我好友");
					intent.putExtra("param_qr_info", qrInfo);
					startActivity(intent);
				}
			});
		}

		private void dealSex(Button button, TextView t1, TextView t2, final Intent intent) {
			t1.setText("性别");
			t2.setText(getLoginedUser().getSexName());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same map type 100 rule as the name row applies to editing sex.
					if (getLoginedUser().getMapType() != 100) {
						ToastUtils.displayTextShort(ProfileActivity.this, "请联系学校修改您的性别");
					}
					else {
						Bundle bundle = new Bundle();
						bundle.putString("title", "性别");
						bundle.putString("content", getLoginedUser().getSexName());
						bundle.putSerializable("account_str", account);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_SEX);
					}
				}
			});
		}

		private void dealPhone(Button button, TextView t1, TextView t2) {
			t1.setText("手机");
			// A null or empty phone is shown as "未绑定".
			t2.setText((getLoginedUser().getPhone() == null || "".equals(getLoginedUser().getPhone())) ? "未绑定"
					: getLoginedUser().getPhone());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Phone editing is allowed by area config rather than by map type. The bind or
					// change screen is started without a request code, so it returns nothing to
					// onActivityResult.
					boolean canChangePhone = AreaPackageConfig.canChangePhone();
					if (!canChangePhone) {
						ToastUtils.displayTextShort(ProfileActivity.this, "请联系学校修改您的手机");
					}
					else {
						Intent intent = new Intent();
						intent.setClass(ProfileActivity.this, BindOrChangePhoneActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("account_str", account);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}
}
