/*
 * Wires ChatListFragment's chatListLayout field to the view with id chatListLayout inside the
 * given root view, and clears that field again on unbind.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.ChatListLayout;

public class ChatListFragment_ViewBinding implements Unbinder {
    private ChatListFragment target;

    @UiThread
    public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
        this.target = target;

        // Throws if no view with this id exists under source or if it is not a ChatListLayout,
        // naming the field in the message.
        target.chatListLayout = Utils.findRequiredViewAsType(source, R.id.chatListLayout, "field 'chatListLayout'", ChatListLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatListFragment target = this.target;
        // Unbinding is allowed once; target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatListLayout = null;
    }
}
