/*
 * Dialog that lists the accounts bound to this phone so the user can pick one to sign in with.
 * onCreate fills the title with the account count and caps the list height when there are more
 * than three accounts. It then builds a LoginDialogListAdapter from the list, click listener,
 * logged-in user and the dialog itself. notiftData later pushes a new logged-in user into that
 * adapter.
 */
package com.selmelia.jalvilio.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.LoginDialogListAdapter;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.ArrayList;

public class LoginDialog extends Dialog {
	private Context context;
	private ListView mListView;
	private TextView mTitle;
	/**
	 * Must be set by a constructor before the dialog is shown, because onCreate reads its size.
	 */
	private ArrayList<SelectUserDto> userDtoList;
	private LoginDialogListAdapter.MyClickListener myClickListener;
	private LoginedUser loginedUser;
	private LoginDialogListAdapter ldlAdpter;

	public LoginDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public LoginDialog(Context context, int theme,
			ArrayList<SelectUserDto> userDtoList) {
		super(context, theme);
		this.context = context;
		this.userDtoList = userDtoList;
	}

	public LoginDialog(Context context, int theme,
			ArrayList<SelectUserDto> userDtoList, LoginDialogListAdapter.MyClickListener myClickListener) {
		super(context, theme);
		this.context = context;
		this.userDtoList = userDtoList;
		this.myClickListener = myClickListener;
	}

	public LoginDialog(Context context, int theme,
			ArrayList<SelectUserDto> userDtoList, LoginDialogListAdapter.MyClickListener myClickListener, LoginedUser loginedUser) {
		super(context, theme);
		this.context = context;
		this.userDtoList = userDtoList;
		this.myClickListener = myClickListener;
		this.loginedUser = loginedUser;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_dialog);
		// 全透明背景
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x0000ff00));
		
		mTitle = (TextView) this.findViewById(R.id.title);
		mListView = (ListView) this.findViewById(R.id.choiceArea);
		mTitle.setText("该手机已绑定" + userDtoList.size() + "个账号，请选择一个登录");
		
		int size = userDtoList.size();
		ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
		// Above three entries the list gets a fixed 214 dp height so it scrolls, and context must
		// then be an Activity for this cast. Otherwise the layout's own height is kept.
		if (size > 3) {
			layoutParams.height = (int) DisplayUtils.getPxByDp((Activity) context, 214);
		}
		
		mListView.setLayoutParams(layoutParams);
		getAdapter(userDtoList);
		mListView.setAdapter(ldlAdpter);
	}

	private void getAdapter(ArrayList<SelectUserDto> userDtoList) {
		ldlAdpter = new LoginDialogListAdapter(context, userDtoList, myClickListener, loginedUser, this);
	}
	
	/**
	 * Only valid after onCreate, since the adapter is built there.
	 */
	public void notiftData(LoginedUser loginedUser2)
	{
		ldlAdpter.notifyDataSetChanged(loginedUser2);
	}
}
