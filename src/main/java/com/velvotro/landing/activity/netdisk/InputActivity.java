/*
 * Collects one name from the user and, according to an integer type passed in the launching
 * Intent, renames a space, creates a space, creates a folder, renames a folder or renames a file
 * through NetWorkDiskHelper. onCreate reads the Intent extras into fields first, then builds the
 * title bar and the input field from them. The 完成 button validates the length for the current
 * type, disables itself and dispatches to one request method. A successful request returns
 * RESULT_OK to the caller and finishes, while a failed one re-enables the button and shows the
 * server message.
 */
package com.velvotro.landing.activity.netdisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.DelEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

/**
 * 新建文件夹、重命名页面
 */
public class InputActivity extends BaseActivity {
	private final static String TAG = "InputActivity";

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;
	@InjectView(R.id.title)
	private TextView titleTv;
	@InjectView(R.id.contentEt)
	private DelEditText contentEt;

	/**
	 * 类型：1 重命名空间，2 新建空间，3 新建文件夹，4 重命名文件夹，5 重命名文件
	 */
	private int type;
	/**
	 * Starts as an empty string so that initView and the equals checks in the rename methods still
	 * work when getIntentData returns early for type 0.
	 */
	private String oldValue = "";

	private String spaceId;// 空间ID

	private String folderId;// 文件夹id

	private String fileId;// 文件id

	private String parentFolderId;// 父文件夹id

	/**
	 * Stays null when type is not 1 to 5, so the title and the hint are then left unset.
	 */
	private String titleStr;

	private String hintText;

	private int folderLevel;// 文件夹层级

	/**
	 * Not used here except to be echoed back unchanged in the renameFolder result, so the caller
	 * can tell which title it asked to change.
	 */
	private int changeTitle;

	/**
	 * Held with a leading dot, so the extra "pdf" becomes ".pdf". It is added to the name sent on
	 * file rename and counted in the 100-character limit.
	 */
	private String fileSuffix;// 文件后缀

	private int needCascade;// 是否级联

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_input);
		// getIntentData must run before initTitle and initView, because those read titleStr,
		// hintText and oldValue.
		getIntentData();
		initTitle();
		initView();
	}

	private void getIntentData() {
		type = getIntent().getIntExtra("type", 0);
		// The early return only shows a toast and does not close the page, so every other field
		// keeps its initial default.
		if (type == 0) {
			showToastShort("未知业务类型");
			return;
		}
		changeTitle = getIntent().getIntExtra("change_title", 0);
		oldValue = getIntent().getStringExtra("oldValue");
		if (oldValue == null) {
			oldValue = "";
		}
		spaceId = getIntent().getStringExtra("spaceId");
		if (spaceId == null) {
			spaceId = "";
		}
		folderId = getIntent().getStringExtra("folderId");
		if (folderId == null) {
			folderId = "";
		}
		fileId = getIntent().getStringExtra("fileId");
		if (fileId == null) {
			fileId = "";
		}
		parentFolderId = getIntent().getStringExtra("parentFolderId");
		if (parentFolderId == null) {
			parentFolderId = "";
		}
		fileSuffix = getIntent().getStringExtra("file_suffix");
		// A missing or empty suffix stays empty, so appending it later adds nothing to the file
		// name.
		if (Validators.isEmpty(fileSuffix)) {
			fileSuffix = "";
		} else {
			fileSuffix = "." + fileSuffix;
		}
		folderLevel = getIntent().getIntExtra("folderLevel", 0);

		if (1 == type) {
			titleStr = "重命名";
			hintText = "请输入文件夹名称";
		} else if (2 == type) {
			titleStr = "新建文件夹";
			hintText = "请输入文件夹名称";
		} else if (3 == type) {
			titleStr = "新建文件夹";
			hintText = "请输入文件夹名称";
		} else if (4 == type) {
			titleStr = "重命名";
			hintText = "请输入文件夹名称";
		} else if (5 == type) {
			titleStr = "重命名";
			hintText = "请输入文件名称";
		}
	}

	private void initTitle() {
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Hides the soft keyboard before finishing so it does not stay open over the
				// previous screen.
				setSoftInputStatus(contentEt, false);
				finish();
			}
		});

		titleTv.setText(titleStr);

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("完成");

		rightBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				boolean isPass = checkData();
				if (!isPass) {
					return;
				}

				// Disabled before the request starts so that a second tap cannot send a duplicate
				// request. Only the onFailed callbacks enable it again, because on success the
				// page finishes.
				rightBtn.setEnabled(false);
				if (1 == type) {
					renameSpaceName();
				} else if (2 == type) {
					addSpace();
				} else if (3 == type) {
					addFolder();
				} else if (4 == type) {
					renameFolder();
				} else if (5 == type) {
					renameFile();
				}
			}
		});
	}

	private void initView() {
		contentEt.setText(oldValue);
		contentEt.setHint(hintText);
	}

	/**
	 * Trims the input, then applies a length limit by type: at most 10 characters for spaces
	 * (types 1 and 2), and at most 15 for folders (types 3 and 4). For a file the name plus its
	 * suffix may not exceed 100, so a 97-character name with ".pdf" gives 101 and is rejected.
	 * Length counts Java chars, not bytes.
	 */
	private boolean checkData() {
		String content = contentEt.getText().toString().trim();
		if (Validators.isEmpty(content)) {
			ToastUtils.displayTextShort(ToastUtils.WARNING, "名称不能为空");
			return false;
		}

		int length = content.length();
		if (1 == type || 2 == type) {
			if (length > 10) {
				ToastUtils.displayTextShort(ToastUtils.WARNING, "最多只能输入10字");
				return false;
			}
		}

		if (4 == type || 3 == type) {
			if (length > 15) {
				ToastUtils.displayTextShort(ToastUtils.WARNING, "最多只能输入15字");
				return false;
			}
		}

		if (5 == type) {
			if (length + fileSuffix.length() > 100) {
				ToastUtils.displayTextShort(ToastUtils.WARNING, "文件名超过最大限制100字");
				return false;
			}
		}

		return true;
	}

	/**************************** 重命名空间名称 ****************************************/
	private void renameSpaceName() {
		final String spaceName = contentEt.getText().toString().trim();
		// An unchanged or empty name finishes without calling setResult, so the caller receives
		// Android's default RESULT_CANCELED and no request is made.
		if (Validators.isEmpty(spaceName) || spaceName.equals(oldValue)) {
			LogUtils.debug(TAG, "新的空间名称为空或和原空间名相同，不请求接口");
			finish();
			return;
		}

		// The space is identified by the logged-in user's company id together with spaceId. On
		// success the caller gets the new name and the same spaceId back.
		NetWorkDiskHelper.requestRenameSpace(InputActivity.this, true, getLoginedUser(), getLoginedUser().getCompanyId(), spaceId, spaceName, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				ToastUtils.displayTextShort(ToastUtils.SUCCESS,"修改成功");
				Intent intent=new Intent();
				intent.putExtra("newValue",spaceName);
				intent.putExtra("spaceId",spaceId);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailed(Results results) {
				rightBtn.setEnabled(true);
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
				}
			}
		});
	}

	/**************************** 添加空间名称 ****************************************/
	private void addSpace() {
		final String spaceName = contentEt.getText().toString().trim();
		if (Validators.isEmpty(spaceName)) {
			LogUtils.debug(TAG, "空间名称为空，不请求接口");
			finish();
			return;
		}

		NetWorkDiskHelper.addSpace(InputActivity.this, true, getLoginedUser(), getLoginedUser().getCompanyId(), spaceName, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				ToastUtils.displayTextShort(ToastUtils.SUCCESS,"新建成功");
				// No result data is attached, so the caller only learns that a space was created
				// and must reload to see it.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(Results results) {
				rightBtn.setEnabled(true);
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
				}
			}
		});
	}

	/**************************** 重命名文件夹名称 ****************************************/
	private void renameFolder() {
		final String folderName = contentEt.getText().toString().trim();
		if (Validators.isEmpty(folderName) || folderName.equals(oldValue)) {
			LogUtils.debug(TAG, "新的文件夹名称为空或和原文件夹名相同，不请求接口");
			finish();
			return;
		}

		// parentFolderId is sent with the rename as well. The result carries changeTitle, the new
		// name and folderId for the caller to update its list.
		NetWorkDiskHelper.requestRenameFolder(InputActivity.this, true, getLoginedUser(), spaceId, folderId, folderName, parentFolderId, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				ToastUtils.displayTextShort(ToastUtils.SUCCESS,"修改成功");
				Intent intent=new Intent();
				intent.putExtra("change_title",changeTitle);
				intent.putExtra("newValue",folderName);
				intent.putExtra("folderId",folderId);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailed(Results results) {
				rightBtn.setEnabled(true);
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
				}
			}
		});
	}

	/**************************** 添加文件夹 ****************************************/
	private void addFolder() {
		final String folderName = contentEt.getText().toString().trim();
		if (Validators.isEmpty(folderName)) {
			LogUtils.debug(TAG, "文件夹名称为空，不请求接口");
			finish();
			return;
		}

		// The name check stays here and the request moves to the overload, so the request can run
		// on a name that has already been checked.
		addFolder(folderName);
	}

	private void addFolder(final String folderName) {

		// folderLevel and parentFolderId from the Intent place the new folder in the tree. Unlike
		// the rename requests, this one does not send spaceId.
		NetWorkDiskHelper.addFolder(InputActivity.this, true, getLoginedUser(), parentFolderId, folderName, folderLevel, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				ToastUtils.displayTextShort(ToastUtils.SUCCESS,"新建成功");

				// The server's response object is read as a JSON object to get the new folder's
				// id. The local folderId shadows the field, which stays as the Intent value.
				JSONObject object=(JSONObject)results.getObject();
				String folderId=JsonEntityUtils.getNotNullString(object,"folderId");
				Intent intent=new Intent();
				intent.putExtra("newValue",folderName);
				intent.putExtra("folderId",folderId);
				setResult(RESULT_OK, intent);

				finish();
			}

			@Override
			public void onFailed(Results results) {
				rightBtn.setEnabled(true);
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
				}
			}
		});
	}

	/**************************** 重命名文件 ****************************************/
	private void renameFile() {
		final String fileName = contentEt.getText().toString().trim();
		if (Validators.isEmpty(fileName) || fileName.equals(oldValue)) {
			LogUtils.debug(TAG, "新的文件名称为空或和原文件名相同，不请求接口");
			finish();
			return;
		}

		// The server receives the name with its suffix, for example "report" + ".pdf". The
		// result's newValue holds only the name without the suffix, matching what the user typed.
		NetWorkDiskHelper.requestRenameFile(InputActivity.this, true, getLoginedUser(), spaceId, fileId, fileName + fileSuffix, parentFolderId, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				ToastUtils.displayTextShort(ToastUtils.SUCCESS,"修改成功");
				Intent intent=new Intent();
				intent.putExtra("newValue",fileName);
				intent.putExtra("fileId",fileId);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailed(Results results) {
				rightBtn.setEnabled(true);
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
				}
			}
		});
	}

	/**
	 * Sends the back action through the return button's listener, so it hides the keyboard and
	 * finishes exactly as the on-screen button does.
	 */
	@Override
	protected void onBackPress() {
		returnBtn.performClick();
	}
}
