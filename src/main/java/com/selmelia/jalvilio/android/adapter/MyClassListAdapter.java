/*
 * Lists classes by name and head image, for searching and joining them. Rows are recycled through
 * a ViewHolder kept in the view's tag. Tapping a row opens the class info screen with "class_id"
 * if the user has joined the class. Otherwise it opens the add screen, which also gets
 * "is_parent_add" and "child_id" when the adapter was built for a parent adding for a child. Both
 * screens also receive the MyClazzInfo object as a Serializable under "object".
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.myclass.MyClassInfoActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSearchAddTwoActivity;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;

import java.util.ArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class MyClassListAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * Set only by the constructor; when true, the add screen also gets the child's id.
	 */
	private boolean isPatentAdd = false;
	private String childId = "";
	private ArrayList<MyClazzInfo> clazzList = new ArrayList<MyClazzInfo>();

	public MyClassListAdapter(Context context, ArrayList<MyClazzInfo> clazzList, boolean parentTodadd, String childId) {
		super();
		// The context is cast to Activity here, so passing a non-Activity Context throws
		// ClassCastException at construction.
		this.context = (Activity) context;
		this.clazzList = clazzList;
		this.isPatentAdd = parentTodadd;
		this.childId = childId;
	}

	@Override
	public int getCount() {
		return clazzList.size();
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

		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, which is set when the row is
		// first inflated, so the lookups by view id run once per row view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_add, null);
			holder = new ViewHolder();
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		}
		final MyClazzInfo clazz = clazzList.get(position);
		holder.name.setText(clazz.getClassName());

		ImageView leftIcon = holder.leftIcon;
		// A class with no head URL shows the skin-aware default logo; otherwise the image is
		// loaded from the URL in small circular size.
		if (clazz == null || TextUtils.isEmpty(clazz.getClassHead()))
			leftIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.my_class_logo_search_circle));
		else
			BitmapUtils.loadImg4Url(context, leftIcon, clazz.getClassHead(), ImageEnums.AVATAR_SMALL_C);

		// The listener is set again on every bind so that a recycled row opens the class now bound
		// to it, not the one it first showed.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (clazz.isHasJoined()) {
					intent.setClass(context, MyClassInfoActivity.class);
					intent.putExtra("class_id", clazz.getClassId());
				} else {
					intent.setClass(context, MyClassSearchAddTwoActivity.class);
					if (isPatentAdd) {
						intent.putExtra("is_parent_add", true);
						intent.putExtra("child_id", childId);
					}
				}

				// The class object goes into both intents, whichever screen is chosen.
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", clazz);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		ImageView leftIcon;
		TextView name;
		RelativeLayout itemLayout;
	}

}
