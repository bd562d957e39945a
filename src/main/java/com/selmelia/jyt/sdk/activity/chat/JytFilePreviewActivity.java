/*
 * Shows the file attached to a chat message and lets the user open or share it. The caller passes
 * a MsgDetail as a serializable extra. onCreate reads it into filePath, fileType, fileName and
 * fileSize, fills the header and body views, then attaches the click handlers. The order matters:
 * initResource must set dp4 and blueColor, and getIntentData must set the file fields, before
 * initView and the listeners read them.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;

public class JytFilePreviewActivity extends BaseActivity {
	private static final String TAG = "JytFilePreviewActivity";

	@BindView(R.id.returnBtn)
	RelativeLayout returnBtn;//返回按钮
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.rightBtnArea)
	LinearLayout rightBtnArea;
	@BindView(R.id.rightBtn)
	ImageView rightBtn;
	@BindView(R.id.fileTypeIv)
	ImageView fileTypeIv;
	@BindView(R.id.fileNameTv)
	TextView fileNameTv;
	@BindView(R.id.fileSizeTv)
	TextView fileSizeTv;
	@BindView(R.id.openFileBtn)
	Button openFileBtn;

	/**
	 * The pixel size of 4dp, used as the corner value of the open button's background.
	 */
	private int dp4;
	private int blueColor;

	private MsgDetail msgDetail;

	private String filePath;// 文件地址
	private String fileType;// 文件类型
	private String fileName;// 文件名称
	private String fileSize;// 文件大小

	/**
	 * Does not launch when the activity is null or already finishing. The caller receives any
	 * result through onActivityResult under requestCode.
	 */
	public static void startActivityForResult(Activity activity, MsgDetail msgDetail, int requestCode) {
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, JytFilePreviewActivity.class);
		intent.putExtra("msgDetail", msgDetail);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyt_ac_file_preview);

		initResource();
		getIntentData();
		initView();
		initEvent();
	}

	private void initResource() {
		dp4 = (int) (DisplayUtils.getPxByDp(JytFilePreviewActivity.this, 4f));
		blueColor = getResources().getColor(R.color.jyt_color_head);
	}

	private void getIntentData() {
		// If the extra is missing, the screen is asked to finish and the four file fields stay
		// null.
		msgDetail = (MsgDetail) getIntent().getSerializableExtra("msgDetail");
		if(msgDetail == null){
			LogUtils.error(TAG, "数据为空");
			finish();
			return;
		}
		LogUtils.info(TAG, "文件数据对象：" + JSON.toJSONString(msgDetail));

		// The message content serves as the file location for both opening and sharing.
		filePath = msgDetail.getContent();
		fileType = msgDetail.getFileType();
		fileName = msgDetail.getFileName();
		fileSize = msgDetail.getFileSize();
	}

	private void initView() {
		returnBtn.setVisibility(View.VISIBLE);
		title.setText(fileName);
		rightBtn.setImageResource(R.mipmap.jyt_icon_file_share);
		rightBtnArea.setVisibility(View.VISIBLE);

		fileNameTv.setText(fileName);
		fileSizeTv.setText("文件大小：" + fileSize);

		LogUtils.debug(TAG, "原文件类型：" + fileType);
		// Picks the icon by resource name. If the type maps to X, this looks for mipmap
		// "jyt_icon_X" in this package.
		String fileTypeReExt = FileUtils.getReExtName(fileType);
		LogUtils.debug(TAG, "转换后的文件类型：" + fileTypeReExt);
		int resource = 0;
		try {
			resource = getResources().getIdentifier("jyt_icon_" + fileTypeReExt, "mipmap", getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getIdentifier returns 0 when no resource has that name, so unknown types get the generic
		// icon.
		if(resource == 0){
			resource = R.mipmap.jyt_icon_other;
		}
		fileTypeIv.setImageResource(resource);

		// Gives the open button a rectangle background filled with the head color, using dp4 as
		// the corner value.
		ShapeUtils.setRectangleShape(openFileBtn, blueColor, dp4);
	}

	private void initEvent() {
		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});

		rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Shares from whatever filePath holds, with no empty check, unlike the open button
				// below.
				FileUtils.shareFile(JytFilePreviewActivity.this, fileName, filePath);
			}
		});

		openFileBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// An empty path is only logged, so the tap does nothing visible.
				if(Validators.isEmpty(filePath)){
					LogUtils.error(TAG, "文件地址为空，无法打开");
					return;
				}
				FileUtils.openDocument(JytFilePreviewActivity.this, fileName, filePath);
			}
		});
	}
}
