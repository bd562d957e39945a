/*
 * Connects JytGroupMemberActivity's view fields to the views in its layout and later clears them.
 * The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor looks up each id in the given root and stores it in the matching field, so the
 * activity can use the title bar, the contact list, the empty-state views and the letterShow text
 * once binding is done. A missing view or a view of the wrong type makes binding fail. unbind sets
 * every field back to null and can succeed only once.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytGroupMemberActivity_ViewBinding implements Unbinder {
  private JytGroupMemberActivity target;

  @UiThread
  public JytGroupMemberActivity_ViewBinding(JytGroupMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytGroupMemberActivity_ViewBinding(JytGroupMemberActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // These three fields are bound to ids whose names differ from theirs: rightBtnArea, rightBtn
    // and rightBtn2.
    target.rightImageBtnArea = Utils.findRequiredViewAsType(source, R.id.rightBtnArea, "field 'rightImageBtnArea'", LinearLayout.class);
    target.rightImageBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightImageBtn'", ImageView.class);
    target.rightTextBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn2, "field 'rightTextBtn'", Button.class);
    target.listViewArea = Utils.findRequiredViewAsType(source, R.id.listViewArea, "field 'listViewArea'", RelativeLayout.class);
    target.contactLv = Utils.findRequiredViewAsType(source, R.id.contactLv, "field 'contactLv'", ListView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", LinearLayout.class);
    target.noDataImage = Utils.findRequiredViewAsType(source, R.id.noDataImage, "field 'noDataImage'", ImageView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.noDataText, "field 'noDataText'", TextView.class);
    target.letterShow = Utils.findRequiredViewAsType(source, R.id.letterShow, "field 'letterShow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytGroupMemberActivity target = this.target;
    // A second call finds target already null and throws, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch these views, since every bound field is null.
    target.returnBtn = null;
    target.title = null;
    target.rightImageBtnArea = null;
    target.rightImageBtn = null;
    target.rightTextBtn = null;
    target.listViewArea = null;
    target.contactLv = null;
    target.noDataLayout = null;
    target.noDataImage = null;
    target.noDataText = null;
    target.letterShow = null;
  }
}
