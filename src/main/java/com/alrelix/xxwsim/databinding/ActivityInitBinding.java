/*
 * Gives typed access to the Button btnClick, the EditText edPwd and the linBack container of the
 * init layout. Instances are created by inflating R.layout.activity_init or by binding a view
 * already inflated from it. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(). Each path ends in ViewDataBinding.inflateInternal or the
 * static ViewDataBinding.bind, and the result is cast to this type.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class ActivityInitBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClick;

  @NonNull
  public final EditText edPwd;

  @NonNull
  public final LinearLayout linBack;

  /**
   * Stores the three views in the order the concrete subclass supplies them and passes the local
   * field count to the parent unchanged.
   */
  protected ActivityInitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClick, EditText edPwd, LinearLayout linBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClick = btnClick;
    this.edPwd = edPwd;
    this.linBack = linBack;
  }

  /**
   * Uses the default component. When attachToRoot is false, root only provides layout parameters
   * and the new views are not added to it.
   */
  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_init, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInitBinding>inflateInternal(inflater, R.layout.activity_init, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no parent layout
   * parameters.
   */
  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_init, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityInitBinding>inflateInternal(inflater, R.layout.activity_init, null, false, component);
  }

  /**
   * Wraps an already inflated activity_init view, delegating to the component overload with the
   * default component.
   */
  public static ActivityInitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityInitBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityInitBinding)bind(component, view, R.layout.activity_init);
  }
}
