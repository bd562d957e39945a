/*
 * Binds the member list activity's views by looking each one up by resource id under a root view
 * and assigning it to the matching activity field. The one-argument constructor uses the window's
 * decor view, so it needs setContentView to have run first. unbind sets every bound field to null
 * and may be called only once.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.EditText;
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

public class JytChatMenberListActivity_ViewBinding implements Unbinder {
  private JytChatMenberListActivity target;

  @UiThread
  public JytChatMenberListActivity_ViewBinding(JytChatMenberListActivity target) {
    // Searches the whole window, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatMenberListActivity_ViewBinding(JytChatMenberListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    target.searchEdText = Utils.findRequiredViewAsType(source, R.id.searchEdText, "field 'searchEdText'", EditText.class);
    target.cancelImg = Utils.findRequiredViewAsType(source, R.id.cancelImg, "field 'cancelImg'", ImageView.class);
    target.cancelText = Utils.findRequiredViewAsType(source, R.id.cancelText, "field 'cancelText'", TextView.class);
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
    JytChatMenberListActivity target = this.target;
    // A second unbind fails fast because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds view references once unbound.
    target.headLayout = null;
    target.searchLayout = null;
    target.searchEdText = null;
    target.cancelImg = null;
    target.cancelText = null;
    target.listViewArea = null;
    target.contactLv = null;
    target.noDataLayout = null;
    target.noDataImage = null;
    target.noDataText = null;
    target.letterShow = null;
  }
}
