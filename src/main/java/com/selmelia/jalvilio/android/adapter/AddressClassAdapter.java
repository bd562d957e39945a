/*
 * Feeds a class contact list into a ListView, drawing one row per menu entry with an avatar,
 * display name, role line, head-teacher badge and, optionally, a last-login time. Activity entries
 * open another screen with the class id attached when tapped. Selection entries show a check box
 * whose taps add or remove the user from the caller's selected-user and selected-id lists in
 * place. Each tap is reported through an optional Callback2 listener, and the two
 * notifyDataSetChanged overloads swap in new data or selection lists before redrawing.
 */
package com.selmelia.jalvilio.android.adapter;

import android.annotation.SuppressLint;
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
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressClassAdapter extends BaseAdapter{
	private static final String TAG = AddressClassAdapter.class.getSimpleName();
	private List<BaseMenuDto> baseMenuDtoList;
	private Callback2 photoAreaLister;
	private final Context context;
	
	//是否可选择,默认为不可选择
	private boolean hasCheck = false;
	/**
	 * 20dp converted to pixels once per constructor and reused as the avatar's top margin on every
	 * row.
	 */
	private int dp20;
	/**
	 * Kept in step with selectedIds: each check adds to both lists and each uncheck removes from
	 * both, changing the caller's lists directly.
	 */
	private List<EtohUser> selectedUserList;//待返回的人员集合
	private ArrayList<String> selectedIds;//待返回userId的集合
	/**
	 * User ids whose rows are drawn locked: the check box is disabled and neither it nor the row
	 * responds to taps.
	 */
	private ArrayList<String> initUser;
	private String loginedUserUserId;
	private String classId;
	private boolean isGraduated = false;
	/**
	 * Maps userId to a login timestamp; it stays null until notifyDataSetChanged(list, map)
	 * supplies one, and rows without an entry hide the time.
	 */
	private Map<String, Long> timeMap = null;

	/**
	 * Plain listing mode: hasCheck stays false, so check boxes are hidden. The context is cast to
	 * Activity for the dp conversion, so it must be one.
	 */
	public AddressClassAdapter(Context context, List<BaseMenuDto> baseMenuDtoList, String loginedUserUserId, String classId, boolean isGraduated) {
		this.context = context;
		dp20 = (int) DisplayUtils.getPxByDp((Activity)context, 20f);
		this.baseMenuDtoList = baseMenuDtoList;
		this.loginedUserUserId = loginedUserUserId;
		this.classId = classId;
		this.isGraduated = isGraduated;
	}

	//可选择人员的列表
	public AddressClassAdapter(Context context, List<BaseMenuDto> baseMenuDtoList, List<EtohUser> selectedUserList, ArrayList<String> selectedIds, 
			String loginedUserUserId, String classId) {
		// isGraduated keeps its false default here, so sub-info lines stay visible and the
		// login-time view is shown whenever timeMap has the user.
		this.context = context;
		dp20 = (int) DisplayUtils.getPxByDp((Activity)context, 20f);
		this.baseMenuDtoList = baseMenuDtoList;
		this.selectedUserList = selectedUserList;
		this.selectedIds = selectedIds;
		this.loginedUserUserId = loginedUserUserId;
		this.hasCheck = true;
		this.classId = classId;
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
	public View getView(int position, final View convertView, final ViewGroup parent) {
        // Each call builds a newly inflated row in drawItem.
        return drawItem(position, convertView, parent);
    }
	
	@SuppressLint("InflateParams")
    private View drawItem(final int position, final View convertView, final ViewGroup parent) {
		// Start time for the debug timing log written just before the row is returned.
		long t2 = System.currentTimeMillis();
		final ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);
		holder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
		holder.nameText = (TextView) view.findViewById(R.id.nameText);
		holder.sunInfo = (TextView) view.findViewById(R.id.subText);
		holder.logTimeTV = (TextView) view.findViewById(R.id.logTimeTV);
		holder.bzrIcon = (ImageView) view.findViewById(R.id.BZRIcon);
		holder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
		holder.line = view.findViewById(R.id.custom_divider);
		
		if(position == getCount() - 1){
			//最后一行分割线不留左边距
			((android.widget.RelativeLayout.LayoutParams)holder.line.getLayoutParams()).leftMargin = 0;
		}
		
		//头像与上边框20dp的间距
		RelativeLayout.LayoutParams photoLp = (RelativeLayout.LayoutParams) holder.portraitImageView.getLayoutParams();
		photoLp.topMargin = dp20;
		
		// The check box appears only in selection mode.
		if(this.hasCheck){
			holder.selectCheckBox.setVisibility(View.VISIBLE);
		}else{
			holder.selectCheckBox.setVisibility(View.GONE);
		}
		
		final BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);
		
		// Rows are filled by entry type; an entry of any other BaseMenuDto type keeps the bare
		// inflated layout with no text and no click handler.
		if (baseMenuDto instanceof ActivityMenuDto) {
			final ActivityMenuDto dto = (ActivityMenuDto) baseMenuDto;
			//显示头像
			String portraitUrl = dto.getUser().getHeadIconUrl();
			setShowHead(holder, portraitUrl);
			// 设置姓名
			String name = dto.getUser().getName();
			holder.nameText.setText(RemarkNameUtil.getShowName(loginedUserUserId ,dto.getUser().getUserId(), name));
			//设置学校，班级，学生名称等信息
			setSubInfo(dto.getUser(), holder.sunInfo, holder.bzrIcon, isGraduated);
			if(isGraduated){
				holder.logTimeTV.setVisibility(View.GONE);
			} else {
				 // A login time is shown only for non-graduated lists whose timeMap holds this
				 // user's id.
				 if(timeMap != null && timeMap.containsKey(dto.getUser().getUserId())){
					 holder.logTimeTV.setVisibility(View.VISIBLE);
					 holder.logTimeTV.setText(DateUtils.getClassLoginTimeStr(timeMap.get(dto.getUser().getUserId()).longValue()));
				 } else {
					 holder.logTimeTV.setVisibility(View.GONE);
				}
			}
			
			// Tapping opens the entry's activity class. The entry's bundle is merged last, so any
			// keys it shares with is_contact_class_in or class_in_id replace those two values.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, dto.getActivityClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("is_contact_class_in", true);
					intent.putExtra("class_in_id", classId);
					if (dto.getBundle() != null) {
						intent.putExtras(dto.getBundle());
					}
					context.startActivity(intent);
				}
			});
		} else if (baseMenuDto instanceof SelectionMenuDto) {
			// Caps the name width using DisplayUtils.getRealPx for 450 before the text is set.
			holder.nameText.setMaxWidth(DisplayUtils.getRealPx((Activity)context, 450));
			final SelectionMenuDto dto = (SelectionMenuDto) baseMenuDto;
			//显示头像
			String portraitUrl = dto.getUser().getHeadIconUrl();
			setShowHead(holder, portraitUrl);
			// 设置姓名
			String name = dto.getUser().getName();
			holder.nameText.setText(RemarkNameUtil.getShowName(loginedUserUserId, dto.getUser().getUserId(), name));
			//设置学校，班级，学生名称等信息
			setSubInfo(dto.getUser(), holder.sunInfo, holder.bzrIcon, isGraduated);
			
			// The initial tick comes from selectedIds, so rows redrawn after scrolling or a
			// refresh reflect the current selection.
			if(dto.getUser() != null && selectedIds.contains(dto.getUser().getUserId())) {
				holder.selectCheckBox.setChecked(true);
			} else {
				holder.selectCheckBox.setChecked(false);
			}
			
			final boolean isInit = initUser != null && initUser.contains(dto.getUser().getUserId()) ? true : false;

			// Rows fall into three cases: preset users are locked, the logged-in user is ticked
			// and locked, and everyone else can toggle.
			if(isInit){
				//不可点击
				holder.selectCheckBox.setEnabled(false);
				holder.selectCheckBox.setOnClickListener(null);
				view.setOnClickListener(null);
			} else if(loginedUserUserId.equals(dto.getUser().getUserId())){
				//当前登录用户自己，固定选中
				holder.selectCheckBox.setChecked(true);
				holder.selectCheckBox.setEnabled(false);
				holder.selectCheckBox.setOnClickListener(null);
				view.setOnClickListener(null);
			} else {
				holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						String checkType = "";
						// checkType becomes "1" when a user is added and "0" when one is removed.
						// It stays "" when the lists already matched the box, and the callback
						// still fires with the unchanged count.
						if(cb.isChecked()) {//选中
							if(!selectedIds.contains(dto.getUser().getUserId())) {
								checkType = "1";
								selectedUserList.add(dto.getUser());
								selectedIds.add(dto.getUser().getUserId());
							}
						} else {//取消选中
							if(selectedIds.contains(dto.getUser().getUserId())) {
								checkType = "0";
								selectedUserList.remove(dto.getUser());
								selectedIds.remove(dto.getUser().getUserId());
							}
						}
						// The listener receives the entry, the change type and the new number of
						// selected ids.
						if(photoAreaLister != null){
							photoAreaLister.callback(dto, checkType, selectedIds.size());
						}
					}
				});
				
				//点击整个区域，checkBox也变化
				final CheckBox checkBox = holder.selectCheckBox;
				// A tap anywhere on the row calls performClick on the box, which toggles it and
				// runs the listener above. isInit is always false in this branch, so the guard
				// always passes.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isInit){
							checkBox.performClick();
						}
					}
				});
			}
		}
		
		LogUtils.debug(TAG, "好友列表:position." + position + "耗时:" + (System.currentTimeMillis() - t2) + "毫秒");
		return view;
	}
	
	private void setShowHead(ViewHolder holder, String portraitUrl) {
	    // An empty URL shows the bundled default avatar instead of starting an image load.
	    if(Validators.isEmpty(portraitUrl)){
	        holder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
        }else{
            BitmapUtils.loadImg4Url(context, holder.portraitImageView, portraitUrl, ImageEnums.AVATAR_SMALL);
        }
    }
	
	private void setSubInfo(EtohUser etohUser, TextView sunInfo, View bzrIcon, boolean isGraduated) {
		// With no user, both the role line and the badge are hidden.
		if(etohUser == null){
			sunInfo.setVisibility(View.GONE);
            bzrIcon.setVisibility(View.GONE);
			return;
		}
		
		if(isGraduated){
			sunInfo.setVisibility(View.GONE);
		} else {
			sunInfo.setVisibility(View.VISIBLE);
			// 设置角色/子节点的信息
			String subInfo = etohUser.getSubInfo();//父:男孩
			String pre = UserOwnerTypeEnum.getSubInfoPre(etohUser.getOwnerType());
			// A literal "null" string counts as missing. For example, prefix "X" and sub-info "Y"
			// give "X:Y", while missing sub-info gives "没有X".
			if (!Validators.isEmpty(subInfo) && !subInfo.equals("null")) {
				sunInfo.setText(pre + ":" + subInfo);
			} else {
				sunInfo.setText("没有" + pre);
			}
		}
		
		// The head-teacher badge depends only on getIsHeadMaster() == 1 and is shown even in
		// graduated lists.
		if (etohUser.getIsHeadMaster() == 1) {
			bzrIcon.setVisibility(View.VISIBLE);
		} else {
			bzrIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 通知界面刷新
	 */
	public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, Map<String, Long> timeMap) {
	    // Replaces both the entries and the login-time map before redrawing, so getCount and the
	    // time lookups use the new data.
	    this.baseMenuDtoList = baseMenuDtoList;
		this.timeMap = timeMap;
	    super.notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(ArrayList<String> selectedIds, ArrayList<EtohUser> selectedUserList){
		// Later check-box taps modify these newly supplied lists rather than the earlier ones.
		this.selectedIds = selectedIds;
		this.selectedUserList = selectedUserList;
		super.notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		ImageView portraitImageView; // 头像
		TextView nameText; // 姓名
		TextView sunInfo; //学校，班级，学生
		TextView logTimeTV;
		View line;
		ImageView bzrIcon; //班主任图标
		CheckBox selectCheckBox; // 是否选中
	}
	public void setPhotoAreaLister(Callback2 photoAreaLister) {
		this.photoAreaLister = photoAreaLister;
	}
	
	public void setInitUser(ArrayList<String> initUser){
		// This takes effect only for rows drawn afterwards, so a redraw is needed for visible rows
		// to lock.
		this.initUser = initUser;
	}
	
	public List<BaseMenuDto> getBaseMenuDtoList() {
		// When no list is held, a new empty list is returned without being stored, so additions to
		// it do not reach the adapter.
		if(baseMenuDtoList == null){
			return new ArrayList<BaseMenuDto>();
		} else{
			return baseMenuDtoList;
		}
	} 
	
}
