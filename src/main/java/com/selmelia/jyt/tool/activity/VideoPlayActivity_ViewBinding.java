/*
 * Butter Knife view binding for VideoPlayActivity: the constructor finds five views by id inside a
 * source view and assigns them to the activity's fields. unbind nulls those fields and drops the
 * target, so a second unbind throws.
 */
package com.selmelia.jyt.tool.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.VideoPlayer;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set
    // when binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent or the view has another type.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.returnBtnRl = Utils.findRequiredViewAsType(source, R.id.returnBtnRl, "field 'returnBtnRl'", RelativeLayout.class);
    target.gsyVideoPlayer = Utils.findRequiredViewAsType(source, R.id.gsyVideoPlayer, "field 'gsyVideoPlayer'", VideoPlayer.class);
    // Kept as a plain View, so no type check.
    target.backgroundView = Utils.findRequiredView(source, R.id.backgroundView, "field 'backgroundView'");
    target.videoPercentTv = Utils.findRequiredViewAsType(source, R.id.videoPercentTv, "field 'videoPercentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.rootLayout = null;
    target.returnBtnRl = null;
    target.gsyVideoPlayer = null;
    target.backgroundView = null;
    target.videoPercentTv = null;
  }
}
