/*
 * Assigns the activity's return button, title text and RecyclerView fields by resource id, either
 * from its decor view or from a given root view, and fails if a view is missing or has the wrong
 * type. unbind sets those fields back to null.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytChatPicListActivity_ViewBinding implements Unbinder {
  private JytChatPicListActivity target;

  @UiThread
  public JytChatPicListActivity_ViewBinding(JytChatPicListActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatPicListActivity_ViewBinding(JytChatPicListActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytChatPicListActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.titleTv = null;
    target.recyclerView = null;
  }
}
