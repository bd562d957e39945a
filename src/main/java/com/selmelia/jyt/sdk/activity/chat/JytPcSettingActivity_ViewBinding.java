/*
 * Wires the activity's annotated view fields by looking up each id in a root view and casting it
 * to the declared type. The one-argument constructor uses the window's decor view as that root. A
 * missing view or wrong type makes the lookup throw, naming the field in the message. unbind
 * clears every field and refuses a second call.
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

public class JytPcSettingActivity_ViewBinding implements Unbinder {
  private JytPcSettingActivity target;

  @UiThread
  public JytPcSettingActivity_ViewBinding(JytPcSettingActivity target) {
    // Requires the activity's content to be set already, since the lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytPcSettingActivity_ViewBinding(JytPcSettingActivity target, View source) {
    this.target = target;

    target.frameHead = Utils.findRequiredViewAsType(source, R.id.frameHead, "field 'frameHead'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.pcLogoIv = Utils.findRequiredViewAsType(source, R.id.pcLogoIv, "field 'pcLogoIv'", ImageView.class);
    target.pcLogoTipTv = Utils.findRequiredViewAsType(source, R.id.pcLogoTipTv, "field 'pcLogoTipTv'", TextView.class);
    target.phoneMuteLl = Utils.findRequiredViewAsType(source, R.id.phoneMuteLl, "field 'phoneMuteLl'", LinearLayout.class);
    target.phoneMuteIv = Utils.findRequiredViewAsType(source, R.id.phoneMuteIv, "field 'phoneMuteIv'", ImageView.class);
    target.logoutPcBtn = Utils.findRequiredViewAsType(source, R.id.logoutPcBtn, "field 'logoutPcBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytPcSettingActivity target = this.target;
    // Prevents a double unbind; the target is cleared before the fields so the binder no longer
    // holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameHead = null;
    target.returnBtn = null;
    target.pcLogoIv = null;
    target.pcLogoTipTv = null;
    target.phoneMuteLl = null;
    target.phoneMuteIv = null;
    target.logoutPcBtn = null;
  }
}
