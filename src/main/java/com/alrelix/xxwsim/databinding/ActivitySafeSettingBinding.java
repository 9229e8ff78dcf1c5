/*
 * Gives typed access to the views of the activity_safe_setting layout. Each static inflate or bind
 * factory settles on a component, using DataBindingUtil's default when none is given, then hands
 * the layout id to ViewDataBinding. ViewDataBinding inflates or scans the view tree and returns an
 * instance of this type with its four final view fields already set.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

/**
 * Abstract: the object the factories hand back is a subclass that locates the views and passes
 * them to the constructor below.
 */
public abstract class ActivitySafeSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgRightArrow;

  @NonNull
  public final LinearLayout layoutSelectSecrecyFolderLocation;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final TextView txtBindOrUnbindAli;

  /**
   * Each view is stored once and never reassigned; _localFieldCount tells ViewDataBinding how many
   * observable fields it must be ready to track.
   */
  protected ActivitySafeSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgRightArrow, LinearLayout layoutSelectSecrecyFolderLocation, LinearLayout linBack,
      TextView txtBindOrUnbindAli) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgRightArrow = imgRightArrow;
    this.layoutSelectSecrecyFolderLocation = layoutSelectSecrecyFolderLocation;
    this.linBack = linBack;
    this.txtBindOrUnbindAli = txtBindOrUnbindAli;
  }

  /**
   * root supplies layout parameters to the inflated tree, and the tree is added to root only when
   * attachToRoot is true.
   */
  @NonNull
  public static ActivitySafeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySafeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySafeSettingBinding>inflateInternal(inflater, R.layout.activity_safe_setting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, the same as the three-argument form with a null root and attachToRoot
   * false.
   */
  @NonNull
  public static ActivitySafeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySafeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySafeSettingBinding>inflateInternal(inflater, R.layout.activity_safe_setting, null, false, component);
  }

  /**
   * For a view already inflated from activity_safe_setting, such as an activity's content view, so
   * nothing is inflated again.
   */
  public static ActivitySafeSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySafeSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySafeSettingBinding)bind(component, view, R.layout.activity_safe_setting);
  }
}
