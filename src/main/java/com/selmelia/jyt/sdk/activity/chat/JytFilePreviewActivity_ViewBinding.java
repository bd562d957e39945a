/*
 * Fills the preview activity's view fields with views found by id, and clears them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * searches a given root view. target is kept so that unbind can later reach the same fields.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytFilePreviewActivity_ViewBinding implements Unbinder {
  private JytFilePreviewActivity target;

  @UiThread
  public JytFilePreviewActivity_ViewBinding(JytFilePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytFilePreviewActivity_ViewBinding(JytFilePreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class.
    // The quoted field name labels the error.
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtnArea = Utils.findRequiredViewAsType(source, R.id.rightBtnArea, "field 'rightBtnArea'", LinearLayout.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    target.fileTypeIv = Utils.findRequiredViewAsType(source, R.id.fileTypeIv, "field 'fileTypeIv'", ImageView.class);
    target.fileNameTv = Utils.findRequiredViewAsType(source, R.id.fileNameTv, "field 'fileNameTv'", TextView.class);
    target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.fileSizeTv, "field 'fileSizeTv'", TextView.class);
    target.openFileBtn = Utils.findRequiredViewAsType(source, R.id.openFileBtn, "field 'openFileBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytFilePreviewActivity target = this.target;
    // target becomes null after the first unbind, so a second call on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, and the activity must not
    // use them after this.
    target.returnBtn = null;
    target.title = null;
    target.rightBtnArea = null;
    target.rightBtn = null;
    target.fileTypeIv = null;
    target.fileNameTv = null;
    target.fileSizeTv = null;
    target.openFileBtn = null;
  }
}
