/*
 * Turns a list of HtmlLine entries into stacked rows, one horizontal LinearLayout per entry, each
 * filled with TextViewForFullHtml views that load the entry's HTML strings. setView clears earlier
 * rows and rebuilds them on each call with a non-empty list. An entry that is not a line gets one
 * wrapped view with its full string; a line entry gets a single-line left view and, when its right
 * percentage is non-zero, a right-aligned view beside it sharing the width by weight.
 */
package com.selmelia.jalvilio.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fullhtml.lib.TextViewForFullHtml;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.HtmlLine;

import java.util.List;

public class HtmlLineLinearLayout extends LinearLayout {

	/**
	 * Context kept from construction for creating the row layouts and text views.
	 */
	private Context mContext;
	
	public HtmlLineLinearLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public HtmlLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HtmlLineLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setView(List<HtmlLine> htmlContents) {
		// A null or empty list hides the view and leaves the old rows in place. A later non-empty
		// list makes it visible again.
		if (Validators.isEmpty(htmlContents)) {
			this.setVisibility(View.GONE);
			return;
		}

		this.removeAllViews();
		this.setVisibility(View.VISIBLE);

		TextViewForFullHtml textView = null;
		LinearLayout.LayoutParams params = null;
		HtmlLine content = null;

		int index = 0;

		for (; index < htmlContents.size(); index++) {
			content = htmlContents.get(index);
			// Skips null entries and line entries with both sides empty, so no empty rows are
			// added.
			if (content == null || (content.isLine()
					&& Validators.isEmpty(content.getLeftStr())
					&& Validators.isEmpty(content.getRightStr()))) {
				continue;
			}

			// A non-line entry is shown only through getAllStr, so it is skipped when that is
			// empty.
			if (!content.isLine() && Validators.isEmpty(content.getAllStr())) {
				continue;
			}

			LinearLayout sLinearLayout = new LinearLayout(mContext);
			sLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

			if (!content.isLine()) {// 有一行紧紧显示graphic的
				textView = new TextViewForFullHtml(mContext);
				textView.setIncludeFontPadding(false);
				textView.setPadding(0, 0, 0, 0);
				textView.loadContent(content.getAllStr());

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				sLinearLayout.addView(textView, params);
			} else {
				textView = new TextViewForFullHtml(mContext);
				textView.setMaxLines(1);
				textView.setIncludeFontPadding(false);
				textView.setPadding(0, 0, 0, 0);
				textView.setEllipsize(TruncateAt.END);
				textView.loadContent(content.getLeftStr());

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// With no right part the left view takes the full row width alone.
				if (content.getRightPer() == 0) {
					params.width = LayoutParams.MATCH_PARENT;
				} else {
					// Weights share the row's leftover width after each view's wrapped size: a
					// right percentage of 30 gives weights 70 and 30.
					params.weight = 100 - content.getRightPer();
				}
				
				
				sLinearLayout.addView(textView, params);

				// 左右的时候
				if (content.getRightPer() != 0) {
					textView = new TextViewForFullHtml(mContext);
					textView.setMaxLines(1);
					textView.setIncludeFontPadding(false);
					textView.setPadding(0, 0, 0, 0);
					textView.setGravity(Gravity.RIGHT);
					textView.loadContent(content.getRightStr());

					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.weight = content.getRightPer();
					sLinearLayout.addView(textView, params);
				}
			}

			// Each row spans the container's width and wraps its height.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.addView(sLinearLayout, params);

		}
	}
}
