/*
 * Gives typed access to six views of the invite-to-join-groups layout: the EditText editSearch,
 * the linBack container, a RecyclerView, and the TextViews txtComplete, txtSearch and txtTitle.
 * Instances come from inflating R.layout.activity_invite_to_join_groups or from binding a view
 * already inflated from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Inflation goes through ViewDataBinding.inflateInternal
 * and binding through the static ViewDataBinding.bind, with the result cast to this type.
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

public abstract class ActivityInviteToJoinGroupsBinding extends ViewDataBinding {
  @NonNull
  public final EditText editSearch;

  @NonNull
  public final LinearLayout linBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtComplete;

  @NonNull
  public final TextView txtSearch;

  @NonNull
  public final TextView txtTitle;

  /**
   * Assigns each view to its final field once. The argument order must match the order in which
   * the concrete subclass casts its bindings array.
   */
  protected ActivityInviteToJoinGroupsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editSearch, LinearLayout linBack, RecyclerView recyclerView,
      TextView txtComplete, TextView txtSearch, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSearch = editSearch;
    this.linBack = linBack;
    this.recyclerView = recyclerView;
    this.txtComplete = txtComplete;
    this.txtSearch = txtSearch;
    this.txtTitle = txtTitle;
  }

  /**
   * Delegates with the default component. With attachToRoot false, root only supplies layout
   * parameters and is not given the new views as children.
   */
  @NonNull
  public static ActivityInviteToJoinGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_invite_to_join_groups, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInviteToJoinGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInviteToJoinGroupsBinding>inflateInternal(inflater, R.layout.activity_invite_to_join_groups, root, attachToRoot, component);
  }

  /**
   * Has no parent and does not attach, so the root view gets no parent layout parameters.
   */
  @NonNull
  public static ActivityInviteToJoinGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_invite_to_join_groups, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInviteToJoinGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and does not attach, so the same inflateInternal call serves the
    // single-argument overload.
    return ViewDataBinding.<ActivityInviteToJoinGroupsBinding>inflateInternal(inflater, R.layout.activity_invite_to_join_groups, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_invite_to_join_groups, using the default
   * component.
   */
  public static ActivityInviteToJoinGroupsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityInviteToJoinGroupsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityInviteToJoinGroupsBinding)bind(component, view, R.layout.activity_invite_to_join_groups);
  }
}
