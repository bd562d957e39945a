/*
 * Connects JytGroupManageActivity's view fields to the views in its layout and later clears them.
 * The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor looks up each id in the given root and assigns it to the matching field, failing if
 * a view is missing or has the wrong type. unbind must come after construction and can succeed
 * only once.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytGroupManageActivity_ViewBinding implements Unbinder {
  private JytGroupManageActivity target;

  @UiThread
  public JytGroupManageActivity_ViewBinding(JytGroupManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytGroupManageActivity_ViewBinding(JytGroupManageActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.managerRl = Utils.findRequiredViewAsType(source, R.id.managerRl, "field 'managerRl'", RelativeLayout.class);
    target.forbiddenMsgRl = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgRl, "field 'forbiddenMsgRl'", RelativeLayout.class);
    target.transferRl = Utils.findRequiredViewAsType(source, R.id.transferRl, "field 'transferRl'", RelativeLayout.class);
    target.historyMsgRl = Utils.findRequiredViewAsType(source, R.id.historyMsgRl, "field 'historyMsgRl'", RelativeLayout.class);
    target.historyMsgCb = Utils.findRequiredViewAsType(source, R.id.historyMsgCb, "field 'historyMsgCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytGroupManageActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.managerRl = null;
    target.forbiddenMsgRl = null;
    target.transferRl = null;
    target.historyMsgRl = null;
    target.historyMsgCb = null;
  }
}
