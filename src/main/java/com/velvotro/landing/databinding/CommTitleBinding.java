/*
 * Builds the data-binding layer for the comm_title layout. It holds final references to eleven
 * views of that layout, which are set once through the constructor and never reassigned. It also
 * offers static inflate and bind entry points that all end in ViewDataBinding with
 * R.layout.comm_title. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() and otherwise behave exactly like their deprecated
 * counterparts.
 */
package com.velvotro.landing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvotro.landing.R;

public abstract class CommTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView checkBoxAll;

  @NonNull
  public final RelativeLayout contentRl;

  @NonNull
  public final RelativeLayout frameHead;

  @NonNull
  public final TextView leftBtn;

  @NonNull
  public final RelativeLayout returnBtn;

  @NonNull
  public final ImageView returnBtn1;

  @NonNull
  public final Button returnBtn2;

  @NonNull
  public final ImageView rightBtn;

  @NonNull
  public final Button rightBtn2;

  @NonNull
  public final LinearLayout rightBtnArea;

  @NonNull
  public final TextView title;

  /**
   * Receives views that a subclass has already resolved from the inflated hierarchy and stores
   * them in the matching fields. _bindingComponent, _root and _localFieldCount go straight to
   * ViewDataBinding.
   */
  protected CommTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView checkBoxAll, RelativeLayout contentRl, RelativeLayout frameHead, TextView leftBtn,
      RelativeLayout returnBtn, ImageView returnBtn1, Button returnBtn2, ImageView rightBtn,
      Button rightBtn2, LinearLayout rightBtnArea, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxAll = checkBoxAll;
    this.contentRl = contentRl;
    this.frameHead = frameHead;
    this.leftBtn = leftBtn;
    this.returnBtn = returnBtn;
    this.returnBtn1 = returnBtn1;
    this.returnBtn2 = returnBtn2;
    this.rightBtn = rightBtn;
    this.rightBtn2 = rightBtn2;
    this.rightBtnArea = rightBtnArea;
    this.title = title;
  }

  /**
   * Inflates comm_title under root. Whether the view is attached follows attachToRoot, and the
   * default binding component is used.
   */
  @NonNull
  public static CommTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CommTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommTitleBinding>inflateInternal(inflater, R.layout.comm_title, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned view is detached and the
   * caller must add it to a hierarchy.
   */
  @NonNull
  public static CommTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CommTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommTitleBinding>inflateInternal(inflater, R.layout.comm_title, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from comm_title instead of inflating a new one. The
   * cast in the overload below relies on the view really coming from that layout.
   */
  public static CommTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static CommTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommTitleBinding)bind(component, view, R.layout.comm_title);
  }
}
