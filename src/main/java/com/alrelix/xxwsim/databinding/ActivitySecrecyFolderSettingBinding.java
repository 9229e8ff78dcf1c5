/*
 * Wraps the views of the activity_secrecy_folder_setting layout in a typed object that exposes two
 * of them as final fields. Its inflate overloads end in ViewDataBinding.inflateInternal and its
 * bind overloads in ViewDataBinding.bind, both keyed by that one layout id. Overloads without a
 * component look up DataBindingUtil's default component first and delegate to the deprecated
 * variants.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class ActivitySecrecyFolderSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutSelectSecrecyFolderLocation;

  @NonNull
  public final LinearLayout linBack;

  /**
   * Views arrive already found by the subclass; _localFieldCount is passed through unchanged for
   * the base class's observer bookkeeping.
   */
  protected ActivitySecrecyFolderSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutSelectSecrecyFolderLocation, LinearLayout linBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSelectSecrecyFolderLocation = layoutSelectSecrecyFolderLocation;
    this.linBack = linBack;
  }

  @NonNull
  public static ActivitySecrecyFolderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySecrecyFolderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySecrecyFolderSettingBinding>inflateInternal(inflater, R.layout.activity_secrecy_folder_setting, root, attachToRoot, component);
  }

  /**
   * Inflates detached, passing null as parent and false for attachToRoot, so the returned root
   * view has no parent until the caller places it.
   */
  @NonNull
  public static ActivitySecrecyFolderSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySecrecyFolderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySecrecyFolderSettingBinding>inflateInternal(inflater, R.layout.activity_secrecy_folder_setting, null, false, component);
  }

  /**
   * Attaches to an existing view tree instead of inflating one; the view should come from
   * activity_secrecy_folder_setting, because the lookup is keyed by that layout id.
   */
  public static ActivitySecrecyFolderSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySecrecyFolderSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySecrecyFolderSettingBinding)bind(component, view, R.layout.activity_secrecy_folder_setting);
  }
}
