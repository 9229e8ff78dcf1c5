/*
 * Gives typed access to the Button btnClick, the linBack container and the TextView tvText of the
 * license layout. Instances are built by inflating R.layout.activity_license or by binding an
 * already inflated view of it. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent(). Each path ends in ViewDataBinding.inflateInternal or the
 * static ViewDataBinding.bind, and the result is cast to this type.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class ActivityLicenseBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClick;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final TextView tvText;

  /**
   * Keeps the three views in the order the concrete subclass passes them and forwards the local
   * field count to the parent.
   */
  protected ActivityLicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClick, LinearLayout linBack, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClick = btnClick;
    this.linBack = linBack;
    this.tvText = tvText;
  }

  /**
   * Uses the default component. When attachToRoot is false, root provides only layout parameters
   * and does not receive the inflated views.
   */
  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_license, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLicenseBinding>inflateInternal(inflater, R.layout.activity_license, root, attachToRoot, component);
  }

  /**
   * No parent is given and nothing is attached, so the root has no parent layout parameters.
   */
  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_license, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLicenseBinding>inflateInternal(inflater, R.layout.activity_license, null, false, component);
  }

  /**
   * Wraps an already inflated activity_license view with the default component.
   */
  public static ActivityLicenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityLicenseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLicenseBinding)bind(component, view, R.layout.activity_license);
  }
}
