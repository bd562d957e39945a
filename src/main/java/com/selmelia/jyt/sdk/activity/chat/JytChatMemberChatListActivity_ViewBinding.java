/*
 * Finds the member chat record screen's return button, title, list, empty layout and empty text in
 * a root view and stores them in the activity's fields, then sets them back to null on unbind.
 * Without an explicit root the window's decor view is searched.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytChatMemberChatListActivity_ViewBinding implements Unbinder {
	private JytChatMemberChatListActivity target;

	@UiThread
	public JytChatMemberChatListActivity_ViewBinding(JytChatMemberChatListActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public JytChatMemberChatListActivity_ViewBinding(JytChatMemberChatListActivity target, View source) {
		this.target = target;

		// Each lookup must succeed or construction fails, so the layout has to contain all five
		// ids with these types.
		target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
		// The activity field is titleTv but the view id is title.
		target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
		target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		JytChatMemberChatListActivity target = this.target;
		// A second unbind throws because the first already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.returnBtn = null;
		target.titleTv = null;
		target.recyclerView = null;
		target.emptyLayout = null;
		target.emptyTv = null;
	}
}
