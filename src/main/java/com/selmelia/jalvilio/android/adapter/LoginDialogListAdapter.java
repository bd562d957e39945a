/*
 * Feeds the list of accounts shown inside the login dialog, one row per SelectUserDto. Each row
 * shows an avatar, the user type after a fixed prefix, and the real name. The row whose sequence
 * matches the logged-in user gets the "myself" marker in place of the right-hand icon. A tap on a
 * row goes to MyClassListener's click with that row's entry and the dialog.
 * notifyDataSetChanged(LoginedUser) swaps in the current user, then redraws so the marker moves.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.view.LoginDialog;

import java.util.ArrayList;

public class LoginDialogListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Rows to show; getCount and getView read it directly, so it must be set before the list is
	 * attached.
	 */
	private ArrayList<SelectUserDto> userDtoList;
	private MyClickListener myClickListener;
	/**
	 * Decides which row gets the "myself" marker; while it is null the two icons keep their layout
	 * defaults.
	 */
	private LoginedUser loginedUser;
	private LoginDialog loginDialog;
 
	public LoginDialogListAdapter(Context context) {
		this.context = context;
	}
	
	public LoginDialogListAdapter(Context context, ArrayList<SelectUserDto> userDtoList) {
		this.context = context;
		this.userDtoList = userDtoList;
	}
	
	public LoginDialogListAdapter(Context context, ArrayList<SelectUserDto> userDtoList, MyClickListener myClickListener, LoginedUser loginedUser, LoginDialog loginDialog) {
		this.context = context;
		this.userDtoList = userDtoList;
		this.myClickListener = myClickListener;
		this.loginedUser = loginedUser;
		this.loginDialog = loginDialog;
	}
	
	@Override
	public int getCount() {
		return userDtoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every row, so rows can only be read through the tap callback,
		// not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on each call; convertView is not reused, so every field is set again
		// on each bind.
		View item = LayoutInflater.from(context).inflate(R.layout.listview_item_dialog, null);
		ImageView mySelf = (ImageView) item.findViewById(R.id.mySelf);
		ImageView iconright = (ImageView) item.findViewById(R.id.icon_right);
		ImageView leftIcon = (ImageView) item.findViewById(R.id.leftIcon);
		TextView t1 = (TextView) item.findViewById(R.id.t1);
		TextView t2 = (TextView) item.findViewById(R.id.t2);
		final SelectUserDto suDto = userDtoList.get(position);
		
		if (loginedUser != null) {
			String seq = loginedUser.getSequence();
			// The sequence is compared as text: for a logged-in sequence "3" and an entry with int
			// sequence 3, Integer.toString gives "3", so the marker shows and the right icon is
			// hidden.
			if (seq != null && seq.equals(Integer.toString(suDto.getSequence()))) {
				mySelf.setVisibility(View.VISIBLE);
				iconright.setVisibility(View.GONE);
			} else {
				mySelf.setVisibility(View.GONE);
				iconright.setVisibility(View.VISIBLE);
			}
		}
		
		// An empty icon URL falls back to the local circle avatar; otherwise the image is loaded
		// from the URL in the small circular size.
		if (Validators.isEmpty(suDto.getIconUrl())) {
			leftIcon.setImageResource(R.drawable.avatar_circle);
		} else {
			BitmapUtils.loadImg4Url(context, leftIcon, suDto.getIconUrl(), ImageEnums.AVATAR_SMALL_C);
		}
		t1.setText("我是"+suDto.getUserType().toString());
		t2.setText(suDto.getRealName());
		// The anonymous listener captures this row's suDto, so the callback receives the entry
		// that was tapped.
		item.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				myClickListener.click(suDto, loginDialog);
			}
		});
		return item;
	}
	
	public static interface MyClickListener{

		public void click(final SelectUserDto suDto, final LoginDialog loginDialog);
	}
	
	/**
	 * Swaps the current user before redrawing, so each rebuilt row compares against the new
	 * sequence.
	 */
	public void notifyDataSetChanged(LoginedUser loginedUser) {
		this.loginedUser = loginedUser;
		super.notifyDataSetChanged();
	}
}
