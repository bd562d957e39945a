/*
 * Looks up the chat list screen's return button, title text and chat list layout in a root view
 * and stores them in the activity's fields, then sets those fields back to null on unbind. The
 * one-argument constructor searches the window's decor view, and any missing or wrongly typed view
 * makes construction fail.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.ChatListLayout;

public class JytChatListActivity_ViewBinding implements Unbinder {
	private JytChatListActivity target;

	@UiThread
	public JytChatListActivity_ViewBinding(JytChatListActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public JytChatListActivity_ViewBinding(JytChatListActivity target, View source) {
		this.target = target;

		target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.chatListLayout = Utils.findRequiredViewAsType(source, R.id.chatListLayout, "field 'chatListLayout'", ChatListLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		JytChatListActivity target = this.target;
		// The first unbind nulls target, so a second call throws here instead of touching a
		// released activity.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.returnBtn = null;
		target.title = null;
		target.chatListLayout = null;
	}
}
