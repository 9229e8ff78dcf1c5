/*
 * Exposes the six named views of the activity_select_friend layout as final fields of one binding
 * object: a search field, a back container, a RecyclerView and three text views. Instances come
 * from the static factories, which pass that layout id to ViewDataBinding to inflate a new tree or
 * bind an existing one. The component-free overloads fetch DataBindingUtil's default component and
 * forward it to the deprecated overloads, which make the actual call.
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

public abstract class ActivitySelectFriendBinding extends ViewDataBinding {
  @NonNull
  public final EditText editSearch;

  @NonNull
  public final LinearLayout linBack;

  /**
   * The RecyclerView is handed over as inflated; this class sets nothing on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtComplete;

  @NonNull
  public final TextView txtSearch;

  @NonNull
  public final TextView txtTitle;

  /**
   * Arguments follow the field order and each is assigned exactly once, so every field is set by
   * the time a factory returns.
   */
  protected ActivitySelectFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editSearch, LinearLayout linBack, RecyclerView recyclerView, TextView txtComplete,
      TextView txtSearch, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSearch = editSearch;
    this.linBack = linBack;
    this.recyclerView = recyclerView;
    this.txtComplete = txtComplete;
    this.txtSearch = txtSearch;
    this.txtTitle = txtTitle;
  }

  /**
   * Inflates against root's layout parameters; attachToRoot decides whether the new tree is also
   * added as a child of root.
   */
  @NonNull
  public static ActivitySelectFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectFriendBinding>inflateInternal(inflater, R.layout.activity_select_friend, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectFriendBinding>inflateInternal(inflater, R.layout.activity_select_friend, null, false, component);
  }

  /**
   * Reuses a view tree already built from activity_select_friend rather than creating one.
   */
  public static ActivitySelectFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectFriendBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySelectFriendBinding)bind(component, view, R.layout.activity_select_friend);
  }
}
