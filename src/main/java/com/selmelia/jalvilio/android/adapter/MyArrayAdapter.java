/*
 * Spinner adapter that keeps the default closed look but draws drop-down entries in larger gray
 * text.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 自定义spinner样式
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	public MyArrayAdapter(Context context, List<T> objects) {
		//采用默认的item样式
		super(context, android.R.layout.simple_spinner_item, objects);
	}

	/**
	 * Drop-down rows are built by getView, so they use simple_spinner_item and not a separate
	 * drop-down layout, then only the text is restyled.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		//下拉列表使用较大的灰色字体
		View view = super.getView(position, convertView, parent);

		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		// setTextSize with a single argument uses scaled-pixel units, so the text follows the
		// user's font scale.
		tv.setTextSize(20);
		tv.setTextColor(Color.GRAY);
		return view;
	}


}
