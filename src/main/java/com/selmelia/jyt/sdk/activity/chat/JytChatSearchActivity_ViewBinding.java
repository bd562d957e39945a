/*
 * Connects the view fields of JytChatSearchActivity to the views in its layout, and clears them
 * again. The one-argument constructor searches the window's decor view; the two-argument one fills
 * every field through Utils.findRequiredViewAsType, which throws when an id is absent from the
 * source view. unbind nulls those same fields and works only once: the target reference it clears
 * marks the binding as spent.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytChatSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the fields have already been cleared.
   */
  private JytChatSearchActivity target;

  @UiThread
  public JytChatSearchActivity_ViewBinding(JytChatSearchActivity target) {
    // Searches the decor view, so the activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatSearchActivity_ViewBinding(JytChatSearchActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error thrown when a view is missing or has the
    // wrong type.
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    target.searchEdText = Utils.findRequiredViewAsType(source, R.id.searchEdText, "field 'searchEdText'", EditText.class);
    target.cancelImg = Utils.findRequiredViewAsType(source, R.id.cancelImg, "field 'cancelImg'", ImageView.class);
    target.cancelText = Utils.findRequiredViewAsType(source, R.id.cancelText, "field 'cancelText'", TextView.class);
    target.fastSearchLayout = Utils.findRequiredViewAsType(source, R.id.fastSearchLayout, "field 'fastSearchLayout'", RelativeLayout.class);
    target.searchPicBtn = Utils.findRequiredViewAsType(source, R.id.searchPicBtn, "field 'searchPicBtn'", LinearLayout.class);
    target.searchPicLayout = Utils.findRequiredViewAsType(source, R.id.searchPicLayout, "field 'searchPicLayout'", RelativeLayout.class);
    target.searchFileBtn = Utils.findRequiredViewAsType(source, R.id.searchFileBtn, "field 'searchFileBtn'", LinearLayout.class);
    target.searchFileLayout = Utils.findRequiredViewAsType(source, R.id.searchFileLayout, "field 'searchFileLayout'", RelativeLayout.class);
    target.searchUrlLayout = Utils.findRequiredViewAsType(source, R.id.searchUrlLayout, "field 'searchUrlLayout'", RelativeLayout.class);
    target.searchMenberBtn = Utils.findRequiredViewAsType(source, R.id.searchMenberBtn, "field 'searchMenberBtn'", LinearLayout.class);
    target.searchMenberLayout = Utils.findRequiredViewAsType(source, R.id.searchMenberLayout, "field 'searchMenberLayout'", RelativeLayout.class);
    target.searchdateBtn = Utils.findRequiredViewAsType(source, R.id.searchdateBtn, "field 'searchdateBtn'", LinearLayout.class);
    target.searchdateLayout = Utils.findRequiredViewAsType(source, R.id.searchdateLayout, "field 'searchdateLayout'", RelativeLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    // emptyTv is the last view looked up; a missing id stops the constructor before this line, so
    // later fields stay unset.
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytChatSearchActivity target = this.target;
    // A second unbind call throws IllegalStateException instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // activity.
    this.target = null;

    // Each bound field is set to null, so the activity no longer points at its old views after
    // unbinding.
    target.headLayout = null;
    target.searchLayout = null;
    target.searchEdText = null;
    target.cancelImg = null;
    target.cancelText = null;
    target.fastSearchLayout = null;
    target.searchPicBtn = null;
    target.searchPicLayout = null;
    target.searchFileBtn = null;
    target.searchFileLayout = null;
    target.searchUrlLayout = null;
    target.searchMenberBtn = null;
    target.searchMenberLayout = null;
    target.searchdateBtn = null;
    target.searchdateLayout = null;
    target.recycleView = null;
    target.emptyLayout = null;
    target.emptyTv = null;
  }
}
