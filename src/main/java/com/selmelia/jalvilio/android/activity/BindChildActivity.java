/*
 * Notice screen shown when no child account is bound: it reuses a notice layout with the title
 * hidden, a return button that closes the screen and a fixed message. Its button opens
 * AddChildActivity2 with an empty child_list.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.ArrayList;

/**
* 
* 绑定子账号通知界面
*
*/
public class BindChildActivity extends BaseActivity {

	/** 标题 */
	@InjectView(R.id.title)
	private TextView title;
	
	/** 返回 */
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	
	/** 内容背景 */
	@InjectView(R.id.reportNoticeLayout)
	private RelativeLayout reportNoticeLayout;
	
	/** 提示图片 */
	@InjectView(R.id.noticeImage)
	private ImageView noticeImage;
	
	/** 提示内容 */
	@InjectView(R.id.noticeContent)
	private TextView noticeContent;
	
	/** 登录按钮 */
	@InjectView(R.id.buttonLogin)
	private Button buttonLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The @InjectView fields must be filled by the time this returns, since the following
		// lines use them straight away.
		setContentView(R.layout.bind_child);

		returnBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
		reportNoticeLayout.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the image's space in the layout, and its top margin is set to 85dp
		// converted to pixels.
		noticeImage.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeImage.getLayoutParams();
		layoutParams.setMargins(0, (int) DisplayUtils.getPxByDp(85), 0, 0);
		noticeContent.setText("没有添加孩子账号，无法接收作业。");
		noticeContent.setPadding((int) DisplayUtils.getPxByDp(30), 0, (int) DisplayUtils.getPxByDp(30), 0);
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BindChildActivity.this.finish();
			}
		});
		
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty child_list is sent, so no existing children are passed to the next
				// screen.
				ArrayList<String> list = new ArrayList<String>();
				Intent intent = new Intent();
				intent.setClass(BindChildActivity.this, AddChildActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("child_list", list);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
