/*
 * Backs a grid that shows either a plain array of image resource ids or a list of WeixinTool
 * entries, each with an icon and a name. The constructor that is used fixes the mode, and
 * getCount, getItem and getView all branch on it. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.WeixinTool;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.List;

/***
 * 微应用
 */
public class WeixinImageAdapter extends BaseAdapter {

	private static final String TAG = "WeixinImageAdapter";
	private final Context context;
	/**
	 * Starts as an empty array so getCount can read its length even in tool mode, where the array
	 * is never set.
	 */
	private Integer[] currentImageIds = new Integer[] {};
	private List<WeixinTool> weixinToolList;

	/**
	 * Set only by the constructors, so one adapter never switches between emoji and tool mode.
	 */
	private int type;
	private static final int EMOJI_TYPE = 0;
	private static final int TOOL_TYPE = 1;

	public WeixinImageAdapter(Context context, List<WeixinTool> weixinToolList) {
		this.context = context;
		this.weixinToolList = weixinToolList;

		this.type = TOOL_TYPE;
	}

	public WeixinImageAdapter(Context context, Integer[] currentImageIds) {
		this.context = context;
		this.currentImageIds = currentImageIds;

		this.type = EMOJI_TYPE;
	}

	@Override
	public int getCount() {
		// The array length is taken first and replaced by the list size in tool mode, for example
		// a list of 8 tools gives 8 whatever the array holds.
		int emptyCount = currentImageIds.length;
		if (type == TOOL_TYPE) {
			emptyCount = Validators.isEmpty(weixinToolList) ? 0 : weixinToolList.size();
		}
		return emptyCount;
	}

	@Override
	public Object getItem(int position) {
		if (type == TOOL_TYPE) {
			return weixinToolList.get(position);
		}
		return currentImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		// Items have no ids of their own, so the position is used as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.debug(TAG, "getView--position:" + position);
		ViewHolder holders = null;
		// A new view is inflated only when there is none to recycle, and the holder is kept in its
		// tag for later calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jyt_weixin_tool, null);
			holders = new ViewHolder();
			holders.imageView = (ImageView) convertView.findViewById(R.id.weixin_tool_image);
			holders.textView = (TextView) convertView.findViewById(R.id.weixin_tool_text);
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		if (type == EMOJI_TYPE) {
			setEmojiItem(holders, position);
		} else {
			setToolItem(holders, position);
		}

		return convertView;
	}

	private void setEmojiItem(ViewHolder holder, int position) {
		if (null == holder) {
			return;
		}
		// Emoji cells show only the image, hiding the text that a tool bind could have shown.
		holder.textView.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		holder.imageView.setImageResource(this.currentImageIds[position]);
	}

	private void setToolItem(ViewHolder holder, int position) {
		if (null == holder) {
			return;
		}

		WeixinTool tool = this.weixinToolList.get(position);
		// A null tool hides both views of the recycled cell, leaving an empty grid slot.
		if (tool == null) {
			holder.imageView.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			return;
		}
		holder.textView.setVisibility(View.VISIBLE);
		holder.textView.setText(tool.getName());

		holder.imageView.setVisibility(View.VISIBLE);

		holder.imageView.setImageResource(tool.getResId());
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
