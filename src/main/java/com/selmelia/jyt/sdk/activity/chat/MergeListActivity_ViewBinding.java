/*
 * Binds three views of MergeListActivity, the back button, the title and the message list, by id
 * into its fields, and clears them again. Each lookup is required, so a missing view or wrong type
 * fails at bind time. When no root view is given, the window's decor view is searched.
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

public class MergeListActivity_ViewBinding implements Unbinder
{
  private MergeListActivity target;

  @UiThread
  public MergeListActivity_ViewBinding(MergeListActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MergeListActivity_ViewBinding(MergeListActivity target, View source)
  {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mergeMsgList = Utils.findRequiredViewAsType(source, R.id.mergeMsgList, "field 'mergeMsgList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    MergeListActivity target = this.target;
    // A second unbind throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.mergeMsgList = null;
  }
}
