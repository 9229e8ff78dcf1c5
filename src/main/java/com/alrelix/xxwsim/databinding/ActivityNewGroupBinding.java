/*
 * Gives typed access to five views of the new group layout: the Button btnNext, the EditText
 * edName, the ImageView ivHead, the linBack container and the TextView txtTitle. Instances are
 * made by inflating R.layout.activity_new_group or by binding a view already inflated from it.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(). Each path ends in
 * ViewDataBinding.inflateInternal or the static ViewDataBinding.bind, whose result is cast to this
 * type.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.R;

public abstract class ActivityNewGroupBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText edName;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final TextView txtTitle;

  /**
   * Assigns the five views in the order the concrete subclass supplies them and hands the local
   * field count to the parent.
   */
  protected ActivityNewGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNext, EditText edName, ImageView ivHead, LinearLayout linBack, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.edName = edName;
    this.ivHead = ivHead;
    this.linBack = linBack;
    this.txtTitle = txtTitle;
  }

  /**
   * Uses the default component. When attachToRoot is false, root only supplies layout parameters
   * and the views are not added to it.
   */
  @NonNull
  public static ActivityNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_new_group, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewGroupBinding>inflateInternal(inflater, R.layout.activity_new_group, root, attachToRoot, component);
  }

  /**
   * With no parent and no attaching, the returned root carries no parent layout parameters.
   */
  @NonNull
  public static ActivityNewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_new_group, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewGroupBinding>inflateInternal(inflater, R.layout.activity_new_group, null, false, component);
  }

  /**
   * Binds an already inflated activity_new_group view using the default component.
   */
  public static ActivityNewGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityNewGroupBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewGroupBinding)bind(component, view, R.layout.activity_new_group);
  }
}
