/*
 * Binds the activity_view_all_member layout to a typed object whose five final fields give direct
 * access to its search EditText, back container, RecyclerView and two text views. Inflation goes
 * through ViewDataBinding.inflateInternal, and binding of an existing tree goes through
 * ViewDataBinding.bind, each given this layout id. Overloads without a component argument first
 * obtain DataBindingUtil's default component, then delegate to the deprecated versions that accept
 * one.
 */
package com.alrelix.xxwsim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;

public abstract class ActivityViewAllMemberBinding extends ViewDataBinding {
  @NonNull
  public final EditText editSearch;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtSearch;

  @NonNull
  public final TextView txtTitle;

  /**
   * Stores the views supplied by the subclass's lookup; taking them as arguments is what lets
   * every field stay final.
   */
  protected ActivityViewAllMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editSearch, LinearLayout linBack, RecyclerView recyclerView,
      TextView txtSearch, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSearch = editSearch;
    this.linBack = linBack;
    this.recyclerView = recyclerView;
    this.txtSearch = txtSearch;
    this.txtTitle = txtTitle;
  }

  /**
   * attachToRoot true adds the inflated tree under root; false only borrows root's layout
   * parameters.
   */
  @NonNull
  public static ActivityViewAllMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityViewAllMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityViewAllMemberBinding>inflateInternal(inflater, R.layout.activity_view_all_member, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form with a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityViewAllMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityViewAllMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityViewAllMemberBinding>inflateInternal(inflater, R.layout.activity_view_all_member, null, false, component);
  }

  /**
   * Wraps a view inflated elsewhere from activity_view_all_member without creating new views.
   */
  public static ActivityViewAllMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityViewAllMemberBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityViewAllMemberBinding)bind(component, view, R.layout.activity_view_all_member);
  }
}
