/*
 * Binds the views of ViewImageFragment, a photo view plus video player, loading text and buttons,
 * to its fields by id under a caller-supplied root view, and nulls them on unbind. Only the
 * constructor that takes a root is offered. Every lookup is required, so a missing id or a wrong
 * type fails at bind time.
 */
package com.selmelia.jyt.tool.activity.viewimage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.VideoPlayer;
import com.selmelia.jyt.tool.view.photoview.PhotoView;

public class ViewImageFragment_ViewBinding implements Unbinder {
  private ViewImageFragment target;

  @UiThread
  public ViewImageFragment_ViewBinding(ViewImageFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", PhotoView.class);
    target.videoRl = Utils.findRequiredViewAsType(source, R.id.videoRl, "field 'videoRl'", RelativeLayout.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoPlayer.class);
    // The ids backgroundView and returnBtnRl differ from the field names videoBackgroundView and
    // videoReturnBtn, so renaming a field does not change which view it receives.
    target.videoBackgroundView = Utils.findRequiredView(source, R.id.backgroundView, "field 'videoBackgroundView'");
    target.videoReturnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtnRl, "field 'videoReturnBtn'", RelativeLayout.class);
    target.videoPercentTv = Utils.findRequiredViewAsType(source, R.id.videoPercentTv, "field 'videoPercentTv'", TextView.class);
    target.btnOriImage = Utils.findRequiredViewAsType(source, R.id.btnOriImage, "field 'btnOriImage'", LinearLayout.class);
    target.oriText = Utils.findRequiredViewAsType(source, R.id.oriText, "field 'oriText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewImageFragment target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.videoRl = null;
    target.videoPlayer = null;
    target.videoBackgroundView = null;
    target.videoReturnBtn = null;
    target.videoPercentTv = null;
    target.btnOriImage = null;
    target.oriText = null;
  }
}
