/*
 * Lets the user pick a registration role and then opens SignUpActivity for that role. onCreate
 * binds the layout, reads the "website" extra into websiteConfig, sets the title and back button,
 * and then wires the two role images. The teacher image starts sign-up at once with the teacher
 * user type. The parent image first shows a one-button notice dialog, and only its confirm button
 * starts sign-up with the parent user type. Both paths pass websiteConfig on as the "website"
 * extra.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils3;

public class PersonalRegisterActivity extends BaseActivity{
	  /** 标题 */
	  @InjectView(R.id.title)
	  private TextView title;
	  
	  /** 返回 */
	  @InjectView(R.id.returnBtn)
	  private RelativeLayout returnBtn;
	  
	  /** 老师 */
	  @InjectView(R.id.teacherImage)
	  private ImageView teacherImage;
	  
	  /** 家长 */
	  @InjectView(R.id.parentImage)
	  private ImageView parentImage;
	  
	  /**
	   * Holds the incoming "website" extra, or null if the caller sent none; it is read when a
	   * role is clicked and forwarded to SignUpActivity.
	   */
	  private String websiteConfig;
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.personal_register);

	    initData();
	    
	    initTitle();
	    
	    initView();
	  }
	  
	  private void initData()
	  {
		  websiteConfig = getIntent().getStringExtra("website");
	  }
	  
	  private void initTitle()
	  {
	    title.setText("选择身份");
	    
	    returnBtn.setVisibility(View.VISIBLE);
	    returnBtn.setOnClickListener(new View.OnClickListener()
	    {
	      @Override
	      public void onClick(View v)
	      {
	        finish();
	      }
	    });
	  }
	  
	  private void initView()
	  {
		  teacherImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userType", UserType.TEACHER.getValue());
				intent.putExtra("website", websiteConfig);
		        // setFlags replaces any earlier flags; FLAG_ACTIVITY_NO_USER_ACTION keeps Android
		        // from calling onUserLeaveHint on this activity for this launch.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.setClass(PersonalRegisterActivity.this, SignUpActivity.class);
				startActivity(intent);
			}
			  
		  });
		  
		  parentImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialogTip();
			}
			  
		  });
	  }
	  
	  private void showDialogTip()
	  {
		 AlterDialogUtils3.show(PersonalRegisterActivity.this, 
				 "友情提示：根据平台业务规则，一旦注册成功，系统默认同时开通家长帐号和学生帐号",  
				 "确认",
				 new AlterDialogUtils3.OkOnclickListner(){

					@Override
					public void onClick(View v, DialogInterface dialog,
							int which) {
						// The notice is closed before sign-up starts, so coming back shows the
						// role screen without it.
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("userType", UserType.PARENT.getValue());
						intent.putExtra("website", websiteConfig);
				        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.setClass(PersonalRegisterActivity.this, SignUpActivity.class);
						startActivity(intent);
					}
			 });
	  }
}
