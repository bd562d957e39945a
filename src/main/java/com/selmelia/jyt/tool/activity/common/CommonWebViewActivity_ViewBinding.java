/*
 * Binds the views of CommonWebViewActivity to its fields by resource id, and clears them again on
 * unbind, following ButterKnife's Unbinder contract. The one-argument constructor searches the
 * activity's window decor view, so the content view must already be set. The two-argument form
 * searches any root it is given. Every lookup is required, so a missing id or a wrong view type
 * fails at bind time instead of leaving a null field.
 */
package com.selmelia.jyt.tool.activity.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.webview.WebViewLayout;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    // Delegates to the two-argument constructor, using the whole window's decor view as the search
    // root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View view) {
    this.target = target;

    // findRequiredViewAsType looks up the id under view and casts the result to the given class.
    // The quoted text names the field in the exception raised when the id is absent or the type
    // differs.
    target.rootLayout = Utils.findRequiredViewAsType(view, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.frameHead = Utils.findRequiredViewAsType(view, R.id.frameHead, "field 'frameHead'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(view, R.id.returnBtn, "field 'returnBtn'", ImageButton.class);
    target.closeBtn = Utils.findRequiredViewAsType(view, R.id.closeBtn, "field 'closeBtn'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    target.moreSelectLayout = Utils.findRequiredViewAsType(view, R.id.moreSelectLayout, "field 'moreSelectLayout'", RelativeLayout.class);
    target.moreImage = Utils.findRequiredViewAsType(view, R.id.moreImage, "field 'moreImage'", ImageView.class);
    target.quickBtnArea = Utils.findRequiredViewAsType(view, R.id.quickBtnArea, "field 'quickBtnArea'", FrameLayout.class);
    target.quickBtn = Utils.findRequiredViewAsType(view, R.id.quickBtn, "field 'quickBtn'", ImageView.class);
    target.rightBtn = Utils.findRequiredViewAsType(view, R.id.rightBtn, "field 'rightBtn'", TextView.class);
    target.webViewLayout = Utils.findRequiredViewAsType(view, R.id.webViewLayout, "field 'webViewLayout'", WebViewLayout.class);
    // foreGround is bound as a plain View, so no type check applies. Its id is foreground, in
    // different case from the field name.
    target.foreGround = Utils.findRequiredView(view, R.id.foreground, "field 'foreGround'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebViewActivity target = this.target;
    // A second unbind throws rather than silently succeeding, because target was set to null by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.frameHead = null;
    target.returnBtn = null;
    target.closeBtn = null;
    target.title = null;
    target.moreSelectLayout = null;
    target.moreImage = null;
    target.quickBtnArea = null;
    target.quickBtn = null;
    target.rightBtn = null;
    target.webViewLayout = null;
    target.foreGround = null;
  }
}
