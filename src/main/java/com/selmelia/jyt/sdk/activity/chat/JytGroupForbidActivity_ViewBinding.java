/*
 * Butter Knife view binding for JytGroupForbidActivity: the constructors find the return button,
 * title and member list by resource id in the given view, which defaults to the window's decor
 * view, and store them in the activity's fields. A missing view makes findRequiredViewAsType fail.
 * unbind nulls those fields.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytGroupForbidActivity_ViewBinding implements Unbinder {
  private JytGroupForbidActivity target;

  @UiThread
  public JytGroupForbidActivity_ViewBinding(JytGroupForbidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytGroupForbidActivity_ViewBinding(JytGroupForbidActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.forbidList = Utils.findRequiredViewAsType(source, R.id.group_forbid_list, "field 'forbidList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytGroupForbidActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.forbidList = null;
  }
}
