/*
 * Looks up the back button, title, calendar and its container in one root view and stores them in
 * a JytChatDateActivity; unbind clears them again and throws if called a second time. The
 * one-argument constructor searches the window's decor view.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.housaiying.varticalcalendarview.VerticalCalendarView;
import com.selmelia.jyt.sdk.R;

public class JytChatDateActivity_ViewBinding implements Unbinder {
  private JytChatDateActivity target;

  @UiThread
  public JytChatDateActivity_ViewBinding(JytChatDateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatDateActivity_ViewBinding(JytChatDateActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    // The layout id title fills the field titleTv, and the quoted name in the error text is the
    // field's.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", VerticalCalendarView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytChatDateActivity target = this.target;
    // Because target is cleared just below, any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.titleTv = null;
    target.calendarView = null;
    target.view = null;
  }
}
