/*
 * Lists class members for selection. Each call inflates a new row. Entries that are
 * ActivityMenuDto get an avatar, a display name, a headmaster badge and an optional checkbox.
 * Entries of any other type show only the bare layout. The checkbox is shown while hasCheck is
 * set, except on the current user's own row. Its ticked state comes from selectedIds, which is
 * matched by user id. Ticking or unticking reports to the Callback2 set through
 * setPhotoAreaLister, with a flag and the selection size. Tapping the row starts the activity
 * class that the entry names. The two notifyDataSetChanged overloads swap either the list or the
 * selection mode, then redraw.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.List;

public class MyClassMemberAdapter extends BaseAdapter {
	private static final String TAG = AddressClassAdapter.class.getSimpleName();
	private final Context context;
	/**
	 * 20dp converted to pixels once in the constructor, then applied on each bind as the avatar's
	 * top margin.
	 */
	private int dp20;
	private List<BaseMenuDto> baseMenuDtoList;
	/**
	 * User ids to show as ticked; notifyDataSetChanged(ArrayList, boolean) replaces the reference,
	 * and this adapter never adds to it or removes from it.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private boolean hasCheck = false;
	/**
	 * Compared with each row's user id to hide the checkbox on the user's own row, and passed to
	 * RemarkNameUtil to pick the shown name.
	 */
	private String loginedUserUserId;
	private Callback2 photoAreaLister;
	
	public MyClassMemberAdapter(Context context, List<BaseMenuDto> baseMenuDtoList, String loginedUserUserId) {
		// DisplayUtils needs an Activity, so the context passed in must be one.
		dp20 = (int)DisplayUtils.getPxByDp((Activity)context, 20);
		this.context = context;
		this.baseMenuDtoList = baseMenuDtoList;
		this.loginedUserUserId = loginedUserUserId;
	}

	@Override
	public int getCount() {
		return baseMenuDtoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return drawItem(position, convertView, parent);
	}

	@SuppressWarnings("deprecation")
	private View drawItem(final int position, View convertView, ViewGroup parent) {
		// Start time for the per-row timing written to the debug log at the end.
		final long start = System.currentTimeMillis();
		// The holder is local and never stored as a tag; it only groups the views found for this
		// one row.
		ViewHolder holder = new ViewHolder();

		View view = LayoutInflater.from(context).inflate(R.layout.listview_item_my_class_member2, null);

		holder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
		holder.nameText = (TextView) view.findViewById(R.id.nameText);
		holder.selectCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
		holder.bzrImageView = (ImageView) view.findViewById(R.id.bzrImageView);
		holder.line = view.findViewById(R.id.custom_divider);
		// 最后一项的分隔线占满整行
		if (position == getCount() - 1) {
			((RelativeLayout.LayoutParams) holder.line.getLayoutParams()).leftMargin = 0;
		}
		((RelativeLayout.LayoutParams) holder.portraitImageView.getLayoutParams()).topMargin = dp20;

		// Sets the default visibility for the selection mode; the own-row check below can still
		// hide the box.
		if (hasCheck) {
			holder.selectCheckBox.setVisibility(View.VISIBLE);
		}
		else {
			holder.selectCheckBox.setVisibility(View.GONE);
		}
		
		final BaseMenuDto baseDto = baseMenuDtoList.get(position);

		if (baseDto instanceof ActivityMenuDto) {
			final ActivityMenuDto activityMenuDto = (ActivityMenuDto) baseDto;
			String tempHeadUrl = activityMenuDto.getUser().getHeadIconUrl();
			String userId = activityMenuDto.getUser().getUserId();
			// For the current user's own row the checkbox stays hidden even in selection mode.
			if(loginedUserUserId.equals(userId)){
				holder.selectCheckBox.setVisibility(View.GONE);
			}
			
			// The ticked state is set on every bind from selectedIds alone, so it stays in line
			// with the list the caller last passed in.
			if (activityMenuDto.getUser() != null && selectedIds.contains(activityMenuDto.getUser().getUserId())) {
				holder.selectCheckBox.setChecked(true);
			} else {
				holder.selectCheckBox.setChecked(false);
			}
			
			setShowHead(holder, tempHeadUrl);

			String tempName = activityMenuDto.getUser().getName();
            holder.nameText.setText(RemarkNameUtil.getShowName(loginedUserUserId, activityMenuDto.getUser().getUserId(), tempName));
            
            setSubInfo(activityMenuDto.getUser(), holder.bzrImageView);
            
            // The flag is "1" when the box was just ticked and the id is not yet in selectedIds,
            // "0" when it was unticked and the id is present, and "" otherwise. selectedIds.size()
            // is taken before any change, because the adapter leaves the list to the callback's
            // owner.
            holder.selectCheckBox.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String flag = "";
					boolean isCheck = ((CheckBox)v).isChecked();
					
					if(isCheck){
						if(!selectedIds.contains(activityMenuDto.getUser().getUserId())){
							flag = "1";
						}
					}else{
						if(selectedIds.contains(activityMenuDto.getUser().getUserId())){
							flag = "0";
						}
					}
					
					if(photoAreaLister != null){
						photoAreaLister.callback(activityMenuDto, flag, selectedIds.size());
					}
				}
            });
            

			// Launches the entry's activity with its optional bundle; FLAG_ACTIVITY_NO_USER_ACTION
			// keeps the launching activity's onUserLeaveHint from being called.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent();
					intent.setClass(context, activityMenuDto.getActivityClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					if (activityMenuDto.getBundle() != null) {
						intent.putExtras(activityMenuDto.getBundle());
					}
					context.startActivity(intent);
				}
			});
		}

		// Logs how many milliseconds this row took to build.
		LogUtils.debug(TAG, "好友列表:position." + position + "耗时:" + (System.currentTimeMillis() - start) + "毫秒");
		return view;
	}

	/**
	 * An empty URL shows the bundled 80px default avatar; otherwise the image is loaded in the
	 * small avatar size.
	 */
	private void setShowHead(ViewHolder holder, String tempHeadUrl) {
		if (Validators.isEmpty(tempHeadUrl)) {
			holder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
		} else {
			BitmapUtils.loadImg4Url(context, holder.portraitImageView, tempHeadUrl, ImageEnums.AVATAR_SMALL);
		}

	}

	/**
	 * Shows the badge only when getIsHeadMaster() is exactly 1; a null user or any other value
	 * hides it.
	 */
	private void setSubInfo(EtohUser user, View view) {
		if (user == null) {
			view.setVisibility(View.GONE);
		} else {
			if (user.getIsHeadMaster() == 1) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	private class ViewHolder {
		public ImageView portraitImageView;
		public ImageView bzrImageView;
		public TextView nameText;
		public CheckBox selectCheckBox;
		public View line;
	}

	/**
	 * Replaces the list reference and redraws; getCount reads the new list at once.
	 */
	public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList) {
		this.baseMenuDtoList = baseMenuDtoList;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Changes which ids are ticked and whether checkboxes show, in one redraw.
	 */
	public void notifyDataSetChanged(ArrayList<String>selectedIds, boolean hasCheck) {
		this.selectedIds = selectedIds;
		this.hasCheck = hasCheck;
		super.notifyDataSetChanged();
	}
	
	public void setPhotoAreaLister(Callback2 photoAreaLister) {
		this.photoAreaLister = photoAreaLister ;
	}
}
